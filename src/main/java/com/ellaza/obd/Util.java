/*
 * Static helpers for the OBD app that share no state: a native angle-to-direction lookup, a name
 * test for newer Bluetooth devices, conversion between UTC millisecond timestamps and DateTime
 * values, and a packer that compresses, chains and checksums a byte payload.
 */
package com.ellaza.obd;

import android.text.format.Time;

import com.ellaza.mapdal.DateTime;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

public final class Util {
	private static final String TAG = "[Util]";
	
	private static native String nativeAngleToDirectionString(
			int angle);

	public static String angleToDirectionString(
			int angle) {
		return nativeAngleToDirectionString(angle);
	}
	
	public static boolean isBtDeviceNewerThanV1(String btName){
		// Matches when the name is one of the two prefixes plus exactly six ASCII letters or
		// digits, e.g. "MyOBD_A1b2C3"; "mapbar_abc12" has only five and fails.
		return Pattern.matches("mapbar_[[a-z][A-Z][0-9]]{6}", btName) || Pattern
		.matches("MyOBD_[[a-z][A-Z][0-9]]{6}", btName);
	}

	public static DateTime createDateTimeFromUtcTimestampInMs(
			long timestampInMs) {
		DateTime invalidValue;
		// A zero timestamp is read as no time and gives a DateTime whose fields are all zero.
		if (timestampInMs == 0) {
			invalidValue = new DateTime((short) 0, (short) 0, (short) 0,
					(short) 0, (short) 0, (short) 0);
		} else {
			Time t = new Time(Time.TIMEZONE_UTC);
			t.set(timestampInMs);
			// Time months run 0–11, so +1 gives the 1–12 month DateTime holds; the constructor
			// takes hour, minute, second, year, month, day in that order.
			invalidValue = new DateTime((short) t.hour, (short) t.minute,
					(short) t.second, (short) t.year, (short) (t.month + 1),
					(short) t.monthDay);
		}
		return invalidValue;
	}

	public static long utcDateTimeToTimestampInMs(DateTime t) {
		long timestamp = 0;
		if (!t.isValid()) {
			timestamp = 0;
		} else {
			Time time = new Time(Time.TIMEZONE_UTC);
			// Undoes the +1 month shift; sub-second precision is lost in the round trip.
			time.set(t.seconds, t.minutes, t.hours, t.day, t.month - 1, t.year);
			timestamp = time.toMillis(true);
		}
		return timestamp;
	}
	
	// placeholder key
	private static final byte[] originalKey = new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	
	/**
	 * Deflates the input, XOR-chains it with the key and writes the MD5 of the
	 * ciphertext into the first 16 bytes of the output.
	 */
	static byte[] zipAndEncipher(byte[] input) {
		byte[] result = null;
		Deflater deflater = new Deflater();
		deflater.setInput(input);
		deflater.finish();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[8 * 1024];
		int byteCount;
		
		// Reserves 16 zero bytes for the MD5 digest written at the end.
		baos.write(new byte[16], 0, 16);
		while (!deflater.finished()) {
			byteCount = deflater.deflate(buf);
			baos.write(buf, 0, byteCount);
		}
		deflater.end();
		result = baos.toByteArray();
		
		//跳过zlib头的两个字节，密文前移两个字节
		byte[] key = originalKey.clone();
		int keyPos = 0;
		// Starts past the 16-byte header and the two zlib header bytes and writes each byte two
		// places back; with n deflated bytes the array holds 16+n, and its last two slots keep
		// stale data until trimmed.
		for (int i = 2 + 16; i < result.length; i++) {
			result[i - 2] = (byte) (result[i] ^ key[keyPos]);
			// The ciphertext byte replaces the key byte at that position, so each round of
			// key.length bytes is keyed by the previous round's output.
			key[keyPos] = result[i - 2];
			keyPos ++;
			if (keyPos == key.length) {
				keyPos = 0;
			}
		}
		result = Arrays.copyOf(result, result.length - 2);
		
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(result, 16, result.length - 16);
			// If MD5 is unavailable the exception is only printed and the first 16 bytes stay
			// zero.
			System.arraycopy(md.digest(), 0, result, 0, 16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
