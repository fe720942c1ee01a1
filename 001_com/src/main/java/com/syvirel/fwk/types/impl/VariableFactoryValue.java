package com.syvirel.fwk.types.impl;

import com.syvirel.fwk.types.IFactoryValue;
import com.syvirel.fwk.types.ITransfer;

import java.util.Arrays;

/**
 * Factory value delegating to another factory value, passing its variable
 * as the last creation argument.
 *
 * @param <T> decorated factory value type
 * @param <I> created object type
 */
public class VariableFactoryValue<T extends IFactoryValue<I>, I> extends PluginValue implements IFactoryValue<I> {

	/** Serial version UID */
	private static final long serialVersionUID = 1L;
	
	
	protected T factoryValue;
	protected String variable;
	
	/**
	 * Constructor
	 * @param factoryValue decorated factory value
	 * @param variable variable passed to the decorated factory
	 */
	public VariableFactoryValue(T factoryValue, String variable) {
		super();
		this.variable = variable;
		this.factoryValue = factoryValue;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String description() {
		return factoryValue.description();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object key() {
		// The key is the decorated factory's key, so a wrapper equals the plain factory value of
		// the same class and key under PluginValue.equals.
		return factoryValue.key();
	}
	
	@Override
	public I create(Object... args) {

		// The variable is always appended as the last argument; null args become a one-element
		// array holding only the variable, e.g. create(a, b) calls create(a, b, variable).
		Object[] newArgs = args == null ? new Object[1] : Arrays.copyOf(args, args.length+1);
		newArgs[newArgs.length-1] = variable;
		return factoryValue.create(newArgs);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getInstantiationCount() {
		return factoryValue.getInstantiationCount();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<? extends I> getImplementationClass() {
		return factoryValue.getImplementationClass();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ITransfer getStateTransfer() {
		return factoryValue.getStateTransfer();
	}
}
