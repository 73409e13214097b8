/*
 * Converts bytes to and from hex text with Apache Commons Codec.
 */
package com.melrolix.anhuib2b.helper;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class HexUtil
{
	public static String toHex(byte[] bytesToHex)
	{
		return Hex.encodeHexString(bytesToHex);
	}
	
	public static byte[] fromHex(String hexToBytes)
	{
		try
		{
			return Hex.decodeHex(hexToBytes.toCharArray());
		}
		catch (DecoderException e)
		{
			// Odd-length or non-hex input raises DecoderException, which is rethrown unchecked so
			// callers need no try block.
			throw new IllegalStateException("Hex Decoder exception", e);
		}
	}
}
