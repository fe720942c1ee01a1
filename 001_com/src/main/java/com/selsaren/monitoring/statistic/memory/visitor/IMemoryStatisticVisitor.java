package com.selsaren.monitoring.statistic.memory.visitor;

import com.selsaren.monitoring.statistic.memory.impl.ChunkSetStatistic;
import com.selsaren.monitoring.statistic.memory.impl.ChunkStatistic;
import com.selsaren.monitoring.statistic.memory.impl.DefaultMemoryStatistic;
import com.selsaren.monitoring.statistic.memory.impl.DictionaryStatistic;
import com.selsaren.monitoring.statistic.memory.impl.IndexStatistic;
import com.selsaren.monitoring.statistic.memory.impl.ReferenceStatistic;

/**
 * Visitor of memory statistics, with one overload per statistic class: a statistic's
 * {@code accept(visitor)} calls the overload of its own class.
 *
 * @param <R> the type of the result of a visit
 */
public interface IMemoryStatisticVisitor<R> {

	/**
	 * Visits a {@link ChunkStatistic}.
	 *
	 * @param statistic the visited statistic
	 * @return the result of the visit
	 */
	R visit(ChunkStatistic statistic);

	/**
	 * Visits a {@link ChunkSetStatistic}.
	 *
	 * @param statistic the visited statistic
	 * @return the result of the visit
	 */
	R visit(ChunkSetStatistic statistic);

	/**
	 * Visits a {@link DefaultMemoryStatistic}.
	 *
	 * @param statistic the visited statistic
	 * @return the result of the visit
	 */
	R visit(DefaultMemoryStatistic statistic);

	/**
	 * Visits a {@link DictionaryStatistic}.
	 *
	 * @param statistic the visited statistic
	 * @return the result of the visit
	 */
	R visit(DictionaryStatistic statistic);

	/**
	 * Visits an {@link IndexStatistic}.
	 *
	 * @param statistic the visited statistic
	 * @return the result of the visit
	 */
	R visit(IndexStatistic statistic);

	/**
	 * Visits a {@link ReferenceStatistic}.
	 *
	 * @param statistic the visited statistic
	 * @return the result of the visit
	 */
	R visit(ReferenceStatistic statistic);

}
