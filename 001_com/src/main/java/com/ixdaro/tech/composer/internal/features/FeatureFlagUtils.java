/*
 * Gates features behind JVM system properties. Each Features constant derives a property name from
 * its own name and experimental flag, isEnabled reads that property, and ensureFeatureEnabled
 * turns a disabled feature into a ForbiddenAccessException.
 */
package com.ixdaro.tech.composer.internal.features;

import com.ixdaro.annotations.DeprecatedApi;
import com.selsaren.fwk.services.ForbiddenAccessException;

public class FeatureFlagUtils {
  /** A non-exhaustive list of possible features. */
  public enum Features {
    /** Aggregate Tables for datasets. */
    AGGREGATE_TABLES(false),
    MANY_TO_MANY(true),
    SCHEMA_ALTERATION(true),
    COPPER_IN_DISTRIBUTED_CUBE(true, true),
    INCREMENTAL_REFRESH(true),
    EXPERIMENTAL_SETTINGS(true),
    EXPERIMENTAL_COPPER(true, true),
    EXPERIMENTAL_GENERIC_JDBC(true, true);

    @DeprecatedApi(
        forRemoval = "6.1.0",
        rationale =
            "In 6.1.0 all the feature flags will have experimental in their property")
    private final boolean experimental;
    private final boolean isPublic;

    /**
     * One-argument constants are non-public, so ensureFeatureEnabled leaves the property name out
     * of their message.
     */
    Features(boolean experimental) {
      this(experimental, false);
    }

    Features(boolean experimental, boolean isPublic) {
      this.experimental = experimental;
      this.isPublic = isPublic;
    }

    /**
     * Returns the JVM property corresponding to this Feature flag.
     *
     * @return the property.
     */
    public String toProperty() {
      // Experimental flags get an extra segment, e.g. MANY_TO_MANY gives
      // ixdaro.feature.experimental.many_to_many.enabled.
      String experimentalString = experimental ? "experimental." : "";
      // A non-experimental flag has no extra segment: AGGREGATE_TABLES gives
      // ixdaro.feature.aggregate_tables.enabled.
      return "ixdaro.feature." + experimentalString + this.name().toLowerCase() + ".enabled";
    }
  }

  public static void ensureFeatureEnabled(Features feature) {
    if (!isEnabled(feature)) {
      String msg = "This feature is experimental and is disabled: " + feature.name();
      // Only COPPER_IN_DISTRIBUTED_CUBE, EXPERIMENTAL_COPPER and EXPERIMENTAL_GENERIC_JDBC are
      // public, so only their messages name the property to set.
      if (feature.isPublic) {
        msg += ". Use the '" + feature.toProperty() + "' to enable it.";
      }
      throw new ForbiddenAccessException(msg);
    }
  }

  public static boolean isEnabled(Features feature) {
    // Boolean.getBoolean is true only when the property is set to "true", ignoring case; an unset
    // or other value means disabled.
    return Boolean.getBoolean(feature.toProperty());
  }
}
