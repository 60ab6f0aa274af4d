package com.telnovel.palmchat.constant;

/**
 * Keys of Intent extras, bundles and stored JSON values shared between screens.
 */
public class JsonConstant {
	public static final String KEY_COUNTRY_CODE = "country_code";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_FLAG = "flag";
	public static final String KEY_ACTION = "action";
	public static final String KEY_AFID = "afid";
	public static final String KEY_PROFILE = "profile";
	public static final String KEY_FROM_XX_PROFILE = "from_xx_profile";
	public static final String KEY_PREDICT_ADDRESS = "predict_address";
}
