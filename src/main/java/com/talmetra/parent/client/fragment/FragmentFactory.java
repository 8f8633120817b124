/*
 * Maps a button's view id to a new fragment made by ClassUtils.getAAFragment. An id not listed
 * returns null, so callers must check the result.
 */
package com.talmetra.parent.client.fragment;

import android.support.v4.app.Fragment;

import com.talmetra.parent.client.R;
import com.talmetra.parent.client.util.ClassUtils;

public class FragmentFactory {

	public static Fragment getInstanceByIndex(int index) {
		Fragment mFragment = null;
		switch (index) {
		case R.id.mapBtn:
			mFragment = ClassUtils.getAAFragment(LocationMapFragment.class);
			break;
		case R.id.messageBtn:
			mFragment = ClassUtils.getAAFragment(MessageFragment.class);
			break;
		case R.id.managerBtn:
			mFragment = ClassUtils.getAAFragment(SettingsFragment.class);
			break;
		default:
			break;
		}
		return mFragment;
	}

}
