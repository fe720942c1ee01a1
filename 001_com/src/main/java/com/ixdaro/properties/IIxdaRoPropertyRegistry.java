package com.ixdaro.properties;

/**
 * Registry holding the values of {@link IIxdaRoProperty properties}. The typed getters return their
 * default when the property is not set; the required getters throw {@link IllegalStateException}
 * instead.
 */
public interface IIxdaRoPropertyRegistry
{

  /**
   * Sets the value of a property.
   *
   * @param prop the property
   * @param value its value; {@code null} clears the property
   */
  void set(IIxdaRoProperty prop, Object value);

  /**
   * Removes the value of a property.
   *
   * @param prop the property
   */
  void clear(IIxdaRoProperty prop);

  /** @return the value of the property as text, or the default when it is not set */
  String getString(IIxdaRoProperty prop, String defaultValue);

  /** @return the value of the property as text; throws {@link IllegalStateException} when it is not set */
  String getRequiredString(IIxdaRoProperty prop);

  /** @return the value of the property as a boolean, or the default when it is not set */
  boolean getBoolean(IIxdaRoProperty prop, boolean defaultValue);

  /** @return the value of the property as a boolean; throws {@link IllegalStateException} when it is not set */
  boolean getRequiredBoolean(IIxdaRoProperty prop);

  /** @return the value of the property as an int, or the default when it is not set */
  int getInteger(IIxdaRoProperty prop, int defaultValue);

  /** @return the value of the property as an int; throws {@link IllegalStateException} when it is not set */
  int getRequiredInteger(IIxdaRoProperty prop);

  /** @return the value of the property as a double, or the default when it is not set */
  double getDouble(IIxdaRoProperty prop, double defaultValue);

  /** @return the value of the property as a double; throws {@link IllegalStateException} when it is not set */
  double getRequiredDouble(IIxdaRoProperty prop);

  /** @return the value of the property as a long, or the default when it is not set */
  long getLong(IIxdaRoProperty prop, long defaultValue);

  /** @return the value of the property as a long; throws {@link IllegalStateException} when it is not set */
  long getRequiredLong(IIxdaRoProperty prop);
}
