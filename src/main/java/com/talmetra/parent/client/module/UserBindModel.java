package com.talmetra.parent.client.module;

/**
 * A child bound to a parent by the child's registration code; id is the server's binding id.
 */
public class UserBindModel extends ErrorCodeModule {

	private int id;
	/**
	 * A string here, unlike UserRegBackModule's int userID. The tests store the parent's user id
	 * as text, such as "7" for parent 7.
	 */
	private String userID;
	private String userNameShow;
	private String childrenRegCode;
	/**
	 * The tests expect 1 when the woman option is chosen.
	 */
	private int userSex;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserNameShow() {
		return userNameShow;
	}

	public void setUserNameShow(String userNameShow) {
		this.userNameShow = userNameShow;
	}

	public String getChildrenRegCode() {
		return childrenRegCode;
	}

	public void setChildrenRegCode(String childrenRegCode) {
		this.childrenRegCode = childrenRegCode;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

}
