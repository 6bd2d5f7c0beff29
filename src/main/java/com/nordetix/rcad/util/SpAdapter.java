/*
 * Stores the ad refresh time limit as an int in the private "nordetix_data" SharedPreferences
 * file. Reading it falls back to the GlobalConfiguration default until a value has been saved.
 */
package com.nordetix.rcad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordetix.rcad.config.GlobalConfiguration;

public class SpAdapter {
    static final String file="nordetix_data";

    public static int getRefreshTime(Context context) {
        SharedPreferences pref = context.getSharedPreferences(file,Context.MODE_PRIVATE);
        return pref.getInt("refreshTimeLimit", GlobalConfiguration.NordetixAdConfig.refreshTimeLimit);
    }

   
    public static void saveRefreshTime(Context context,int time) {
        SharedPreferences pref = context.getSharedPreferences(file,Context.MODE_PRIVATE);
        // commit writes synchronously, so a following getRefreshTime sees the new value.
        pref.edit().putInt("refreshTimeLimit", time).commit();
    }

}
