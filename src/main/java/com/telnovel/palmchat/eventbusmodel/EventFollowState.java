/*
 * Mutable event pairing an id string with a boolean state; both can be replaced after
 * construction.
 */
package com.telnovel.palmchat.eventbusmodel;

public class EventFollowState {
	private String afId;
	private boolean followState;
	
	public EventFollowState(String afId,boolean followState){
		this.afId = afId;
		this.followState = followState;
	}
	
	/**
	 * The accessor pair is spelled "Afid", while the field and constructor use "afId".
	 */
	public String getAfid() {
		return afId;
	}
	public void setAfid(String afid) {
		this.afId = afid;
	}
	public boolean isFollowState() {
		return followState;
	}
	public void setFollowState(boolean followState) {
		this.followState = followState;
	}
	
}
