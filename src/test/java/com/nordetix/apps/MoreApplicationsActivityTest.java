/*
 * Robolectric test of the app grid against the stub ad server from TestSupport. It waits for the
 * grid to fill, checks the icon and name of the second served app, then taps it and expects a
 * market link to that app's package.
 */
package com.nordetix.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.nordetix.apps.model.AppInfo;
import com.priremex.barcodescanner.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class MoreApplicationsActivityTest {
	@Rule
	public final TestSupport.AdServerRule ads = new TestSupport.AdServerRule();

	@Test
	public void gridShowsServedAppsAndOpensPlayForOneNotInstalled() throws Exception {
		MoreApplicationsActivity activity = Robolectric.setupActivity(MoreApplicationsActivity.class);
		GridView grid = activity.findViewById(R.id.gv_apps);
		// The grid fills in the background, so the test waits before counting its items.
		TestSupport.waitUntil(() -> grid.getCount() > 0);
		assertEquals(3, grid.getCount());
		AppInfo app = (AppInfo) grid.getItemAtPosition(1);
		assertNotNull(app.getIcon());
		TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.cross_item_app_name);
		assertEquals("Flashlight", name.getText().toString());

		// Position 1 is the app checked above; since it is not installed, the tap must open its
		// market page.
		grid.performItemClick(null, 1, 1);
		assertEquals("market://details?id=com.priremex.flashlight",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
