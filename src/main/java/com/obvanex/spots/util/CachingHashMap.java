package com.obvanex.spots.util;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bounded map with least-recently-used eviction. recentKeys holds the order, newest first and
 * eldest last, and it must always hold the same keys as the map. ConcurrentHashMap rejects null
 * keys and values.
 */
public class CachingHashMap<K, V> {
	private LinkedList<K> recentKeys;
	private ConcurrentHashMap<K, V> map;
	private int capacity;
	
	/**
	 * Capacity must be at least 1. With 0, the first put calls getLast on an empty list, which
	 * throws.
	 */
	public CachingHashMap(int capacity) {
		this.capacity = capacity;
		this.recentKeys = new LinkedList<K>();
		this.map = new ConcurrentHashMap<K, V>(capacity);
	}
	
	/**
	 * Creates caching hash map with default capacity
	 */
	public CachingHashMap() {
		this(100);
	}
	
	/**
	 * Puts new key/value item in the map.
	 * A previously non-existing key is put in the map with its value. If the key already exists,
	 * it is only marked as most recently used and its value is kept. When the capacity is reached,
	 * the least-recently-used key is removed before the new key is added.
	 */
	public void put(K key, V value) {
		/* if map doesn't contain the key yet*/
		if (!recentKeys.contains(key)) {
			/* check that capacity is not exceeded */
			if (recentKeys.size() >= capacity) {
				/* remove the least used key from the array and map */
				K keyToRemove = recentKeys.getLast();
				recentKeys.removeLast();
				map.remove(keyToRemove);
			}
			
			/* put new key into map and collection */
			recentKeys.addFirst(key);
			map.put(key, value);
			
		} else {
			/* use get function to relocate recent key*/
			this.get(key);
		}
	}
	
	/**
	 * Returns value or null
	 */
	public V get(K key) {		
		/* relocate recent key */
		/* check if there is such key */
		if (map.containsKey(key)) {
			// List removal is linear in the number of keys.
			recentKeys.remove(key);
			recentKeys.addFirst(key);
		}
		
		/* return value if it exists or null otherwise */
		return map.get(key);
	}
	
	/**
	 * if removed, returns true otherwise false
	 */
	public boolean remove(K key) {
		recentKeys.remove(key);
		return map.remove(key) != null;
	}
	
	/**
	 * removes all entries in the cache
	 */
	public void clear() {
		recentKeys.clear();
		map.clear();
	}
}
