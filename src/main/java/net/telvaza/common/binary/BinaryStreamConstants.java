package net.telvaza.common.binary;

/**
 * Limits and the tags that start each value that BinaryOutput.writeObject writes.
 */
public interface BinaryStreamConstants {

	/** The maximum length of an array, string or collection that can be decoded */
	int MAX_ARRAY_SIZE = 1 << 20;

	byte NULL = 0;
	/** Followed by the compact index of an object already in the stream */
	byte REFERENCE = 1;
	/** Followed by the compact length and the UTF-8 bytes */
	byte STRING = 2;
	byte BOOLEAN = 3;
	byte BYTE = 4;
	byte SHORT = 5;
	byte CHAR = 6;
	byte INT = 7;
	byte LONG = 8;
	byte FLOAT = 9;
	byte DOUBLE = 10;
	/** Followed by the class name as a string, then what the class's serializer writes */
	byte OBJECT = 11;

}
