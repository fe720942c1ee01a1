package com.syvirel.fwk.contributions;

import com.syvirel.fwk.types.IFactoryValue;

import java.util.Collection;
import java.util.Map;

/**
 * Provides the plugin values a registry starts with.
 */
@FunctionalInterface
public interface IContributionProvider {

	/**
	 * @return the contributed plugin values, by the interface of the extended plugin they belong to
	 */
	Map<Class<?>, Collection<IFactoryValue<?>>> getContributions();

}
