package com.ixdaro.cloud.aws.s3.impl;

import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * An {@link OutputStream} to an S3 object: what is written is kept in memory and stored at the key
 * when the stream is closed.
 *
 */
public class S3OutputStream extends OutputStream {

	/** Client to the S3 storage. */
	protected final AmazonS3 client;

	/** The bucket of the object. */
	protected final String bucket;

	/** The key of the object. */
	protected final String key;

	/** The bytes written so far. */
	protected final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	/** Whether the object was stored already. */
	protected boolean closed;

	/**
	 * @param client {@link #client}
	 * @param bucket {@link #bucket}
	 * @param key {@link #key}
	 */
	public S3OutputStream(final AmazonS3 client, final String bucket, final String key) {
		this.client = client;
		this.bucket = bucket;
		this.key = key;
	}

	@Override
	public void write(final int b) {
		buffer.write(b);
	}

	@Override
	public void write(final byte[] b, final int off, final int len) {
		buffer.write(b, off, len);
	}

	/**
	 * Stores what was written at the key; later calls do nothing.
	 */
	@Override
	public void close() {
		if (closed) {
			return;
		}
		// Marked closed before the put, so if the put fails, later calls to close do not store the
		// buffer again.
		closed = true;
		final ObjectMetadata metadata = new ObjectMetadata();
		// The length is known up front, so the client can send the stream without measuring it
		// first.
		metadata.setContentLength(buffer.size());
		client.putObject(bucket, key, new ByteArrayInputStream(buffer.toByteArray()), metadata);
	}
}
