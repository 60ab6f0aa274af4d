package com.telnovel.palmchat.util.image;

/**
 * Shared between a list and its adapter: remembers whether the list is being scrolled, so row
 * code can hold back work while it moves.
 */
public class ListViewAddOn {
	private boolean slipping;

	public void setSlipState(boolean slipping) {
		this.slipping = slipping;
	}
}
