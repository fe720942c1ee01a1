/*
 * Tests IxdaRoPropertyRegistry through the single property POOL_SIZE_PROPERTY. A value set once
 * reads back as a string, int, long, double or boolean. The plain getters fall back to their
 * default when nothing is set, while the required getters throw IllegalStateException instead.
 * Setting null and calling clear both return the property to unset.
 */
package com.ixdaro.properties.impl;

import static com.ixdaro.properties.impl.IxdaRoProperty.POOL_SIZE_PROPERTY;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class IxdaRoPropertyRegistryTest
{
  @Test
  void setReadAndClear() {
    final IxdaRoPropertyRegistry registry = new IxdaRoPropertyRegistry();
    // Set as the integer 12, the value reads back as the string "12" and as 12 in every numeric
    // type.
    registry.set(POOL_SIZE_PROPERTY, 12);
    assertEquals("12", registry.getString(POOL_SIZE_PROPERTY, "d"));
    assertEquals("12", registry.getRequiredString(POOL_SIZE_PROPERTY));
    assertEquals(12, registry.getInteger(POOL_SIZE_PROPERTY, 1));
    assertEquals(12, registry.getRequiredInteger(POOL_SIZE_PROPERTY));
    assertEquals(12L, registry.getLong(POOL_SIZE_PROPERTY, 1L));
    assertEquals(12L, registry.getRequiredLong(POOL_SIZE_PROPERTY));
    assertEquals(12.0, registry.getDouble(POOL_SIZE_PROPERTY, 1.0));
    assertEquals(12.0, registry.getRequiredDouble(POOL_SIZE_PROPERTY));
    // "12" is set, yet getBoolean gives false rather than its default true, so a set value that is
    // not true counts as false. "TRUE" below reads as true despite its case.
    assertFalse(registry.getBoolean(POOL_SIZE_PROPERTY, true));
    registry.set(POOL_SIZE_PROPERTY, "TRUE");
    assertTrue(registry.getBoolean(POOL_SIZE_PROPERTY, false));
    assertTrue(registry.getRequiredBoolean(POOL_SIZE_PROPERTY));
    // A value that does not parse as the requested type.
    assertThrows(NumberFormatException.class, () -> registry.getInteger(POOL_SIZE_PROPERTY, 1));
    // Setting null unsets the property, so getString falls back to "d".
    registry.set(POOL_SIZE_PROPERTY, null);
    assertEquals("d", registry.getString(POOL_SIZE_PROPERTY, "d"));
    registry.set(POOL_SIZE_PROPERTY, 3);
    // clear also unsets it: the 3 set just before is dropped and the default 7 comes back.
    registry.clear(POOL_SIZE_PROPERTY);
    assertEquals(7, registry.getInteger(POOL_SIZE_PROPERTY, 7));
  }

  @Test
  void defaultsAndRequiredWhenUnset() {
    final IxdaRoPropertyRegistry registry = new IxdaRoPropertyRegistry();
    // A null default is returned as given.
    assertNull(registry.getString(POOL_SIZE_PROPERTY, null));
    assertTrue(registry.getBoolean(POOL_SIZE_PROPERTY, true));
    assertEquals(2, registry.getInteger(POOL_SIZE_PROPERTY, 2));
    assertEquals(2L, registry.getLong(POOL_SIZE_PROPERTY, 2L));
    assertEquals(2.5, registry.getDouble(POOL_SIZE_PROPERTY, 2.5));
    // Each required getter throws IllegalStateException when the property is unset, where the
    // plain getters above return their default.
    assertThrows(IllegalStateException.class, () -> registry.getRequiredString(POOL_SIZE_PROPERTY));
    assertThrows(IllegalStateException.class, () -> registry.getRequiredBoolean(POOL_SIZE_PROPERTY));
    assertThrows(IllegalStateException.class, () -> registry.getRequiredInteger(POOL_SIZE_PROPERTY));
    assertThrows(IllegalStateException.class, () -> registry.getRequiredLong(POOL_SIZE_PROPERTY));
    assertThrows(IllegalStateException.class, () -> registry.getRequiredDouble(POOL_SIZE_PROPERTY));
  }
}
