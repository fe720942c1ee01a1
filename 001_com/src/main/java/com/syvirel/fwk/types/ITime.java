package com.syvirel.fwk.types;

/**
 * Marker interface for the types that stand for a point in time, such as a datastore timestamp.
 */
public interface ITime {

}
