/*
 * Holds property values set at runtime in a concurrent map keyed by property, and reads them back
 * as strings, booleans, ints, doubles or longs. Setting null removes the entry, so a stored value
 * is never null and absence means unset. Optional getters fall back to the caller's default when
 * the property is absent, while required getters throw IllegalStateException. Typed getters call
 * toString on the stored value and parse the result, so a String "42" and an Integer 42 read the
 * same.
 */
package com.ixdaro.properties.impl;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.ixdaro.properties.IIxdaRoProperty;
import com.ixdaro.properties.IIxdaRoPropertyRegistry;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class IxdaRoPropertyRegistry implements IIxdaRoPropertyRegistry
{
  protected final Map<IIxdaRoProperty, Object> properties = new ConcurrentHashMap<>();


  // -----------------------------------------------------------------------------
  //                     --- Configuration API ---
  // -----------------------------------------------------------------------------

  @Override
  public void set(final IIxdaRoProperty prop, final Object value) {
    // ConcurrentHashMap rejects null values, so null is treated as a request to unset the property
    // rather than being stored.
    if(value == null) {
      clear(prop);
      return;
    }
    try {
      this.properties.put(prop, value);
    }catch (final Exception e) {
      // Wraps failures from the map, such as a rejected key, with the key, the value's class and
      // the value.
      throw new IxdaRoRuntimeException("Could not set the following Property :" +prop.getKey() + " as a " +
              value.getClass()+" with the value :["+value+"]", e);
    }
  }

  @Override
  public void clear(final IIxdaRoProperty prop) {
    try {
      this.properties.remove(prop);
    }catch (final Exception e){
      throw new IxdaRoRuntimeException("Could not clear the following Property :" +prop.getKey() +
              "  from the registry.", e);
    }
  }

  // -----------------------------------------------------------------------------
  //                     --- Protected behavior ---
  // -----------------------------------------------------------------------------

  protected Object doGetProperty(final IIxdaRoProperty prop, final Object defaultValue) {
    // Stored values are never null, so a stored entry always wins over the default.
    return this.properties.getOrDefault(prop, defaultValue);
  }

  protected Object doGetRequiredProperty(final IIxdaRoProperty prop) throws IllegalStateException {
    // A null here can only mean there is no entry, because null values are never stored.
    final Object res = this.properties.get(prop);
    if(res != null)
      return res;
    throw new IllegalStateException("Required Property " + prop.toString() + " is not set up.");
  }

  // -----------------------------------------------------------------------------
  //                     --- Retrieval API ---
  // -----------------------------------------------------------------------------

  @Override
  public String getString(final IIxdaRoProperty prop, final String defaultValue) {
    // Null is passed as the fallback so that Objects.toString can substitute the caller's default:
    // unset with default "x" gives "x", and a stored 5 gives "5".
    return Objects.toString(this.doGetProperty(prop, null), defaultValue);
  }

  @Override
  public String getRequiredString(IIxdaRoProperty prop)  {
      return this.doGetRequiredProperty(prop).toString();
  }

  @Override
  public boolean getBoolean(final IIxdaRoProperty prop, final boolean defaultValue) {
    // The boxed default goes through toString as well. parseBoolean is true only for "true" in any
    // case, so a stored "yes" reads as false.
    return Boolean.parseBoolean(this.doGetProperty(prop, defaultValue).toString());
  }

  @Override
  public boolean getRequiredBoolean(IIxdaRoProperty prop) throws IllegalStateException {
    return Boolean.parseBoolean(this.doGetRequiredProperty(prop).toString());
  }


  @Override
  public int getInteger(final IIxdaRoProperty prop, final int defaultValue) {
    // A stored "1.5", or a Long above Integer.MAX_VALUE, throws NumberFormatException instead of
    // falling back to the default.
    return Integer.parseInt(this.doGetProperty(prop, defaultValue).toString());
  }

    @Override
    public int getRequiredInteger(IIxdaRoProperty prop) throws IllegalStateException {
        return Integer.parseInt(this.doGetRequiredProperty(prop).toString());
    }


    @Override
  public double getDouble(final IIxdaRoProperty prop, final double defaultValue) {
    // Integer-like text also parses here, so a stored 7 reads as 7.0.
    return Double.parseDouble(this.doGetProperty(prop, defaultValue).toString());
  }

    @Override
    public double getRequiredDouble(IIxdaRoProperty prop) throws IllegalStateException {
        return Double.parseDouble(this.doGetRequiredProperty(prop).toString());
    }


  @Override
  public long getLong(final IIxdaRoProperty prop, final long defaultValue) {
    // A stored Integer 7 reads as 7L, but a stored Double 7.0 becomes "7.0" and fails to parse.
    return Long.parseLong(this.doGetProperty(prop, defaultValue).toString());
  }

    @Override
    public long getRequiredLong(IIxdaRoProperty prop) throws IllegalStateException {
        return Long.parseLong(this.doGetRequiredProperty(prop).toString());
    }
}
