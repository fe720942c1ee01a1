/*
 * Offers constructors and setters of several signatures, so a test can tell from the fields set
 * which one a factory or transfer picked.
 */
package com.syvirel.fwk.types.impl;

/** Implementation class of the factory, transfer and plugin tests. */
public class Bean implements IBean {

	public int size;
	public String name;
	public String[] tags;

	public Bean() {}

	public Bean(final String name) {
		this.name = name;
	}

	public Bean(final int size) {
		// A negative size throws, which FactoryTest relies on to provoke an instantiation error.
		if (size < 0) {
			throw new IllegalArgumentException();
		}
		this.size = size;
	}

	public Bean(final String name, final String... tags) {
		this.name = name;
		this.tags = tags;
	}

	public void setSize(final int size) {
		this.size = size;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public String getType() {
		return "bean";
	}
}
