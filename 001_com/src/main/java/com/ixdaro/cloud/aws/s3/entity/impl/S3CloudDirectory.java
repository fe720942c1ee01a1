/*
 * Maps a directory onto a bucket plus a key prefix in S3, all reached through one shared client.
 * Both listing methods send a ListObjectsRequest and then call listNextBatchOfObjects until the
 * listing is no longer truncated, so results span every page. Child directories and entity paths
 * reuse the same client and bucket and take their names from the inherited helpers. Equality and
 * hashing combine the inherited state with the bucket.
 */
package com.ixdaro.cloud.aws.s3.entity.impl;

import com.ixdaro.cloud.aws.s3.entity.IS3CloudDirectory;
import com.ixdaro.cloud.aws.s3.entity.IS3EntityPath;
import com.ixdaro.cloud.entity.ICloudDirectory;
import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.ixdaro.cloud.entity.impl.ACloudDirectory;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * {@link ICloudDirectory} for S3 (Amazon Simple Storage Service) path.
 *
 * @see AmazonS3
 *
 */
public class S3CloudDirectory extends ACloudDirectory<S3Object> implements IS3CloudDirectory {

	/** Client to the S3 storage. */
	protected final AmazonS3 client;

	/** The current bucket. */
	protected final String bucket;

	/**
	 * @param client {@link #client}
	 * @param bucket {@link #bucket}
	 * @param prefix {@link #prefix}
	 */
	public S3CloudDirectory(AmazonS3 client, String bucket, String prefix) {
		super(prefix);
		this.client = client;
		this.bucket = bucket;
	}

	/**
	 * @return {@link #bucket}
	 */
	@Override
	public String getBucket() {
		return bucket;
	}

	@Override
	public void createIfNotExist() {
		// Only the bucket is created here. No object is written for the prefix, so the directory
		// counts as present once its bucket exists.
		if (!client.doesBucketExistV2(this.bucket)) {
			client.createBucket(this.bucket);
		}
	}

	@Override
	public List<ICloudEntityPath<S3Object>> listEntities(boolean recursive) {
		ListObjectsRequest listRequest = new ListObjectsRequest();
		listRequest.setBucketName(bucket);
		listRequest.setPrefix(prefix);
		if (!recursive) {
			// With a "/" delimiter, S3 groups keys below the next slash into common prefixes
			// rather than object summaries. For prefix "a/" with keys "a/x" and "a/b/y", only
			// "a/x" is listed. Without the delimiter, both are listed.
			listRequest.setDelimiter("/");
		}

		ObjectListing listing = client.listObjects(listRequest);

		// The initial capacity covers only the first page. The list grows as later pages are
		// appended.
		List<ICloudEntityPath<S3Object>> entities = new ArrayList<>(listing.getObjectSummaries().size());

		while (true) {
			for (S3ObjectSummary summary : listing.getObjectSummaries()) {
				entities.add(new S3EntityPath(client, bucket, summary.getKey()));
			}
			// A truncated listing means more keys remain. The next batch continues from where this
			// listing stopped.
			if (listing.isTruncated()) {
				listing = client.listNextBatchOfObjects(listing);
			} else {
				break;
			}
		}

		return entities;
	}

	@Override
	public List<ICloudDirectory<S3Object>> listDirectories() {
		final ListObjectsRequest req =
				new ListObjectsRequest().withBucketName(bucket).withPrefix(prefix).withDelimiter("/");

		ObjectListing listing = client.listObjects(req);
		// The common prefixes of every page are gathered into a set, which drops duplicates.
		// Because it is a HashSet, the order of the returned directories is not defined.
		final Set<String> dirs = new HashSet<>(listing.getCommonPrefixes());
		while (listing.isTruncated()) {
			listing = client.listNextBatchOfObjects(listing);
			dirs.addAll(listing.getCommonPrefixes());
		}
		// Each common prefix keeps its trailing slash, for example "a/b/", and becomes the prefix
		// of the child directory.
		return dirs.stream().map(dir -> new S3CloudDirectory(client, bucket, dir))
				.collect(Collectors.toList());
	}

	@Override
	public IS3CloudDirectory getSubDirectory(String name) {
		return new S3CloudDirectory(client, bucket, getSubDirectoryFullName(name));
	}

	@Override
	public IS3EntityPath getEntity(String name) {
		return new S3EntityPath(client, bucket, getSubEntityFullName(name));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The bucket is mixed into the inherited hash, so two objects that are equal under equals
		// also hash alike. A null bucket throws here.
		result = prime * result + bucket.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// The exact-class check means a subclass instance is never equal to a plain
		// S3CloudDirectory, even with the same prefix and bucket.
		if (getClass() != obj.getClass()) {
			return false;
		}
		S3CloudDirectory other = (S3CloudDirectory) obj;
		return bucket.equals(other.bucket);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(getClass().getSimpleName());
		b.append(" [prefix=");
		b.append(prefix);
		b.append(", bucket=");
		b.append(bucket);
		b.append("]");
		return b.toString();
	}

}
