// Stand-in for ShareSDK's QQ platform (remote service: sharing and sign-in); the app uses only its name.
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
