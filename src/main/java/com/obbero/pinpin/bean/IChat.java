/*
 * Contract for one chat message item. Category constants choose the left or right side, and type
 * constants choose voice, text, multi-route or single-route content. Getters supply sender, group,
 * time and voice-length details.
 */
package com.obbero.pinpin.bean;

public interface IChat {
	
	public final static int CATEGORY_LEFT = 101;
	
	public final static int CATEGORY_RIGHT = 102;
	
	public final static int TYPE_VOICE = 0;
	
	public final static int TYPE_TEXT = 1;
	
	public final static int TYPE_CAR_ROUTE = 2;//展示多条路线消息
	
	/**
	 * Fields declared in an interface are implicitly public, static and final, so this constant
	 * behaves like the ones above.
	 */
	public int TYPE_CUS_ROUTE = 3;//展示单条路线
	
	public void setCategory(int category);
	
	public int getCategory();
	
	public void setType(int type);
	
	public int getType();
	
	public String getTitle();

	public String getContent();
	
	public String getTargetId();
	
	public String getGroupNumber();
	
	public String getGroupName();
	
	public String getGroupLogo();
	
	public String getTime();
	
	public String getUserId();
	
	public String getUserName();
	
	public String getUserLogo();
	
	public String getVoiceLength();

}
