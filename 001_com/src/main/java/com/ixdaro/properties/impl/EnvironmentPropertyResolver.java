package com.ixdaro.properties.impl;

import com.ixdaro.properties.IIxdaRoProperty;
import com.ixdaro.properties.IIxdaRoPropertyResolver;

/** Built-in property fetcher to use the environment variables.
 *
 */
public class EnvironmentPropertyResolver implements IIxdaRoPropertyResolver
{

  @Override
  public Object fetch(IIxdaRoProperty prop) {
    // The dotted key is used verbatim as the variable name. Returns null when no such variable is
    // defined.
    return System.getenv(prop.getKey());
  }
}
