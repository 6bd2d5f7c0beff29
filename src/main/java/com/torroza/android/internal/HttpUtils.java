/*
 * Builds the ad request query string and moves cookies between HttpURLConnection calls and the
 * WebView CookieManager. getTorrozaRequestParams gathers device ids, network, location, targeting
 * and extra parameters from TorrozaAdManager and TorrozaContext into one URL-encoded string,
 * dropping null or empty values. Cookies are kept against the mediation URL: setCookies attaches
 * the stored ones before a request, and saveCookies stores Set-Cookie headers after the response.
 * saveCookies relies on loadCookies having run first, because it syncs through the manager that
 * loadCookies creates.
 */
package com.torroza.android.internal;

import android.location.Location;
import android.text.format.DateFormat;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.torroza.android.TorrozaAdManager;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

    static final String TAG = "HttpUtils";
    static final private String ADMAX_SDK_DEVICE = "ANDROID";
    /**
     * Compiled lazily by initPattern and then shared by every caller.
     */
    private static Pattern s_KeyPattern = null;
    /**
     * Three states: null leaves out u(kids), true sends Y and false sends N.
     */
    public static Boolean s_HasKids = null;
    
    /**
     * Every pair gets a leading &, so the buffer must already start with a pair; for example, key
     * cn with value "a b" appends &cn=a+b.
     */
    public static void appendParams(StringBuilder buf, String key, String value) {
    	if (value!=null && value.length()>0) {
    		try {
				buf.append("&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				TorrozaLog.e(TAG, "UTF-8 encoding exception: " + e);
			}
    	}
    }
    
    /**
     * Synchronized, so concurrent first calls compile the pattern only once and all callers get
     * the same instance.
     */
    public synchronized static Pattern initPattern() {
    	if (s_KeyPattern == null) {
    		s_KeyPattern = Pattern.compile("^\\w+$"); // word characters only
    	}
    	return s_KeyPattern;
    }
	/*
	 * Builds the query string: torroza params, hashed device ids, network
	 * info, request params, sdk info, user params, then extra parameters.
	 */
	public static StringBuilder getTorrozaRequestParams() {
		StringBuilder buf = new StringBuilder();
		try {
			// Written directly, without encoding and even when empty, so the string does not begin
			// with &.
			buf.append("dcn").append("=").append(TorrozaAdManager.getDCN());
			appendParams(buf, "cn", TorrozaAdManager.getCn());
			
			// Store digested hashes for uuid, imei, mac
			appendParams(buf, "d(id)", TorrozaContext.getMD5Uuid());
			
			appendParams(buf, "d(id1)", TorrozaContext.getSHA1IMEI());
			appendParams(buf, "d(id2)", TorrozaContext.getSHA1Uuid());
			appendParams(buf, "d(id3)", TorrozaContext.getSHA1MAC());			

			appendParams(buf, "d(id11)", TorrozaContext.getMD5IMEI());
			appendParams(buf, "d(id12)", TorrozaContext.getMD5Uuid());
			appendParams(buf, "d(id13)", TorrozaContext.getMD5MAC());
			
			// The same MD5 UUID is sent under d(id), d(id12) and u(id).
			appendParams(buf, "u(id)", TorrozaContext.getMD5Uuid());

			appendParams(buf, "mccmnc", TorrozaContext.getMccmnc());
			appendParams(buf, "net", TorrozaContext.getNetType()+"");
			
			// Add additional test features
			if (Constants.TEST_MODE) {
				if (TorrozaAdManager.isTestMode()) {
					appendParams(buf, "mode", "test");
				}
			}			
			
			if (TorrozaAdManager.getLocationAwareness() != null) {
				Location location = TorrozaAdManager.getLocationAwareness().getLocation();
				if (location != null) {
					// For example, latitude 37.5 and longitude -122.1 become "37.5,-122.1", which
					// is encoded as 37.5%2C-122.1.
					String str = String.valueOf(location.getLatitude())+","+String.valueOf(location.getLongitude());
					appendParams(buf, "req(loc)", str);
				}
			}
			
			appendParams(buf, "req(ac)", TorrozaAdManager.getRequestAreaCode());
			appendParams(buf, "req(keywords)", TorrozaAdManager.getRequestKeywords());
			appendParams(buf, "req(zip)", TorrozaAdManager.getRequestPostalCode());
			
			appendParams(buf, "sdk", ADMAX_SDK_DEVICE);
			appendParams(buf, "v", Constants.ADMAX_SDK_VERSION);
			appendParams(buf, "ua", TorrozaContext.s_UserAgent);
			
			// Only ages from 1 to 119 are sent; zero, negative and larger values are dropped.
			if (TorrozaAdManager.getAge()>0 && TorrozaAdManager.getAge()<120) {
				appendParams(buf, "u(age)", TorrozaAdManager.getAge() + "");
			}
			appendParams(buf, "u(city)", TorrozaAdManager.getCity());
			appendParams(buf, "u(country)", TorrozaAdManager.getCountryCode());
			appendParams(buf, "u(dma)", TorrozaAdManager.getDesignatedMarketArea());
			if (TorrozaAdManager.getBirthday()!=null) {
				// The birthday is sent as eight digits: the year, then the month, then the day.
				appendParams(buf, "u(dob)", DateFormat.format("yyyyMMdd", TorrozaAdManager.getBirthday()).toString());
			}
			if (TorrozaAdManager.getEthnicity()!=null) {
				appendParams(buf, "u(eth)", TorrozaAdManager.getEthnicity().code()+"");
			}
			if (TorrozaAdManager.getGender()!=null) {
				appendParams(buf, "u(gender)", TorrozaAdManager.getGender().code());
			}
			// Only a positive household income is sent.
			if (TorrozaAdManager.getHouseholdIncome()>0) {
				appendParams(buf, "u(hhi)", TorrozaAdManager.getHouseholdIncome()+"");
			}
			appendParams(buf, "u(keywords)", TorrozaAdManager.getKeywords());
			if (s_HasKids != null) appendParams(buf, "u(kids)", (s_HasKids)? "Y" : "N");
			if (TorrozaAdManager.getMarital()!=null) {
				appendParams(buf, "u(marital)", TorrozaAdManager.getMarital().code());
			}
			appendParams(buf, "u(state)", TorrozaAdManager.getState());
			appendParams(buf, "u(zip)", TorrozaAdManager.getPostalCode());
			
        	Hashtable<String, String> hash = TorrozaAdManager.getExtraParameters();
        	if (hash != null) {
        		initPattern();
        		Enumeration<String> en = hash.keys();
        		while (en.hasMoreElements()) {
        			String key = en.nextElement();
					Object value = hash.get(key);
					if (value != null) {
			    		// Only keys made of word characters are sent
						Matcher m = s_KeyPattern.matcher(key);
						// The pattern is anchored at both ends, so find() succeeds only when the
						// whole key is letters, digits or underscores: age_2 is sent as p(age_2),
						// while "my key" is skipped.
						if (m.find()) {
							appendParams(buf, "p("+key+")", value.toString());
						}
					}
        		}
        	}
			
		} catch (Exception e) {
			// Any exception stops adding parameters, but the pairs already built are still logged
			// and returned.
			e.printStackTrace();
		}
		TorrozaLog.d(TAG, "request params: " + buf);
		return buf;
	}

	private static CookieSyncManager s_SyncMgr = null;
	public static void loadCookies() {
		// Runs only on the first call: it creates the sync manager, triggers a read of stored
		// cookies and turns on cookie acceptance.
		if (s_SyncMgr == null) {
			s_SyncMgr = CookieSyncManager.getInstance();
			s_SyncMgr.sync();	//trigger read
			CookieManager.getInstance().setAcceptCookie(true);
		}
	}
	
	public static void setCookies(HttpURLConnection connection) {
		CookieManager cookieManager = CookieManager.getInstance();
		// Expired cookies are purged first, so only live cookies for the mediation URL are sent.
		cookieManager.removeExpiredCookie();
		String cookie = cookieManager.getCookie(TorrozaAdManager.getMediationURL());	//get valid cookies associated with the path
		if (cookie != null && cookie.length() > 0) {
			connection.setRequestProperty("Cookie", cookie);
		}
	}
	
	public static void saveCookies(HttpURLConnection connection, String op) {
		Map<String, List<String>> headers = null;
		try {
			// If reading the headers throws, headers stay null and the call ends at the "no
			// cookie" log.
			headers = connection.getHeaderFields();
		} catch (Exception e) {
		}
		List<String> cookies = null;
		if (headers != null) {
			cookies = headers.get("set-cookie");	//get the cookie
		}
		if (cookies != null && cookies.size() != 0) {
			CookieManager cookieManager = CookieManager.getInstance();
			Iterator<String> i = cookies.iterator();
			while (i.hasNext()) {
				String cookie = i.next();
				// Each Set-Cookie value is stored against the mediation URL, the same URL that
				// setCookies reads from.
				cookieManager.setCookie(TorrozaAdManager.getMediationURL(), cookie);	//set the cookie
			}
			// Persists the new cookies through the manager created in loadCookies.
			s_SyncMgr.sync();
		} else {
			TorrozaLog.v(op, "Did not receive any COOKIE from the Server");
		}
	}
}
