package net.telvaza.common.binary;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Writes objects to a stream: null, strings and boxed primitives directly, anything else as its
 * class name followed by what its BinarySerializer writes. An object written before in this
 * stream is written again as a reference to it.
 */
public class BinaryOutput extends DataOutputStream implements BinaryStreamConstants {

	/** Objects written through serializers, with their index in the stream */
	private final Map<Object, Integer> written = new IdentityHashMap<>();

	public BinaryOutput(OutputStream out) {
		super(out);
	}

	@SuppressWarnings("unchecked")
	public void writeObject(Object obj) throws IOException {
		if (obj == null) {
			writeByte(NULL);
		} else if (obj instanceof String) {
			writeByte(STRING);
			final byte[] bytes = ((String) obj).getBytes(StandardCharsets.UTF_8);
			CompactIO.writeInt(bytes.length, this);
			write(bytes);
		} else if (obj instanceof Boolean) {
			writeByte(BOOLEAN);
			writeBoolean((Boolean) obj);
		} else if (obj instanceof Byte) {
			writeByte(BYTE);
			writeByte((Byte) obj);
		} else if (obj instanceof Short) {
			writeByte(SHORT);
			writeShort((Short) obj);
		} else if (obj instanceof Character) {
			writeByte(CHAR);
			writeChar((Character) obj);
		} else if (obj instanceof Integer) {
			writeByte(INT);
			writeInt((Integer) obj);
		} else if (obj instanceof Long) {
			writeByte(LONG);
			writeLong((Long) obj);
		} else if (obj instanceof Float) {
			writeByte(FLOAT);
			writeFloat((Float) obj);
		} else if (obj instanceof Double) {
			writeByte(DOUBLE);
			writeDouble((Double) obj);
		} else if (written.containsKey(obj)) {
			writeByte(REFERENCE);
			CompactIO.writeInt(written.get(obj), this);
		} else {
			final BinarySerializer<Object> serializer = (BinarySerializer<Object>) BinaryStream.getSerializer(obj.getClass());
			if (serializer == null) {
				throw new IOException("No serializer for " + obj.getClass().getName());
			}
			written.put(obj, written.size());
			writeByte(OBJECT);
			writeObject(obj.getClass().getName());
			try {
				serializer.serialize(this, obj);
			} catch (IOException | RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
	}

}
