/*
 * Splits a firmware image of known size into numbered 256-byte frames for an output stream. The
 * caller loads each chunk with setData, then calls swUpBootWrite, which numbers the frame from the
 * current offset, sums its bytes and moves the offset on.
 */
package com.ellaza.obd;

import java.io.IOException;
import java.io.OutputStream;

public class UploadSeg {// 固件包的分包发送

	public static int PACKET_SIZE = 256;

	private long bin_fsize;
	private long bin_foffset;

	private byte soh;

	private byte numh;
	private byte numl;
	private byte num_crc;

	private byte[] data = new byte[PACKET_SIZE];
	private byte data_crc;
	private byte[] rsv = new byte[3];

	public UploadSeg(long bin_fsize) {
		this.bin_fsize = bin_fsize;
		this.bin_foffset = 0;
	}

	public static String bytes2String(byte[] data) {
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// Each 16-byte row of the dump starts with L and its row number.
			if ((i) % 16 == 0) {
				strBuf.append("\r\n L" + i / 16 + "# ");
			}
			strBuf.append(" "
					+ MyByte.toHexString((byte) (data[i] & 0xFF), true));
		}
		return strBuf.toString();
	}


	public void setData(byte[] data) {
		this.data = data;
	}

	private void fillCRC(byte iid) {

		long l = PACKET_SIZE;

		// Frames are numbered from 1, e.g. offset 512 gives frame 3, numh 0, numl 3 and num_crc
		// 0xFC.
		Long a = new Long(bin_foffset / l + 1);
		short no_package = a.shortValue();

		this.soh = iid;

		this.numh = (byte) ((no_package >>> 8) & 0xFF);
		this.numl = (byte) (no_package & 0xFF);

		this.num_crc = (byte) (0xFF - (no_package & 0xFF));

		this.data_crc = 0;
		long length_last_crc;
		byte crc = 0;
		// Only bytes inside the image count toward the sum. With size 600 at offset 512 the last
		// 88 bytes are summed mod 256 and the offset becomes 600. Past the end, data is replaced
		// by a zeroed buffer with sum 0.
		if (bin_foffset < bin_fsize) {
			if (bin_fsize - bin_foffset >= PACKET_SIZE) {
				length_last_crc = PACKET_SIZE;
			} else {
				length_last_crc = bin_fsize - bin_foffset;
			}
			for (int jj = 0; jj < length_last_crc; jj++) {
				crc = (byte) ((data[jj] + crc) & 0xFF);
			}
			this.data_crc = crc;
			bin_foffset += length_last_crc;
		} else {
			this.data = new byte[PACKET_SIZE];
		}

	}

	public void swUpBootWrite(byte iid, java.io.OutputStream out)
			throws IOException {

		fillCRC(iid);

		out.write(soh);

		out.write(numh);
		out.write(numl);
		out.write(num_crc);

		// The whole data array is written, so a frame is 1 + 3 + 256 + 1 + 3 = 264 bytes when the
		// buffer holds 256.
		out.write(data);
		out.write(data_crc);
		out.write(rsv);
		out.flush();
	}

	@Override
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("UploadSeg [bin_fsize=");
		strBuf.append(bin_fsize);
		strBuf.append(", bin_foffset=");
		strBuf.append(bin_foffset);
		strBuf.append(", soh=");
		strBuf.append(MyByte.toHexString(soh, true));

		strBuf.append(", numh=");
		strBuf.append(MyByte.toHexString(numh, true));
		strBuf.append(", numl=");
		strBuf.append(MyByte.toHexString(numl, true));
		strBuf.append(", num_crc=");
		strBuf.append(MyByte.toHexString(num_crc, true));

		strBuf.append(", data=");
		strBuf.append(bytes2String(data));
		strBuf.append(", data_crc=");
		strBuf.append(MyByte.toHexString(data_crc, true));
		strBuf.append(", rsv=");
		strBuf.append(bytes2String(rsv));

		strBuf.append("]");

		return strBuf.toString();
	}
}
