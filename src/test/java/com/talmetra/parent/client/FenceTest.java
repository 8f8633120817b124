/*
 * Drives the fence screens under Robolectric against the servlets reached through call. Fences are
 * created on the server with addFence. The list screen GpsBindActivity_ is then opened for a
 * binding and checked to show the fences, store them locally, delete one, and pass every loaded
 * fence to the editor. The editor FenceSelectActivity_ is opened through openEditor with a
 * prepared fence list and driven by MapTest.touch long presses and taps. Its submit path is
 * checked for two prompt toasts, a save to both the local table and the server, and an error when
 * no binding id was passed.
 */
package com.talmetra.parent.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.talmetra.parent.client.db.settings.FenceBindDBManager;
import com.talmetra.parent.client.module.HotPointModel;
import com.talmetra.parent.client.ui.FenceSelectActivity_;
import com.talmetra.parent.client.ui.GpsBindActivity_;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FenceTest extends AppTest {

	/**
	 * Creates one fence, always with radius 200, through AddFenceInfoServlet and returns its id
	 * from the reply. The regex replaces the whole reply with the digits after "remoteID":, so a
	 * reply {"remoteID":57,"ok":true} gives 57. Because . does not match line breaks, the reply
	 * must be one line. Because the first .* is greedy, the last remoteID wins. With no match,
	 * replaceAll returns the reply unchanged and parseInt throws NumberFormatException.
	 */
	private static int addFence(int bindId, String info, String lat, String lng) throws Exception {
		return Integer.parseInt(call("AddFenceInfoServlet", "info", info, "bindID",
				String.valueOf(bindId), "lant", lat, "longt", lng, "radius", "200")
				.replaceAll(".*\"remoteID\":(\\d+).*", "$1"));
	}

	@Test
	public void theFenceListComesFromTheServerOpensTheEditorAndDeletes() throws Exception {
		int bindId = bindChild(registerParent(unique("fence") + "@example.com", "pw"), "丙", 0,
				unique("code"));
		addFence(bindId, "学校", "22.50", "114.00");
		addFence(bindId, "家", "22.51", "114.01");
		// The list screen reads the binding id from the extra spelled reMoteID, while the editor
		// below receives it as bindID.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GpsBindActivity_.class)
				.putExtra("reMoteID", bindId);
		GpsBindActivity_ fences = Robolectric.buildActivity(GpsBindActivity_.class, intent).setup().get();
		ListView list = (ListView) fences.findViewById(R.id.listView);
		waitUntil(BindingsTest.rows(list, 2));
		// Once both server fences are listed, they must also be in the local fence table for this
		// binding.
		assertEquals(2, FenceBindDBManager.getFenceList(0, 20, bindId).size());

		// The add button starts the editor instead of editing in place; the started intent carries
		// the binding id and the listed fences as a serializable list.
		fences.findViewById(R.id.addBtn).performClick();
		Intent editor = shadowOf(fences).getNextStartedActivity();
		assertEquals(FenceSelectActivity_.class.getName(), editor.getComponent().getClassName());
		assertEquals(bindId, editor.getIntExtra("bindID", -1));
		assertEquals(2, ((List<?>) editor.getSerializableExtra("fenceList")).size());

		// populateItems lays out the rows so getChildAt works. Fence rows start at index 1, so
		// child 1 is the first added fence 学校, and after its deletion adapter position 1 holds 家.
		shadowOf(list).populateItems();
		list.getChildAt(1).findViewById(R.id.delete).performClick();
		waitUntil(BindingsTest.rows(list, 1));
		assertEquals("家", ((HotPointModel) list.getAdapter().getItem(1)).getInfo());
		// The deletion must reach the server, not only the local list.
		assertTrue(!call("FenceListServlet", "bindID", String.valueOf(bindId)).contains("学校"));

		// clearAllBindInfo wipes the local fence table, so nothing is left for this binding.
		FenceBindDBManager.clearAllBindInfo();
		assertTrue(FenceBindDBManager.getFenceList(0, 20, bindId).isEmpty());
	}

	@Test
	public void theEditorGetsTheFencesOfEveryLoadedPage() throws Exception {
		int bindId = bindChild(registerParent(unique("pages") + "@example.com", "pw"), "戊", 0,
				unique("code"));
		// 21 fences is one more than 20, so the last fence shows up only after
		// loadTwentyThenTheNext has had the list load past the first twenty.
		for (int i = 0; i < 21; i++) {
			addFence(bindId, "围栏" + i, "22.50", "114.00");
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GpsBindActivity_.class)
				.putExtra("reMoteID", bindId);
		GpsBindActivity_ fences = Robolectric.buildActivity(GpsBindActivity_.class, intent).setup().get();
		ListView list = (ListView) fences.findViewById(R.id.listView);
		BindingsTest.loadTwentyThenTheNext(list);
		fences.findViewById(R.id.addBtn).performClick();
		Intent editor = shadowOf(fences).getNextStartedActivity();
		// The editor must get the fences of every loaded page (21), not only the first 20.
		assertEquals(21, ((List<?>) editor.getSerializableExtra("fenceList")).size());
	}

	/**
	 * A null bindId leaves out the bindID extra altogether; this is how the unbound editor in the
	 * next test is built.
	 */
	private static FenceSelectActivity_ openEditor(Integer bindId, ArrayList<HotPointModel> fences) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FenceSelectActivity_.class)
				.putExtra("fenceList", fences);
		if (bindId != null) {
			intent.putExtra("bindID", bindId.intValue());
		}
		return Robolectric.buildActivity(FenceSelectActivity_.class, intent).setup().get();
	}

	@Test
	public void aLongPressMarksTheCentreATapClearsItAndSubmitSavesTheFence() throws Exception {
		final int bindId = bindChild(registerParent(unique("edit") + "@example.com", "pw"), "丁",
				1, unique("code"));
		// One existing fence centred at 22.40, 113.90 is passed in, so the editor draws it before
		// any input.
		HotPointModel existing = new HotPointModel();
		existing.setLat(22.40);
		existing.setLongt(113.90);
		ArrayList<HotPointModel> fences = new ArrayList<HotPointModel>();
		fences.add(existing);
		final FenceSelectActivity_ editor = openEditor(bindId, fences);
		MapView mapView = (MapView) editor.findViewById(R.id.mapView);
		BaiduMap map = mapView.getMap();
		View input = editor.findViewById(R.id.fencePopInput);
		// The existing fence alone gives two overlays, and its marker uses the dark pin.
		assertEquals(2, map.getOverlays().size());
		assertEquals(R.drawable.map_pin_dark_32, MapTest.markers(map).get(0).getIcon().getResourceId());
		assertEquals(View.GONE, input.getVisibility());

		// Submitting before any centre is chosen is refused with the choose-range toast.
		editor.findViewById(R.id.submitBtnClk).performClick();
		assertEquals("请选择栅栏范围！", lastToast());

		// This is the view centre. A long press there marks the map's current target, which the
		// latitude check below matches to within 1e-9.
		float cx = mapView.getWidth() / 2f;
		float cy = mapView.getHeight() / 2f;
		// A 1000 ms hold counts as a long press: the name input appears, two more overlays are
		// added, and the new centre marker with the alt pin comes first among the markers.
		MapTest.touch(mapView, cx, cy, 1000);
		assertEquals(View.VISIBLE, input.getVisibility());
		assertEquals(4, map.getOverlays().size());
		Marker centre = MapTest.markers(map).get(0);
		assertEquals(R.drawable.map_pin_alt_32, centre.getIcon().getResourceId());
		assertEquals(map.getMapStatus().target.latitude, centre.getPosition().latitude, 1e-9);

		// A plain tap away from the centre, at 5, 5, removes the new centre's two overlays and
		// hides the input, leaving the existing fence's two.
		MapTest.touch(mapView, 5, 5, 0);
		assertEquals(View.GONE, input.getVisibility());
		assertEquals(2, map.getOverlays().size());

		MapTest.touch(mapView, cx, cy, 1000);
		editor.findViewById(R.id.submitBtnClk).performClick();
		// With a centre set again but no name, submit asks for a fence name.
		assertEquals("请输入围栏名称，便于区别！", lastToast());
		((EditText) editor.findViewById(R.id.uNameText)).setText("公园");
		editor.findViewById(R.id.submitBtnClk).performClick();
		// The editor closes itself after saving, so the test polls isFinishing instead of checking
		// at once.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFinishing();
			}
		});
		// The saved fence is read back locally, and its remoteID must appear in the server list.
		// The trailing comma in the search keeps remoteID 12 from matching 123.
		HotPointModel saved = FenceBindDBManager.getFenceList(0, 20, bindId).get(0);
		assertEquals("公园", saved.getInfo());
		assertTrue(call("FenceListServlet", "bindID", String.valueOf(bindId))
				.contains("\"remoteID\":" + saved.getRemoteID() + ","));

		// Same long press and name, but with no bindID extra, so submit fails with the error
		// toast. cx and cy from the first editor are reused, so both map views are taken to have
		// the same size.
		FenceSelectActivity_ unbound = openEditor(null, fences);
		MapTest.touch((MapView) unbound.findViewById(R.id.mapView), cx, cy, 1000);
		((EditText) unbound.findViewById(R.id.uNameText)).setText("公园");
		unbound.findViewById(R.id.submitBtnClk).performClick();
		assertEquals("错误", lastToast());
	}
}
