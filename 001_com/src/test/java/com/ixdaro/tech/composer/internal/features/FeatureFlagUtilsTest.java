/*
 * Checks that each feature flag maps to a system property name, and that a flag stays off until
 * that property is set to true. It also checks the message of the ForbiddenAccessException that
 * ensureFeatureEnabled throws while a flag is off.
 */
package com.ixdaro.tech.composer.internal.features;

import static com.ixdaro.tech.composer.internal.features.FeatureFlagUtils.Features.*;
import static org.junit.jupiter.api.Assertions.*;

import com.selsaren.fwk.services.ForbiddenAccessException;
import org.junit.jupiter.api.Test;

class FeatureFlagUtilsTest {

  @Test
  void flagsFollowTheirSystemProperty() {
    // The property is built from the lower-cased flag name. MANY_TO_MANY gets an experimental
    // segment and AGGREGATE_TABLES does not.
    assertEquals("ixdaro.feature.experimental.many_to_many.enabled", MANY_TO_MANY.toProperty());
    assertEquals("ixdaro.feature.aggregate_tables.enabled", AGGREGATE_TABLES.toProperty());
    assertFalse(FeatureFlagUtils.isEnabled(MANY_TO_MANY));
    // With the property unset the flag is off. The message for MANY_TO_MANY does not name the
    // property, unlike the one below.
    assertEquals("This feature is experimental and is disabled: MANY_TO_MANY",
        assertThrows(ForbiddenAccessException.class,
            () -> FeatureFlagUtils.ensureFeatureEnabled(MANY_TO_MANY)).getMessage());
    // Public flags name the property that enables them.
    assertEquals("This feature is experimental and is disabled: EXPERIMENTAL_COPPER. Use the '"
            + "ixdaro.feature.experimental.experimental_copper.enabled' to enable it.",
        assertThrows(ForbiddenAccessException.class,
            () -> FeatureFlagUtils.ensureFeatureEnabled(EXPERIMENTAL_COPPER)).getMessage());
    // Setting the property to "TRUE" turns the flag on. The finally block clears it again so later
    // tests see the flag off.
    System.setProperty(MANY_TO_MANY.toProperty(), "TRUE");
    try {
      assertTrue(FeatureFlagUtils.isEnabled(MANY_TO_MANY));
      FeatureFlagUtils.ensureFeatureEnabled(MANY_TO_MANY);
    } finally {
      System.clearProperty(MANY_TO_MANY.toProperty());
    }
  }
}
