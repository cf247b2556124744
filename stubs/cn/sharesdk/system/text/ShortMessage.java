// Stand-in for ShareSDK's text message (SMS) platform (remote service: sharing and sign-in); the app uses only its name.
package cn.sharesdk.system.text;

public class ShortMessage {

	public static final String NAME = "ShortMessage";
}
