/*
 * Collects device and app details into a DeviceInfoBean: device ID, package and app version, OS
 * and model, language and time zone, screen size, carrier and location. Each value is read from an
 * Android system service, and a fallback string is stored when a lookup fails or returns nothing.
 * Fields are filled only when the telephony service is available; otherwise the bean comes back
 * with only its defaults. Any exception outside the inner try blocks is swallowed, so the caller
 * may get a partly filled bean.
 */
package com.priremex.barcode.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.priremex.barcode.bean.DeviceInfoBean;

import java.util.Calendar;

public class GetDeviceInfo {

    /* Get the device info */
    public static DeviceInfoBean initDeviceInfo(Context context,String version) {
    	DeviceInfoBean adPioneerRegister = new DeviceInfoBean();

        try {
            TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The version argument and every later field are set only inside this branch.
            if (telephonymanager != null) {
				adPioneerRegister.setVersion(version);
                String deviceId = null;
                try {
                    deviceId = telephonymanager.getDeviceId();
                } catch (SecurityException ex) {
                    
                }
                // Falls back to the Wi-Fi MAC address when the telephony ID is missing or denied.
                // Only SecurityException is caught here, so any other failure ends the whole
                // collection through the outer catch.
                if (deviceId == null) {
                    try {
                        WifiManager mWifiManager = (WifiManager) context
                                .getSystemService(Context.WIFI_SERVICE);
                        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                        deviceId = mWifiInfo.getMacAddress();
                    } catch (SecurityException ex) {
                 
                    }
                }

                // If both sources give a null or empty ID, the fixed all-zero string is stored
                // instead.
                if (deviceId == null || deviceId.equals(""))
                	adPioneerRegister.setDeviceId("000000000000000");
                else
                	adPioneerRegister.setDeviceId(deviceId);

                String packname = context.getPackageName();
                adPioneerRegister.setPackageName(packname);

                try {
                    // Only a missing package falls back to "unknown"; otherwise versionName is
                    // stored as returned.
                    PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    adPioneerRegister.setAppVersion(packageinfo.versionName);
                } catch (PackageManager.NameNotFoundException namenotfoundexception) {
                    adPioneerRegister.setAppVersion("unknown");
                }

                adPioneerRegister.setOsVersion(Build.VERSION.RELEASE);

                adPioneerRegister.setDeviceModel(Build.MODEL);

                Configuration configuration = context.getResources().getConfiguration();
                // Without a configuration or locale, language becomes "default" and the time zone
                // becomes "8".
                if (configuration != null && configuration.locale != null) {
                    String language = configuration.locale.getLanguage();
                    if (language == null || language.length() == 0) {
                        language = "en"; 
                    }
                    adPioneerRegister.setLanguage(language);
                    Calendar calendar = Calendar.getInstance(configuration.locale);
                    // Used only when no calendar is obtained; otherwise it is replaced by the
                    // locale's offset.
                    int timeZone = 8;
                    if (calendar != null) {
                        // The raw offset in milliseconds divided by 3600000 gives whole hours,
                        // truncated toward zero. For example, UTC+5:30 is 19800000 ms and gives 5,
                        // while UTC-5 gives -5. Daylight saving is left out because the raw offset
                        // is used.
                        timeZone = calendar.getTimeZone().getRawOffset() / 3600000;
                    }
                    adPioneerRegister.setTimezone(Integer.toString(timeZone));
                } else {
                	adPioneerRegister.setLanguage("default");
                	adPioneerRegister.setTimezone("8");
                }

                // 获取手机的分辨率
                try {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    WindowManager mWindowsManager = (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE);
                    mWindowsManager.getDefaultDisplay().getMetrics(displaymetrics);
                    int width = displaymetrics.widthPixels;
                    int height = displaymetrics.heightPixels;
                    // Stored as height*width, so a portrait 1080 by 1920 screen gives "1920*1080".
                    String resolution = String.valueOf(height) + "*"
                            + String.valueOf(width);
                    adPioneerRegister.setResolution(resolution);
                } catch (Exception ex) {
                	adPioneerRegister.setResolution("unknown");
                }

                // 获取运营商信息
                try {
                    // Any exception here, not only a denied permission, stores "unknown" as the
                    // carrier.
                    String networkOperatorName = telephonymanager.getNetworkOperatorName();
                    adPioneerRegister.setCarrier(networkOperatorName);
                } catch (Exception ex) {
                	adPioneerRegister.setCarrier("unknown");
                }

                Location location = getLocation(context);
                // When no location is obtained, latitude and longitude are both stored as "0".
                if (location != null) {
                	adPioneerRegister.setLat(Double.toString(location.getLatitude()));
                	adPioneerRegister.setLng(Double.toString(location.getLongitude()));
                } else {
                	adPioneerRegister.setLat("0");
                	adPioneerRegister.setLng("0");
                }
                adPioneerRegister.setExistMarket(false);
            }
        } catch (Exception ex) {
        }
        return adPioneerRegister;
    }

    private static Location getLocation(Context context) {
        return null;
    }

}
