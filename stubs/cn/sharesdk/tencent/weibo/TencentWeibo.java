// Stand-in for ShareSDK's Tencent Weibo platform (remote service: sharing and sign-in); the app uses only its name.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {

	public static final String NAME = "TencentWeibo";
}
