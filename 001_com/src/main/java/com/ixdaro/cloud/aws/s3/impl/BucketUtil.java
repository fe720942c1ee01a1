/*
 * Builds S3 clients, plain or encrypting, and empties or deletes buckets. Both build a client with
 * up to 128 connections and credentials from the default provider chain. emptyDirectory walks
 * every page of a listing and deletes each key. It collects non-404 failures into one exception,
 * thrown after the walk. deleteBucket empties the bucket before deleting it, and both treat a 404
 * as "already gone" and return quietly.
 */
package com.ixdaro.cloud.aws.s3.impl;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.DefaultAWSCredentialsProviderChain;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.AmazonS3Encryption;
import com.amazonaws.services.s3.AmazonS3EncryptionClientBuilder;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.CryptoConfiguration;
import com.amazonaws.services.s3.model.EncryptionMaterials;
import com.amazonaws.services.s3.model.EncryptionMaterialsProvider;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.services.s3.model.SimpleMaterialProvider;

import java.security.KeyPair;
import java.util.logging.Logger;

/**
 * Utility methods to create S3 clients and to empty or delete buckets.
 *
 */
public class BucketUtil {

	/**
	 * No instanciability.
	 */
	private BucketUtil() {
	}


	private static final Logger LOG= Logger.getLogger(BucketUtil.class.getName());

	public static AmazonS3 getClient(final Regions region) {
		final ClientConfiguration conf= new ClientConfiguration();
		// The pool size of 128 allows many parallel ranged reads.
		conf.withMaxConnections(128);

		return AmazonS3Client.builder()
				.withCredentials(new DefaultAWSCredentialsProviderChain())
				.withRegion(region).withClientConfiguration(conf).build();
	}


	/**
	 * Create an Amazon client able to encrypt and decrypt datas to and from an
	 * S3 Bucket, using the key pair provided in argument (which avoids the use
	 * of a KMS client).
	 *
	 * @param keyPair The key pair used for encryption and decryption
	 * @param region The bucket's region
	 * @return An encrypting client
	 */
	public static AmazonS3 getEncryptionClient(final KeyPair keyPair, final Regions region) {
		final ClientConfiguration conf= new ClientConfiguration();
		conf.withMaxConnections(128);

		// The key pair is used directly as client-side encryption material, so no KMS client is
		// needed.
		final EncryptionMaterials encryptionMaterials= new EncryptionMaterials(keyPair);
		final EncryptionMaterialsProvider encryptionMaterialsProvider= new SimpleMaterialProvider()
				.withLatest(encryptionMaterials);
		return AmazonS3EncryptionClientBuilder.standard()
				.withCredentials(new DefaultAWSCredentialsProviderChain())
				.withEncryptionMaterials(encryptionMaterialsProvider)
				.withClientConfiguration(conf).withCryptoConfiguration(new CryptoConfiguration())
				.withRegion(region).build();
	}


	public static void emptyDirectory(AmazonS3 client, final String bucket, final String directory) {
		AmazonS3Exception loopError= null;
		try {
			ObjectListing listing;
			// A null directory lists the whole bucket; otherwise the directory is used as a key
			// prefix.
			if (directory != null) {
				listing= client.listObjects(bucket, directory);
			} else {
				listing= client.listObjects(bucket);
			}
			for (;;) {
				for (final S3ObjectSummary summary: listing.getObjectSummaries()) {
					try {
						client.deleteObject(bucket, summary.getKey());
					} catch (AmazonS3Exception e) {
						// A 404 during a delete escapes to the outer handler, which logs and
						// returns. Failures collected earlier are then not thrown.
						if (e.getStatusCode() == 404) {
							throw e;
						}
						// The first failure becomes the thrown exception and later ones are
						// attached as suppressed, so deletion continues across the rest of the
						// keys.
						if (null == loopError) {
							loopError= e;
						} else {
							loopError.addSuppressed(e);
						}
					}
				}
				// Listings come in pages, so the loop keeps fetching next batches until a page
				// reports it is not truncated.
				if (!listing.isTruncated()) {
					break;
				}
				listing= client.listNextBatchOfObjects(listing);
			}
		} catch (final AmazonS3Exception e) {
			if (e.getStatusCode() == 404) {
				LOG.fine("Tried to empty a non-existing bucket: " + bucket);
				return;
			}
			if (null == loopError) {
				loopError= e;
			} else {
				loopError.addSuppressed(e);
			}
		}
		// Errors are thrown only after all pages were attempted.
		if (null != loopError) {
			throw loopError;
		}
	}


	public static void deleteBucket(AmazonS3 client, final String bucket) {
		AmazonS3Exception error= null;
		try {
			// The bucket is emptied first because S3 refuses to delete a non-empty bucket.
			emptyDirectory(client, bucket, null);
			client.deleteBucket(bucket);
		} catch (final AmazonS3Exception e) {
			// A 404 from emptying or deleting means the bucket no longer exists, so the call
			// succeeds silently.
			if (e.getStatusCode() == 404) {
				LOG.fine("Tried to delete a non-existing bucket: " + bucket);
				return;
			}
			if (null == error) {
				error= e;
			} else {
				error.addSuppressed(e);
			}
		}
		if (null != error) {
			throw error;
		}
	}


	public static boolean useEncryption(AmazonS3 client) {
		// Only clients built by getEncryptionClient, or other AmazonS3Encryption implementations,
		// return true.
		return client instanceof AmazonS3Encryption;
	}
}
