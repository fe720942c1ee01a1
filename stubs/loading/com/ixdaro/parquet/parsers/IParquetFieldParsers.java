package com.ixdaro.parquet.parsers;

/**
 * Stand-in for the loading application's parsers of Parquet fields, which the application hands to
 * {@code AwsPlugin.visitPath}. The plug-in only passes them on.
 */
public interface IParquetFieldParsers {
}
