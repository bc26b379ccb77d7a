/*
 * Downloads the image named by the IMAGE_ZOOM intent extra fully into memory on an AsyncTask and
 * plays the bytes in an AnimationView, showing a percent counter meanwhile. Results leave the
 * worker only through the three handlers, which run on the UI thread that created the activity. On
 * API levels below 11, files whose reported size exceeds maxSize megabytes are refused with a
 * toast. Back cancels the task and closes the activity.
 */
package com.main.flipboardpaper.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.main.R;
import com.main.adapter.AnimationView;
import com.main.network.NetworkApi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PlayGifView extends Activity {
	/*
	 * Xem Gif bai viet
	 */
	private Context context;
	private AnimationView animationView;
	private TextView textViewLoadingGif;
	String urlImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (NetworkApi.getInstance().data.IS_FULLSCREEN) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.layout_viewgif);
		this.context = this;
		this.animationView = (AnimationView) findViewById(R.id.animationView_play);
		this.textViewLoadingGif = (TextView) findViewById(R.id.textView_loadingGif);
		this.urlImage = getIntent().getStringExtra("IMAGE_ZOOM");

		downloadImageGif();
	}

	private void downloadImageGif() {
		try {
			this.animationView.setVisibility(View.INVISIBLE);
			this.taskDownload = new taskDownload();
			taskDownload.execute("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	taskDownload taskDownload;

	/**
	 * Takes no real input: the URL comes from urlImage and the String result is unused.
	 */
	class taskDownload extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			ByteArrayOutputStream tmpOut = null;
			try {
				URL url = new URL(urlImage);

				URLConnection connection = url.openConnection();
				InputStream in = connection.getInputStream();

				int contentLength = connection.getContentLength(); 
				if (Build.VERSION.SDK_INT < 11) {
					// E.g. maxSize 3 allows 3 * 1024 * 1024 = 3145728 bytes; an unknown length
					// (-1) always passes.
					if (contentLength > maxSize * 1024 * 1024) {
						mhandMaxSize.sendEmptyMessage(0);
						in.close();
						return "";
					}
				}
				// The reported length presizes the buffer when known; otherwise it starts at 16384
				// bytes and grows.
				if (contentLength != -1) {
					tmpOut = new ByteArrayOutputStream(contentLength);
				} else {
					tmpOut = new ByteArrayOutputStream(16384);
				}

				byte[] buf = new byte[1024];
				int len;
				while (true) {
					len = in.read(buf);
					if (len == -1) {
						break;
					}
					tmpOut.write(buf, 0, len);
					// progress is only known when the server sends a length
					if (contentLength > 0) {
						// Called directly, not through publishProgress, so it runs on this worker
						// thread, which is why it posts to mhandUpdatePercent. The long cast keeps
						// size * 100 from overflowing int; e.g. 512000 of 2048000 bytes gives 25.
						onProgressUpdate(""+(int) ((long) tmpOut.size()*100/contentLength));
					}
				}
				in.close();
				tmpOut.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A download that failed partway is not played either.
				tmpOut = null;
			}
			try {
				// When tmpOut is null this throws and is caught, so nothing is played and arrayGif
				// stays null.
				arrayGif = tmpOut.toByteArray();
				mhandPlayGif.sendEmptyMessage(0);
			} catch (Exception e) {
				arrayGif = null;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			mhandUpdatePercent.sendEmptyMessage(Integer.parseInt(values[0]));
		}
	}

	private byte[] arrayGif;
	public Handler mhandPlayGif = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			animationView.setVisibility(View.VISIBLE);
			textViewLoadingGif.setVisibility(View.GONE);
			animationView.playGif(arrayGif);
		}
	};
	public Handler mhandUpdatePercent = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The percent arrives as msg.what.
			textViewLoadingGif.setText(msg.what + "%");
		}
	};
	private int maxSize = 3;
	public Handler mhandMaxSize = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(
					context,
					"Dung lượng ảnh quá lớn. Không phù hợp với cấu hình máy của bạn. Xin vui lòng chọn ảnh khác.",
					Toast.LENGTH_LONG).show();
		}
	};

	public void onBack(View v) {
		try {
			arrayGif = null;
			if (taskDownload != null) {
				// Cancels without interrupting a download already running.
				taskDownload.cancel(false);
			}
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		onBack(null);
	}
}
