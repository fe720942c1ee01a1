/*
 * Reads byte ranges of an S3 object for a channel that fetches concurrently. The parent class
 * calls createTask for each offset and length. Each task opens a ranged entity from the channel's
 * path and copies its content into the destination buffer's backing array, then moves the buffer's
 * position forward.
 */
package com.ixdaro.cloud.aws.s3.fetch.impl;

import com.ixdaro.cloud.aws.s3.entity.IS3EntityPath;
import com.ixdaro.cloud.entity.ICloudEntity;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.fetch.impl.AConcurrentlyFetchingChannel;
import com.ixdaro.cloud.fetch.impl.CloudFetchingConfig;
import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.amazonaws.services.s3.model.S3Object;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

/**
 * A channel aimed at fetching S3Object underlying data from S3
 *
 */
public class S3ObjectChannel extends AConcurrentlyFetchingChannel<S3Object> {

	public S3ObjectChannel(ICloudEntityPath<S3Object> path, CloudFetchingConfig config) {
		super(path, config, null);
	}

	public S3ObjectChannel(ICloudEntityPath<S3Object> path, CloudFetchingConfig config,
			ExecutorService executorService) {
		super(path, config, executorService);
	}


	@Override
	protected AwsDownloadTask createTask(long offset, int length) {
		return new AwsDownloadTask(offset, length);
	}

	protected class AwsDownloadTask extends AConcurrentlyFetchingChannel<S3Object>.ADownloadTask {

		public AwsDownloadTask(long offset, int length) {
			super(offset, length);
		}

		@Override
		public void download(ByteBuffer dst) {
			// The cast requires the channel's path to be an IS3EntityPath, or a ClassCastException
			// is thrown and wrapped below.
			final IS3EntityPath s3Path = (IS3EntityPath) S3ObjectChannel.this.path;

			// try-with-resources closes the ranged entity once the copy ends or fails.
			try (final ICloudEntity<S3Object> entity = s3Path.toEntityWithRange(offset, length);) {
				final S3Object part= entity.getUnderlying();
				final InputStream stream= part.getObjectContent();
				// Writing goes straight into the backing array, so dst must be array-backed, with
				// writes bounded by its capacity, not its limit.
				byte[] buffer= dst.array();
				final int len= dst.capacity();
				final int oldPos= dst.position();
				int pos= oldPos;
				int read;
				// Rejects a range that cannot fit, e.g. position 100 + length 50 > capacity 120.
				if (pos + length > len) {
					throw new IllegalStateException(pos + " " + length + " " + len);
				}
				// Reads until end of stream, so any bytes beyond length also land in the array and
				// trigger the check below.
				while (0 <= (read= stream.read(buffer, pos, len- pos))) {
					pos+= read;
				}
				dst.position(pos);
				if (length != pos- oldPos) {
					throw new IllegalStateException(
							"Issue while downloading " + S3ObjectChannel.this.label + ": read= " + (pos- oldPos) + " , expected= " + length);
				}
			} catch (Exception e) {
				// Every failure, including the checks above, is rethrown wrapped with the
				// requested offset and length.
				throw new IxdaRoRuntimeException("offset=" + offset + " length=" + length,e);
			}
		}
	}
}
