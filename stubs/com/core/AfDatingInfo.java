/*
 * Stand-in for the app's native core (com.core): the dating privacy settings of a profile.
 */
package com.core;

import java.io.Serializable;

/** Whether the profile shows its star sign and its dating phone, that phone and its price in flowers. */
public class AfDatingInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean is_show_star;
	public boolean is_show_dating_phone;
	public String dating_phone;
	/** Flowers a user pays to see the dating phone. */
	public int dating_phone_flower;
}
