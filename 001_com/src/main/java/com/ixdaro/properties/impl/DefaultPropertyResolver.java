/*
 * Resolves a property by delegating to one resolver composed from a JVM-system-property resolver
 * and an environment-variable resolver, passed to compose in that order. The composition is built
 * once per instance at construction, and its fetch is kept as a function that every lookup reuses.
 */
package com.ixdaro.properties.impl;

import com.ixdaro.properties.IIxdaRoProperty;
import com.ixdaro.properties.IIxdaRoPropertyResolver;

import java.util.function.Function;

/** Default strategy to resolve the properties.
 */
public class DefaultPropertyResolver  implements IIxdaRoPropertyResolver
{
  // -----------------------------------------------------------------------------
  //                           --- Properties ---
  // -----------------------------------------------------------------------------

  protected final Function<IIxdaRoProperty, Object> underlying =
                          IIxdaRoPropertyResolver.compose(
                                         new SystemPropertyResolver(),
                                         new EnvironmentPropertyResolver()
                          )::fetch;

  // -----------------------------------------------------------------------------
  //                           --- API ---
  // -----------------------------------------------------------------------------

  @Override
  public Object fetch(IIxdaRoProperty prop) {
    // No resolver is created per call; each lookup goes through the composed resolver bound when
    // this instance was built.
    return this.underlying.apply(prop);
  }
}
