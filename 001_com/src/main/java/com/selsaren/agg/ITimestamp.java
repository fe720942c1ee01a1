package com.selsaren.agg;

import com.syvirel.fwk.types.ITime;

import java.io.Serializable;
import java.util.Date;

/**
 * Defines a tick time to identify the version of a datastore data.
 */
public interface ITimestamp extends Comparable<ITimestamp>, Serializable, ITime {
	/**
	 * Returns the date this timestamp was created.
	 * 
	 * @return the creation date
	 */
	public Date getDate();
}
