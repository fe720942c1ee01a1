package com.selsaren.util.impl;

import jakarta.annotation.Nullable;

import java.util.Collection;
import java.util.function.Function;

/**
 * A simple builder for short "ClassName [key=value, ...]" descriptions of objects.
 * <p>
 * It does not perform null checks on the described object.
 * </p>
 * 
 */
public class QfsToStringBuilder {

	/**
	 * Key-Value separator.
	 * 
	 * In separate protected member in order to reduce duplication into sub-classes.
	 */
	protected static final String KEY_VALUE_SEPARATOR = "=";

	/**
	 * Separator between entries.
	 */
	protected static final String SEPARATOR = ", ";
	
	/**
	 * Collections longer than this show only their first entries and a count of those left out.
	 */
	private static final int MAX_VALUES_PER_COLLECTION = 10;
	
	/**
	 * The internal string builder
	 */
	protected final StringBuilder sb;
	
	/** 
	 * Set to true if we try to append a non-null value. <br>
	 * It will be used to decide whether or not we have to remove the latest comma
	 * */
	protected boolean hasValue = false;

	public QfsToStringBuilder(final Object o) {
		// The described object must be non-null or getClass() throws NullPointerException.
		this.sb = new StringBuilder().append(o.getClass().getSimpleName()).append(" [");
	}
	
	public static QfsToStringBuilder describe(final Object o) {
		return new QfsToStringBuilder(o);
	}
	
	public QfsToStringBuilder append(final String key, final Object value) {
		// Null values are skipped entirely, leaving no key in the output.
		if (value != null) {
			hasValue = true;
			this.sb.append(key).append(KEY_VALUE_SEPARATOR).append(value).append(SEPARATOR);
		}
		return this;
	}
	
	public QfsToStringBuilder append(final String key, final Collection<?> values) {
		return append(key, values, Function.identity());
	}
	
	public <T> QfsToStringBuilder append(final String key, final Collection<T> values, final Function<T, ?> extractor) {
		// Always sets hasValue because this branch always writes a trailing separator, even for an
		// empty collection.
		hasValue = true;
		this.sb.append(key).append(KEY_VALUE_SEPARATOR).append("[");
		int i = 0;
		for(T value : values) {
			if(i == 0) {
				this.sb.append(extractor.apply(value));
			} else if(i >= MAX_VALUES_PER_COLLECTION) {
				// For 15 values this prints ten values, then "... (5 more)".
				this.sb.append("... (").append(values.size() - MAX_VALUES_PER_COLLECTION).append(" more)");
				break;
			} else {
				this.sb.append(SEPARATOR).append(extractor.apply(value));
			}
			i++;
		}
		this.sb.append("]").append(SEPARATOR);
		return this;
	}
	
	public QfsToStringBuilder appendCount(final String key, final @Nullable Collection<?> items) {
		hasValue = true;
		this.sb.append(key).append(KEY_VALUE_SEPARATOR).append("(").append(items == null ? 0 : items.size()).append(")").append(SEPARATOR);
		return this;
	}
	
	/**
	 * @return the String result of the constructor
	 */
	@Override
	public String toString() {
		String toStringValue = sb.toString();
		
		// Only strip the trailing ", " when something was written; otherwise the output is "Name
		// []".
		if (hasValue) {
			// Remove latest ", "
			toStringValue = toStringValue.substring(0, toStringValue.length() - SEPARATOR.length());
		}
			
		// Add latest closing bracket ']'
		toStringValue += "]";
		
		return toStringValue;
	}
}
