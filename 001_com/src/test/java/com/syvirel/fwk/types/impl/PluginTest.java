/*
 * Checks a plugin's keyed store: adding under a key already held replaces the held value, and
 * removal goes by the key of the value passed.
 */
package com.syvirel.fwk.types.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.syvirel.fwk.types.impl.VariablePluginTest.Value;
import java.util.Set;
import org.junit.jupiter.api.Test;

class PluginTest {

	@Test
	void addReplaceRemove() {
		final Plugin<Value> plugin = new Plugin<>(Value.class);
		final Value a = new Value("a");
		final Value a2 = new Value("a");
		assertNull(plugin.add(a));
		// a2 has the same key "a" as a, so it replaces a and add returns a; the first add returned
		// null because nothing was held under "a" yet.
		assertSame(a, plugin.add(a2));
		plugin.add(new Value("b"));
		assertEquals(Set.of("a", "b"), plugin.keys());
		assertSame(a2, plugin.valueOf("a"));
		// Passing a removes whatever is held under its key, which is a2.
		assertSame(a2, plugin.remove(a));
		assertFalse(plugin.isValid("a"));
		assertTrue(plugin.isValid("b"));
	}
}
