/*
 * Checks that Pbkdf2Encryption hashes deterministically to 20 bytes, gives the same hash for a
 * String and its char array, differs on a one-letter change, maps null to null and rejects other
 * input types with the framework exception.
 */
package com.syvirel.fwk.security.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.syvirel.fwk.security.IEncryption;

import org.junit.jupiter.api.Test;

class Pbkdf2EncryptionTest {

	@Test
	void encrypt() {
		final IEncryption e = new Pbkdf2Encryption();
		final byte[] hash = e.encrypt("secret");
		assertEquals(20, hash.length);
		assertArrayEquals(hash, new Pbkdf2Encryption().encrypt("secret"));
		assertArrayEquals(hash, e.encrypt("secret".toCharArray()));
		assertFalse(java.util.Arrays.equals(hash, e.encrypt("secreT")));
		assertNull(e.encrypt(null));
		assertThrows(IxdaRoRuntimeException.class, () -> e.encrypt(42));
	}
}
