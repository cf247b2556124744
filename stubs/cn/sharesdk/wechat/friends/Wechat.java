// Stand-in for ShareSDK's WeChat friends platform (remote service: sharing and sign-in); the app uses only its name.
package cn.sharesdk.wechat.friends;

public class Wechat {

	public static final String NAME = "Wechat";
}
