/*
 * Checks that ExtendedPluginInjector stores values for a plugin registered in the Registry, so an
 * instance created from that plugin afterwards has them set, and that an unknown plugin type or an
 * unregistered interface gives the framework exception with the messages shown.
 */
package com.syvirel.fwk.types.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.syvirel.fwk.Registry;
import com.syvirel.fwk.types.IExtendedPluginValue;
import org.junit.jupiter.api.Test;

class ExtendedPluginInjectorTest {

	@Test
	void injectThroughTheRegistry() {
		// Registers Bean under the type "bean" so the injections below have a target.
		Registry.getExtendedPlugin(IBean.class).add("bean", "Bean", Bean.class);
		ExtendedPluginInjector.inject(IBean.class, "bean", "size", 7);
		// Without a name the value goes to the one compatible setter, which sets name.
		ExtendedPluginInjector.inject(IBean.class, "bean", "x");
		final Bean bean = (Bean) Registry.getExtendedPlugin(IBean.class).valueOf("bean").create();
		assertEquals(7, bean.size);
		assertEquals("x", bean.name);
		assertEquals("Unknown plugin type: other. The plugin types associated to interface "
				+ "com.syvirel.fwk.types.impl.IBean are: [bean].",
				assertThrows(IxdaRoRuntimeException.class,
						() -> ExtendedPluginInjector.inject(IBean.class, "other", "x")).getMessage());
		assertEquals("The extended plugin associated with interface com.syvirel.fwk.types.IExtendedPluginValue"
				+ " does not exist or is empty.", assertThrows(IxdaRoRuntimeException.class,
						() -> ExtendedPluginInjector.inject(IExtendedPluginValue.class, "bean", "x")).getMessage());
	}
}
