/**
 * Flags this whole package as internal API from 6.0.4 on.
 */
@InternalApi(since = "6.0.4")
package com.selsaren.util.function;

import com.ixdaro.annotations.InternalApi;
