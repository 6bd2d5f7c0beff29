/*
 * Home screen: each entry either opens the link-decoding screen or starts a create screen that
 * returns a result. When a create screen returns OK, its "url" text is encoded as a 300 by 300 QR
 * bitmap. The text is stored as a Result in ResultBean and the PNG bytes are passed to
 * ShowResultActivity, which reads both. If encoding fails, a toast is shown instead.
 */
package com.priremex.barcodescanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.ProDialog;
import com.google.zxing.client.android.share.ShareEmail;
import com.google.zxing.client.android.share.ShareSMS;
import com.google.zxing.client.android.share.ShareSchedule;
import com.google.zxing.client.android.share.ShareText;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nordetix.apps.MoreApplicationsActivity;
import com.priremex.barcode.bean.ResultBean;
import com.priremex.barcode.util.BitmapToBytes;

import java.util.Collections;

/**
 * The launcher: opens the app's screens from its entries, shows the QR code of the text a create
 * screen returns, and reminds of the Pro version.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Width and height of the generated code in pixels; the pixel array therefore holds SIZE *
	 * SIZE = 90000 entries.
	 */
	private static final int SIZE = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitygroup_main);
		for (int id : new int[] { R.id.url_decode, R.id.text_button, R.id.email_button,
				R.id.tel_button, R.id.calendar_button })
			findViewById(id).setOnClickListener(this);
		new ProDialog(this).showDialog(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.url_decode:
			startActivity(new Intent(this, UrlDecodeActivity.class));
			break;
		case R.id.text_button:
			// All four create screens use request code 0, and onActivityResult ignores the code,
			// so any of them that returns OK is encoded the same way.
			startActivityForResult(new Intent(this, ShareText.class), 0);
			break;
		case R.id.email_button:
			startActivityForResult(new Intent(this, ShareEmail.class), 0);
			break;
		case R.id.tel_button:
			startActivityForResult(new Intent(this, ShareSMS.class), 0);
			break;
		case R.id.calendar_button:
			startActivityForResult(new Intent(this, ShareSchedule.class), 0);
			break;
		}
	}

	/** The "more" entry, bound in the layout. */
	public void openMore(View v) {
		startActivity(new Intent(this, MoreApplicationsActivity.class));
	}

	/**
	 * Encodes the "url" text of a create screen as a QR code and shows it with that text.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen returns here before data is read, since data may be null in that
		// case.
		if (resultCode != RESULT_OK)
			return;
		String text = data.getStringExtra("url");
		try {
			// The UTF-8 hint makes non-ASCII text be encoded as UTF-8 bytes instead of the
			// writer's default charset.
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE,
					Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			int[] pixels = new int[SIZE * SIZE];
			// matrix.get takes (x, y) while the array is row-major, so the index is y * SIZE + x;
			// for example, x = 5, y = 2 gives index 605.
			for (int y = 0; y < SIZE; y++)
				for (int x = 0; x < SIZE; x++)
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
			// The result travels through ResultBean's static holder, not the intent;
			// ShowResultActivity reads it back in onCreate.
			ResultBean.setResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
			// The bitmap travels as PNG bytes under the "bitmap" key, the key ShowResultActivity
			// decodes.
			startActivity(new Intent(this, ShowResultActivity.class).putExtra("bitmap",
					BitmapToBytes.getBytes(bitmap)));
		} catch (WriterException e) {
			Toast.makeText(this, R.string.msg_encode_contents_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
