/*
 * Memory statistic for an index; the nested Builder returns an empty instance that build() then
 * fills, and accept() hands it to the visitor.
 */
package com.selsaren.monitoring.statistic.memory.impl;

import com.selsaren.monitoring.statistic.memory.IMemoryStatistic;
import com.selsaren.monitoring.statistic.memory.visitor.IMemoryStatisticVisitor;

/**
 * Index statistic.
 */
public class IndexStatistic extends AMemoryStatistic {

	@Override
	public <R> R accept(IMemoryStatisticVisitor<R> visitor) {
		return visitor.visit(this);
	}

	public static class Builder extends AMemoryStatisticBuilder {

		@Override
		protected IMemoryStatistic createStatistic() {
			return new IndexStatistic();
		}
	}

}
