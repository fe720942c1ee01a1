/*
 * Checks that the S3 credentials chain falls back to anonymous credentials; the system property
 * keeps the metadata lookup out of the way.
 */
package io.vallarel.loading.s3.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.amazonaws.auth.AnonymousAWSCredentials;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class S3CredentialsProviderChainTest {

	@Test
	@Timeout(30)
	void fallsBackToAnonymous() {
		System.setProperty("com.amazonaws.sdk.disableEc2Metadata", "true");
		assertInstanceOf(AnonymousAWSCredentials.class, new S3CredentialsProviderChain().getCredentials());
	}
}
