/*
 * Loads the phone's contacts off the main thread and lets the user pick one. onCreate shows a
 * progress dialog that cannot be cancelled and starts run() on a new thread. run() takes the list
 * that GetContacts holds after getCts() and posts an empty message to han, whose handler closes
 * the dialog and shows the list. Tapping a row returns the chosen entry to the caller as the
 * "number" extra and closes the screen.
 */
package com.google.zxing.client.android.share;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.priremex.barcode.util.GetContacts;
import com.priremex.barcodescanner.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取联系人信息
 * 
 * 
 */
public class ReadContaces extends ListActivity implements Runnable {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		psd = new ProgressDialog(this);
		psd.setCancelable(false);
		psd.show();
		number = new ArrayList<String>();
		new Thread(this).start();
		super.onCreate(savedInstanceState);
	}

	// 添加友盟统计代码
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Starts as an empty list and is replaced by run() on the worker thread; the handler and list
	 * clicks read it only after run() has posted its message.
	 */
	private List<String> number;
	private ProgressDialog psd;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	Handler han = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			psd.dismiss();
			ArrayAdapter<String> adpter = new ArrayAdapter<String>(
					ReadContaces.this, android.R.layout.simple_list_item_1,
					number);
			setListAdapter(adpter);
			// With no contacts the screen closes with a failure toast and never sets an OK result.
			if (adpter.getCount() == 0) {
				finish();
				Toast.makeText(ReadContaces.this, R.string.contacts_failure,Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// Returns only the text before the first line break of the tapped row; for example
		// "5551234\nxyz" gives "5551234".
		String str = number.get(position).substring(0,
				number.get(position).indexOf("\n"));
		Intent tel = new Intent();
		tel.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		tel.putExtra("number", str);
		setResult(RESULT_OK, tel);
		finish();
		super.onListItemClick(l, v, position, id);
	}

	public void run() {
		GetContacts contacts = new GetContacts(ReadContaces.this);
		contacts.getCts();
		number = contacts.number;
		Message msg = new Message();
		han.sendMessage(msg);
	}

}
