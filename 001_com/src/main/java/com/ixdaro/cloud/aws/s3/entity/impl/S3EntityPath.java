/*
 * Addresses a single S3 object by bucket and key. Reads fetch the object, either whole or as a
 * byte range, and wrap it in an S3Entity. Writes go through a TransferManager upload or an
 * S3OutputStream. Copies run asynchronously on the common ForkJoinPool and report through a
 * CompletableFuture. The upload and copy paths first make sure the bucket exists. Each transfer
 * builds its own TransferManager over the shared client and shuts it down when it finishes.
 */
package com.ixdaro.cloud.aws.s3.entity.impl;

import com.ixdaro.cloud.aws.s3.entity.IS3EntityPath;
import com.ixdaro.cloud.aws.s3.impl.BucketUtil;
import com.ixdaro.cloud.aws.s3.impl.S3OutputStream;
import com.ixdaro.cloud.entity.ICloudEntity;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.entity.impl.AEntityPath;
import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.transfer.Copy;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.amazonaws.services.s3.transfer.TransferManagerBuilder;
import com.amazonaws.services.s3.transfer.model.CopyResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;

/**
 * {@link ICloudEntityPath} for S3 (Amazon Simple Storage Service) path.
 *
 * @see AmazonS3
 *
 */
public class S3EntityPath extends AEntityPath<S3Object> implements IS3EntityPath {

	/** Client to the S3 storage. */
	protected final AmazonS3 client;

	/**
	 * @param client {@link #client}
	 * @param bucket {@link #bucket}
	 * @param name {@link #name}
	 */
	public S3EntityPath(AmazonS3 client, String bucket, String name) {
		super(name, bucket);
		this.client = client;
	}

	@Override
	public boolean exists() {
		return this.client.doesObjectExist(this.bucket, this.name);
	}

	@Override
	public void delete() {
		this.client.deleteObject(bucket, name);
	}

	@Override
	protected ICloudEntity<S3Object> doGetEntity() {
		// The returned S3Object carries an open content stream. The S3Entity owns that stream and
		// releases it in close.
		final S3Object s3Object = this.client.getObject(new GetObjectRequest(bucket, name));
		return new S3Entity(client, s3Object);
	}

	/**
	 * Creates the bucket if it does not exist yet, tolerating a concurrent creation by this account.
	 */
	protected void ensureBucketExists() {
		if (!this.client.doesBucketExistV2(this.bucket)) {
			try {
				this.client.createBucket(this.bucket);
			} catch (AmazonS3Exception e) {
				// A second caller in the same account may create the bucket between the existence
				// check and createBucket. Only that race is tolerated; any other error code is
				// rethrown.
				if (!"BucketAlreadyOwnedByYou".equals(e.getErrorCode())) {
					throw e;
				}
			}
		}
	}

	@Override
	public ICloudEntity<S3Object> toEntityWithRange(final long offset, final long length) {
		// S3 byte ranges include both ends, so one is subtracted. Offset 100 with length 50
		// requests bytes 100 to 149.
		long end = offset + length - 1;
		final S3Object s3Object =
				this.client.getObject(new GetObjectRequest(bucket, name).withRange(offset, end));
		return new S3Entity(client, s3Object);
	}

	@Override
	public void upload(Path path) {
		ensureBucketExists();
		// A new transfer manager is built on each call, sharing the same client; it is shut down at
		// the end of the call, leaving the client open.
		final TransferManager transferManager =
				TransferManagerBuilder.standard().withS3Client(client).build();
		try {

			// The call blocks until the whole file has been transferred.
			transferManager.upload(bucket, name, path.toFile()).waitForCompletion();
		} catch (InterruptedException e) {
			// The interrupt flag is restored before wrapping, so code further up the stack still
			// sees the interruption.
			Thread.currentThread().interrupt();
			throw new IxdaRoRuntimeException("Issue while uploading data to " + this.name, e);
		} catch (AmazonClientException e) {
			throw new IxdaRoRuntimeException("Issue while uploading data to " + this.name, e);
		} finally {
			transferManager.shutdownNow(false);
		}
	}

