package com.syvirel.fwk.security;

/**
 * One-way encryption of credentials.
 *
 */
public interface IEncryption {

	/**
	 * Encrypts the given credentials.
	 *
	 * @param toEncrypt the credentials to encrypt
	 * @return the encrypted bytes, or null for null
	 */
	byte[] encrypt(Object toEncrypt);

}
