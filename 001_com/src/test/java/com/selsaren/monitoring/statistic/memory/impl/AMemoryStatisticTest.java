/*
 * Checks memory statistic trees. Retained sizes sum a node and all its descendants, and child
 * lookup by name looks one level down. append adds children from a list, from a single statistic,
 * or nothing. accept dispatches to the visitor overload of the concrete class. The file also
 * checks array footprints and the toString format.
 */
package com.selsaren.monitoring.statistic.memory.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixdaro.tech.monitoring.internal.AttributeTypes;
import com.selsaren.monitoring.statistic.memory.IMemoryStatistic;
import com.selsaren.monitoring.statistic.memory.visitor.IMemoryStatisticVisitor;

import java.util.List;

import org.junit.jupiter.api.Test;

class AMemoryStatisticTest {

	private static IMemoryStatistic stat(final String name, final long offHeap, final IMemoryStatistic... children) {
		// On-heap is ten times off-heap, so each retained on-heap sum is ten times the off-heap
		// one.
		return new DefaultMemoryStatistic.Builder().withName(name).withCreatorClasses(Object.class)
				.withMemoryFootPrint(offHeap, 10 * offHeap).withChildren(children).build();
	}

	@Test
	void retainedSizesSumTheTreeAndChildIsFoundByName() {
		final IMemoryStatistic mid = stat("mid", 2, stat("leaf", 4));
		final IMemoryStatistic root = stat("root", 1, mid, stat("other", 8));
		// For root, 1 + 2 + 4 + 8 = 15 off-heap and 150 on-heap; for mid, 2 + 4 = 6.
		assertEquals(15, root.getRetainedOffHeap());
		assertEquals(150, root.getRetainedOnHeap());
		assertEquals(6, mid.getRetainedOffHeap());
		assertSame(mid, root.getChildByName("mid"));
		// leaf hangs under mid rather than root, so root does not find it.
		assertNull(root.getChildByName("leaf"));
		assertThrows(NullPointerException.class, () -> root.getChildByName(null));
	}

	@Test
	void appendAddsChildrenInBothForms() {
		final IMemoryStatistic a = stat("a", 1);
		final IMemoryStatistic b = stat("b", 1);
		// Both forms of append add at the end, in call order.
		assertEquals(List.of(a, b), stat("s", 1).append(List.of(a)).append(b).getChildren());
		assertEquals(List.of(a, b), stat("s", 1).append(a).append(List.of(b)).getChildren());
		// A null array and an empty list add no children.
		assertEquals(List.of(), stat("s", 1).append((IMemoryStatistic[]) null).append(List.of()).getChildren());
	}

	@Test
	void acceptReachesTheVisitorOverloadOfItsClass() {
		final IMemoryStatisticVisitor<String> visitor = new IMemoryStatisticVisitor<>() {
			public String visit(ChunkStatistic s) { return "ChunkStatistic"; }
			public String visit(ChunkSetStatistic s) { return "ChunkSetStatistic"; }
			public String visit(DefaultMemoryStatistic s) { return "DefaultMemoryStatistic"; }
			public String visit(DictionaryStatistic s) { return "DictionaryStatistic"; }
			public String visit(IndexStatistic s) { return "IndexStatistic"; }
			public String visit(ReferenceStatistic s) { return "ReferenceStatistic"; }
		};
		for (IMemoryStatistic s : List.of(new ChunkStatistic(), new ChunkSetStatistic(), new DefaultMemoryStatistic(),
				new DictionaryStatistic(), new IndexStatistic(), new ReferenceStatistic())) {
			// Each class's accept must reach the overload for that class, which returns the
			// class's simple name.
			assertEquals(s.getClass().getSimpleName(), s.accept(visitor));
		}
	}

	@Test
	void footPrintsOfArrays() {
		assertEquals(40, AMemoryStatistic.arrayHeapFootPrint(int.class, 3));
		assertEquals(64, AMemoryStatistic.arrayHeapFootPrint(String.class, 5));
		// Direct footprint is count times element width: 10 × 8 for longs and 3 × 4 for floats,
		// with 0 for strings.
		assertEquals(80, AMemoryStatistic.arrayDirectFootPrint(AttributeTypes.TYPE_LONG, 10));
		assertEquals(12, AMemoryStatistic.arrayDirectFootPrint(AttributeTypes.TYPE_FLOAT, 3));
		assertEquals(0, AMemoryStatistic.arrayDirectFootPrint(AttributeTypes.TYPE_STRING, 5));
	}

	@Test
	void toStringShowsNameChildrenAndAttributes() {
		final IMemoryStatistic s = new DictionaryStatistic.Builder().withName("n").withCreatorClasses(String.class)
				.withAttribute("k", 1, 2).withChild(stat("c", 1)).build();
		// Attributes appear with creatorClass first, and the two values given for k print as [1,
		// 2].
		assertEquals("DictionaryStatistic [name=n, children count=1, attributes={creatorClass=java.lang.String,k=[1, 2]}]",
				s.toString());
	}

}
