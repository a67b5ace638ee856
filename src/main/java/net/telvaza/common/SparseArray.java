package net.telvaza.common;

import java.util.Arrays;

/**
 * Maps int keys to values, with the keys kept in ascending order, so keyAt(0) is the smallest
 * key and keyAt(size() - 1) the largest.
 * @param <T> The value type
 */
public class SparseArray<T> {

	private int[] keys = new int[4];
	private Object[] values = new Object[4];
	private int size;

	/**
	 * @return the value for the key, or null
	 */
	@SuppressWarnings("unchecked")
	public T get(final int key) {
		final int i = Arrays.binarySearch(keys, 0, size, key);
		return i < 0 ? null : (T) values[i];
	}

	/**
	 * @return the previous value for the key, or null
	 */
	@SuppressWarnings("unchecked")
	public T put(final int key, final T value) {
		int i = Arrays.binarySearch(keys, 0, size, key);
		if (i >= 0) {
			final T ret = (T) values[i];
			values[i] = value;
			return ret;
		}
		i = -i - 1;
		if (size == keys.length) {
			keys = Arrays.copyOf(keys, size * 2);
			values = Arrays.copyOf(values, size * 2);
		}
		System.arraycopy(keys, i, keys, i + 1, size - i);
		System.arraycopy(values, i, values, i + 1, size - i);
		keys[i] = key;
		values[i] = value;
		size++;
		return null;
	}

	/**
	 * @return the removed value, or null if the key was absent
	 */
	@SuppressWarnings("unchecked")
	public T remove(final int key) {
		final int i = Arrays.binarySearch(keys, 0, size, key);
		if (i < 0) {
			return null;
		}
		final T ret = (T) values[i];
		System.arraycopy(keys, i + 1, keys, i, size - i - 1);
		System.arraycopy(values, i + 1, values, i, size - i - 1);
		values[--size] = null;
		return ret;
	}

	public int size() {
		return size;
	}

	public int keyAt(final int index) {
		return keys[index];
	}

	@SuppressWarnings("unchecked")
	public T valueAt(final int index) {
		return (T) values[index];
	}

}
