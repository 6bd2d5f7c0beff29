/*
 * Expands ^{NAME,default} macros in an ad URL. macroSub gets the device location from the ad
 * manager when one is available and passes it to macroSubImpl. That method puts coordinates in
 * place of LAT and LNG, the session depth capped by the rule maximum in place of SD, and the
 * default for any other name or for a missing location.
 */
package com.torroza.android.v2.provider;

import android.location.Location;

import com.torroza.android.DeviceLocation;
import com.torroza.android.TorrozaAdManager;
import com.torroza.android.internal.TorrozaLog;
import com.torroza.android.internal.SessionDepthManager;
import com.torroza.android.rules.RuleMgr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MacroSub {
	final static String MSV_VERSION = "1";

	/**
	 * Compiled on first use and shared by all later calls.
	 */
	static Pattern s_pattern;
	/**
	 * Names must be uppercase letters, so ^{lat,1} does not match and stays in the URL.
	 */
	final static String WHOLE_REGEX = "\\^\\{([A-Z]+?),(.*?)\\}";

	static public class Loc {
		public double lat;
		public double lng;

		public Loc(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}
	}

	static public String macroSub(String url) {
		DeviceLocation dvcLoc = TorrozaAdManager.getLocationAwareness();

		Location loc = null;
		if (dvcLoc != null) {
			loc = dvcLoc.getLocation();
		}

		Loc location = null;
		if (loc != null) {
			location = new Loc(loc.getLatitude(), loc.getLongitude());
		}

		return macroSubImpl(url, location);
	}

	static String macroSubImpl(String url, Loc loc) {
		// Macros have the form ^{NAME,default}; known names are replaced by
		// their value, everything else by its default.
		final int depth = SessionDepthManager.getSessionDepth();

		if (s_pattern == null) {
			s_pattern = Pattern.compile(WHOLE_REGEX);
		}

		StringBuffer sbuff = new StringBuffer(url);

		Matcher matcher = s_pattern.matcher(sbuff);

		// find(0) restarts at the beginning each pass because each replacement shifts the buffer,
		// and the loop ends when no macro is left.
		while (matcher.find(0)) {
			String label = matcher.group(1); // macro name
			String data = matcher.group(2); // default value

			// E.g. ^{LAT,0.0} with latitude 48.2 becomes 48.2, and becomes 0.0 when there is no
			// location.
			if ("LAT".equals(label)) {
				if (loc != null) {
					data = "" + loc.lat;
				}
			} else if ("LNG".equals(label)) {
				if (loc != null) {
					data = "" + loc.lng;
				}
			} else if ("SD".equals(label)) {

				int maxSessionDepth = RuleMgr.getMaxSessionDepth();

				// A depth above the maximum is sent as 0; e.g. with maximum 5, depth 7 gives 0 and
				// depth 3 gives 3, whatever the default.
				data = "" + (depth > maxSessionDepth ? 0 : depth);
			}

			if (data == null) {
				data = "";
			}

			sbuff.replace(matcher.start(), matcher.end(), "" + data);
		}

		TorrozaLog.i("string after macro sub: " + sbuff);
		return sbuff.toString();
	}

	public boolean isMacroSubEnabled() {
		return true;
	}

	static public String getMsvVersion() {
		return MSV_VERSION;
	}

}
