package com.selsaren.monitoring.statistic.impl;

import com.selsaren.monitoring.statistic.IMonitoringStatistic;
import com.selsaren.monitoring.statistic.IStatisticAttribute;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;

/**
 * Default {@link IMonitoringStatistic}: a node of a statistic tree holding its children, its
 * parent and its attributes by name. It starts with no children and no attributes.
 *
 * @param <C> Type of the children of the statistic
 * @param <A> Type of the attributes of the statistic
 */
public class MonitoringStatistic<C extends IMonitoringStatistic, A extends IStatisticAttribute>
		implements IMonitoringStatistic {

	/**
	 * The children; an empty unmodifiable list until children are set.
	 */
	protected Collection<C> children = Collections.emptyList();

	/**
	 * The attributes, by name.
	 */
	protected Map<String, A> attributes = Collections.emptyMap();

	/**
	 * The parent, {@code null} for a root statistic.
	 */
	protected IMonitoringStatistic parent;

	@Override
	public Collection<C> getChildren() {
		// Returns the stored collection itself. Before setChildren, it is the shared unmodifiable
		// empty list.
		return children;
	}

	/**
	 * @param children the children of this statistic
	 */
	public void setChildren(final Collection<C> children) {
		// Stored as given, with no copy, so the caller still owns and can change the collection.
		this.children = children;
	}

	@Override
	public void setParent(final IMonitoringStatistic parent) {
		this.parent = parent;
	}

	@Override
	public IMonitoringStatistic getParent() {
		return parent;
	}

	@Override
	public Map<String, A> getAttributes() {
		return attributes;
	}

	/**
	 * @param attributes the attributes of this statistic, by name
	 */
	public void setAttributes(final Map<String, A> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Two statistics are equal when their children and attributes are; the parent is left out.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) {
			return true;
		}
		// Subclasses pass this check, so a subclass instance can equal a base instance with the
		// same children and attributes.
		if (!(o instanceof MonitoringStatistic)) {
			return false;
		}
		final MonitoringStatistic<?, ?> other = (MonitoringStatistic<?, ?>) o;
		// The parent is left out, so comparing recurses only downwards through the children and
		// never back up. Children are compared by their collections' equals, so a List never
		// equals a Set.
		return Objects.equals(children, other.children) && Objects.equals(attributes, other.attributes);
	}

	@Override
	public int hashCode() {
		// The parent is excluded here too, to stay consistent with equals.
		return Objects.hash(children, attributes);
	}

}
