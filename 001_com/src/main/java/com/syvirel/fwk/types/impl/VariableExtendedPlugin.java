package com.syvirel.fwk.types.impl;

import com.syvirel.fwk.IPair;
import com.syvirel.fwk.impl.Pair;
import com.syvirel.fwk.types.IFactoryValue;

/**
 * <p>
 * {@link IPlugin} implementation using an enumeration of {@link IFactoryValue}
 * in memory. Additionally, the plugin value keys are allowed to be parameterized
 * so that the instantiated objects may have a named argument.
 * </p><p>
 * The parameterized key follow a specific convention : [KEY_NAME'['VALUE']']
 * where VALUE is passed to the factory named KEY_NAME.
 * </p>
 * <p>
 * If supported by the associated {@link IFactoryValue} implementation, a
 * {@link #valueOf(Object key)} query can also be decorated with an additional
 * argument. Coupled with parameterized key, it allows to create <em>parameterized factories</em>.
 * </p>
 * @param <T>
 *            factory class
 *
 *
 */
public class VariableExtendedPlugin<T> extends ExtendedPlugin<T> {


	protected static final String VARIABLE_START = "[";

	protected static final String VARIABLE_END = "]";
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * The plugged object can have a parameterized identifier using the form [identifider]
	 * which will be parsed and evaluated in order to configure the
	 * factory {@link VariableFactoryValue}.
	 * 
	 * Here is an example for <b>Coalesce['01012015']</b> where the key to request is <b>Coalesce</b>
	 * and the parameter value is <b>'01012015'</b>
	 * 
	 * @param key
	 * 			request key for a plugged object (potentially having an attached parameter value)
	 * 
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <U extends IFactoryValue<T>> U valueOf(Object key) {
		// Exact keys win; parsing the bracket form is only tried when the plain lookup finds
		// nothing.
		U factory = super.valueOf(key);
		if(factory != null) {
			return factory;
		} else {
			IPair<String, String> p = parseVariableKey(String.valueOf(key));
			
			if(p!=null) {
				String parsedKey = p.getLeft();
				factory = (U) getEnumeration().get(parsedKey);
				if(factory!=null) {
					String variable = p.getRight();
					
					// Each lookup of a parameterized key builds a new wrapper, so two lookups of
					// "Coalesce['x']" give distinct but equal-keyed values.
					return (U) new VariableFactoryValue<U,T>(factory,variable);
				}
			}
			
			return null;
		}
	}
	
	protected IPair<String, String> parseVariableKey(String key) {
		// The first "[" and last "]" are used, so "A[b[c]]" gives plugin "A" and param "b[c]".
		int start = key.indexOf(VARIABLE_START);
		int end = key.lastIndexOf(VARIABLE_END);
		// The key must end with "]" and "]" must come after "["; "A[]" yields an empty param,
		// "A[x]y" yields null.
		if(start == -1 || end <= start  || end!=key.length()-1){
			return null;
		} else {			
			String plugin = key.substring(0, start);
			String param = key.substring(start + 1, end);
			return new Pair<>(plugin, param);
		}
	}
	
	public static String createVariablePluginKey(String pluginKey,String arg) {
		// A null arg gives "key[]", which parses back to an empty parameter rather than null.
		return null == arg?pluginKey+VARIABLE_START+VARIABLE_END:pluginKey+VARIABLE_START+arg+VARIABLE_END;
	}
}
