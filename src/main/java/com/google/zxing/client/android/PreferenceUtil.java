/*
 * Keeps one boolean flag in a private shared-preferences file, reopening that file on each get or
 * set rather than holding it.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	private Context context;
    
	private final static String NOTIPKEY="NOTIPKEY";
	private final static String NOTIPVALUE="NOTIPVALUE";
	
	
	public PreferenceUtil(Context context){
		
		this.context=context;
	}

	
	//获取配置的信息
public boolean getnotip() {
	
	SharedPreferences preference =context.getSharedPreferences(NOTIPKEY,Context.MODE_PRIVATE);
	
	// Reads false until setnotip has stored a value.
	return preference.getBoolean(NOTIPVALUE, false);
	
	
}

	public void setnotip(boolean notip) {
	
	SharedPreferences preference =context.getSharedPreferences(NOTIPKEY,Context.MODE_PRIVATE);
	
	SharedPreferences.Editor edit=preference.edit();
	
	edit.putBoolean(NOTIPVALUE,notip);
	
	// commit saves synchronously, so a getnotip call made right after returns the new value.
	edit.commit();
	
	
}
	
	
	
	
}
