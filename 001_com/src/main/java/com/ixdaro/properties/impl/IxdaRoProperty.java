package com.ixdaro.properties.impl;

import com.ixdaro.annotations.DeprecatedApi;
import com.ixdaro.properties.IIxdaRoProperty;

/** Central repository of all the system properties of the IxdaRo* libraries.
 *
 */
public enum IxdaRoProperty implements IIxdaRoProperty {

	/**
	* Adjust the remote import timeout.
	*/
  IMPORT_TIMEOUT_PROPERTY("ixdaro.contentServer.remote.import.timeout"),

  /**
  * This property limits the number of entries of a datastore handler that can be updated with the
  * {@link IHandlerUpdateApi#update(com.ixdaro.database.api.descriptions.handlers.IHandlerUpdatePolicy, IHandler)}
  * method. <b>All entries of the datastore handler are pushed on heap before they are updated in the update method</b>.
  */
  MAX_IMPACT_SIZE_PROPERTY("ixdaro.handler.stored.maxSize"),

  /**
  * The minimal size (in number of bytes) of heap chunks to use as a threshold for memory mapping. Chunks above this
  * threshold will be created as memory mapped.
  *
  * Note that using memory mapping for chunks can degrade the query performance.
  */
  MMAP_THRESHOLD_PROPERTY("ixdaro.mmap.threshold"),

  /**
  * If <code>true</code>, enable tracking of memory allocated through memory mapping with the {@link AllocationWatcher}
  * service.
  * <p/>
  * <b>Warning</b>: having this property set to <code>false</code> may result in evicting used memory mapped chunks if
  * all other eviction strategies fail. If it is set to <code>true</code>, no chunks will be evicted, but query
  * result will have to wait for the chunks they are dependent on to be available in memory before being computed.
  */
  ENABLE_MMAP_TRACKING_PROPERTY("ixdaro.mmap.tracking"),

  /**
  * If true, chunksets will not be compressed into compressed chunksets.
  */
  DISABLE_CHUNKSET_COMPRESSION_PROPERTY("ixdaro.compression.chunkset.disable"),

  /**
  * If set to a positive integral value, configure the stream service to garbage collect the configuration of
  * non-existing or discontinued streams.
  *
  * These configurations are stored in a cache, whose content must be regularly cleared in order to avoid memory
  * leaks.
  *
  * This feature may however be unwanted for some use cases. e.g if a stream configuration is updated infrequently,
  * but its consumption can be shut down for a long time.
  */
  GARBAGE_COLLECT_STREAM_CONFIG_DELAY_PROPERTY("ixdaro.stream.configuration.gc.delay"),

  /**
  * Configure the max allowed call stack depth. Excessively "deep" expression can be used to cause stack overflow
  * errors and crash the application.
  */
  MAX_CALL_STACK_DEPTH_PROPERTY("ixdaro.mdx.formula.callStackDepthLimit"),

  /**
  * Only used during production of legacy schema, when auto-generating an epoch dimension.
  *
  * Has no effect on calculationService schemas, which is where the epoch dimension is actually used.
  */
  EPOCH_DIMENSION_LEGACY_NAME_PROPERTY("ixdaro.mdx.epoch.dimension.legacyName"),

  LOG_SUPPRESSED_PROPERTY("ixdaro.completer.log.suppressed"),

  HEALTH_TAGS_PROPERTY("ixdaro.health.log"),

  ROLE_ROOT_PROPERTY("ixdaro.contentservice.root"),

   NATIVE_MEMORY_CACHE_RATIO_PROPERTY("ixdaro.nativeMemoryCacheRatio"),

   NATIVE_MMAPING_PROPERTY("ixdaro.slab.memory.allocation.strategy"),

  DEFAULT_CHUNK_SIZE_PROPERTY("ixdaro.defaultChunkSize"),

  MINIMAL_CHUNK_SIZE_PROPERTY("ixdaro.minimalChunkSize"),

  CHUNK_GARBAGE_COLLECTION_FACTOR_PROPERTY("ixdaro.chunkGarbageCollectionFactor"),

  CHUNK_FREQUENCY_COMPRESSION_RATIO_PROPERTY("ixdaro.chunk.compression.frequentValueRatio"),

  ENABLED_FREQUENCY_COMPRESSIONS_PROPERTY("ixdaro.chunk.compression.enabledFrequentValue"),

  CHUNK_ALLOCATOR_CLASS_PROPERTY("ixdaro.chunkAllocatorClass"),

