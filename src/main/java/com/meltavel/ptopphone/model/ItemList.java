/*
 * Holds a mutable list; callers add items through the returned list.
 */
package com.meltavel.ptopphone.model;

import java.util.ArrayList;

/*
 * 列表模型，用于存储列表项
 */
public class ItemList {
	private ArrayList items = new ArrayList();

	public ArrayList getItems() {
		return items;
	}
}
