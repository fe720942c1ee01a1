package io.vallarel.loading.cloud;

import com.ixdaro.parquet.IStoreToParquetMapping;
import com.ixdaro.parquet.impl.ParquetParser;
import com.ixdaro.parquet.parsers.IParquetFieldParsers;

import java.util.Map;
import java.util.Optional;

/**
 * A plug-in giving the loading side access to one cloud storage: it parses the paths of that
 * storage, creates its CSV topics and hands its files to the Parquet parser.
 *
 * @param <C> the type of the client of the storage
 */
public interface CloudPlugin<C> {

	/**
	 * @return the key the plug-in is registered under
	 */
	String getKey();

	/**
	 * @return the factory of the CSV topics reading this storage
	 */
	CloudCsvTopicFactory<?> createCsvTopicFactory();

	/**
	 * @param fullPath a path
	 * @param pattern a glob the files under the path must match, null for none
	 * @param config the configuration of the client, null for none
	 * @return the path, empty if it is not a path of this storage
	 */
	Optional<? extends ACloudPath<?, C>> parsePath(String fullPath, String pattern, Map<String, Object> config);

	/**
	 * Hands the file or the directory at a path to the Parquet parser.
	 *
	 * @param cloudPath the path
	 * @param parser the parser
	 * @param parsers the parsers of the fields
	 * @param mapping the mapping of the Parquet columns to the store
	 */
	void visitPath(
			ACloudPath<?, ?> cloudPath,
			ParquetParser parser,
			IParquetFieldParsers parsers,
			IStoreToParquetMapping mapping);
}
