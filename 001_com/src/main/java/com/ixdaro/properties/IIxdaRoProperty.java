package com.ixdaro.properties;

/**
 * A configuration property, identified by its key. The key is the name under which the property is
 * looked up as a JVM system property or an environment variable.
 */
public interface IIxdaRoProperty
{

  /**
   * @return the unique key of the property
   */
  String getKey();
}
