/*
 * Tests S3 entities reached through an S3EntityPath on the local server from S3ServerFixture. They
 * compare the logical length with the length on storage, both for a plain object and for one
 * written by an encrypting client. They also check deletion. Each test works in a fresh bucket
 * from bucket(true).
 */
package com.ixdaro.cloud.aws.s3.entity.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.amazonaws.services.s3.AmazonS3;
import com.ixdaro.cloud.aws.s3.impl.S3ServerFixture;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class S3EntityTest extends S3ServerFixture {

	@Test
	void lengths() throws Exception {
		final String b = bucket(true);
		client.putObject(b, "plain", "0123456789");
		try (S3Entity plain = (S3Entity) new S3EntityPath(client, b, "plain").getEntity()) {
			assertEquals(10, plain.getLength());
			assertEquals(10, plain.getLengthOnStorage());
		}
		final AmazonS3 encrypting = encryptionClient();
		encrypting.putObject(b, "enc", "0123456789");
		try (S3Entity enc = (S3Entity) new S3EntityPath(client, b, "enc").getEntity()) {
			assertEquals(10, enc.getLength());
			// The object was written by the encrypting client but is read through the plain
			// client, so the stored bytes are longer than the ten-byte text while getLength still
			// reports 10.
			assertTrue(enc.getLengthOnStorage() > 10);
		}
		assertEquals(10, new S3EntityPath(client, b, "enc").getLength());
		// Reading back through the same encrypting client gives the original text, so the stored
		// object can still be decrypted by the client that wrote it.
		assertEquals("0123456789", encrypting.getObjectAsString(b, "enc"));
	}

	@Test
	void delete() throws IOException {
		final String b = bucket(true);
		client.putObject(b, "k", "content");
		try (S3Entity e = (S3Entity) new S3EntityPath(client, b, "k").getEntity()) {
			e.delete();
		}
		assertFalse(client.doesObjectExist(b, "k"));
	}
}