  DEFAULT_BLOCK_SIZE_PROPERTY("ixdaro.vectors.defaultBlockSize"),

  GARBAGE_COLLECTION_FACTOR_PROPERTY("ixdaro.vectors.garbageCollectionFactor"),

  VECTOR_ALLOCATOR_POOL_SIZE_PROPERTY("ixdaro.vectors.allocator.pool.size"),

  SWAP_DIRECTORY_MAX_NUM_FILES_PROPERTY("ixdaro.vectors.swap.directory.numberFiles"),

  VECTOR_PARSER_DELIMITER_PROPERTY("ixdaro.vectorDelimiter"),

  PRIMITIVE_FULL_FORK_PROPERTY("ixdaro.queries.continuous.primitive.fullFork"),

  DEFAULT_PARTITIONING_ON_RANGE_LEVELS_PROPERTY("ixdaro.postprocessor.partitionOnRangeLevelsByDefault"),

  GOSSIP_PORT_PROPERTY("ixdaro.distribution.gossip.router.port"),

  GOSSIP_ENABLE_PROPERTY("ixdaro.distribution.gossip.router.enable"),

  MESSENGER_LOGICAL_ADDRESS_PROPERTY("ixdaro.logicalAddress"),

  MESSENGER_PROTOCOL_PATH_PROPERTY("ixdaro.protocolPath"),

  DATA_CUBE_REST_ENDPOINT_PORT_PROPERTY("ixdaro.distribution.endpoint.port"),

  DATA_CUBE_REST_ENDPOINT_SUFFIX_PROPERTY("ixdaro.distribution.endpoint.suffix"),


  /**
   * The four distribution netty keys share the "ixdaro.distribution.netty" prefix, except the
   * message size key, which is named "nettyMessageMaxSize" directly under
   * "ixdaro.distribution".
   */
  NETTY_CURRENT_MACHINE_ADDRESS_PROPERTY("ixdaro.distribution.netty.externalAddress"),
  NETTY_PORT_RANGE_PROPERTY("ixdaro.distribution.netty.portRange"),
  NETTY_MAX_SIZE_PROPERTY("ixdaro.distribution.nettyMessageMaxSize"),
  NETTY_BIND_ADDRESS_PROPERTY("ixdaro.distribution.netty.bindAddress"),

  MDX_ATTEMPT_LIMIT_PROPERTY("ixdaro.streaming.MDX.attemptLimit"),

  MDX_CONCURRENT_QUERY_LIMIT_PROPERTY("ixdaro.mdx.queryBouncer.limit"),

  MDX_CONCURRENT_QUERY_WAIT_LIMIT_PROPERTY("ixdaro.mdx.queryBouncer.waitLimit"),

  AGGREGATES_ATTEMPT_LIMIT_PROPERTY("ixdaro.streaming.GET_AGGREGATES.attemptLimit"),

  DISCOVERY_APPROX_CARDINALITY_PROPERTY("ixdaro.xmlaDiscoveryApproxCardinality"),

  IXDARO_TEST_PROPERTY("ixdaro.testPhase"),

  NUMA_POLICY_PROPERTY("ixdaro.pool.policy"),

  POOL_SIZE_PROPERTY("ixdaro.pool.size"),

  SCHEDULER_SERVICE_SIZE_PROPERTY("ixdaro.pool.scheduler.size"),

  EXTERNAL_RETRIEVAL_MAX_SIZE_PROPERTY("ixdaro.external.retrieval.max.size"),

  COPPER_JOIN_INDEX_PARALLELISM("ixdaro.copper.join.index.parallelism"),

  BASE_SEPARATOR_PROPERTY("ixdaro.property.separator"),

  COLLECTIBLE_QUERY_TYPE_OPTION_PROPERTY("ixdaro.collectible.query.type"),

  MAX_STACKTRACE_DEPTH_PROPERTY("ixdaro.mmap.sampling.depth"),

  START_ON_INIT_PROPERTY("ixdaro.mmap.sampling.start"),

  SAMPLING_PERCENT_PROPERTY("ixdaro.mmap.sampling.percent"),

  /**
   * This key has no "ixdaro." prefix. It is looked up as "stopwatch.disabled".
   */
  STOPWATCH_DISABLE_PROPERTY("stopwatch.disabled"),

  MASTER_BRANCH_NAME_PROPERTY("ixdaro.branch.master"),

