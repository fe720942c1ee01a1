/*
 * Turns a password given as a String or char array into a PBKDF2 hash using the JDK's
 * PBKDF2WithHmacSHA1 key factory. The salt, iteration count and key length are read from protected
 * fields, so a subclass can change them before calling encrypt.
 */
package com.syvirel.fwk.security.impl;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.syvirel.fwk.security.IEncryption;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * An {@link IEncryption} implementation based on PBKDF2.
 * 
 *
 */
public class Pbkdf2Encryption implements IEncryption {
	private final static String ALGORITHM = "PBKDF2WithHmacSHA1";

	/**
	 * PBEKeySpec takes the length in bits, so 160 gives a 20-byte array from getEncoded.
	 */
	protected int derivedKeyLength = 160; // for SHA1
	protected int iterations = 64;
	protected byte[] salt = new byte[] { 0 };

	@Override
	public byte[] encrypt(Object toEncrypt) {
		// Null input yields null rather than an exception.
		if (toEncrypt == null) {
			return null;
		}

		final char[] password;
		if (toEncrypt instanceof String) {
			password = ((String) toEncrypt).toCharArray();
		} else if (toEncrypt instanceof char[]) {
			password = (char[]) toEncrypt;
		} else {
			throw new IxdaRoRuntimeException("Unsupported credentials type: " + toEncrypt.getClass());
		}

		// Prepare key specification
		final KeySpec spec = new PBEKeySpec(password, salt, iterations, derivedKeyLength);
		try {
			final SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
			final SecretKey secretKey = factory.generateSecret(spec);
			return secretKey.getEncoded();
		} catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
			// Both checked exceptions are wrapped, so callers only ever see
			// IxdaRoRuntimeException.
			throw new IxdaRoRuntimeException(e);
		}
	}

}
