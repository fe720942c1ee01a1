/*
 * Lets a subclass receive values through its own setters, found by reflection either by property
 * name or by the value's type. It also keeps the set of property names that subclasses mark as
 * activated. Only methods declared on the runtime class itself are searched, so inherited setters
 * are not found.
 */
package com.syvirel.fwk.types.impl;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.syvirel.fwk.types.ITransfer;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Not thread-safe implementation of an {@link ITransfer}.<p>
 *
 *
 * @see ITransfer
 */
public abstract class AbstractTransfer implements ITransfer {

	/** Marks injected fields as activated */
	public Set<String> activatedFields = new HashSet<>();

	/* (non-Javadoc)
	 * @see com.syvirel.fwk.types.ITransfer#isActivated(java.lang.String)
	 */
	@Override
	public boolean isActivated(String property) {
		return activatedFields.contains(property);
	}

	/**
	 * Mark the field as activated.
	 *
	 * @param property the activated field.
	 */
	protected void activate(String property) {
		activatedFields.add(property);
	}

	/* (non-Javadoc)
	 * @see com.syvirel.fwk.types.ITransfer#inject(java.lang.String, java.lang.Object)
	 */
	@Override
	public <T> void inject(String property, T object) {
		// A null or empty name is rejected before charAt(0) could fail; a name such as "port" maps
		// to setPort.
		if (property == null || property.length() == 0)
			throw new NullPointerException("Property name required for injection in " + this);

		// Lookup setter method
		String setterName = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (Method method : this.getClass().getDeclaredMethods()) {
			// The first matching method in getDeclaredMethods order is used, and one that does not
			// take exactly one parameter throws rather than trying another overload.
			if (setterName.equals(method.getName())) {
				Class<?>[] parameterTypes = method.getParameterTypes();
				if (parameterTypes == null || parameterTypes.length != 1) {
					throw new IllegalArgumentException("Unexpected parameter types for a setter method: " + method);
				}
				try {
					method.invoke(this, object);
                    return;
				} catch (Exception e) {
					// Exceptions thrown by the setter arrive wrapped in InvocationTargetException
					// and are wrapped again here.
					throw new IxdaRoRuntimeException("Error when injecting property " + property + " with " + object, e);
				}
			}
		}
		throw new IllegalArgumentException("Could not find setter " + setterName + " on " + this);
	}

	@Override
	public <T> void inject(T object) {
		// Exactly one compatible setter must exist. For example, a String matches both
		// setName(String) and setValue(Object), so that case throws.
		Method setter = null;
		for (Method method : this.getClass().getDeclaredMethods()) {
			if (method.getName().startsWith("set")) {
				Class<?>[] parameterTypes = method.getParameterTypes();
				if (parameterTypes != null
						&& parameterTypes.length == 1
						&& parameterTypes[0].isAssignableFrom(object.getClass())) {
					if (setter == null) {
						setter = method;
					} else {
						throw new IllegalArgumentException("Cannot inject " + object + " into " + this + ", more" +
								" than one setters are compatible: " + Arrays.asList(setter, method));
					}
				}
			}
		}
		if (setter == null) {
			throw new IllegalArgumentException("Could not find a setter method to inject " + object + " on " + this);
		}
		try {
			setter.invoke(this, object);
		} catch (Exception e) {
			throw new IxdaRoRuntimeException("Error when injecting " + object + " in " + this, e);
		}
	}

}
