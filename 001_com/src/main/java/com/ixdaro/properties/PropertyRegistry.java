package com.ixdaro.properties;

import com.ixdaro.properties.impl.DefaultPropertyResolver;
import com.ixdaro.properties.impl.IxdaRoPropertyRegistry;

import java.util.Objects;

/**
 * Static access to the one property registry shared by the whole application. A property that was
 * never set in it takes the value the {@link DefaultPropertyResolver} finds: the JVM property, then
 * the environment variable.
 */
public class PropertyRegistry
{
  /** The shared registry. */
  private static final IIxdaRoPropertyRegistry REGISTRY = new IxdaRoPropertyRegistry();

  /** Resolver of the properties not set in the registry. */
  private static final IIxdaRoPropertyResolver RESOLVER = new DefaultPropertyResolver();

  /**
   * Only static access; no instances.
   */
  private PropertyRegistry() {}

  /**
   * @param prop the property
   * @return its value as text, or {@code null} when it is neither set nor resolved
   */
  public static String getString(final IIxdaRoProperty prop) {
    // The resolver runs on every call, even when the registry holds a value, because the default
    // is computed before the lookup. Objects.toString with null keeps an unresolved property null
    // rather than the text "null".
    return REGISTRY.getString(prop, Objects.toString(RESOLVER.fetch(prop), null));
  }

  /**
   * Sets the value of a property in the shared registry.
   *
   * @param prop the property
   * @param value its value; {@code null} clears it
   */
  public static void set(final IIxdaRoProperty prop, final Object value) {
    REGISTRY.set(prop, value);
  }

  /**
   * @param prop the property
   * @param defaultValue the value when it is neither set nor resolved
   * @return the value of the property as a boolean
   */
  public static boolean getBoolean(final IIxdaRoProperty prop, final boolean defaultValue) {
    final String value = getString(prop);
    // Only "true", ignoring case, gives true: "yes" or "1" give false. The default applies only
    // when the value is null.
    return value == null ? defaultValue : Boolean.parseBoolean(value);
  }
}
