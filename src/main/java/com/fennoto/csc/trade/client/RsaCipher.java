/*
 * Encrypts byte blocks with an RSA public key using RSA/ECB/PKCS1Padding. setPublicKey builds the
 * key from hexadecimal modulus and exponent strings. It must run before the first encrypt, because
 * the shared cipher is created and bound to the key only on that first call. A single lazily
 * created instance is shared by all callers.
 */
package com.fennoto.csc.trade.client;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {

	private static RsaCipher instance;

	private Cipher cipher;

	private Key publicKey;

	/**
	 * Modulus size in whole bytes, e.g. a 1024-bit modulus gives 1024 >> 3 = 128.
	 */
	private int keySize;

	private RsaCipher() {
	}

	public static RsaCipher getInstance() {
		if (instance == null)
			instance = new RsaCipher();
		return instance;
	}

	/**
	 * Runs its body only while cipher is null, so the cipher keeps whatever publicKey was set at
	 * its first use.
	 */
	private void initCipher() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		if (cipher == null) {
			cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, this.publicKey, new SecureRandom());
		}
	}

	public void setPublicKey(String rsaMod, String rsaExponent) throws NoSuchAlgorithmException, InvalidKeySpecException {
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		BigInteger modulus = new BigInteger(rsaMod, 16);
		this.keySize = modulus.bitLength() >> 3;

		BigInteger exponent = new BigInteger(rsaExponent, 16);
		RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
		this.publicKey = keyFactory.generatePublic(spec);
	}

	/**
	 * With PKCS#1 v1.5 padding the input may be at most the modulus length in bytes minus 11, and
	 * the output is exactly the modulus length in bytes.
	 */
	public byte[] encrypt(byte[] input) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		initCipher();
		return cipher.doFinal(input);
	}

}
