/*
 * Checks that each of the six memory statistic builders yields its enclosing statistic class, with
 * name, footprints, attributes and children set. Building with no creator class fails with a
 * message naming the statistic.
 */
package com.selsaren.monitoring.statistic.memory.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.selsaren.monitoring.statistic.memory.IMemoryStatistic;

import java.util.List;

import org.junit.jupiter.api.Test;

class AMemoryStatisticBuilderTest {

	@Test
	void eachBuilderBuildsItsStatistic() {
		for (AMemoryStatisticBuilder builder : List.of(new ChunkStatistic.Builder(), new ChunkSetStatistic.Builder(),
				new DefaultMemoryStatistic.Builder(), new DictionaryStatistic.Builder(), new IndexStatistic.Builder(),
				new ReferenceStatistic.Builder())) {
			final IMemoryStatistic child = new ReferenceStatistic.Builder().withCreatorClasses(Long.class).build();
			final IMemoryStatistic stat = builder.withCreatorClasses(String.class, Long.class)
					.withMemoryFootPrint(3, 5).withAttribute("n", 7).withChild(child).build();
			// Each builder is nested in the class it builds.
			assertSame(builder.getClass().getDeclaringClass(), stat.getClass());
			// With no explicit name, the creator classes' full names, joined by commas, serve as
			// the name and as the creatorClass attribute.
			assertEquals("java.lang.String,java.lang.Long", stat.getName());
			assertEquals(stat.getName(), stat.getAttribute("creatorClass").asText());
			// withMemoryFootPrint takes off-heap first and on-heap second.
			assertEquals(3, stat.getShallowOffHeap());
			assertEquals(5, stat.getShallowOnHeap());
			assertEquals(7, stat.getAttribute("n").asInt());
			assertEquals(List.of(child), stat.getChildren());
			assertSame(stat, child.getParent());
			// When the builder is reused, a later name replaces the derived one.
			assertEquals("x", builder.withName("x").build().getName());
		}
	}

	@Test
	void refusesStatisticWithoutCreatorClass() {
		final Exception e = assertThrows(IxdaRoRuntimeException.class,
				() -> new DefaultMemoryStatistic.Builder().withName("lost").build());
		assertTrue(e.getMessage().contains("'lost'"));
	}

}
