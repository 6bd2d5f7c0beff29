/*
 * Holds twelve analytics event ID strings, indexed from zero, and an updateEvents entry point that
 * takes an event index and a Context.
 */
package com.priremex.barcode.util;

import android.content.Context;

public class Events {
	/* Analytics event IDs */
	static final String eventsID[] = { "barcode001",
			"barcode002",
			"barcode003",
			"barcode004",
			"barcode005",
			"barcode006",
			"barcode007",
			"barcode008",
			"barcode009",
			"barcode010",
			"barcode011",
			"barcode012"
	};

	public static void updateEvents(int eventId, Context context) {
	}

}
