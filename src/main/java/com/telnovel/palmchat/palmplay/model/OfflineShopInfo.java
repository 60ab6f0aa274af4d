/*
 * One page of offline shop listings: page index, total pages, a last-page flag read and written
 * through accessors, and the shops, which start as an empty list.
 */
package com.telnovel.palmchat.palmplay.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfflineShopInfo implements Serializable {

	private static final long serialVersionUID = 7830186433263349742L;
	public static final int PAGE_SIZE = 10;
	
	public int pageIndex;
	public int pageSum;
	private boolean isPageLast = false;
	public List<OfflineShop> itemList = new ArrayList<OfflineShop>();
	
	public void setPageLast(boolean isPageLast) {
		this.isPageLast = isPageLast;
	}
	public boolean isPageLast() {
		return isPageLast;
	}
	
	/**
	 * Text fields for one shop: address, name, image path and region.
	 */
	public static class OfflineShop implements Serializable {
		public String address; // 地址
		public String shopName; // 名称
		public String imgPath; // 图片路径
		public String region; // 地域
	}
}
