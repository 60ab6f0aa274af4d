package com.telnovel.palmchat.listener;

/**
 * Receives the code of the item picked in a choice dialog (for example SignUpDialog).
 */
public interface OnItemClick {
	void onItemClick(int item);
}
