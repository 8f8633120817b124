package com.talmetra.parent.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talmetra.parent.client.db.settings.ChildBindDBManager;
import com.talmetra.parent.client.module.UserBindModel;
import com.talmetra.parent.client.ui.ChildBindActivity;
import com.talmetra.parent.client.ui.ChildBindActivity_;
import com.talmetra.parent.client.ui.GpsBindActivity_;
import com.talmetra.parent.client.util.SharedUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.apache.http.Header;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BindingsTest extends AppTest {

	/** The rows of a list with header and footer, without them. */
	static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The cast holds only for a list with header or footer views. The wrapped count
				// leaves those rows out.
				return list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter())
						.getWrappedAdapter().getCount() == count;
			}
		};
	}

	/** Waits for the first page of 20 rows, then taps the footer and waits for the 21st. */
	static void loadTwentyThenTheNext(ListView list) throws Exception {
		waitUntil(rows(list, 20));
		// Lays out the rows so that the last child is the footer.
		shadowOf(list).populateItems();
		list.getChildAt(list.getChildCount() - 1).performClick();
		waitUntil(rows(list, 21));
	}

	private ListView openBindingsTab(int parent) {
		SharedUtils.saveUserID(RuntimeEnvironment.getApplication(), parent);
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		// Tapping managerBtn shows fragments.get(2). showTab executes its transaction at once, so
		// that view is ready here.
		main.findViewById(R.id.managerBtn).performClick();
		return (ListView) main.fragments.get(2).getView().findViewById(R.id.listView);
	}

	@Test
	public void bindingsComeFromTheServerOpenTheirFencesAndAreDeleted() throws Exception {
		final int parent = registerParent(unique("binds") + "@example.com", "pw");
		int firstId = bindChild(parent, "甲", 0, unique("code"));
		bindChild(parent, "乙", 1, unique("code"));
		ListView list = openBindingsTab(parent);
		waitUntil(rows(list, 2));
		// Bindings fetched from the server are also saved locally.
		assertEquals(2, ChildBindDBManager.getBindList(0, 20).size());

		// Position 1 is the first binding, since position 0 is the pull header. The reMoteID extra
		// carries that binding's server id.
		shadowOf(list).performItemClick(1);
		Intent fences = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GpsBindActivity_.class.getName(), fences.getComponent().getClassName());
		assertEquals(firstId, fences.getIntExtra("reMoteID", -1));
		list.getRootView().findViewById(R.id.addBtn).performClick();
		assertEquals(ChildBindActivity_.class.getName(), shadowOf(RuntimeEnvironment
				.getApplication()).getNextStartedActivity().getComponent().getClassName());

		shadowOf(list).populateItems();
		// Child 1 is the first binding's row, after the header.
		list.getChildAt(1).findViewById(R.id.delete).performClick();
		waitUntil(rows(list, 1));
		assertEquals(1, ChildBindDBManager.getBindList(0, 20).size());
		// Deleting removes the binding on the server as well as locally.
		assertTrue(call("GetParentAllBinds", "parentID", String.valueOf(parent)).contains("乙"));
		assertTrue(!call("GetParentAllBinds", "parentID", String.valueOf(parent)).contains("甲"));
	}

	@Test
	public void theFooterLoadsTheNextPageAndAPullDownReloadsTheFirst() throws Exception {
		// 21 local rows, one more than a page of 20, so the footer has a second page to load.
		for (int i = 0; i < 21; i++) {
			UserBindModel bind = new UserBindModel();
			// "7" matches parent 7, which openBindingsTab logs in.
			bind.setUserID("7");
			bind.setUserNameShow("child" + i);
			bind.setChildrenRegCode("code" + i);
			bind.setId(100 + i);
			ChildBindDBManager.saveBindInfo(bind);
		}
		ListView list = openBindingsTab(7);
		loadTwentyThenTheNext(list);

		// Removed locally, so the reloaded first page must start at child1.
		ChildBindDBManager.deleteBindByRegCode("code0");
		long t = SystemClock.uptimeMillis();
		// A down at y 5, then 15 moves of 20 pixels up to y 305. Each move adds 11 pixels (20 /
		// 1.8, truncated), 165 in all, which must exceed the header's full height for the release
		// to refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		for (int y = 25; y <= 305; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 305, 0));
		// The reload replaces both pages with the first 20 remaining rows.
		waitUntil(rows(list, 20));
		// Item 1 of the wrapping adapter is the first row after the header.
		assertEquals("child1", ((UserBindModel) list.getAdapter().getItem(1)).getUserNameShow());
	}

	@Test
	public void addingABindingRefusesEmptyFieldsSavesTheServersIdAndRefusesADuplicate()
			throws Exception {
		int parent = registerParent(unique("add") + "@example.com", "pw");
		SharedUtils.saveUserID(RuntimeEnvironment.getApplication(), parent);
		ChildBindActivity_ add = Robolectric.buildActivity(ChildBindActivity_.class).setup().get();
		// With both fields empty, the nickname is reported first.
		add.findViewById(R.id.addBtnClk).performClick();
		assertEquals("昵称不能为空！", lastToast());
		((EditText) add.findViewById(R.id.uNameText)).setText("小芳");
		add.findViewById(R.id.addBtnClk).performClick();
		assertEquals("ilesson注册码不能为空！", lastToast());

		String code = unique("code");
		((EditText) add.findViewById(R.id.ilessonInputText)).setText(code);
		// The woman option is saved as sex 1.
		add.findViewById(R.id.womanSelect).performClick();
		add.findViewById(R.id.addBtnClk).performClick();
		final ChildBindActivity_ added = add;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return added.isFinishing();
			}
		});
		UserBindModel saved = ChildBindDBManager.getBindList(0, 20).get(0);
		assertEquals(code, saved.getChildrenRegCode());
		assertEquals(1, saved.getUserSex());
		// The local row keeps the id that the server gave the binding.
		assertTrue(call("GetParentAllBinds", "parentID", String.valueOf(parent))
				.contains("\"id\":" + saved.getId() + ","));

		ChildBindActivity_ again = Robolectric.buildActivity(ChildBindActivity_.class).setup().get();
		((EditText) again.findViewById(R.id.uNameText)).setText("小芳");
		((EditText) again.findViewById(R.id.ilessonInputText)).setText(code);
		again.findViewById(R.id.addBtnClk).performClick();
		// The server refuses a second binding with the same registration code.
		waitForToast("绑定信息重复");

		// A reply that is not JSON, such as a proxy's error page, is a failed binding.
		Field handler = ChildBindActivity.class.getDeclaredField("addHandler");
		handler.setAccessible(true);
		((AsyncHttpResponseHandler) handler.get(again)).onSuccess(200, new Header[0],
				"<html>502 Bad Gateway</html>");
		assertEquals("绑定异常", lastToast());

		// Clearing empties the local table, so no rows remain.
		ChildBindDBManager.clearAllBindInfo();
		assertTrue(ChildBindDBManager.getBindList(0, 20).isEmpty());
	}
}
