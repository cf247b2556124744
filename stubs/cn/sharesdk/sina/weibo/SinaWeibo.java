// Stand-in for ShareSDK's Sina Weibo platform (remote service: sharing and sign-in); the app uses only its name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
