package com.talmetra.parent.client.module;

/**
 * A parent's account as typed on the login and register screens.
 */
public class UserModule {

	private String userName;
	private String userEmail;
	/**
	 * Holds the password as typed, not hashed. The remembered login refills the password field
	 * with this text.
	 */
	private String userPasswd;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserPasswd() {
		return userPasswd;
	}

	public void setUserPasswd(String userPasswd) {
		this.userPasswd = userPasswd;
	}

}
