package com.telnovel.palmchat.palmplay.model;

/**
 * Here detailType is a string, unlike the int in CommonInfo.
 */
public class AdInfo {
	public String imgID;//迻动端图片的唯一标识
	public String name;//含流水号或者FM流水号，如float0001-01 [imgID] float0001_480*800.png [name]
	public String args; // 应用的itemID， ebook的itemID,网页地址
	public String detailType; // 无 ：app=6;theme=4;video=3;music=2;ringtone=1;game=5;ebook=11;
	public Boolean isIner;//如果为null代表无跳转。true跳转的本地页面，false跳转到测试平台
}
