package com.fennoto.csc.trade.client;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding) of the trade protocol: the handshake runs under the 24-byte
 * channel key, later requests under the session key that the server hands out.
 */
public class ChannelCipher {

	/**
	 * The channel key sent (under RSA) in the login packet and used to open the server's handshake
	 * reply: drawn at random for each run of the app, so that no copy of the app carries it.
	 */
	public static final byte[] channelKey = new byte[24];

	static {
		new SecureRandom().nextBytes(channelKey);
	}

	private static byte[] run(int mode, byte[] keyBytes, byte[] data) {
		try {
			SecretKey secret = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(mode, secret);
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] encrypt(byte[] keyBytes, byte[] data) {
		return run(Cipher.ENCRYPT_MODE, keyBytes, data);
	}

	public static byte[] decrypt(byte[] keyBytes, byte[] data) {
		return run(Cipher.DECRYPT_MODE, keyBytes, data);
	}
}
