package com.telnovel.palmchat.ui.activity.predictwin.Model;

import java.io.Serializable;

/**
 * Delivery address for a prize. It is kept with gson in the "predict_address" preferences under
 * JsonConstant.KEY_PREDICT_ADDRESS and passed between the address screens as an Intent extra.
 */
public class AddressRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String phone;
	public String address;
}
