package com.melrolix.anhuib2b.helper;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class HexUtil
{
	public static String toHex(byte[] bytesToHex)
	{
		String encodeToHex = Hex.encodeHexString(bytesToHex);
		return encodeToHex;
	}
	
	public static byte[] fromHex(String hexToBytes)
	{
		byte[] decodeToBytes = null;
		try
		{
			decodeToBytes = Hex.decodeHex(hexToBytes.toCharArray());
		}
		catch (DecoderException e)
		{
			throw new IllegalStateException("Hex Decoder exception", e);
		}
		return decodeToBytes;
	}
}
