/*
 * E-book item with detailType 11, adding author, description, screenshots, source, rating,
 * progress and comments to the common fields.
 */
package com.telnovel.palmchat.palmplay.model;

import java.util.List;

public class EBookInfo extends CommonInfo{
	
	public long startTime = 0;
	public String author;
	public String descInfo;
	public List<String> screenshot;
	public String source;
	public int star; 
	public int progress;
	public List<CommentInfo> comment;
	
	public EBookInfo(){
		detailType = 11;
	}

	public void updateDownloadCount() {
		
	}
}
