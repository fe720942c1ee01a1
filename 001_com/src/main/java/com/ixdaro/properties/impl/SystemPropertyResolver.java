package com.ixdaro.properties.impl;

import com.ixdaro.properties.IIxdaRoProperty;
import com.ixdaro.properties.IIxdaRoPropertyResolver;

/** Built-in property fetcher to use the JVM property.
 *
 */
public class SystemPropertyResolver implements IIxdaRoPropertyResolver
{

  @Override
  public Object fetch(IIxdaRoProperty prop) {
    // Returns null when the JVM property is not defined.
    return System.getProperty(prop.getKey());
  }
}
