/*
 * Memory statistic for a single chunk, made by its nested Builder; accept() hands it to the
 * visitor's visit method.
 */
package com.selsaren.monitoring.statistic.memory.impl;

import com.selsaren.monitoring.statistic.IStatisticAttribute;
import com.selsaren.monitoring.statistic.memory.IMemoryStatistic;
import com.selsaren.monitoring.statistic.memory.visitor.IMemoryStatisticVisitor;

/**
 * Chunk statistics.
 */
public class ChunkStatistic extends AMemoryStatistic {

	@Override
	public <R> R accept(IMemoryStatisticVisitor<R> visitor) {
		return visitor.visit(this);
	}

	public long getChunkId() {
		// The builder must add "chunkId"; with assertions enabled, a missing one is reported with
		// this statistic's toString().
		final IStatisticAttribute chunkIdAttr = this.getAttribute("chunkId");
		assert chunkIdAttr != null: this.toString();
		return chunkIdAttr.asLong();
	}

	public static class Builder extends AMemoryStatisticBuilder {

		@Override
		protected IMemoryStatistic createStatistic() {
			return new ChunkStatistic();
		}
	}

}
