package com.syvirel.fwk.types;

/**
 * A factory that creates one instance only: every call to {@link #create(Object...)} returns it.
 *
 * @param <T> the type of the created object
 */
public interface ISingletonFactory<T> extends IFactory<T> {

}
