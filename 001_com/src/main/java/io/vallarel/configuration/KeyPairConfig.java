package io.vallarel.configuration;

import com.ixdaro.fwk.IxdaRoRuntimeException;
import com.syvirel.fwk.impl.Pair;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Reads the RSA key pairs given in configurations: a Base64 X.509 public key and a Base64 PKCS#8
 * private key.
 */
public class KeyPairConfig {

	/**
	 * @param publicKey the Base64 encoding of an X.509 RSA public key
	 * @param privateKey the Base64 encoding of a PKCS#8 RSA private key
	 * @return the public key (left) and the private key (right)
	 * @throws IxdaRoRuntimeException if a key cannot be read
	 * @throws IllegalArgumentException if a key is not Base64
	 */
	public static Pair<PublicKey, PrivateKey> getDeserializedKeys(final String publicKey, final String privateKey) {
		try {
			// Every Java platform is required to support an RSA KeyFactory.
			final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// The public key is decoded first, so it fails first. The basic Base64 decoder rejects
			// line breaks, and its IllegalArgumentException is not caught here.
			return new Pair<>(
					keyFactory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))),
					keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
		} catch (final GeneralSecurityException e) {
			throw new IxdaRoRuntimeException("Cannot read the RSA key pair.", e);
		}
	}
}
