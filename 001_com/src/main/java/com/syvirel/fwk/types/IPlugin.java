package com.syvirel.fwk.types;

import java.util.Collection;
import java.util.Set;

/**
 * An {@link IPlugin} is an enumeration referencing {@link IPluginValue} elements. The type
 * of the {@link IPluginValue} shall be a public interface, which cannot be instantiated,
 * different implementations of which are referenced, versioned and accessed through the
 * {@link IPlugin} mechanism.<p/>
 *
 *
 *
 * @see Registry
 * @see Plugin
 * @see IPluginValue
 */
public interface IPlugin<T extends IPluginValue> {

	/**
	 * @return the non-null interface defining the elements of this plugin
	 */
	Class<T> getDefiningInterface();

	/**
	 * Sets the non-null interface defining the elements of this plugin
	 */
	void setDefiningInterface(Class<T> intf);

	/**
	 * Returns the keys of the enumeration values or an empty set if none.
	 * 
	 * @return the keys of the enumeration values or an empty set if none but
	 *         <code>null</code> to indicate a failure
	 */
	Set<Object> keys();

	/**
	 * Returns the values of the enumeration or <code>null</code> if the
	 * enumeration was not provided or is a map.
	 * 
	 * @return the values of the enumeration but <code>null</code> to
	 *         indicate a failure
	 */
	Collection<T> values();

	/**
	 * Returns the {@link IPluginValue} value associated with the
	 * provided key.
	 * 
	 * @param key
	 * @return the {@link IPluginValue} value associated with the provided key,
	 *         but <code>null</code> to indicate a failure
	 */
	<U extends T> U valueOf(Object key);

	/**
	 * Indicates if the provided key denotes a value of this enumeration.
	 * 
	 * @param key
	 * @return <code>true</code> if the provided key denotes a value of this
	 *         enumeration, <code>false</code> otherwise
	 */
	boolean isValid(Object key);

	/**
	 * Adds a new element to this enumeration and returns the element it
	 * replaced, if any.
	 * 
	 * @param en
	 * @return the element it replaced or <code>null</code> to indicate a failure
	 */
	<U extends T> U add(T en);

	/**
	 * Remove an element from this enumeration and returns the removed element.
	 * The operation may not be supported in which case this method
	 * will return <code>null</code> to indicate a failure
	 * 
	 * @param en
	 * @return the removed element (not handled yet)
	 *         but <code>null</code> to indicate a failure
	 */
	<U extends T> U remove(T en);
	
	/**
	 * Clear all the content
	 */
	void clear();
}
