package com.telnovel.palmchat.ui.activity.main.model;

/**
 * One entry of a choice menu: its text, the layout of its row when it is shown as a row, and the
 * object and list position it was chosen for.
 */
public class DialogItem {

	private int textId;
	private int viewId;
	private Object object;
	private int positionId;

	public DialogItem(int textId, int viewId) {
		this.textId = textId;
		this.viewId = viewId;
	}

	/** A choice made without a menu row, e.g. from a row's "more" button. */
	public DialogItem(int textId, Object object, int positionId) {
		this.textId = textId;
		this.object = object;
		this.positionId = positionId;
	}

	public int getTextId() {
		return textId;
	}

	public int getViewId() {
		return viewId;
	}

	public Object getObject() {
		return object;
	}

	public int getPositionId() {
		return positionId;
	}
}
