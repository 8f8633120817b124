package com.talmetra.parent.client.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Shows one of the fragments in the container: the one whose index is the place of the checked
 * button in the radio group.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private FragmentActivity mFragmentActivity;
	private List<Fragment> mFragments;
	private int mContainerId;
	private RadioGroup mRadioGroup;
	private OnRgsExtraCheckedChangedListener mListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int containerId, RadioGroup radioGroup) {
		this.mFragmentActivity = fragmentActivity;
		this.mFragments = fragments;
		this.mContainerId = containerId;
		this.mRadioGroup = radioGroup;
		// The first fragment is put on screen before the listener is attached, so no check change
		// is needed to show it.
		showTab(0);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The index is the child's place in the group, so every child counts, button or not. The
		// children must line up one to one with mFragments.
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			if (mRadioGroup.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (mListener != null) {
					mListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
			}
		}
	}

	/**
	 * Adds the fragment at index on first use and only hides the others, so each keeps its state
	 * between tabs. An index past the list hides every added fragment and shows none.
	 */
	private void showTab(int index) {
		FragmentManager fm = mFragmentActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment fragment = mFragments.get(i);
			if (i == index) {
				if (!fragment.isAdded()) {
					ft.add(mContainerId, fragment);
				}
				ft.show(fragment);
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		ft.commit();
		// Executes the commit at once, so the shown fragment's view exists as soon as showTab
		// returns.
		fm.executePendingTransactions();
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener listener) {
		this.mListener = listener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
