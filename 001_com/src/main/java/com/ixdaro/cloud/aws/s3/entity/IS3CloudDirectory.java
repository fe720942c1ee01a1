package com.ixdaro.cloud.aws.s3.entity;

import com.ixdaro.cloud.entity.ICloudDirectory;
import com.amazonaws.services.s3.model.S3Object;

/**
 * Represents a S3 cloud directory.
 *
 */
public interface IS3CloudDirectory extends ICloudDirectory<S3Object> {

	/**
	 * @return the name of the bucket containing this directory
	 */
	String getBucket();

	/**
	 * Narrows the return type so S3 callers keep the bucket-aware directory type without casting.
	 */
	@Override
	IS3CloudDirectory getSubDirectory(String name);

	@Override
	IS3EntityPath getEntity(String name);
}
