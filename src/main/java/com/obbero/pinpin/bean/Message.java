/*
 * Holds one chat message in the shape IChat exposes. Callers fill it through setters and read it
 * through the interface getters. There is no validation and no value is derived.
 */
package com.obbero.pinpin.bean;

/**
 * 聊天消息
 * 
 * category: IChat.CATEGORY_LEFT(对方发送) / IChat.CATEGORY_RIGHT(自己发送);
 * type: IChat.TYPE_VOICE / TYPE_TEXT / TYPE_CAR_ROUTE / TYPE_CUS_ROUTE
 */
public class Message implements IChat {

	/**
	 * Meant to hold one of IChat's category constants, but any int is stored as given.
	 */
	private int category;

	/**
	 * Meant to hold one of IChat's type constants; no range check is made.
	 */
	private int type;

	private String title;

	private String content;

	private String targetId;

	private String groupNumber;

	private String groupName;

	private String groupLogo;

	/**
	 * Kept as a string exactly as set; this class neither parses it nor enforces a format.
	 */
	private String time;

	private String userId;

	private String userName;

	private String userLogo;

	private String voiceLength;

	@Override
	public void setCategory(int category) {
		this.category = category;
	}

	@Override
	public int getCategory() {
		return category;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	@Override
	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	@Override
	public String getGroupName() {
		return groupName;
	}

	@Override
	public String getGroupLogo() {
		return groupLogo;
	}

	@Override
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String getUserLogo() {
		return userLogo;
	}

	@Override
	public String getVoiceLength() {
		return voiceLength;
	}
}
