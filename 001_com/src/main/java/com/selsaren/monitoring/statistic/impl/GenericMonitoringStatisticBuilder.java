package com.selsaren.monitoring.statistic.impl;

import com.ixdaro.tech.monitoring.internal.AttributeTypes;
import com.selsaren.monitoring.statistic.IMonitoringStatistic;
import com.selsaren.monitoring.statistic.IMonitoringStatisticBuilder;
import com.selsaren.monitoring.statistic.IStatisticAttribute;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;

/**
 * Generic {@link IMonitoringStatisticBuilder}: it collects children and typed attributes, and
 * {@link #build()} gives them to a new {@link MonitoringStatistic}, making it the parent of each child.
 * An attribute added under a name already used replaces the former one.
 *
 * @param <C> Type of the children of the statistic to build
 * @param <A> Type of the attributes of the statistic to build
 * @param <B> Type of fluent builder (Type of builder implementation)
 */
@SuppressWarnings("unchecked")
public class GenericMonitoringStatisticBuilder<C extends IMonitoringStatistic, A extends IStatisticAttribute, B>
		implements IMonitoringStatisticBuilder<C, A, B> {

	/**
	 * The attributes of the statistic to build, by name, in the order they were added.
	 */
	protected Map<String, A> attributes = new LinkedHashMap<>();

	/**
	 * The children of the statistic to build, {@code null} until one is added.
	 */
	protected List<C> children;

	@Override
	public IMonitoringStatistic build() {
		final MonitoringStatistic<C, A> statistic = new MonitoringStatistic<>();
		// The statistic shares this builder's map rather than a copy. Attributes added after build
		// therefore appear in statistics already built.
		statistic.setAttributes(attributes);
		// With no child added, the statistic keeps its empty unmodifiable children list.
		if (children != null) {
			statistic.setChildren(children);
			for (final C child : children) {
				// Building twice re-parents every child to the last statistic built, and both
				// statistics share the same list.
				child.setParent(statistic);
			}
		}
		return statistic;
	}

	@Override
	public B withChild(final C child) {
		return withChildren(Collections.singletonList(child));
	}

	@Override
	public B withChildren(final C... children) {
		// The elements are copied into the list by addAll, so changing the array afterwards has no
		// effect.
		return withChildren(Arrays.asList(children));
	}

	@Override
	public B withChildren(final Collection<? extends C> children) {
		// Created lazily. An empty collection still creates it, and build then sets an empty but
		// modifiable list.
		if (this.children == null) {
			this.children = new ArrayList<>();
		}
		// A null collection throws NullPointerException. Duplicate children are kept.
		this.children.addAll(children);
		// This cast is unchecked. B must be a supertype of the runtime builder class, or the
		// caller fails with ClassCastException.
		return (B) this;
	}

	@Override
	public B withAttribute(final String name, final int value) {
		return withTypedAttribute(name, AttributeTypes.TYPE_INT, value);
	}

	@Override
	public B withAttribute(final String name, final long value) {
		return withTypedAttribute(name, AttributeTypes.TYPE_LONG, value);
	}

	@Override
	public B withAttribute(final String name, final double value) {
		return withTypedAttribute(name, AttributeTypes.TYPE_DOUBLE, value);
	}

	@Override
	public B withAttribute(final String name, final float value) {
		return withTypedAttribute(name, AttributeTypes.TYPE_FLOAT, value);
	}

	@Override
	public B withAttribute(final String name, final boolean value) {
		return withTypedAttribute(name, AttributeTypes.TYPE_BOOLEAN, value);
	}

	@Override
	public B withAttribute(final String name, final String value) {
		return withTypedAttribute(name, AttributeTypes.TYPE_STRING, value);
	}

	@Override
	public B withAttribute(final String name, final int... values) {
		return withTypedAttribute(name, AttributeTypes.TYPE_INT_ARRAY, values);
	}

	@Override
	public B withAttribute(final String name, final long... values) {
		return withTypedAttribute(name, AttributeTypes.TYPE_LONG_ARRAY, values);
	}

	@Override
	public B withAttribute(final String name, final boolean... values) {
		return withTypedAttribute(name, AttributeTypes.TYPE_BOOLEAN_ARRAY, values);
	}

	@Override
	public B withAttribute(final String name, final double... values) {
		return withTypedAttribute(name, AttributeTypes.TYPE_DOUBLE_ARRAY, values);
	}

	@Override
	public B withAttribute(final String name, final float... values) {
		return withTypedAttribute(name, AttributeTypes.TYPE_FLOAT_ARRAY, values);
	}

	@Override
	public B withAttribute(final String name, final String... values) {
		return withTypedAttribute(name, AttributeTypes.TYPE_STRING_ARRAY, values);
	}

	@Override
	public B withAttribute(final String name, final A attribute) {
		// A LinkedHashMap keeps a replaced name at its first position. Adding a, b, then a again
		// gives the order a, b with the newer a.
		attributes.put(name, attribute);
		return (B) this;
	}

	private B withTypedAttribute(final String name, final int type, final Object value) {
		// The cast is erased and checks nothing. It only holds when A accepts this private
		// Attribute, as IStatisticAttribute does.
		return withAttribute(name, (A) new Attribute(type, value));
	}

	/**
	 * An attribute holding one value of an {@link AttributeTypes} type: it answers the getter of
	 * that type and {@link #asText()}, and refuses the other getters.
	 */
	private static final class Attribute implements IStatisticAttribute {

		/** The {@link AttributeTypes} type of the value. */
		private final int type;

		/** The value: a boxed primitive, a String or an array. */
		private final Object value;

		private Attribute(final int type, final Object value) {
			this.type = type;
			this.value = value;
		}

		/**
		 * @return the value, if this attribute has the {@code expected} type
		 * @throws UnsupportedOperationException otherwise
		 */
		private <T> T get(final int expected) {
			// There is no widening. asLong on an int attribute throws instead of converting.
			if (type != expected) {
				throw new UnsupportedOperationException("The attribute is a " + AttributeTypes.toString(type)
						+ ", not a " + AttributeTypes.toString(expected));
			}
			return (T) value;
		}

		@Override
		public int getType() {
			return type;
		}

		@Override
		public boolean isArray() {
			return AttributeTypes.isArray(type);
		}

		@Override
		public int asInt() {
			// The type check guarantees the value was boxed as an Integer when it was added.
			return this.<Integer> get(AttributeTypes.TYPE_INT);
		}

		@Override
		public int[] asIntArray() {
			return get(AttributeTypes.TYPE_INT_ARRAY);
		}

		@Override
		public long asLong() {
			return this.<Long> get(AttributeTypes.TYPE_LONG);
		}

		@Override
		public long[] asLongArray() {
			return get(AttributeTypes.TYPE_LONG_ARRAY);
		}

		@Override
		public boolean asBoolean() {
			return this.<Boolean> get(AttributeTypes.TYPE_BOOLEAN);
		}

		@Override
		public boolean[] asBooleanArray() {
			return get(AttributeTypes.TYPE_BOOLEAN_ARRAY);
		}

		@Override
		public float asFloat() {
			return this.<Float> get(AttributeTypes.TYPE_FLOAT);
		}

		@Override
		public float[] asFloatArray() {
			return get(AttributeTypes.TYPE_FLOAT_ARRAY);
		}

		@Override
		public double asDouble() {
			return this.<Double> get(AttributeTypes.TYPE_DOUBLE);
		}

		@Override
		public double[] asDoubleArray() {
			return get(AttributeTypes.TYPE_DOUBLE_ARRAY);
		}

		@Override
		public String[] asStringArray() {
			return get(AttributeTypes.TYPE_STRING_ARRAY);
		}

		/**
		 * @return the value as {@link String#valueOf(Object)} gives it, or its items in brackets
		 *         separated by ", " for an array (e.g. "[1, 2]")
		 */
		@Override
		public String asText() {
			if (!isArray()) {
				// A null String value gives the text "null".
				return String.valueOf(value);
			}
			final StringJoiner text = new StringJoiner(", ", "[", "]");
			// An empty array gives "[]". A null array makes Array.getLength throw
			// NullPointerException.
			for (int i = 0; i < Array.getLength(value); i++) {
				text.add(String.valueOf(Array.get(value, i)));
			}
			return text.toString();
		}

		@Override
		public boolean equals(final Object o) {
			// Arrays compare by content, so two int[] {1, 2} attributes of the same type are
			// equal.
			return o instanceof Attribute && type == ((Attribute) o).type
					&& Objects.deepEquals(value, ((Attribute) o).value);
		}

		@Override
		public int hashCode() {
			// Wrapping the value in a one-element array lets deepHashCode hash arrays by content,
			// in line with equals.
			return 31 * type + Arrays.deepHashCode(new Object[] {value});
		}
	}

}
