/*
 * Builds and shows a dialog that points to a related package in the app market, with a checkbox
 * whose state is saved through PreferenceUtil whichever button is pressed. The saved flag
 * pre-checks the box and, when showDialog is called with force true, suppresses the dialog
 * entirely. With force false the dialog is shown regardless of the flag.
 */
package com.google.zxing.client.android;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.priremex.barcodescanner.R;

public class ProDialog extends AlertDialog.Builder {
	private Context context;
	private PreferenceUtil preferenceutil;
	
	public ProDialog(Context context) {
		super(context);
		this.context = context;
		preferenceutil=new PreferenceUtil(context);
	}

	public void showDialog(boolean force) {
		
		
		//如果notip为真则退出
		if(force&&(preferenceutil.getnotip()==true)){
			
			return;	
		}
		
		
		
		// A new builder is configured instead of this one, so each call gets its own inflated view
		// and listeners.
		ProDialog builder = new ProDialog(context);

		LinearLayout ll=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.proremind, null);
		final CheckBox cb=(CheckBox) ll.findViewById(R.id.notip);
		
		//获取保存的notip信息
		cb.setChecked(preferenceutil.getnotip());
		
		builder.setView(ll);

		builder.setPositiveButton(R.string.prook,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						
						// Both buttons write the checkbox state, so unchecking it later clears an
						// earlier opt-out.
						if(cb.isChecked()){
							
							preferenceutil.setnotip(true);
						}else
							preferenceutil.setnotip(false);
						
						// Only the market: scheme is handled here; without an app for it
						// nothing opens.
						Uri uri = Uri
								.parse("market://details?id="
										+ context.getApplicationContext()
												.getApplicationInfo().packageName
										+ ".pro");
						
						// The target id is this app's package name with ".pro" appended, e.g.
						// com.example.app becomes com.example.app.pro.
						try {
							context.startActivity(new Intent(
									Intent.ACTION_VIEW, uri));
						} catch (ActivityNotFoundException e) {
							// The failure is only logged; the preference has already been saved
							// above.
							e.printStackTrace();
						}
					    
					}
				});

		builder.setNegativeButton(R.string.procancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						if(cb.isChecked()){
							
							preferenceutil.setnotip(true);
						}else
							preferenceutil.setnotip(false);
						
					}
				});

		builder.create().show();
	}
	
}
