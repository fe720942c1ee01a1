package com.selsaren.monitoring.statistic.impl;

import com.selsaren.monitoring.statistic.IMonitoringStatistic;
import com.selsaren.monitoring.statistic.IStatisticAttribute;

/**
 * Default monitoring statistic builder.
 */
public class MonitoringStatisticBuilder extends GenericMonitoringStatisticBuilder<IMonitoringStatistic, IStatisticAttribute, MonitoringStatisticBuilder> {}
