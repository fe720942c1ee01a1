package com.selsaren.util;

import com.ixdaro.annotations.InternalApi;

/**
 * Interface defining the contract of a builder.
 *
 * <p>
 * Note that implementations will usually provide a static method allowing creating a builder.
 *
 * <p>
 * The {@link IBuilder} is generic so it can be made so that the builder methods
 * return the builder itself, allowing for chained constructs.
 *
 * <p>
 * Here is a non-exhaustive list of issues that might arise:
 *
 * <ul>
 * <li>The builder allows repeated call to {@link #get()}, i.e. recurrent construction of the object, up to
 * calling {@link #build()}, which forbids repeated calls to {@link #get()}.</li>
 * <li>{@link #get()} may throw an exception if not all the necessary configuration have been set on the builder.
 * </li>
 * </ul>
 *
 * <p>
 * Usage example:
 *
 * <pre>
 * interface IObjectBuilder extends {@link IBuilder}&lt;IObject, IObjectBuilder&gt; {
 * 	static IObjectBuilder create() { return Builders.forInterface(IObjectBuilder.class, myBuilderClass::new); }
 * 	IObjectBuilder withSize(final int size);
 * }
 *
 * &#064;Test
 * void test() {
 * 	final IObject obj = {@link IObjectBuilder#create()}.{@link #withSize(int) withSize}(5).{@link #get() get}();
 * 	assertThat(obj).hasSize(5);
 * 	assertThat(obj.get()).isEqualTo(5);
 *
 *  final IObjectBuilder builder = {@link IObjectBuilder#create()}.{@link #withSize(int) withSize}(2);
 *  assertThat(builder.get().get()).isEqualTo(2);
 *  assertThat(builder.{@link #isBuilt() isBuilt}()).isFalse();
 *  assertThat(builder.{@link #build() build}().{@link #isBuilt() isBuilt}()).isTrue();
 *  assertThatRunnable(builder::get).isInstanceOf(...);
 * }
 * </pre>
 *
 * @param <R> the type of result produced by the builder
 * @param <B> the type of builder used by the builder interface (e.g. itself).
 *            So that build methods can return it to allow chained calls
 */
@InternalApi(since = "6.0.4")
public interface IBuilder<R, B extends IBuilder<R, ?>> {

	/**
	 * Builds and returns the final result.
	 * <p>
	 * Note that the {@link IBuilder} should not be used afterwards as any further modification will have no
	 * effect.
	 *
	 * @return the built object.
	 */
	R get();

	/**
	 * Absorb any data set to the builder and returns it
	 * <p>
	 * Post-condition: {@link #get()} will throw an exception
	 *
	 * @return the builder itself to allow chained calls
	 */
	B build();

	/**
	 * Returns whether the build has been built (e.g. {@link #build()} has been called and {@link #get()} should throw
	 * an exception.
	 *
	 * @return whether the build has been built.
	 */
	boolean isBuilt();
}
