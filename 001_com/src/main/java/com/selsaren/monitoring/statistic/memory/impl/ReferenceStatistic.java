/*
 * Memory statistic for references; its nested Builder supplies the empty instance that
 * AMemoryStatisticBuilder.build() populates, and accept() returns the visitor's result.
 */
package com.selsaren.monitoring.statistic.memory.impl;

import com.selsaren.monitoring.statistic.memory.IMemoryStatistic;
import com.selsaren.monitoring.statistic.memory.visitor.IMemoryStatisticVisitor;

/**
 * References statistics
 */
public class ReferenceStatistic extends AMemoryStatistic {

	@Override
	public <R> R accept(IMemoryStatisticVisitor<R> visitor) {
		return visitor.visit(this);
	}

	public static class Builder extends AMemoryStatisticBuilder {

		@Override
		protected IMemoryStatistic createStatistic() {
			return new ReferenceStatistic();
		}
	}

}
