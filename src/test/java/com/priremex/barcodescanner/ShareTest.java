/*
 * Walks each create screen from the launcher: typing into fields, tapping buttons, checking toasts
 * for bad input, and finally decoding the QR code that ShowResultActivity draws back into text.
 * Robolectric does not run started activities, so started builds the next screen from the recorded
 * intent and returnResult hands results back by hand; shownCode chains both to reach the result
 * screen. Native graphics mode gives the bitmap real pixels for QRCodeReader to decode. A Contacts
 * provider registered under an authority answers contact queries with rows that each test sets.
 */
package com.priremex.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.android.share.ReadContaces;
import com.google.zxing.client.android.share.ShareEmail;
import com.google.zxing.client.android.share.ShareSMS;
import com.google.zxing.client.android.share.ShareSchedule;
import com.google.zxing.client.android.share.ShareText;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nordetix.rcad.RcAd;
import com.priremex.barcode.util.RGBLuminanceSource;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The create screens, each opened from the launcher, ending in the QR code of their text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
	@Rule
	public final TestSupport.AdServerRule ads = new TestSupport.AdServerRule();
	private MainActivity main;

	/** A contacts provider: each query answers the test's rows under the columns asked for (all: data, name). */
	public static class Contacts extends ContentProvider {
		/**
		 * Empty by default, so a query gives a cursor with columns but no rows; tests replace the
		 * array after registering.
		 */
		Object[][] rows = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// With no projection the cursor has two columns, data then name, so each row must give
			// its values in that order.
			MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] { "data", "name" });
			// addRow throws if a row's length differs from the number of columns.
			for (Object[] row : rows)
				cursor.addRow(row);
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void startLauncher() throws Exception {
		main = Robolectric.setupActivity(MainActivity.class);
	}

	@Test
	public void textNeedsSomeTextThatFitsAQrCode() throws Exception {
		main.findViewById(R.id.text_button).performClick();
		ShareText share = started(main, ShareText.class);
		click(share, R.id.share_text_button);
		// With empty text the create button leaves the screen open.
		assertFalse(share.isFinishing());
		// 3000 characters are more than the screen can encode, so it finishes and the launcher
		// shows the encode-failure toast.
		type(share, R.id.eidttext, "x".repeat(3000));
		click(share, R.id.share_text_button);
		returnResult(main, share);
		assertToast(R.string.msg_encode_contents_failed);

		main.findViewById(R.id.text_button).performClick();
		share = started(main, ShareText.class);
		// Non-ASCII text must come back unchanged from the round trip through the QR code.
		type(share, R.id.eidttext, "Grüße, 二维码");
		click(share, R.id.share_text_button);
		assertEquals("Grüße, 二维码", shownCode(share));
	}

	@Test
	public void smsTakesAContactsNumber() throws Exception {
		// Registered under com.android.contacts with no rows, so the first pick finds nothing,
		// finishes and shows a toast.
		Contacts contacts = Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		main.findViewById(R.id.tel_button).performClick();
		ShareSMS sms = started(main, ShareSMS.class);
		ReadContaces pick = pickContact(sms);
		assertTrue(pick.isFinishing());
		assertToast(R.string.contacts_failure);

		// The rows are replaced in place, and the next query returns them.
		contacts.rows = new Object[][] { { "5550100", "Ann" }, { "5550199", "Bob" } };
		pick = pickContact(sms);
		// Each picker item is the number, a newline, then the name.
		assertEquals("5550199\nBob", pick.getListAdapter().getItem(1));
		// Position 1 picks the second contact.
		pick.getListView().performItemClick(null, 1, 1);
		returnResult(sms, pick);
		assertEquals("5550199", ((EditText) sms.findViewById(R.id.share_sms_number)).getText().toString());
		click(sms, R.id.share_sms_create);
		// A number with no message gives the warning toast instead of a code.
		assertToast(R.string.smsshrae_warming);
		type(sms, R.id.share_smsinfo, "Call me");
		click(sms, R.id.share_sms_create);
		// The SMS code text is the number, a newline, then the message.
		assertEquals("5550199\nCall me", shownCode(sms));
	}

	@Test
	public void emailOffersContactsAddresses() throws Exception {
		// The email screen queries the contacts authority, not com.android.contacts.
		Robolectric.setupContentProvider(Contacts.class, "contacts").rows =
				new Object[][] { { "ann@example.com", "Ann" } };
		main.findViewById(R.id.email_button).performClick();
		ShareEmail email = started(main, ShareEmail.class);
		type(email, R.id.emailEdit, "ann at example");
		// Typed text without an address form makes create warn instead of going on.
		click(email, R.id.emailCreate);
		assertToast(R.string.emailwar);
		ListView list = email.findViewById(R.id.emaillist);
		// Builds row 0 from the adapter to read the address shown in its dateList view.
		TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.dateList);
		assertEquals("ann@example.com", row.getText().toString());
		// Tapping a contact row finishes the screen with that address, without pressing create.
		list.performItemClick(null, 0, 0);
		assertEquals("ann@example.com", shownCode(email));
	}

	@Test
	public void eventMustBeFilledAndEndAfterItStarts() throws Exception {
		main.findViewById(R.id.calendar_button).performClick();
		ShareSchedule event = started(main, ShareSchedule.class);
		// With every field empty the create button shows the empty-fields toast.
		click(event, R.id.share_schedule_create);
		assertToast(R.string.share_schedule_empty);
		type(event, R.id.share_schedul_eidt1, "Meeting");
		type(event, R.id.share_schedule_editadd, "Room 1");
		type(event, R.id.share_schedule_editinfo, "Slides");
		// Only the start date is moved, to 2100; with the end date left as it was, the order
		// warning appears.
		pickDate(event, R.id.share_from_datepick, 2100);
		click(event, R.id.share_schedule_create);
		assertToast(R.string.share_schedule_war);

		// The end date moves a year later, so the event now ends after it starts.
		pickDate(event, R.id.share_to_datepick, 2101);
		click(event, R.id.share_schedule_create);
		String text = shownCode(event);
		// The time after each date is not fixed, so only the date prefix and the trailing fields
		// are checked.
		assertTrue(text, text.startsWith("Title:Meeting\nFrom:2100-01-15 "));
		assertTrue(text, text.contains("\nTo:2101-01-15 "));
		assertTrue(text, text.endsWith("\nPlace:Room 1\nDetails:Slides"));
	}

	/** Taps the contacts button of the SMS screen and waits for the picker's list. */
	private static ReadContaces pickContact(ShareSMS sms) throws Exception {
		click(sms, R.id.share_sms_cts);
		ReadContaces pick = started(sms, ReadContaces.class);
		// The adapter is set after setup returns, so it is polled for.
		TestSupport.waitUntil(() -> pick.getListAdapter() != null);
		return pick;
	}

	private static <T extends Activity> T started(Activity from, Class<T> type) {
		// peek leaves the intent in the queue, so returnResult can still pop it with
		// getNextStartedActivityForResult to match the request.
		return Robolectric.buildActivity(type, shadowOf(from).peekNextStartedActivityForResult().intent)
				.setup().get();
	}

	/** Hands the finished screen's result to the screen that started it. */
	private static void returnResult(Activity from, Activity screen) {
		// The screen must have called finish, or it has no result to hand back.
		assertTrue(screen.isFinishing());
		// The popped intent ties the result to its request; the code and data are what the screen
		// set.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
				shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Returns the screen's text to the launcher and reads back the QR code it then shows. */
	private String shownCode(Activity screen) throws Exception {
		// Getting the text makes the launcher start ShowResultActivity, which is built here from
		// that started intent.
		returnResult(main, screen);
		ShowResultActivity shown = Robolectric.buildActivity(ShowResultActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ImageView image = shown.findViewById(R.id.showresult_codeimage);
		// The drawn bitmap is decoded again, so the check covers the encoded image, not only the
		// text passed along.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(((BitmapDrawable) image.getDrawable()).getBitmap())))).getText();
		// The text shown beside the image must equal what the image decodes to.
		assertEquals(text, ((TextView) shown.findViewById(R.id.code_content)).getText().toString());
		return text;
	}

	private static void pickDate(Activity activity, int button, int year) {
		click(activity, button);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so the chosen date is 15 January of the given year.
		dialog.updateDate(year, 0, 15);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling delivers the date callback to the screen before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void assertToast(int id) {
		// Only the latest toast is compared, so each check must follow the action that shows it.
		assertEquals(main.getString(id), ShadowToast.getTextOfLatestToast());
	}
}
