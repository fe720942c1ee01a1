package com.syvirel.fwk.impl;

import com.syvirel.fwk.IPair;

/**
 * Immutable {@link IPair}.
 *
 * @param <L> the type of the left value
 * @param <R> the type of the right value
 */
public class Pair<L, R> implements IPair<L, R> {

	protected final L left;

	protected final R right;

	/**
	 * Either value may be null. equals is not overridden, so two pairs compare by identity.
	 */
	public Pair(final L left, final R right) {
		this.left = left;
		this.right = right;
	}

	@Override
	public L getLeft() {
		return this.left;
	}

	@Override
	public R getRight() {
		return this.right;
	}

}
