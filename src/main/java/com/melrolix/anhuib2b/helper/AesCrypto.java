/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns hex text. encryptToHex
 * decodes a fixed key and IV from hex with HexUtil and passes them through encrypt into the shared
 * crypt routine. HexUtil then turns the resulting bytes back into hex.
 */
package com.melrolix.anhuib2b.helper;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto
{
	private static SecureRandom random = new SecureRandom();
	
	public static String encryptToHex(String srcString)
	{
		// getBytes uses the platform default charset to turn the text into the bytes that get
		// encrypted.
		byte[] encryptedBytes = encrypt(srcString.getBytes(), HexUtil.fromHex("55f64f9de836173b6693047544f0ffd6"), HexUtil.fromHex("1a66edba9172a595dd5a1b88e113d27c"));
		return HexUtil.toHex(encryptedBytes);
	}
	
	public static byte[] encrypt(byte[] input, byte[] keyBytes, byte[] ivBytes)
	{
		return crypt(input, keyBytes, ivBytes, Cipher.ENCRYPT_MODE);
	}
	
	private static byte[] crypt(byte[] input, byte[] keyBytes, byte[] ivBytes, int opmode)
	{
		// Stays null if building the key, the IV or the cipher, or running it, throws
		// GeneralSecurityException, which is caught below.
		byte[] result = null;
		try
		{
			SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
			AlgorithmParameterSpec aps = new IvParameterSpec(ivBytes);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(opmode, key, aps);
			result = cipher.doFinal(input);
		}
		catch(GeneralSecurityException e)
		{
		}
		return result;
	}
}
