/*
 * Pairs a current page number with a total page count.
 */
package com.brinerio.kitmodule.util;

public class PagerInfo {
	public int currentPage;//当前页第几页
	public int totalPage;//总几页
	public PagerInfo(int currentPage , int totalPage){
		this.currentPage = currentPage;
		this.totalPage = totalPage;
	}
}
