package com.meltavel.ptopphone.model;

import java.util.ArrayList;

/*
 * 功    能 ：分类和分类下影片的数据类
 */
public class CateCollection {
	
	private String categoryId = null;
	private String categoryName = null;
	/**
	 * All fields start null, so getCateList returns null until setCateList is called.
	 */
	private ArrayList  cateList = null;
	/**
	 * @return the cateList
	 */
	public ArrayList getCateList() {
		return cateList;
	}
	/**
	 * @param categoryId the categoryId to set
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	/**
	 * @param cateList the cateList to set
	 */
	public void setCateList(ArrayList cateList) {
		this.cateList = cateList;
	}
	/**
	 * @return the categoryName
	 */
	public String getCategoryName() {
		return categoryName;
	}
	/**
	 * @param categoryName the categoryName to set
	 */
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	@Override
	public String toString() {
		// Includes the whole list, so the text grows with the number of entries.
		return "CateCollection [categoryId=" + categoryId + ",categoryName=" + categoryName
				+  ",cateList=" + cateList + "]";
	}



}
