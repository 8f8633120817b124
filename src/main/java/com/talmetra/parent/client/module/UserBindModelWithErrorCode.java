/*
 * Response model pairing the inherited error-code fields with a list of UserBindModel entries.
 */
package com.talmetra.parent.client.module;

import java.util.List;

public class UserBindModelWithErrorCode extends ErrorCodeModule{
	
	private List<UserBindModel> mList;

	public List<UserBindModel> getmList() {
		return mList;
	}

	public void setmList(List<UserBindModel> mList) {
		this.mList = mList;
	}

}
