package com.telnovel.palmchat.palmplay.activity.search;

import com.telnovel.palmchat.palmplay.network.EventMainThreadEntity;

/**
 * 搜索结果数据改变监听器
 */
public interface OnSearchDataChangeListener {
	
	/**
	 * 搜索结果数据改变
	 * @param mEventMainThreadEntity 搜索数据实体类
	 */
	public void onSearchDataChange(EventMainThreadEntity mEventMainThreadEntity);
}
