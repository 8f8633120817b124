package com.talmetra.parent.client.module;

/**
 * Shared reply envelope: the server's result code (Constant.CODE_*) and its message.
 */
public class ErrorCodeModule {

	/**
	 * There are no setters: errorCode stays 0 and msg stays null unless they are filled from a
	 * parsed reply.
	 */
	private int errorCode;
	private String msg;

	public int getErrorCode() {
		return errorCode;
	}

	public String getMsg() {
		return msg;
	}

}
