package com.talmetra.parent.client.module;

/**
 * Reply to register and login: the code, the message and the parent's user id.
 */
public class UserRegBackModule extends ErrorCodeModule {

	/**
	 * A successful reply gives a positive id; SharedUtils reports -1 when no one is logged in.
	 */
	private int userID;

	public int getUserID() {
		return userID;
	}

}
