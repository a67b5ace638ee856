package net.telvaza.common;

/**
 * A map whose changes are held until they are flushed.
 * @param <K> The key type
 * @param <V> The value type
 * @param <C> The context passed through to loads and flushes
 */
public interface FlushableMap<K, V, C> {

	/**
	 * @return the value for the key, or null if there is none
	 */
	public V get(K key, C context) throws Exception;

	/**
	 * Stores a value for the key
	 */
	public void put(K key, V value) throws Exception;

	/**
	 * Writes out every change held so far
	 */
	public void flush(C context) throws Exception;

}
