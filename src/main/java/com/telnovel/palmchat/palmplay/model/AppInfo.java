/*
 * App item (detailType 6) with version, description, screenshots, rating, progress and comments.
 */
package com.telnovel.palmchat.palmplay.model;

import java.util.List;

public class AppInfo extends CommonInfo {
	public long startTime = 0;
	public String versionName;
	public String descInfo;//游戏简介
	public String[] screenshot;
	public String zone;
	public int star;
	public int progress;
	public List<CommentInfo> comment;

	public AppInfo(){
		detailType = 6;
	}

	public void updateCommentList(List<CommentInfo> _comment) {
		// Trims to the first three comments only when more than three arrive and a list already
		// exists; a list of three or fewer leaves the current comments untouched.
		if(_comment!=null &&_comment.size() >3 && this.comment != null){
			this.comment.clear();
			if(_comment.size() >3) {
				comment.add(_comment.get(0));
				comment.add(_comment.get(1));
				comment.add(_comment.get(2));
			}
		}
	}
}
