/*
 * Describes a video as a CommonInfo with detailType 3. It holds catalog details (description,
 * cast, screenshots, comments) and local media fields (id, path, MIME type, duration, album), plus
 * a selection flag and a Bitmap.
 */
package com.telnovel.palmchat.palmplay.model;

import android.graphics.Bitmap;

import java.util.List;

public class VideoInfo extends CommonInfo {

	public String descInfo;
	public List<String> screenshot;
	public String director;
	public String source;
	public String type;
	public String area;
	public String actor;
	public String publicYear;
	public int star;
	public long sSize;
	public long mSize;
	public List<CommentInfo> comment;

	public int id;
	public String displayName;
	public String mimeType;
	public String path;
	public long duration;
	public String album;
	
	public boolean isSelected;
	public boolean isHk;
	
	public Bitmap image;
	
	public VideoInfo() {
		super();
		this.detailType = 3;
	}

	/**
	 * Fills only the local media fields, with name and size inherited from CommonInfo; the catalog
	 * fields stay unset and isHk is false.
	 */
	public VideoInfo(int id, String name, String album,  String actor,  String displayName,
			String mimeType, String path, long size, long duration) {
		super();
		this.id = id;
		this.name = name;
		this.album = album;
		this.actor = actor;
		this.displayName = displayName;
		this.mimeType = mimeType;
		this.path = path;
		this.size = size;
		this.duration = duration;
		this.detailType = 3;
		this.isHk = false;
	}

	
}
