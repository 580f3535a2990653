/*
 * Builds and parses tag-length-value records: lengths up to 127 take one byte, longer ones a 0x81,
 * 0x82 or 0x84 prefix followed by one, two or four big-endian length bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class TlvEncoder {
	short tag;

	public TlvEncoder(short tag) {
		this.tag = tag;
	}

	/**
	 * Counts the length field's own bytes, matching encode: 300 needs 0x82 plus two bytes, so 3.
	 */
	public static int encodedLengthSize(int length) {
		if (length <= 127) {
			return 1;
		} else if (length <= 255) {
			return 2;
		} else if (length <= 65535) {
			return 3;
		} else {
			return 5;
		}
	}

	@SuppressWarnings("JavadocReference")
	public static int readLength(byte[] data, int pos) {

		int len = data[pos] & 0xFF;
		if (len == 0x81) {
			len = data[pos + 1] & 0xFF;
		} else if (len == 0x82) {
			len = ((data[pos + 1] & 0xFF) << 8);
			len += (data[pos + 2] & 0xFF);
		} else if (len == 0x84) {
			int value = ((data[pos + 1] & 0xFF) << 24);
			value += ((data[pos + 2] & 0xFF) << 16);
			value += ((data[pos + 3] & 0xFF) << 8);
			value += (data[pos + 4] & 0xFF);
			len = value;
		}

		return len;
	}

	public final byte[] encode(byte[] value) {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only the tag's low byte is written, so higher bits are lost.
		out.write(tag & 0xFF);
		if (value.length > 65535) {
			out.write(0x84);
			out.write(value.length >>> 24);
			out.write((value.length >> 16) & 0xFF);
			out.write((value.length >> 8) & 0xFF);
			out.write(value.length & 0xFF);
		} else if (value.length > 255) {
			out.write(0x82);
			out.write((value.length >> 8) & 0xFF);
			out.write(value.length & 0xFF);
		} else if (value.length > 127) {
			out.write(0x81);
			out.write(value.length);
		} else if (value.length >= 0) {
			out.write(value.length);
		}
		out.write(value, 0, value.length);
		return out.toByteArray();
	}
}
