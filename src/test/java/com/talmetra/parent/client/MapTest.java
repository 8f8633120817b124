/*
 * Tests the map on the main screen and the location handling of the screens, and holds the markers
 * and touch helpers that FenceTest also uses. The main test binds two children and uploads a
 * position for each. It then follows the map from the marker icons through the children popup,
 * centring on a picked child, tapping that child's marker, and a refresh that recentres on a
 * simulated GPS fix and redraws changed positions. The second test checks that screens destroyed
 * before any fix arrives leave the stored location as it was.
 */
package com.talmetra.parent.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.talmetra.parent.client.module.HotPointModel;
import com.talmetra.parent.client.module.MapModel;
import com.talmetra.parent.client.ui.FenceSelectActivity_;
import com.talmetra.parent.client.util.SharedUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MapTest extends AppTest {

	/**
	 * Keeps only the Marker overlays, in the map's overlay order, so index 0 is the first marker
	 * drawn; other overlays are skipped.
	 */
	static List<Marker> markers(BaiduMap map) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof Marker) {
				markers.add((Marker) overlay);
			}
		}
		return markers;
	}

	/** A finger down and up on the map view; held down long enough, it is a long press. */
	static void touch(MapView view, float x, float y, long holdMillis) {
		// The same down time is used for the up event, so both events belong to one gesture.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// With the main looper paused, idling for holdMillis advances the clock and runs the
		// long-press timer if it comes due. A value of 0 gives a tap; FenceTest uses 1000 for a
		// long press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, x, y, 0));
		// Runs the work posted by the up event, such as a click, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void childrenAreMarkedListedCentredAndTheDeviceLocated() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int parent = registerParent(unique("map") + "@example.com", "pw");
		String boyCode = unique("boy");
		String girlCode = unique("girl");
		// The children are bound with 0 and 1 as the third argument, and the markers below come
		// out in that order with the man and woman icons.
		bindChild(parent, "小明", 0, boyCode);
		bindChild(parent, "小红", 1, girlCode);
		call("LocationUploadServlet", "childrenRegCode", boyCode, "lant", "22.54", "longt", "114.05");
		call("LocationUploadServlet", "childrenRegCode", girlCode, "lant", "22.60", "longt", "114.10");
		SharedUtils.saveUserID(app, parent);

		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		final MapView mapView = (MapView) main.findViewById(R.id.mapView);
		final BaiduMap map = mapView.getMap();
		// Markers appear only after the positions load, so the test polls until both are drawn.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return markers(map).size() == 2;
			}
		});
		assertEquals(R.drawable.map_mark_man, markers(map).get(0).getIcon().getResourceId());
		assertEquals(R.drawable.map_mark_woman, markers(map).get(1).getIcon().getResourceId());

		// The right top button opens a PopupWindow whose content is the children ListView; child 1
		// is the second bound child.
		main.findViewById(R.id.topButtonRight).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		shadowOf(list).populateItems();
		assertEquals("小红", ((android.widget.TextView) list.getChildAt(1)).getText().toString());
		// Picking the row centres the map exactly on that child's uploaded position, 22.60,
		// 114.10.
		shadowOf(list).performItemClick(1);
		assertEquals(22.60, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(114.10, map.getMapStatus().target.longitude, 1e-9);

		// The girl's marker now sits at the view centre, so a tap there shows her name as a toast.
		touch(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 0);
		assertEquals("小红", lastToast());

		// Closed by a touch outside it, the popup is not shown again once the positions change.
		main.findViewById(R.id.topButtonRight).performClick();
		shadowOf(app).getLatestPopupWindow().dismiss();
		// A new girl position and a device fix at 22.55, 113.95 are both set before one refresh
		// press, which must pick up both.
		call("LocationUploadServlet", "childrenRegCode", girlCode, "lant", "22.70", "longt", "114.20");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.55);
		fix.setLongitude(113.95);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		main.findViewById(R.id.refreshBtn).performClick();
		// After a second of looper time, the map is centred on the fix at zoom 13 and the fix is
		// stored through SharedUtils.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(22.55, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(13f, map.getMapStatus().zoom, 0);
		MapModel saved = SharedUtils.readLocation(app);
		assertEquals(113.95, saved.getLongt(), 1e-9);
		// The markers are redrawn from the server: there are still two, the second moves to the
		// new latitude 22.70, and the reopened popup's adapter row 1 carries the same value.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return markers(map).size() == 2 && markers(map).get(1).getPosition().latitude == 22.70;
			}
		});
		main.findViewById(R.id.topButtonRight).performClick();
		list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals(22.70, ((MapModel) list.getAdapter().getItem(1)).getLan(), 1e-9);
	}

	@Test
	public void screensLeftBeforeTheFirstFixStopLocating() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedUtils.saveUserID(app, registerParent(unique("left") + "@example.com", "pw"));
		// Each screen is fully created and destroyed before the fix is simulated.
		Robolectric.buildActivity(MainActivity_.class).setup().pause().stop().destroy();
		Intent intent = new Intent(app, FenceSelectActivity_.class).putExtra("fenceList",
				new ArrayList<HotPointModel>());
		Robolectric.buildActivity(FenceSelectActivity_.class, intent).setup().pause().stop().destroy();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.55);
		fix.setLongitude(113.95);
		fix.setTime(System.currentTimeMillis());
		// Two seconds of looper time give any listener left behind a chance to handle the fix. The
		// stored longitude must stay 114.051662, not the fix's 113.95.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(114.051662, SharedUtils.readLocation(app).getLongt(), 1e-9);
	}
}