  QUERY_EXECUTION_USAGE_CHECKS("ixdaro.query.execution.checks"),

  /**
   * This key uses the "activepivot." prefix rather than "ixdaro.". Lookups use the string
   * exactly as written.
   */
  LICENSE_SYSTEM_PROPERTY("activepivot.license"),

  ALLOWED_NODES_PROPERTY("ixdaro.pool.nodes"),

  ALLOWED_PROCESSORS_PROPERTY("ixdaro.pool.procs"),

  POINT_INDEX_TYPE_PROPERTY("ixdaro.jit.pointIndex.type"),

  POINT_INDEX_MAXSIZE_PROPERTY("ixdaro.jit.pointIndex.size"),
  EXPIRED_QUERIES_POLLING_PROPERTY("ixdaro.activepivot.expiredqueries.polling"),


  /**
  * The initial publication mode applied to a PubliSub when attaching an event stream for the first time or after being reset
  */
  INITIAL_PUBLICATION_MODE_PROPERTY("ixdaro.streaming.initialPublicationMode"),

  /**
   * Property name of the user name token prepand
   * to each log customized with a Layout Pattern.
   */
  LOG_USER_PROPERTY("logUser"),

  /**
   * Property name of the thread id token prepand
   * to each log customized with a Layout Pattern.
   */
  LOG_THREAD_PROPERTY("logThread"),

  /**
   * Property name of the logger name token prepand
   * to each log customized with a Layout Pattern.
   */
  LOG_LOGGER_NAME_PROPERTY("logLoggerName"),

  EXPORT_SERVICE_ROOT_PATH_PROPERTY("ixdaro.exportservice.rootpath"),

  DATA_EXPORT_SERVICE_ROOT_PATH_PROPERTY("ixdaro.dataexportservice.rootpath"),

  DATA_EXPORT_ARROW_BATCH_SIZE("ixdaro.dataexport.arrow.batchSize"),

  /**
   * In the Remoting architecture, the number of operations performed in After Thread Actions (agent side cubes and query scheduling)
   * and Cube Event Queue (cube clients updates)
   */
  DURING_THREAD_NUMBER_PROPERTY("ixdaro.duringThreadNumber"),

  /**
   * In the Remoting architecture, the maximum number of operations performed in After Thread Actions (agent side cubes and query scheduling)
   * and Cube Event Queue (cube clients updates)
   */
  MAX_DURING_THREAD_NUMBER_PROPERTY("ixdaro.maxDuringThreadNumber"),

  /**
   * The number of threads possessed by thread pool associated to each machine
   */
  REMOTE_POOL_SIZE_PROPERTY("ixdaro.distribution.remote.pool.size"),

  /**
  * Logs messages of size above a certain meta informations
  */
  THRESHOLD_MESSAGE_SIZE_PROPERTY("ixdaro.distribution.log.size.threshold"),


  /**
  * The maximum number of discoveries that can be stacked in the DiscoveryWaiter
  * before an exception is raised to avoid memory leak and the inability to drop discoveries
  * in the agents
  */
  MAX_PENDING_DISCOVERIES_PROPERTY(
                                  "ixdaro.distribution.maxPendingDiscoveries"),

  /**
   * These location keys use the "activepivot.location." prefix. Renaming a key changes which
   * system property or environment variable is read.
   */
  HIERARCHY_SEPARATOR_SYSTEM_PROPERTY("activepivot.location.separator.hierarchy"),

  LEVEL_SEPARATOR_SYSTEM_PROPERTY("activepivot.location.separator.level"),

  WILDCARD_SYSTEM_PROPERTY("activepivot.location.wildcard"),

  PATH_SEPARATOR_SYSTEM_PROPERTY("ixdaro.datastore.schema.separator"),


  MAX_TRANSACTIONAL_EVENTS_QUEUE_SIZE_PROPERTY(
                                          "ixdaro.conflation.maxQueueSize"),

  MAX_TRANSACTIONAL_EVENTS_DELAY_TIME_PROPERTY(
                                          "ixdaro.conflation.maxDelayTime"),

  SEQUENTIAL_PROCESSING_CONFLATION_EVENT_ENGINE(
                                          "ixdaro.conflation.sequential"),

  ALLOW_NO_DIMENSIONS_PROPERTY(
      "ixdaro.activepivot.allowNoDimensions"),

  CONTENT_SERVICE_RESTRICTED_LISTING("ixdaro.contentServer.restrictedListing"),

