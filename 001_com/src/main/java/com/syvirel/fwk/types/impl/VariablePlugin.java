package com.syvirel.fwk.types.impl;

import com.selsaren.msg.IVariablePluginValue;
import com.syvirel.fwk.types.IPluginValue;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * {@link IPlugin} implementation using enumeration of {@link IVariablePluginValue}
 * in memory. Additionally, the plugin value keys are allowed to adhere to various formats.
 * </p><p>
 * These various formats are evaluated using the {@link IVariablePluginValue#parseKey(String)} method
 * which returns a key object reference.
 * </p>
 * @param <T>
 *            plugin class
 *
 */
public class VariablePlugin<T extends IPluginValue> extends Plugin<T> {

	/** List of valued {@link IVariablePluginValue} */
	protected final List<IVariablePluginValue> variablePlugins = new CopyOnWriteArrayList<IVariablePluginValue>();
	
	public VariablePlugin() {
		super();
	}
	
	/**
	 * @param intf interface object
	 */
	public VariablePlugin(Class<T> intf) {
		super(intf);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <U extends T> U add(T type) {
		U previous = super.add(type);
		// The replaced value is dropped from the variable list before adding the new one so parse
		// attempts never use a stale entry.
		if (previous instanceof IVariablePluginValue) {
			variablePlugins.remove(previous);
		}
		if (type instanceof IVariablePluginValue) {
			variablePlugins.add((IVariablePluginValue) type);
		}
		return previous;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <U extends T> U remove(T type) {

		// Removal from the variable list happens first; super.remove is still called for
		// non-variable values.
		if (type instanceof IVariablePluginValue) {
			variablePlugins.remove(type);
		}

		return super.remove(type);
	}

	@Override
	public boolean isValid(Object key) {
		return valueOf(key) != null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <U extends T> U valueOf(Object key) {
		// Evaluate key
		U type = super.valueOf(key);
		if(null != type) {
			return type;
		}
		
		// Throws NullPointerException for a null key when the direct lookup fails.
		String strKey = key.toString();
		// A fixed locale keeps lower-casing independent of the default locale.
		final String keyToLower = strKey.toLowerCase(Locale.ENGLISH);
		if(!strKey.equals(keyToLower)) {
			type = super.valueOf(keyToLower);
		}
		
		// Search a variable plugin
		if(type==null) {
			Iterator<IVariablePluginValue> iter = variablePlugins.iterator();
			while (iter.hasNext()) {
				IVariablePluginValue variablePlugin = iter.next();
				try {
					// A parser that throws is treated as not matching and the next one is tried.
					type = (U) variablePlugin.parseKey(strKey);
				}
				catch (Exception e) {
					// nothing to do
				}
				finally {
					if (type != null) {
						// Avoid dual instances
						U previous = add(type);
						if (previous != null) {
							add(type = previous);
						}
						return type;
					}

				}
			}
		}

		return type;
	}
}
