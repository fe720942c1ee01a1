/*
 * Checks that the chunk and the chunk-set statistic builders both carry the "chunkId" attribute
 * through build(), so getChunkId() reads back the long that was set, 42 and 7 here.
 */
package com.selsaren.monitoring.statistic.memory.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ChunkStatisticTest {

	@Test
	void chunkIdOfChunkAndChunkSet() {
		assertEquals(42, ((ChunkStatistic) new ChunkStatistic.Builder().withCreatorClasses(Object.class)
				.withAttribute("chunkId", 42L).build()).getChunkId());
		assertEquals(7, ((ChunkSetStatistic) new ChunkSetStatistic.Builder().withCreatorClasses(Object.class)
				.withAttribute("chunkId", 7L).build()).getChunkId());
	}

}
