/*
 * Runs MainActivity under Robolectric and checks the screens its launcher entries open and how the
 * Pro reminder dialog shown at start behaves.
 */
package com.priremex.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.nordetix.apps.MoreApplicationsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void launcherOpensUrlDecodeAndMoreApps() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.url_decode).performClick();
		assertEquals(UrlDecodeActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		ViewGroup entries = (ViewGroup) main.findViewById(R.id.url_decode).getParent();
		// Takes the last child of the entries' container as the More Apps entry, so adding an
		// entry after it changes what this taps.
		entries.getChildAt(entries.getChildCount() - 1).performClick();
		assertEquals(MoreApplicationsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void proReminderStaysAwayOnceTicked() {
		Robolectric.setupActivity(MainActivity.class);
		// The latest alert dialog is the Pro reminder that opening the activity shows.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		((CheckBox) dialog.findViewById(R.id.notip)).setChecked(true);
		// Ticking notip and pressing the negative button stores the choice; idling runs the work
		// that tapping posts.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Robolectric.setupActivity(MainActivity.class);
		// The latest alert dialog is still the first one, so the second launch opened no new
		// reminder.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void getProWithoutAStoreKeepsTheAppRunning() {
		// No app on this device opens market: links.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Robolectric.setupActivity(MainActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// With no activity able to open the link, tapping Get Pro must not crash, and the dialog
		// must close.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
