/*
 * Decodes the tagged values that BinaryOutput writes, recursing for class names and, through
 * serializers, for nested values. Each object built by a serializer takes the next slot in objects
 * before its serializer runs, which is the numbering BinaryOutput uses, so a REFERENCE index names
 * the same object on both sides. current marks the slot being filled, so update can publish a
 * half-built object.
 */
package net.telvaza.common.binary;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads what BinaryOutput wrote. Each class read must pass BinaryStream's whitelist.
 */
public class BinaryInput extends DataInputStream implements BinaryStreamConstants {

	/** Objects read through serializers, by their index in the stream */
	private final List<Object> objects = new ArrayList<>();

	/** Index of the object being rebuilt now, or -1 */
	private int current = -1;

	public BinaryInput(InputStream in) {
		super(in);
	}

	/**
	 * Registers obj as the object being rebuilt, so that references to it read from now on
	 * resolve to it.
	 */
	public void update(Object obj) {
		// Fills the slot that was reserved when the OBJECT tag was read, so references read later
		// in the same deserialize call resolve to obj. Meant for use inside deserialize, while
		// current holds that slot.
		objects.set(current, obj);
	}

	@SuppressWarnings("unchecked")
	public Object readObject() throws IOException {
		final byte tag = readByte();
		switch (tag) {
		case NULL:
			return null;
		case STRING:
			final int length = CompactIO.readInt(this);
			// Checked before allocating, so a corrupt length fails here instead of reserving a
			// huge array.
			if (length < 0 || length > MAX_ARRAY_SIZE) {
				throw new ProtocolException("String length of " + length + " is out of range");
			}
			final byte[] bytes = new byte[length];
			readFully(bytes);
			return new String(bytes, StandardCharsets.UTF_8);
		case BOOLEAN:
			return readBoolean();
		case BYTE:
			return readByte();
		case SHORT:
			return readShort();
		case CHAR:
			return readChar();
		case INT:
			return readInt();
		case LONG:
			return readLong();
		case FLOAT:
			return readFloat();
		case DOUBLE:
			return readDouble();
		case REFERENCE:
			final int index = CompactIO.readInt(this);
			if (index < 0 || index >= objects.size()) {
				throw new ProtocolException("Reference to unknown object " + index);
			}
			return objects.get(index);
		case OBJECT:
			final Object name = readObject();
			if (!(name instanceof String)) {
				throw new ProtocolException("Expected a class name");
			}
			final Class<Object> clazz;
			try {
				// Passing false loads the class without running its static initializers.
				clazz = (Class<Object>) Class.forName((String) name, false, Thread.currentThread().getContextClassLoader());
			} catch (ClassNotFoundException e) {
				throw new ProtocolException("Unknown class " + name);
			}
			final BinarySerializer<Object> serializer = (BinarySerializer<Object>) BinaryStream.getSerializer(clazz);
			if (serializer == null) {
				throw new IOException("No serializer for " + name);
			}
			final int previous = current;
			// The slot is reserved before deserialize runs, just as BinaryOutput records an object
			// before serializing it. A list holding itself takes slot 0, and its inner REFERENCE 0
			// resolves once update has run.
			current = objects.size();
			objects.add(null);
			try {
				final Object ret = serializer.deserialize(this, clazz);
				// Set again in case the serializer never called update.
				objects.set(current, ret);
				return ret;
			} catch (IOException | RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			} finally {
				// Restored so that, after a nested object is finished, update from the outer
				// serializer fills the outer slot.
				current = previous;
			}
		default:
			throw new ProtocolException("Unknown tag " + tag);
		}
	}

}
