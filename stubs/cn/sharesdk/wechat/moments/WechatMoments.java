// Stand-in for ShareSDK's WeChat Moments platform (remote service: sharing and sign-in); the app uses only its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
