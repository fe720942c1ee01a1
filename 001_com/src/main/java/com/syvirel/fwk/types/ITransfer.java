package com.syvirel.fwk.types;

/**
 * Records the values set on properties, and sets them again on target objects.
 * Only the properties that were set (activated) are transferred.
 */
public interface ITransfer {

	/**
	 * @param property the property
	 * @return whether a value was set on the property
	 */
	boolean isActivated(String property);

	/**
	 * Sets a value on a property, through its setter.
	 *
	 * @param property the property name
	 * @param object the value
	 */
	<T> void inject(String property, T object);

	/**
	 * Sets a value through the only setter that accepts it.
	 *
	 * @param object the value
	 */
	<T> void inject(T object);

	/**
	 * Sets the values of the activated properties on the target.
	 *
	 * @param target the object to set them on
	 */
	void transfer(Object target);

}
