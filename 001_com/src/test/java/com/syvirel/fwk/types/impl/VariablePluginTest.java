package com.syvirel.fwk.types.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.selsaren.msg.IVariablePluginValue;
import com.syvirel.fwk.types.IPluginValue;
import org.junit.jupiter.api.Test;

class VariablePluginTest {

	/** Value keyed by its name; it parses the keys "n:INT". */
	static class Value extends PluginValue implements IVariablePluginValue {
		Value(final String name) {
			super(name);
		}

		@Override
		public Object key() {
			return name;
		}

		@Override
		public IPluginValue parseKey(final String key) {
			// Keys starting with "n:" parse to "n:" plus the integer, so "n:07" gives "n:7". Other
			// keys give null, and a non-integer throws.
			return key.startsWith("n:") ? new Value("n:" + Integer.parseInt(key.substring(2))) : null;
		}
	}

	@Test
	void lowerCaseAndParsedKeys() {
		final VariablePlugin<Value> plugin = new VariablePlugin<>(Value.class);
		final Value abc = new Value("abc");
		plugin.add(abc);
		// Lookup ignores case: "ABC" finds the value added as "abc".
		assertSame(abc, plugin.valueOf("ABC"));
		final Value parsed = plugin.valueOf("n:7");
		assertEquals("n:7", parsed.key());
		// A parsed value is kept, so a second lookup gives the same instance and its key joins
		// keys().
		assertSame(parsed, plugin.valueOf("n:7"));
		assertTrue(plugin.keys().contains("n:7"));
		// A key parsed to the key of a held value gives that value, every time.
		assertSame(parsed, plugin.valueOf("n:07"));
		assertSame(parsed, plugin.valueOf("n:07"));
		// A key no value parses, and one whose parsing throws.
		assertFalse(plugin.isValid("zz"));
		assertFalse(plugin.isValid("n:x"));
	}
}
