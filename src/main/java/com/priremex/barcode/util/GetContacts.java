package com.priremex.barcode.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the contacts' phone numbers, one "number\nname" entry per phone.
 */
public class GetContacts {

	/**
	 * Public and appended to on each call, so a second getCts() adds every entry again.
	 */
	public List<String> number = new ArrayList<String>();
	private Context context;

	public GetContacts(Context context) {
		this.context = context;
	}

	/**
	 * Fills number from the contacts provider; it stays empty when there are no phones or the
	 * app may not read the contacts.
	 */
	public void getCts() {
		Cursor cur;
		try {
			cur = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.NUMBER, Phone.DISPLAY_NAME }, null, null, null);
		} catch (SecurityException e) {
			return;
		}
		if (cur == null)
			return;
		while (cur.moveToNext())
			number.add(cur.getString(0) + "\n" + cur.getString(1));
		cur.close();
	}
}
