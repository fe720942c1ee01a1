package com.syvirel.fwk.types.impl;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.selsaren.logging.MessagesComposer;
import com.syvirel.fwk.types.IFactory;
import com.syvirel.fwk.util.MessageUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Simple factory instantiating an object
 * from an implementation class with (and without) parameters.
 *
 *
 *
 *
 */
public class Factory<T> implements IFactory<T> {

	/** Logger */
	static final Logger logger = MessagesComposer.getLogger(Factory.class);

	/** class instance used by factory */
	protected Class<? extends T> implementationClass = null;

	/** Constructor parameter types */
	protected Class[] defaultParameters = null;

	/** Constructor, if any, instantiated with default parameters */
	protected Constructor<T> constructor = null;

	/**
	 * Indexed by parameter count. An entry stays null when no non-array-ending constructor has
	 * that count. Vararg constructors are kept apart because they accept several argument counts.
	 */
	protected Constructor<T>[][] sortedConstructors;
	protected Constructor<T>[] varargConstructors;

	/**
	 * Number of instantiations of objects
	 * of type T (successful instantiations,
	 * i.e. not throwing an exception).
	 */
	protected final AtomicLong instantiationCount = new AtomicLong(0);

	/**
	 * Creates an empty factory.
	 */
	protected Factory() {}

	/**
	 * Create the factory.
	 * @param implementationClass
	 */
	public <V extends T> Factory(Class<V> implementationClass) {
		// The default constructor stays null here, so create() starts with the arity-indexed
		// constructors.
		this.implementationClass = implementationClass;
		setupConstructors();
	}

	/**
	 * Create the factory from the default known parameters
	 * @param implementationClass
	 * @param parms
	 */
	@SuppressWarnings("unchecked")
	public Factory(Class<T> implementationClass, Class[] parms) {

		this.defaultParameters = parms;
		this.implementationClass = implementationClass;

		try {
			// A failed lookup is only logged. The default constructor stays null and the other
			// constructors remain usable.
			this.constructor = implementationClass.getConstructor(defaultParameters);
		} catch (Exception e) {
			logger.log(Level.SEVERE, MessageUtil.formMessage("An error occurred retrieving the default constructor for {0}, params={1}", implementationClass, parms),e);
		}

		setupConstructors();
	}

