package com.syvirel.fwk.query;

/**
 * A query handed to the framework, for instance to be shown on a tracing span.
 * Its {@link Object#toString()} gives the text of the query.
 *
 * @param <R> the type of the result of the query
 */
public interface IQuery<R> {

}
