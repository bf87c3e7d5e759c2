/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding, using the key and IV built into the
 * class, and returns the ciphertext as single-line Base64.
 */
package com.qualenex.rollingstory.Utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of the strings sent to the game server, Base64 encoded.
 */
public class Cryptography {

	/**
	 * Each constant is 16 ASCII characters, giving a 128-bit key and the 16-byte IV that CBC
	 * needs. Any other length makes init throw.
	 */
	private static final String KEY = "RollingStoryKey1";
	private static final String IV = "RollingStoryIv01";

	public String encrypt(String plainText) throws InvalidKeyException, UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(IV.getBytes("UTF-8")));
		// Padding always adds 1 to 16 bytes. A 5-byte text becomes 16 bytes, which is 24 Base64
		// characters, and a 16-byte text becomes 32 bytes, which is 44 characters.
		return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
