// Stand-in for ShareSDK's QZone platform (remote service: sharing and sign-in); the app uses only its name.
package cn.sharesdk.tencent.qzone;

public class QZone {

	public static final String NAME = "QZone";
}
