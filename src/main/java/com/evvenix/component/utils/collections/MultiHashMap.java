/*
 * Maps each key to a set of distinct non-null values: add creates the set on first use, remove
 * drops a value or a whole key, and sizeOf gives a key's value count, with 0 for an absent key.
 */
package com.evvenix.component.utils.collections;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 
 * MultiHashMap.java
 * 
 * @Description: value is a collection.
 * @param <K>
 * @param <V>
 */
public class MultiHashMap<K, V> extends HashMap<K, HashSet<V>> {
	public boolean add(K key, V value) {
		if (value == null) {
			return false;
		}
		HashSet<V> array = get(key);
		if (array == null) {
			array = new HashSet<V>();
			put(key, array);
		}
		return array.add(value);
	}

	// A null value removes the whole key.
	@Override
	public boolean remove(Object key, Object value) {
		boolean ret = false;
		if (value == null) {
			if (remove(key) != null) {
				ret = true;
			}
		} else {
			Collection<V> array = get(key);
			if (array != null) {
				ret = array.remove(value);
			}
			// Dropping an emptied set means a key stays in the map only while it holds at least
			// one value.
			if (array != null && array.isEmpty()) {
				remove(key);
			}
		}
		return ret;
	}

	public int sizeOf(K key) {
		int size = 0;
		Collection<V> array = get(key);
		if (array == null) {
			size = 0;
		} else {
			size = array.size();
		}
		return size;
	}
}
