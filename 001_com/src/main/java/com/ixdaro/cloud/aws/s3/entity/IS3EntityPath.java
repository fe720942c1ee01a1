package com.ixdaro.cloud.aws.s3.entity;

import com.ixdaro.cloud.entity.ICloudEntity;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.amazonaws.services.s3.model.S3Object;

/**
 * A {@link ICloudEntityPath} for S3 storage.
 *
 */
public interface IS3EntityPath extends ICloudEntityPath<S3Object> {

	/**
	 * Creates an {@link ICloudEntity} with a given range of bytes.
	 *
	 * @param offset the index of the first byte kept in the range of bytes
	 * @param length the length of the range of bytes kept
	 *
	 * @return the created {@link ICloudEntity}
	 */
	ICloudEntity<S3Object> toEntityWithRange(final long offset, final long length);
}
