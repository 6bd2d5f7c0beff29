/*
 * Reads every row of the platform's contact email table through the activity's managed query and
 * turns each row into a map holding the address under "email" and the contact name under "name",
 * returned as a list in cursor order.
 */
package com.google.zxing.client;

import android.app.Activity;
import android.database.Cursor;
import android.provider.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetEmailAddress {

	Activity activity;

	public GetEmailAddress(Activity activity) {
		this.activity = activity;
	}

	public List<Map<String, String>> getEmailadd() {
		Cursor cur = activity.managedQuery(
				Contacts.ContactMethods.CONTENT_EMAIL_URI, null, null, null,
				null);
		List<Map<String, String>> item = new ArrayList<Map<String, String>>();
		while (cur.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			// Columns are looked up by name on each row; a null column value is stored as a null
			// map entry rather than skipping the row.
			String email = cur.getString(cur.getColumnIndex("data"));
			map.put("email", email);
			String name = cur.getString(cur.getColumnIndex("name"));
			map.put("name", name);
			item.add(map);
		}
		return item;

	}

}
