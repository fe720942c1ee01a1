package com.syvirel.fwk.types.impl;

import com.selsaren.logging.MessagesComposer;
import com.syvirel.fwk.types.IPlugin;
import com.syvirel.fwk.types.IPluginValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Default {@link IPlugin} implementation.
 *
 *
 *
 */
public class Plugin<T extends IPluginValue> implements IPlugin<T> {

	/** Logger */
	static final Logger logger = MessagesComposer.getLogger(Plugin.class);

	/** Class of the elements of the enumeration */
	protected Class<T> definingInterface;

	/** Underlying map containing the enumeration values */
	protected Map<Object, T> enumeration = null;

	/** Whether the enumeration map has been initialized. */
	protected boolean init = false;

	/**
	 * Constructor.
	 */
	public Plugin() {}

	/**
	 * Constructor. Roots the new {@link IPlugin} implementation
	 * on the {@link IPluginValue} interface provided as parameter.
	 * @param intf
	 */
	public Plugin(Class<T> intf) {
		this.definingInterface = intf;
	}

	/**
	 * Initializes the enumeration map.
	 */
	protected void init() {
		// The map is created lazily by getEnumeration(). This is not synchronized.
		enumeration = new HashMap<Object, T>();
		init = true;
	}

	@Override
	public Set<Object> keys() {
		// keys() returns a fresh copy, while values() returns the live view of the map.
		return new HashSet<>(getEnumeration().keySet());
	}

	@Override
	public Collection<T> values() {
		return getEnumeration().values();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <U extends T> U valueOf(Object key) {
		T value = getEnumeration().get(key);
		// Unchecked cast: a wrong U shows up as ClassCastException at the caller's assignment.
		return (U)value;
	}

	@Override
	public boolean isValid(Object key) {
		return getEnumeration().containsKey(key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <U extends T> U add(T en) {
		// setPlugin is called before the put, so the value refers to this plugin even if a
		// replaced entry is returned.
		en.setPlugin(this);

		// The same key replaces the earlier value, and that earlier value is returned.
		T replaced = getEnumeration().put(en.key(), en);
		return (U)replaced;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <U extends T> U remove(T object) {
		// Removes whatever entry has the same key, not necessarily the given instance.
		return (U)getEnumeration().remove(object.key());
	}

	/**
	 * Override {@code IPlugin.clear()}
	 */
	@Override
	public void clear() {
		getEnumeration().clear();
	}

	/* (non-Javadoc)
	 * @see com.syvirel.fwk.types.IPlugin#getDefiningInterface()
	 */
	@Override
	public Class<T> getDefiningInterface() {
		return this.definingInterface;
	}

	@Override
	public void setDefiningInterface(Class<T> intf) {
		this.definingInterface = intf;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " (for " + getDefiningInterface() + ")";
	}

	protected Map<Object, T> getEnumeration() {
		if (!init) {
			init();
		}
		return enumeration;
	}

}
