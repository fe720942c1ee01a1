package com.syvirel.fwk.types.impl;

import com.syvirel.fwk.types.IExtendedPluginValue;

/** Extended plugin interface of {@link Bean}. */
public interface IBean extends IExtendedPluginValue {}
