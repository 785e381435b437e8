/*
 * Encrypts text with DES under the key literal in encrypt and returns the ciphertext as uppercase
 * hex. encrypt turns the string into bytes. desEncrypt builds the key through DESKeySpec and
 * SecretKeyFactory and runs a Cipher in encrypt mode. bytesToHex renders the result.
 */
package com.dorlevo.doduotrip.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {

	public final static String encrypt(String text) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		// Both the text and the key are turned into bytes with the platform default charset.
		byte[] desData = desEncrypt(text.getBytes(), "12345678".getBytes());
		return bytesToHex(desData);
	}

	public static String bytesToHex(byte[] bytes) {
		String ret = "";
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps the signed byte into 0 to 255, so a byte of -1 becomes ff
			// rather than ffffffff.
			String s = Integer.toHexString(bytes[i] & 0xFF);
			// Single-digit values get a leading zero so every byte takes two characters; for
			// example, 10 becomes 0a, and the output is twice as long as the input.
			if (s.length() == 1) {
				ret += "0" + s;
			} else {
				ret += s;
			}
		}
		return ret.toUpperCase();
	}

	/*
	 * 加密
	 * 
	 * @param src 数据源
	 * 
	 * @param key 密钥
	 * 
	 * @return byte[] 返回加密后的数据
	 */
	private static byte[] desEncrypt(byte[] src, byte[] key)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// 随机数源
		SecureRandom sr = new SecureRandom();
		// 从原始密匙数据创建DESKeySpec对象
		DESKeySpec dks = new DESKeySpec(key);
		// 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		// DESKeySpec uses the first 8 key bytes and throws InvalidKeyException when there are
		// fewer. The transformation names only the algorithm, so the mode and padding come from
		// the provider's defaults.
		SecretKey securekey = keyFactory.generateSecret(dks);
		// Cipher对象实际完成加密操作
		Cipher cipher = Cipher.getInstance("DES");
		// 用密匙初始化Cipher对象
		cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
		// 正式执行加密操作
		return cipher.doFinal(src);
	}
}