 ISOLATED_TRANSACTIONS_PROPERTY("ixdaro.repository.cache.isolated_transactions"),

  REPOSITORY_POLL_PERIOD_PROPERTY(
        "ixdaro.repository.poll.period"),

  REPOSITORY_MAX_POLL_PERIOD_PROPERTY(
        "ixdaro.repository.poll.period.max"),


  REPOSITORY_LOGGING_THRESHOLD_PROPERTY(
        "ixdaro.repository.poll.log.threshold"),

  REPOSITORY_WAIT_STABLE_DISTRIBUTION_PROPERTY(
    "ixdaro.repository.daemon.waitStableDistribution"),

  /**
   * The monitor keys use the "activemonitor." prefix instead of "ixdaro.".
   */
  ACTIVEMONITOR_POLL_PERIOD_PROPERTY(
    "activemonitor.poll.period"),

  ACTIVEMONITOR_MAX_POLL_PERIOD_PROPERTY(
    "activemonitor.poll.period.max"),


  ACTIVEMONITOR_LOGGING_THRESHOLD_PROPERTY(
    "activemonitor.poll.log.threshold"),

  ACTIVEMONITOR_WAIT_STABLE_DISTRIBUTION_PROPERTY(
    "activemonitor.daemon.waitStableDistribution"),

  EXECUTOR_POOL_SIZE_PROPERTY(
    "activemonitor.periodicExecutors.poolSize"),

  ACTIVEMONITOR_AGENT_URL_PROPERTY(
    "activemonitor.activepivot.url"),

  ACTIVEMONITOR_AGENT_LIVE_URL_PROPERTY(
	  "activemonitor.ui.url"),

  CONTINUOUS_QUERY_MONITORING_PROPERTY(
		  "ixdaro.continuousQueryMonitoring"),

  LEGACY_ALLOCATION_PROPERTY(
  "ixdaro.memory.legacyAllocation"),

  CATCH_UP_MAX_TIME_PROPERTY("ixdaro.selection.listener.catchUpMaxTime"),

  MAX_LOOKUPS_ON_UNIQUE_INDEX("ixdaro.datastore.query.maxLookupsOnUnique"),

  MAX_LOOKUPS_ON_SECONDARY_INDEX("ixdaro.datastore.query.maxLookupsOnSecondary"),

  MAX_RANGE_OPERANDS_WITH_MULTIPLE_VALUES("ixdaro.datastore.query.maxRangeOperands"),

  AZURE_CLOUD_SOURCE_MAX_RETRIES("ixdaro.cloud.azure.maxRetriesOnError"),
  AZURE_CLOUD_SOURCE_RETRY_DELAY("ixdaro.cloud.azure.retryDelay"),

  INTERNATIONALIZATION_ENCODING("ixdaro.i18nconfig.file.encoding"),
  PARSING_REPORT_ENABLED("ixdaro.msg.reporting.enabled"),

  CSV_PARSING_REPORT_MAX_ANOMALIES("ixdaro.msg.csv.reporting.maxAnomalies"),

  JSON_STRONG_PRIMITIVE_PARSING("ixdaro.json.strongPrimitiveParsing"),
  DIRECT_QUERY_ENABLE_UNSUPPORTED_DATABASE_VERSION("ixdaro.directquery.enableUnsupportedDatabaseVersion"),

  /**
   * @deprecated since 6.0.6, not used anymore.
   */
  @Deprecated(since = "6.0.6", forRemoval = true)
  @DeprecatedApi(forRemoval = "6.1", rationale = "Not using IxdaRoProperty anymore")
  EXTERNAL_DATABASE_QUERY_TIMEOUT_LIMIT("ixdaro.directquery.externalDatabaseQueryTimeoutLimit"),

  /**
   * @deprecated since 6.0.6, not used anymore.
   */
  @Deprecated(since = "6.0.6", forRemoval = true)
  @DeprecatedApi(forRemoval = "6.1", rationale = "Not using IxdaRoProperty anymore")
  ENABLE_DIRECTQUERY_AUTOVECTORIZER("ixdaro.directquery.enableAutoVectorizer"),
  /**
   * @deprecated since 6.0.6, not used anymore.
   */
  @Deprecated(since = "6.0.6", forRemoval = true)
  @DeprecatedApi(forRemoval = "6.1", rationale = "Not using IxdaRoProperty anymore")
  DIRECTQUERY_AUTOVECTORIZER_DELIMITER("ixdaro.directquery.autoVectorizerDelimiter"),
  /**
   * @deprecated since 6.0.6, not used anymore.
   */
  @Deprecated(since = "6.0.6", forRemoval = true)
  @DeprecatedApi(forRemoval = "6.1", rationale = "Not using IxdaRoProperty anymore")
  DIRECTQUERY_AUTOVECTORIZER_THRESHOLD("ixdaro.directquery.autoVectorizerThreshold"),

