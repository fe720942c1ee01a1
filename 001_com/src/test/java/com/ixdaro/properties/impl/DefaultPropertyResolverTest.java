package com.ixdaro.properties.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ixdaro.properties.IIxdaRoProperty;
import org.junit.jupiter.api.Test;

/** The default resolver and the system and environment resolvers it composes. */
class DefaultPropertyResolverTest
{
  /** A property named like an environment variable that every test run has. */
  private static final IIxdaRoProperty PATH = () -> "PATH";

  @Test
  void systemPropertyFirstThenEnvironment() {
    // PATH must be set in the environment, or the comparisons below prove nothing.
    assertNotNull(System.getenv("PATH"));
    // No JVM property named PATH exists until the test sets one.
    assertNull(new SystemPropertyResolver().fetch(PATH));
    assertEquals(System.getenv("PATH"), new EnvironmentPropertyResolver().fetch(PATH));
    assertEquals(System.getenv("PATH"), new DefaultPropertyResolver().fetch(PATH));
    // A system property wins over the environment variable of the same name.
    System.setProperty("PATH", "from-jvm");
    try {
      assertEquals("from-jvm", new SystemPropertyResolver().fetch(PATH));
      assertEquals("from-jvm", new DefaultPropertyResolver().fetch(PATH));
    } finally {
      // Cleared in finally so that later tests see only the environment value.
      System.clearProperty("PATH");
    }
    // A name found in neither source gives null.
    assertNull(new DefaultPropertyResolver().fetch(() -> "ixdaro.no.such.property"));
  }
}
