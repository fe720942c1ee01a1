package com.syvirel.fwk.types;

import com.ixdaro.fwk.IxdaRoRuntimeException;

/**
 * An {@link IFactory} is a component in charge of creating objects.
 *
 * @param <T> the type of objects this factory will create.
 *
 */
public interface IFactory<T> {

	/**
	 * Creates an object of type T based on varargs
	 *
	 * @param params the factory parameters, unpredictable.
	 * @return a non-null object of expected type T
	 * @throws IxdaRoRuntimeException if the implementation could
	 * not be instantiated or if is not allowed by the security.
	 */
	T create(Object... params) throws IxdaRoRuntimeException;

	/**
	 * @return the number of instantiations
	 */
	long getInstantiationCount();

}
