/*
 * Pairs a HashMap for lookups with an ArrayList of keys, so entries can also be walked by position
 * in first-insertion order.
 */
package com.calvedor.tool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * String map that keeps its keys in insertion order; get gives null for a missing key.
 */
public class LinkeHashMap {
	private ArrayList<String> keys = new ArrayList<String>();
	private HashMap<String, String> values = new HashMap<String, String>();

	public String get(String key) {
		return values.get(key);
	}

	public void put(String key, String value) {
		// Overwriting an existing key keeps its original position: putting a, then b, then a again
		// leaves the keys as a, b.
		if (!values.containsKey(key)) {
			keys.add(key);
		}
		values.put(key, value);
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int index) {
		return keys.get(index);
	}

	public String getValue(int index) {
		return values.get(keys.get(index));
	}
}
