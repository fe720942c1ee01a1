/*
 * Memory statistic for a chunk set, made by its nested Builder; accept() passes it to the
 * visitor's visit method and returns the result.
 */
package com.selsaren.monitoring.statistic.memory.impl;

import com.selsaren.monitoring.statistic.IStatisticAttribute;
import com.selsaren.monitoring.statistic.memory.IMemoryStatistic;
import com.selsaren.monitoring.statistic.memory.visitor.IMemoryStatisticVisitor;

/**
 * Statistic for a chunk set
 */
public class ChunkSetStatistic extends AMemoryStatistic {

	@Override
	public <R> R accept(IMemoryStatisticVisitor<R> visitor) {
		return visitor.visit(this);
	}

	public long getChunkId() {
		// Requires a "chunkId" attribute added through the builder; with assertions enabled, a
		// missing one fails with toString() as the message.
		final IStatisticAttribute chunkIdAttr = this.getAttribute("chunkId");
		assert chunkIdAttr != null: this.toString();
		return chunkIdAttr.asLong();
	}

	public static class Builder extends AMemoryStatisticBuilder {

		@Override
		protected IMemoryStatistic createStatistic() {
			return new ChunkSetStatistic();
		}
	}
}
