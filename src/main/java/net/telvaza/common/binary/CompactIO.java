package net.telvaza.common.binary;

import java.io.IOException;

/**
 * Variable-length ints: seven bits a byte, lowest first, the top bit set on every byte but the
 * last. 0 to 127 take one byte; a negative int takes five.
 */
public final class CompactIO {

	private CompactIO() {
	}

	public static void writeInt(int value, BinaryOutput os) throws IOException {
		while ((value & ~0x7F) != 0) {
			os.writeByte((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		os.writeByte(value);
	}

	public static int readInt(BinaryInput is) throws IOException {
		int value = 0;
		for (int shift = 0; shift < 32; shift += 7) {
			final byte b = is.readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return value;
			}
		}
		throw new ProtocolException("Compact int longer than 5 bytes");
	}

}
