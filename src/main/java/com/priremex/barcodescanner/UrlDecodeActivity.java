/*
 * Takes an address typed by the user, checks that it looks like a web URL, then downloads the
 * image on a worker thread and decodes it as a QR code on the main thread. run fetches and, if
 * narrow, upscales the bitmap and posts it to the handler with a success or failure code in arg1.
 * The handler shows the image and decodes it with QRCodeReader. On success it stores the Result in
 * ResultBean and opens ShowResultActivity, passing the image as bytes. A failed download or decode
 * shows a toast. The url field is written in onClick and read by the worker.
 */
package com.priremex.barcodescanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priremex.barcode.bean.ResultBean;
import com.priremex.barcode.util.BitmapToBytes;
import com.priremex.barcode.util.RGBLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class UrlDecodeActivity extends BaseActivity implements View.OnClickListener,
		Runnable {
	private String url;
	private EditText urlInput;
	private Button decode_btn;
	private ImageView qRcodeView;
	/**
	 * Codes placed in Message.arg1; only SUCCESS messages carry a bitmap in obj.
	 */
	private final int SUCCESS = 0;
	private final int FAILURE = 1;
	/**
	 * Minimum width in pixels; narrower downloads are scaled up to this width.
	 */
	private final int BITMAPWIDTH = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_urldecode);
		initViews();
	}

	@Override
	public void onClick(View v) {
		// Stored in a field because run, on the worker thread, reads the address from here.
		url = urlInput.getText().toString();
		if (url.length() > 0) {
			TextView tempTextView = new TextView(this);
			tempTextView.setText(url);
			// Linkify serves only as a URL test: it returns true when it finds at least one web
			// link in the text, and the temporary TextView is never shown.
			boolean result = Linkify.addLinks(tempTextView, Linkify.WEB_URLS);
			// 如果符合URL规则那么开始下载图片
			if (result)
				new Thread(UrlDecodeActivity.this).start();
			else
				Toast.makeText(UrlDecodeActivity.this, R.string.not_url,
						Toast.LENGTH_SHORT).show();
		} else
			Toast.makeText(this, R.string.empty_url, Toast.LENGTH_SHORT).show();
	}

	private void initViews() {
		urlInput = (EditText) findViewById(R.id.url_decode_input);
		qRcodeView = (ImageView) findViewById(R.id.urldecode_imv);
		decode_btn = (Button) findViewById(R.id.url_decodebutton);
		decode_btn.setOnClickListener(this);
	}

	/**
	 * Created during field initialisation on the thread that builds the activity, so handleMessage
	 * runs there and may touch the views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == SUCCESS) {
				qRcodeView.setImageBitmap((Bitmap) msg.obj);
				// 解码二维码
				Map<DecodeHintType, String> hints = new HashMap<DecodeHintType, String>();
				hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
				// The bitmap to decode is read back from the image view that was just set.
				BitmapDrawable drawable = (BitmapDrawable) qRcodeView
						.getDrawable();
				Bitmap zxingBitmap = drawable.getBitmap();
				System.out.println(zxingBitmap.getWidth() + "------>width"
						+ "---" + zxingBitmap.getHeight());
				QRCodeReader reader = new QRCodeReader();
				LuminanceSource source = new RGBLuminanceSource(zxingBitmap);
				BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
						source));
				try {
					// Any decode failure, such as no QR code being found, goes to the catch below
					// and shows a toast instead of opening the result screen.
					Result resut = reader.decode(binaryBitmap);
					// The Result goes through ResultBean's static setter; only the image bytes
					// travel in the intent extras.
					ResultBean.setResult(resut);
					Bundle bundle = new Bundle();
					// The bitmap of this message, not that of a later download.
					byte[] barCodeBytes = BitmapToBytes
							.getBytes((Bitmap) msg.obj);
					bundle.putByteArray("bitmap", barCodeBytes);
					startActivity(new Intent(UrlDecodeActivity.this,
							ShowResultActivity.class).putExtras(bundle));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UrlDecodeActivity.this,
							R.string.msg_encode_barcode_failed,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(UrlDecodeActivity.this, R.string.getfailure,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	public Bitmap getBitmapFromUrl(String address) {
		// Each worker keeps its own bitmap, so a second tap can't replace the first's.
		Bitmap bitmap = null;
		try {
			URL uri = new URL(address);
			URLConnection conn = uri.openConnection();
			conn.connect();
			try (InputStream is = conn.getInputStream()) {
				bitmap = BitmapFactory.decodeStream(is);
			}
			// If decodeStream returned null because the data was not an image, getWidth throws and
			// the catch returns null, which run reports as FAILURE.
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (width < BITMAPWIDTH) {
				// Example: a 150x100 image gives scaleWidth 2.0, newHeight 200 and scaleHeight
				// 2.0, so the result is 300x200; the height is truncated by the int cast, so the
				// aspect ratio is kept only up to rounding.
				float scaleWidth = ((float) BITMAPWIDTH) / width;
				int newHeight = (int) (scaleWidth * height);
				float scaleHeight = ((float) newHeight) / height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
						matrix, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	@Override
	public void run() {
		Bitmap bitmap = getBitmapFromUrl(url);
		// A null bitmap sends a message with no obj, which the handler turns into the
		// download-failure toast.
		if (bitmap == null) {
			Message msg = new Message();
			msg.arg1 = FAILURE;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.obj = bitmap;
			msg.arg1 = SUCCESS;
			handler.sendMessage(msg);
		}
	}
}
