/*
 * Checks that the statistic builder links a child to its parent and records the current time as a
 * date attribute. It also stores each of twelve attribute kinds with its type code, its text form,
 * and a value readable only through the getter of that kind. The three parallel arrays and the
 * getter list share one index, which is also the attribute's name.
 */
package com.selsaren.monitoring.statistic.impl;

import static com.ixdaro.tech.monitoring.internal.AttributeTypes.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selsaren.monitoring.statistic.IMonitoringStatistic;
import com.selsaren.monitoring.statistic.IStatisticAttribute;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class MonitoringStatisticBuilderTest {

	@Test
	void buildsStatisticWithTypedAttributes() {
		final int[] ints = {1, 2};
		final long[] longs = {3, 4};
		final double[] doubles = {1.5};
		final float[] floats = {2.5f};
		final boolean[] booleans = {true, false};
		final String[] strings = {"x", "y"};
		final IMonitoringStatistic child = new MonitoringStatisticBuilder().build();
		// The attribute names are the indexes 0 to 11, so the loop finds each attribute with
		// String.valueOf(i).
		final IMonitoringStatistic stat = new MonitoringStatisticBuilder().withChild(child)
				.withAttribute("0", 1).withAttribute("1", ints).withAttribute("2", 2L).withAttribute("3", longs)
				.withAttribute("4", 1.5).withAttribute("5", doubles).withAttribute("6", 2.5f).withAttribute("7", floats)
				.withAttribute("8", true).withAttribute("9", booleans).withAttribute("10", "a b")
				.withAttribute("11", strings).withCurrentDate().build();
		assertEquals(List.of(child), stat.getChildren());
		// withChild also sets the child's parent to the built statistic.
		assertSame(stat, child.getParent());
		// The date attribute holds epoch seconds, compared with a 2 s tolerance.
		assertTrue(Math.abs(Instant.now().getEpochSecond() - stat.getAttribute("date").asLong()) <= 2);

		final Object[] values = {1, ints, 2L, longs, 1.5, doubles, 2.5f, floats, true, booleans, "a b", strings};
		final int[] types = {TYPE_INT, TYPE_INT_ARRAY, TYPE_LONG, TYPE_LONG_ARRAY, TYPE_DOUBLE, TYPE_DOUBLE_ARRAY,
				TYPE_FLOAT, TYPE_FLOAT_ARRAY, TYPE_BOOLEAN, TYPE_BOOLEAN_ARRAY, TYPE_STRING, TYPE_STRING_ARRAY};
		// Arrays print in list form such as [1, 2], and strings print unquoted.
		final String[] texts = {"1", "[1, 2]", "2", "[3, 4]", "1.5", "[1.5]", "2.5", "[2.5]", "true", "[true, false]",
				"a b", "[x, y]"};
		// The getter of each attribute has its index; a String has none but asText.
		final List<Function<IStatisticAttribute, Object>> getters = Arrays.asList(IStatisticAttribute::asInt,
				IStatisticAttribute::asIntArray, IStatisticAttribute::asLong, IStatisticAttribute::asLongArray,
				IStatisticAttribute::asDouble, IStatisticAttribute::asDoubleArray, IStatisticAttribute::asFloat,
				IStatisticAttribute::asFloatArray, IStatisticAttribute::asBoolean, IStatisticAttribute::asBooleanArray,
				null, IStatisticAttribute::asStringArray);
		for (int i = 0; i < values.length; i++) {
			final IStatisticAttribute attribute = stat.getAttribute(String.valueOf(i));
			assertEquals(types[i], attribute.getType());
			assertEquals(texts[i], attribute.asText());
			for (int j = 0; j < getters.size(); j++) {
				final Function<IStatisticAttribute, Object> getter = getters.get(j);
				// The getter on the diagonal must return an equal value, with arrays compared by
				// content; every other getter must throw UnsupportedOperationException. The null
				// slot is skipped in both cases.
				if (i == j && getter != null) {
					// texts[i] names the failing attribute in the message.
					assertTrue(Objects.deepEquals(values[i], getter.apply(attribute)), texts[i]);
				} else if (getter != null) {
					assertThrows(UnsupportedOperationException.class, () -> getter.apply(attribute));
				}
			}
		}
	}

}
