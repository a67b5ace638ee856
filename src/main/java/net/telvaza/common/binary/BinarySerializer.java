package net.telvaza.common.binary;

/**
 * Writes objects of one type to a BinaryOutput and rebuilds them from a BinaryInput.
 * @param <T> The type serialized
 */
public interface BinarySerializer<T> {

	/**
	 * Writes the contents of obj; its class name has already been written.
	 */
	void serialize(BinaryOutput os, T obj) throws Exception;

	/**
	 * Rebuilds an object of class clazz. A serializer whose object can contain itself, directly
	 * or not, calls {@link BinaryInput#update(Object)} with it before reading its contents.
	 */
	T deserialize(BinaryInput is, Class<? extends T> clazz) throws Exception;

}
