package com.syvirel.fwk.types;

/**
 * A plugin whose values are {@link IFactoryValue factories} of the implementations of one
 * interface, each registered under its type.
 *
 * @param <T> the type of objects this plugin gives access to
 */
public interface IExtendedPlugin<T> extends IPlugin<IFactoryValue<T>> {

	/**
	 * Registers a factory of the given implementation class under the given type.
	 *
	 * @param type the immutable string type identifying the implementation
	 * @param description the human readable description of that implementation
	 * @param valueClass the implementation class
	 */
	<V extends T> void add(String type, String description, Class<V> valueClass);

}
