package net.telvaza.common;

/**
 * Creates new objects, for pools and transactions.
 * @param <T> The type of the objects created
 */
public interface Factory<T> {

	/**
	 * @return a new object
	 */
	public T createNew();

}
