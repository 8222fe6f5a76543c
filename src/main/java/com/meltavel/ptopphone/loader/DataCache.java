/*
 * Lazily created process-wide singleton wrapping one HashMap; get and put go straight to it, so an
 * absent key returns null.
 */
package com.meltavel.ptopphone.loader;

import java.util.HashMap;
import java.util.Map;

public class DataCache {

	private static DataCache instance;
	private Map map;
	
	private DataCache() {
		map = new HashMap();
	}
	
	public static DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}
	
	public Object get(Object key) {
		return map.get(key);
	}
	
	public void put(Object key, Object value) {
		map.put(key, value);
	}
	
}
