/*
 * Response model pairing the inherited error-code fields with a list of MapModel entries.
 */
package com.talmetra.parent.client.module;

import java.util.List;

public class MapModelWithErrorCode extends ErrorCodeModule{
	
	private List<MapModel> mList;

	public List<MapModel> getmList() {
		return mList;
	}

	public void setmList(List<MapModel> mList) {
		this.mList = mList;
	}

}
