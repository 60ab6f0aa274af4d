/*
 * Marks a CommonInfo as detail type 1 when it is built, and adds no fields of its own.
 */
package com.telnovel.palmchat.palmplay.model;

public class PictureInfo extends CommonInfo {

	public PictureInfo() {
		super();
		this.detailType = 1;
	}

}
