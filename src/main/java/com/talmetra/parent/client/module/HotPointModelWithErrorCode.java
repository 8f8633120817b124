/*
 * Response model that pairs the inherited error-code fields with a list of HotPointModel entries.
 */
package com.talmetra.parent.client.module;

import java.util.List;

public class HotPointModelWithErrorCode extends ErrorCodeModule{
	
	/**
	 * Without an annotation, Gson fills this only from a JSON key literally named "mList".
	 */
	private List<HotPointModel> mList;

	public List<HotPointModel> getmList() {
		return mList;
	}

	public void setmList(List<HotPointModel> mList) {
		this.mList = mList;
	}

}
