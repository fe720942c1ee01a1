/*
 * A test base that keeps one LocalS3Server and one anonymous AmazonS3 client in static fields for
 * the tests of each subclass. startServer must run before anything reads client or calls
 * encryptionClient, since both take their endpoint from the server. stopServer shuts the client
 * down and then closes the server. bucket draws names from a counter shared by all subclasses.
 */
package com.ixdaro.cloud.aws.s3.impl;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.AmazonS3EncryptionClientBuilder;
import com.amazonaws.services.s3.model.CryptoConfiguration;
import com.amazonaws.services.s3.model.EncryptionMaterials;
import com.amazonaws.services.s3.model.SimpleMaterialProvider;

import java.security.KeyPairGenerator;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import stubs.s3.LocalS3Server;

/** Starts the local S3 server once per test class and gives clients pointed at it. */
public abstract class S3ServerFixture {

	/**
	 * Static in the abstract base, so the numbering continues across every test class in the JVM.
	 * Bucket names stay distinct even though each class starts its own server.
	 */
	private static final AtomicInteger BUCKETS = new AtomicInteger();
	/**
	 * Both fields are null until startServer runs and are reassigned for each test class.
	 */
	protected static LocalS3Server server;
	protected static AmazonS3 client;

	@BeforeAll
	static void startServer() {
		server = LocalS3Server.start();
		// Anonymous credentials are used with the local endpoint. The endpoint configuration also
		// takes a signing region, here us-east-1.
		client = AmazonS3ClientBuilder.standard().withEndpointConfiguration(endpoint())
				.withCredentials(new AWSStaticCredentialsProvider(new AnonymousAWSCredentials())).build();
	}

	@AfterAll
	static void stopServer() {
		client.shutdown();
		server.close();
	}

	private static EndpointConfiguration endpoint() {
		return new EndpointConfiguration(server.getEndpoint(), "us-east-1");
	}

	/** @return an encrypting client built as {@link BucketUtil#getEncryptionClient} builds it */
	protected static AmazonS3 encryptionClient() throws Exception {
		// A fresh 2048-bit RSA key pair is made on every call, so an object written through one
		// encryption client can be decrypted only by that same client instance.
		final KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		return AmazonS3EncryptionClientBuilder.standard().withEndpointConfiguration(endpoint())
				.withCredentials(new AWSStaticCredentialsProvider(new AnonymousAWSCredentials()))
				.withEncryptionMaterials(new SimpleMaterialProvider().withLatest(new EncryptionMaterials(gen.generateKeyPair())))
				.withCryptoConfiguration(new CryptoConfiguration()).build();
	}

	/** @return the name of a new bucket, created when asked */
	protected static String bucket(final boolean create) {
		// The counter is incremented before use, so the first name is bucket-1.
		final String b = "bucket-" + BUCKETS.incrementAndGet();
		if (create) {
			client.createBucket(b);
		}
		return b;
	}
}
