/*
 * Checks that a variable extended plugin resolves both its plain key and keys of the form
 * "name[arg]", and that instances made through the latter also carry the bracketed argument.
 */
package com.syvirel.fwk.types.impl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class VariableExtendedPluginTest {

	@Test
	void createsWithTheKeyArgumentAppended() {
		final VariableExtendedPlugin<Bean> plugin = new VariableExtendedPlugin<>();
		plugin.add("bean", "Bean", Bean.class);
		assertEquals("a", plugin.valueOf("bean").create("a").name);
		final String key = VariableExtendedPlugin.createVariablePluginKey("bean", "x");
		assertEquals("bean[x]", key);
		final Bean bean = plugin.valueOf(key).create("a");
		assertEquals("a", bean.name);
		// The bracketed "x" reaches the instance as its tags, while the create argument "a" still
		// becomes its name.
		assertArrayEquals(new String[] { "x" }, bean.tags);
		assertEquals("bean[]", VariableExtendedPlugin.createVariablePluginKey("bean", null));
		// Text after the closing bracket, or an unknown base name, resolves to nothing.
		assertNull(plugin.valueOf("bean[x]y"));
		assertNull(plugin.valueOf("other[x]"));
	}
}
