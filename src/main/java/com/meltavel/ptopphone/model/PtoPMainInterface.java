/*
 * Wraps the main screen's item list; getMainItems returns the list itself, so callers fill it
 * directly.
 */
package com.meltavel.ptopphone.model;

import java.util.ArrayList;

/*
 * 主界面数据封装成对象：
 *
 */
public class PtoPMainInterface {

	private ArrayList mainItems = new ArrayList();

	public ArrayList getMainItems() {
		return mainItems;
	}

	@Override
	public String toString() {
		return "PtoPMainInterface [mainItems=" + mainItems + "]";
	}

}
