package com.syvirel.fwk.types;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Interface of the values composing the {@link IExtendedPlugin}.
 *
 */
public interface IExtendedPluginValue {


	/**
	 * Implementation shall return a non constant value !
	 * 
	 * Return the name of this {@link IExtendedPluginValue} type, uniquely
	 * identifying it amongst its peers, in order to allow the storage of a type
	 * references in (de)serialized objects.
	 * 
	 * For instance, the name of a proxy factory might be "Hazelcast" and the
	 * name of the corresponding proxy could be "HZ.{IMap}", thus both classes
	 * can be identified through a specific string, protecting against
	 * implementation class name changes.
	 * 
	 * @return the non null name of this factory usable as an identifier.
	 */
	@JsonIgnore
	public String getType();

}
