/*
 * One main-screen list entry with a name and source string; only the source has a getter, the name
 * appears only in toString.
 */
package com.meltavel.ptopphone.model;

/*
 * 内容 主界面列表项的数据对象
 *
 */
public class MainItem {
	private String listName;
	private String listSrc;

	public String getListSrc() {
		return listSrc;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}
	
	public void setListSrc(String listSrc) {
		this.listSrc = listSrc;
	}

	@Override
	public String toString() {
		return "MainItem [list_name=" + listName + ", list_src=" + listSrc + "]";
	}

}
