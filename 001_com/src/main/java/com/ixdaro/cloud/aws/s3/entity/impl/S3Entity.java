package com.ixdaro.cloud.aws.s3.entity.impl;

import com.ixdaro.cloud.entity.impl.AEntity;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;

import java.io.IOException;
import java.util.Date;

/**
 * {@link ICloudEntity} backed by a {@link S3Object}.
 *
 */
public class S3Entity extends AEntity<S3Object> {

	/** The reported content length before encryption in the user metadata. */
	protected static final String UNENCRYPTED_CONTENT_LENGTH_HEADER =
			"x-amz-unencrypted-content-length";

	/** The S3 client able to perform actions on {@link #underlying}. */
	protected final AmazonS3 client;

	/**
	 * @param client {@link #client}
	 * @param underlying the {@link S3Object} underlying this {@link ICloudEntity}
	 */
	public S3Entity(final AmazonS3 client, final S3Object underlying) {
		super(underlying);
		this.client = client;
	}

	/**
	 * @return {@link #client}
	 */
	public AmazonS3 getClient() {
		return client;
	}

	@Override
	public String getName() {
		return this.underlying.getKey();
	}

	@Override
	public String getBucket() {
		return underlying.getBucketName();
	}

	@Override
	public long getLength() {
		return getLength(this.underlying.getObjectMetadata());
	}

	/**
	 * Gets the true length of an entity from its {@link ObjectMetadata}.
	 *
	 * @param metadata the {@link ObjectMetadata} of an {@link S3Entity}
	 *
	 * @return the length of the entity before encryption
	 */
	protected static long getLength(final ObjectMetadata metadata) {
		// encrypted underlying
		final String length = metadata.getUserMetadata().get(UNENCRYPTED_CONTENT_LENGTH_HEADER);
		// A missing or empty header means the object was stored unencrypted, so the stored length
		// is the true length; a non-numeric header throws NumberFormatException.
		return length == null || length.isEmpty() ? metadata.getContentLength() : Long.parseLong(length);
	}

	/**
	 * Unlike getLength, this is the size actually stored, which may include encryption overhead.
	 */
	@Override
	public long getLengthOnStorage() {
		return this.underlying.getObjectMetadata().getContentLength();
	}

	@Override
	public Date getLastModified() {
		return this.underlying.getObjectMetadata().getLastModified();
	}

	@Override
	public void delete() {
		client.deleteObject(underlying.getBucketName(), underlying.getKey());
	}

	@Override
	public S3ObjectInputStream getInputStream() {
		// The stream is tied to the HTTP connection of the underlying object; closing this entity
		// closes it.
		return underlying.getObjectContent();
	}

	@Override
	public void close() throws IOException {
		this.underlying.close();
	}
}
