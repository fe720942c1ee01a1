package com.ixdaro.parquet;

/**
 * Stand-in for the loading application's mapping of Parquet columns to the fields of a store, which
 * the application hands to {@code AwsPlugin.visitPath}. The plug-in only passes it on.
 */
public interface IStoreToParquetMapping {
}
