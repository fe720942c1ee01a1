package io.vallarel.loading.parquet.cloud;

import com.ixdaro.cloud.fetch.impl.CloudFetchingConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the channels reading cloud objects for the Parquet parser share: how they fetch, and the
 * executor running their downloads.
 */
public class CloudParquetHelper {

	/** The most ranges of one object downloaded at once. */
	private static final int CONCURRENT_DOWNLOADS = 10;

	/** How the channels fetch. */
	private static final CloudFetchingConfig CLOUD_CONFIG = new CloudFetchingConfig(CONCURRENT_DOWNLOADS);

	/** The executor running the downloads of all channels, on daemon threads. */
	private static final ExecutorService EXECUTOR_SERVICE = Executors.newCachedThreadPool(r -> {
		// Every thread bears the same name, so thread dumps do not tell channels apart.
		final Thread thread = new Thread(r, "cloud-parquet-fetch");
		// Daemon threads keep no JVM alive; the cached pool has no bound, starting a thread
		// whenever none is idle.
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * @return how the channels fetch
	 */
	public static CloudFetchingConfig getCloudConfig() {
		return CLOUD_CONFIG;
	}

	/**
	 * @return the executor running the downloads of the channels
	 */
	public static ExecutorService getExecutorService() {
		return EXECUTOR_SERVICE;
	}
}