	/**
	 * Creates an array of constructors indexed by nb of params,
	 * and the list of vararg constructors
	 */
	@SuppressWarnings("unchecked")
	protected void setupConstructors() {
		try {
			Map<Integer, List<Constructor>> cMap = new HashMap<Integer, List<Constructor>>();
			List<Constructor> varargList = new ArrayList<Constructor>();
			// Only public constructors are considered.
			Constructor[] constructors = implementationClass.getConstructors();
			int maxsize = -1;
			for (Constructor c : constructors) {
				int paramCount = c.getParameterTypes().length;
				// Any constructor whose last parameter is an array is treated as vararg, including
				// a plain Foo(String[]).
				if (paramCount > 0 && c.getParameterTypes()[paramCount-1].isArray()) {
					varargList.add(c);

				} else {
					List<Constructor> cList = cMap.get(c.getParameterTypes().length);
					if (cList == null) {
						cList = new ArrayList<>();
						cMap.put(paramCount, cList);
					}
					cList.add(c);

					if (paramCount > maxsize) {
						maxsize = c.getParameterTypes().length;
					}
				}
			}

			// Sized to the largest arity plus one. For example, constructors with 0 and 2
			// parameters give length 3, with index 1 null. With no plain constructors, maxsize
			// stays -1 and the array is empty.
			sortedConstructors = new Constructor[maxsize+1][];
			for (Map.Entry<Integer, List<Constructor>> constructorEntry :  cMap.entrySet()) {
				List<Constructor> cList = constructorEntry.getValue();
				Constructor[] array = new Constructor[cList.size()];
				cList.toArray(array);
				//TODO: sort constructor by their number of shared parameters
				//with the invocation, it increases the robustness
				sortedConstructors[constructorEntry.getKey()] = array;
			}

			// store vararg constructors
			varargConstructors = new Constructor[varargList.size()];
			varargList.toArray(varargConstructors);

		} catch (Exception e) {
			// On failure the constructor fields may remain null; create() checks for null before
			// using them.
			logger.log(Level.WARNING, MessageUtil.formMessage("Could not setup factory constructors.", implementationClass),e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public T create(Object ... params) throws IxdaRoRuntimeException {
		Exception lastException = null;
		// First, try default constructor with default params
		if (this.constructor != null && this.constructor.getParameterTypes().length == params.length) {
			try {
				return this.constructor.newInstance(params);
			} catch (Exception e) {
				lastException = e;
			} finally {
				if (lastException == null) {
					instantiationCount.incrementAndGet();
				}
			}
		}

		// Second, try the sorted constructors
		if (sortedConstructors != null && params.length < sortedConstructors.length && sortedConstructors[params.length] != null) {
			
			// Constructors of the right arity are tried in getConstructors() order, and the first
			// one whose arguments all fit wins.
			candidates:
			for (Constructor<T> c : sortedConstructors[params.length]) {

				try {
					for (int i=0;i<params.length;i++) {
	
						// A null argument is accepted for any parameter. If that parameter is
						// primitive, newInstance throws, the exception is recorded and the next
						// candidate is tried.
						if ((params[i] == null)
								|| compatiblePrimitives(c.getParameterTypes()[i], params[i])
								|| c.getParameterTypes()[i].isAssignableFrom(params[i].getClass())) {
	
							// OK
						} else {
							// incompatible argument, try the next constructor
							continue candidates;
						}
					}
	
					T instance = c.newInstance(params);
					instantiationCount.incrementAndGet();
					return instance;
	
				} catch (Exception ex) {
					lastException = ex;
				}
			}
		}

		//Vararg constructors
		if (varargConstructors != null) {
			for (Constructor<T> varargConstructor : varargConstructors) {
				//the whole set of parameters, if not exhausted when filling the regular parameters,
				//shall be stored into last param make sure the last parameter type is array type
				final int numParams = varargConstructor.getParameterTypes().length;
				// The fixed parameters must all be supplied. For example, (String, int...) needs
				// at least one argument.
				if (params.length < numParams - 1) {
					continue; // too few arguments for the regular parameters
				}
				final Class<?> lastParamType = varargConstructor.getParameterTypes()[numParams - 1].getComponentType();
				// Class of the first non-null trailing argument, or null when all trailing
				// arguments are null or none are given.
				final Class<?> lastArgType = getArrayType(numParams - 1, params); // will return null if all last args are null
				boolean usingEllipses = true; // vs Object[] passed as a single argument
				boolean isAssignable =
						lastArgType == null // we cannot check if the constructor is assignable, but we can hope (e.g. for unmodifiable List)
						|| lastParamType.isAssignableFrom(lastArgType);  // here we check if the constructor is assignable for usual cases
				if (!isAssignable) {
					// Handles an array passed as the last argument. For example, ("a", new
					// String[]{"x","y"}) for (String, String...) passes its two elements instead
					// of nesting the array.
					if (lastArgType.isArray() && lastParamType.isAssignableFrom(lastArgType.getComponentType())) {
						usingEllipses = false; // not using ellipses, this is an array passed as a single argument
					} else {
						continue; // not assignable, cannot use this vararg constructor
					}
				}
				// copy intermediate parameters, if any
				Object[] constructorParams = new Object[numParams];
				System.arraycopy(params, 0, constructorParams, 0, numParams - 1);
				// For example, (String, Object...) called with ("a", 1, 2) gives 3 - 2 + 1 = 2
				// components. With no trailing arguments it gives 0, an empty array.
				int componentCount = usingEllipses ? params.length - numParams + 1 : Array.getLength(params[params.length - 1]);
				// For a primitive component such as int..., arraycopy from Object[] throws
				// ArrayStoreException. That exception is caught below, so the constructor is
				// skipped.
				Object last = Array.newInstance(lastParamType, componentCount);
				try {
					if (usingEllipses) {
						// append extra parameters in the varargs parameter
						System.arraycopy(params, numParams - 1, last, 0, componentCount);
					} else {
						System.arraycopy(params[params.length - 1], 0, last, 0,componentCount);
					}
					constructorParams[constructorParams.length - 1] = last;
					// now invok constructor
					T instance = varargConstructor.newInstance(constructorParams);
					instantiationCount.incrementAndGet();
					return instance;
				} catch (Exception ex) {
					lastException = ex;
				}
			}
		}

		// No recorded exception means no constructor was even attempted. Otherwise only the last
		// failure is reported and earlier ones are dropped.
		if (lastException == null) {
			throw new IxdaRoRuntimeException("No constructor found for {0} with params {1}", implementationClass, Arrays.asList(params));
		} else {
			if (lastException instanceof IxdaRoRuntimeException) {
				throw (IxdaRoRuntimeException) lastException;
			} else {
				throw new IxdaRoRuntimeException(lastException, "Factory instantiation error for {0} with params {1}", implementationClass, Arrays.asList(params));
			}
		}
	}

	/**
	 * Returns the first notnull param component class
	 * @param index
	 * @param param
	 * @return the class of the first non null object in the array
	 * starting from index or null if none found
	 */
	protected Class<?> getArrayType(int index, Object... param) {
		for(int i = index ; i < param.length ; i++)
			if(param[i] != null)
				return param[i].getClass();
		return null;
	}

	/**
	 * Checks if the constructor argument is an instance of the primitive type passed as
	 * parameter.<p>
	 * When this method returns true, the primitive type has to match in the constructor
	 * descriptor.
	 *
	 *
	 * @param constructorArgumentClass
	 * @param argument
	 * @return true if the provided argument matches the constructor argument type.
	 */
	protected boolean compatiblePrimitives(Class<?> constructorArgumentClass, Object argument) {
		// Only the exact wrapper type matches, with no widening: an Integer argument does not fit
		// a long parameter.
		if (constructorArgumentClass.isPrimitive()) {
			if (argument != null) {
				// the class is a primitive, if the argument is not a primitive, the user
				// does not 'request' the primitive with its argument so we should return false
				final Class<?> argumentClass = argument.getClass();
				assert !argumentClass.isPrimitive() : "The Registry should never be called with primitive arguments"; // actually, not really possible with a direct call to Class.isPrimitive() using Java reflection
				if (int.class == constructorArgumentClass) {
					return Integer.class == argumentClass;
				} else if (boolean.class == constructorArgumentClass) {
					return Boolean.class == argumentClass;
				} else if (byte.class == constructorArgumentClass) {
					return Byte.class == argumentClass;
				} else if (char.class == constructorArgumentClass) {
					return Character.class == argumentClass;
				} else if (short.class == constructorArgumentClass) {
					return Short.class == argumentClass;
				} else if (long.class == constructorArgumentClass) {
					return Long.class == argumentClass;
				} else if (float.class == constructorArgumentClass) {
					return Float.class == argumentClass;
				} else if (double.class == constructorArgumentClass) {
					return Double.class == argumentClass;
				} else {
					// weird, it's a primitive type that is not a Java primitive type
					throw new RuntimeException("Unrecognized primitive type: " + constructorArgumentClass);
				}
			} else {
				// Unreachable from create(), which accepts null arguments before calling this
				// method.
				return false;
			}
		} else
			return false;
	}

	/**
	 * Returns the class of the instantiated objects
	 * @return the class of objects
	 */
	public Class getImplementationClass() {
		return implementationClass;
	}

	/**
	 * @return the number of instantiations
	 */
	@Override
	public long getInstantiationCount() {
		return instantiationCount.get();
	}

	/**
	 * Returns the factory description
	 */
	@Override
	public String toString() {
		return "Factory using implementation " + implementationClass ;
	}
}
