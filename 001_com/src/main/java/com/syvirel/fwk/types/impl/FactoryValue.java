package com.syvirel.fwk.types.impl;

import com.selsaren.logging.MessagesComposer;
import com.syvirel.fwk.types.IFactoryValue;
import com.syvirel.fwk.types.ITransfer;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An implementation of an {@link IFactoryValue}.<p/>
 * For convenience reasons, it also implements the {@link IPluginValue}
 * interface.
 *
 *
 *
 */
public class FactoryValue<T> extends PluginValue implements IFactoryValue<T> {

	/** Logger */
	static final Logger logger = MessagesComposer.getLogger(FactoryValue.class);


	/** The textual type of this factory */
	protected final String type;

	/** The externally provided description to identify the factory type */
	protected final String description;

	/** Underlying delegated factory */
	protected final Factory<T> factory;


	/** Positional state setters. */
	protected ITransfer stateTransfer;

	/**
	 * Constructor
	 *
	 * @param description a non empty description of this object
	 * @param type the human readable type of this factory
	 * @param implementationClass is set on implementation for the future factory
	 */
	public FactoryValue(String type,String description, Class<? extends T> implementationClass) {
		// The type is also the key() under which the plugin stores this value.
		this.type = type;
		this.description = description;
		// Built with the single-argument Factory constructor, so no default-parameter constructor
		// is involved.
		this.factory = new Factory<>(implementationClass);

		// Try to compile the state transfer
		try {
			// A compile failure is only logged. stateTransfer stays null, create() then skips
			// injection, and getStateTransfer() returns null.
			stateTransfer = TransferCompiler.compile(implementationClass);
		} catch(Throwable t) {
			logger.log(Level.WARNING,"State transfer could not be compiled for " + implementationClass, t);
		}
	}

	/**
	 * Implementation of the {@link IPluginValue} interface.
	 * @return
	 */
	@Override
	public String description() {
		return this.description;
	}

	@Override
	public String key() {
		return this.type;
	}

	/**
	 * Implementation of the {@link IFactory} interface.
	 * @see {@link Factory#create(Object[])}.
	 */
	@Override
	public T create(Object ... args) {
		// The inner factory counts the instance before the transfer runs, so an instance whose
		// transfer throws is still counted.
		T instance = factory.create(args);

		// Inject state
		if (stateTransfer != null) {
			stateTransfer.transfer(instance);
		}
		return instance;
	}




	/**
	 * Implementation of the {@link IFactoryValue} interface.
	 */
	@Override
	public Class<? extends T> getImplementationClass() {
		return factory.getImplementationClass();
	}

	/**
	 * Implementation of the {@link IFactory} interface.
	 */
	@Override
	public long getInstantiationCount() {
		return factory.getInstantiationCount();
	}

	/**
	 * Implementation of the {@link IFactoryValue} interface.
	 */
	@Override
	public synchronized ITransfer getStateTransfer() {
		return stateTransfer;
	}

	/**
	 * Overrides toString method
	 */
	@Override
	public String toString() {
		return "Factory Value (key=" + key() + ", " + factory.implementationClass + ")";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// instanceof means a subclass instance can be equal when its type, description and class
		// match.
		if (!(o instanceof FactoryValue<?>)) {
			return false;
		}
		final FactoryValue<?> other = (FactoryValue<?>)o;
		if (!Objects.equals(this.type, other.type)) {
			return false;
		}
		if(!Objects.equals(this.description, other.description)) {
			return false;
		}
		// stateTransfer and instantiation counts play no part in equality.
		if(!Objects.equals(this.factory.getImplementationClass(), other.factory.getImplementationClass())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields as equals, using 43 for null, so equal values hash alike.
		final int prime = 59;
		int result = 1;
		final Object type = this.type;
		result = result * prime + (type == null ? 43 : type.hashCode());
		final Object description = this.description;
		result = result * prime + (description == null ? 43 : description.hashCode());
		final Object implementationClass = this.factory.getImplementationClass();
		result = result * prime + (implementationClass == null ? 43 :implementationClass.hashCode());
		return result;
	}
}
