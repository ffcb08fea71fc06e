/*
 * Computes MD5 digests of a UTF-8 string or of a file's bytes. Both paths render the digest
 * through one hex routine, giving 32 lowercase hex digits.
 */
package com.ellaza.android.obd.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，结果为32位小写十六进制字符串
 */
public class MD5 {

	/** 字符串（UTF-8）的MD5 */
	public static String GetMD5Code(String text) {
		try {
			// UTF-8 and MD5 are both required on every Java platform, so their checked exceptions
			// are rethrown as IllegalStateException instead of being declared.
			return toHex(newDigest().digest(text.getBytes("UTF-8")));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 文件内容的MD5 */
	public static String getFileMD5String(File file) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			// Reads in 8 KB chunks, so a large file is never held in memory at once. The loop ends
			// when read returns -1 at end of stream.
			while ((len = in.read(buf)) > 0) {
				digest.update(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return toHex(digest.digest());
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Each byte becomes two digits, high nibble first. Masking with 0xf after the shift
			// drops the sign bits: byte 0xAB (-85) gives (b >> 4) & 0xf = 0xA, written as 'a',
			// then 0xB, written as 'b'.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