  /**
   * @deprecated since 6.0.4, the functionality will be removed.
   */
  @Deprecated(since = "6.0.4", forRemoval = true)
  @DeprecatedApi(forRemoval = "6.1.0", rationale = "Functionality will be removed")
  MANAGER_FEEDING_TIMEOUT("ixdaro.directquery.cubeFeedingTimeoutInSeconds"),

  /**
   * @deprecated Adaptive JIT and JIT have been merged.
   */
  @Deprecated(forRemoval = true)
  @DeprecatedApi(forRemoval = "6.1.0", rationale = "Adaptive JIT and JIT have been merged.")
  DIRECTQUERY_AUTO_ADAPTIVE_JIT("ixdaro.directquery.autoAdaptiveJit"),

  /**
   * @deprecated since 6.0.6, not used anymore.
   */
  @Deprecated(since = "6.0.6", forRemoval = true)
  @DeprecatedApi(forRemoval = "6.1", rationale = "Not using IxdaRoProperty anymore")
  DIRECT_QUERY_SUB_QUERY_LIMIT("ixdaro.directquery.subQueryLimit"),

  DIRECT_QUERY_ALLOW_AGGREGATION_FACTORIZATION_IN_SQL("ixdaro.directquery.allowAggFactorization"),

  /**
   * @deprecated since 6.0.6, not used anymore.
   */
  @Deprecated(since = "6.0.6", forRemoval = true)
  @DeprecatedApi(forRemoval = "6.1", rationale = "Not using IxdaRoProperty anymore")
  DIRECT_QUERY_GET_BY_KEY_BEHAVIOR("ixdaro.directquery.GetByKeyBehavior"),

  /**
   * @deprecated since 6.0.6, use SnowflakeDirectQuerySettings.
   */
  @Deprecated(since = "6.0.6", forRemoval = true)
  @DeprecatedApi(forRemoval = "6.1.0", rationale = "Use SnowflakeDirectQuerySettings")
  SNOWFLAKE_MAX_RESULTSET_SIZE("ixdaro.directquery.snowflake.maxresultsetsize"),

  /**
   * NEGATIVE_CELLSET_LIMIT_PROPERTY Configure the maximum number of negative cells in a cellset.
   */
  NEGATIVE_CELLSET_LIMIT_PROPERTY("ixdaro.mdx.negativecellset.limit"),

  /**
   * AGGRESSIVE_AXIS_POSITION_LIMIT_CHECK_PROPERTY Enable or disable the axis position limit check during cellset building.
   */
  AGGRESSIVE_AXIS_POSITION_LIMIT_CHECK_PROPERTY(
          "ixdaro.mdx.result.aggresiveAxisPositionLimitCheck"),

  FENCE_RENEWING_FREQUENCY_PROPERTY(
      "ixdaro.activecollector.renew.frequency"),
  MAX_SIZE_WEBCLIENT_CODEC("ixdaro.webclient.codec.maxInMemorySize"),

  CONTEXT_VALUE_MANAGER_VALUE_LIFETIME_PROPERTY("ixdaro.contextvaluemanager.session.lifetime"),

  /**
   * The endpoint (e.g. "http://127.0.0.1:9000") the S3 clients of the AWS loading plug-in use instead of the AWS one.
   * When unset, the clients use the AWS endpoint.
   */
  AWS_S3_ENDPOINT_PROPERTY("ixdaro.aws.s3.endpoint"),

  CONTENT_SERVICE_NAME_GENERATOR_PREFIX("ixdaro.contentService.nameGenerator.prefix");

  /**
   * Unique key of the property.
   */
  private final String key;

  /**
   * Construct the property
   * @param key unique key of the property
   */
  IxdaRoProperty(String key) {
    // Keys are stored as given. Nothing checks uniqueness, so two constants with the same string
    // would resolve to the same external setting.
    this.key = key;
  }

  @Override
  public String getKey() {
    // This key is the exact name used both as the JVM system property and as the environment
    // variable.
    return key;
  }
}
