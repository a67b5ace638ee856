package net.telvaza.common;

import java.util.HexFormat;

/**
 * Turns bytes into hex text.
 */
public final class HexEncoder {

	private HexEncoder() {
	}

	/**
	 * @return the bytes as lower-case hex, two digits a byte
	 */
	public static String encode(byte[] bytes) {
		return HexFormat.of().formatHex(bytes);
	}

}
