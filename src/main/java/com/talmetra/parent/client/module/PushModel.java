package com.talmetra.parent.client.module;

/**
 * A pushed message as stored and listed, and the push channel that the app uploads.
 */
public class PushModel {

	private int id;
	private String title;
	private String message;
	private long mLocalTime;
	private int type;
	/**
	 * onBind fills only channelID and userID, so in that case the message fields keep their
	 * defaults: null text, 0 numbers.
	 */
	private String channelID;
	private String userID;
	private int parentID;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getmLocalTime() {
		return mLocalTime;
	}

	public void setmLocalTime(long mLocalTime) {
		this.mLocalTime = mLocalTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

}