	@Override
	public void upload(InputStream input, long contentLength) {
		ObjectMetadata metadata = null;
		// A contentLength of -1 or less means the length is unknown, and the metadata then stays
		// null. A length of 0 still gets explicit metadata.
		if (contentLength > -1) {
			metadata = new ObjectMetadata();
			metadata.setContentLength(contentLength);
		} else if (BucketUtil.useEncryption(client)) {
			// If the content length is not known, and if the encryption is active, then the upload fails.
			throw new UnsupportedOperationException(
					"The contentLength must be specified when using encryption");
		}

		ensureBucketExists();
		final TransferManager transferManager =
				TransferManagerBuilder.standard().withS3Client(client).build();
		try {

			// The call blocks until the upload result is available.
			transferManager.upload(bucket, name, input, metadata).waitForUploadResult();
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IxdaRoRuntimeException(e);
		} catch (final AmazonClientException e) {
			throw new IxdaRoRuntimeException("Issue while uploading data to " + this.name, e);
		} finally {
			transferManager.shutdownNow(false);
		}
	}

	@Override
	public OutputStream getOutputStream() {
		// Unlike the upload methods, this does not call ensureBucketExists itself.
		return new S3OutputStream(client, bucket, name);
	}

	@Override
	public CompletableFuture<ICloudEntityPath<S3Object>> copyFrom(ICloudEntity<S3Object> source) {
		final CompletableFuture<ICloudEntityPath<S3Object>> copiedPathFuture = new CompletableFuture<>();

		// The submitted task is separate from the returned future. Cancelling the future does not
		// stop a copy that is already running.
		ForkJoinPool.commonPool().submit(() -> {
			final TransferManager transferManager =
					TransferManagerBuilder.standard().withS3Client(client).build();
			try {

				final S3Object src = source.getUnderlying();
				// The source is checked before the destination bucket is created, so a missing
				// source leaves no new bucket behind. The NoSuchElementException is caught below
				// and reaches the caller only through the future.
				if (!client.doesObjectExist(src.getBucketName(), src.getKey())) {
					throw new NoSuchElementException(
							String.format("Cannot perform copy because the source does not exist %s",
									source.getName()));
				}
				ensureBucketExists();

				// The source ACL is read and attached to the request so the copy carries the same
				// grants as the source.
				final AccessControlList sourceAcl = client.getObjectAcl(src.getBucketName(), src.getKey());
				CopyObjectRequest copyRequest =
						new CopyObjectRequest(src.getBucketName(), src.getKey(), bucket, getName());

				if (sourceAcl != null) {
					copyRequest = copyRequest.withAccessControlList(sourceAcl);
				}

				final Copy copy = transferManager.copy(copyRequest);

				// Blocks the current pool thread until the copy is done.
				final CopyResult copyResult = copy.waitForCopyResult();
				// The result path is built from the bucket and key reported by the copy, not from
				// this instance's fields.
				final S3EntityPath copiedObject = new S3EntityPath(client,
						copyResult.getDestinationBucketName(),
						copyResult.getDestinationKey());

				copiedPathFuture.complete(copiedObject);
			} catch (Exception ex) {
				// InterruptedException from waitForCopyResult lands here, so the pool thread's
				// interrupt flag is restored. Every failure completes the future exceptionally.
				if (ex instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
				copiedPathFuture.completeExceptionally(
						new IxdaRoRuntimeException(String.format("Cannot perform copy on %s", source.getName()), ex));
			} finally {
				transferManager.shutdownNow(false);
			}
		});
		return copiedPathFuture;
	}

	@Override
	public Date getLastModifiedTime() {
		// Checking existence and then reading metadata are two separate requests. If the object is
		// deleted in between, the metadata call can still fail.
		if (exists()) {
			return this.client.getObjectMetadata(bucket, name).getLastModified();
		}
		return null;
	}

	@Override
	public long getLength() {
		if (exists()) {
			// When the object is present, the pre-encryption length from the user metadata is
			// preferred, as in S3Entity. A missing object gives -1.
			return S3Entity.getLength(this.client.getObjectMetadata(bucket, name));
		}
		return -1L;
	}
}
