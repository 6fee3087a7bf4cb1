/*
 * Shows an image from a URL, checking a shared bitmap cache first. On a miss it downloads on a new
 * thread into a cache file, decodes that file and hands the bitmap back through a Handler to the
 * requesting thread. GameApplication.queueMap marks downloads in flight so a second request starts
 * no thread, and the url field makes a repeat call for the shown image do nothing.
 */
package com.draretro.fun.ads.dialog.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.draretro.fun.GameApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ads.BitmapUtil;

public class AsyncImageView extends ImageView {

	/**
	 * URL of the bitmap on screen, or null after a plain setImageBitmap.
	 */
	private String url = null;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		url = null;
		super.setImageBitmap(bm);
	}

	/**
	 * The url is assigned after the call because the one-argument setImageBitmap clears it.
	 */
	public void setImageBitmap(Bitmap bitmap, String url) {
		setImageBitmap(bitmap);
		this.url = url;
	}

	public void setImageUrl(Context context, String url) {
		if ((this.url == null || !this.url.equals(url)) && url != null) {
			String key = "img-" + url.hashCode();
			int start = url.lastIndexOf('/');
			if (start > 0) {
				key = "img-" + url.substring(start + 1).hashCode();
			}
			Bitmap bitmap = null;
			try {
				// A failed lookup is only logged and treated as a miss.
				bitmap = BitmapUtil.getBitmap(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				setImageBitmap(bitmap, url);
			} else {
				// The in-flight check uses the full URL hash, the name under which the
				// download marks itself until it ends.
				if (!GameApplication.queueMap.containsKey("img-"
						+ url.hashCode())) {
					// The Handler binds to the calling thread's Looper, so handleMessage, and the
					// view update in it, runs on that thread.
					Message message = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// obj stays null when the download failed, and a null bitmap inside it
							// means decoding failed; in both cases nothing is shown.
							CachedBitmap cb = (CachedBitmap) msg.obj;
							if (cb != null) {
								Bitmap bitmap = cb.bitmap;
								if (bitmap != null) {
									setImageBitmap(bitmap, url);
									BitmapUtil.putBitmap("img-" + cb.url.hashCode(), bitmap);
								}
							}
						}
					}.obtainMessage();
					new Thread(new ImageDownloader(message, url)).start();
				}
			}
		}
	}

    class CachedBitmap {
        Bitmap bitmap;
        String url;

        private CachedBitmap() {}
    }

	class ImageDownloader implements Runnable {

		private String url;
		private Message message;

		public ImageDownloader(Message message, String url) {
			this.message = message;
			this.url = url;
		}

		@Override
		public void run() {
            HttpURLConnection connection = null;
			String key = "";
			try {
				// Keyed by the full URL hash, as the in-flight check reads it; the finally
				// block removes it.
				GameApplication.queueMap.put("img-" + url.hashCode(), true);

                // This local shadows the url field for the rest of the try block, hence this.url
                // below, while the finally block sees the field again.
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                InputStream input = connection.getInputStream();

                int start = this.url.lastIndexOf('/');
                if (start > 0) {
                    key = "img-" + this.url.substring(start + 1).hashCode();
                }

                // The cache file name hashes the key string a second time.
                String cachePath = GameApplication.BITMAPCACHE + File.separator + "img-" + key.hashCode();
                File cacheFile = new File(cachePath);
                FileOutputStream output = new FileOutputStream(cacheFile);
                byte[] data = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();

                // build bitmap from the file just written
                Bitmap bitmap;
                try {
                    // decodeFile yields null for undecodable data, and the handler then skips the
                    // update.
                    bitmap = BitmapFactory.decodeFile(cachePath);
                    CachedBitmap cb = new CachedBitmap();
                    cb.bitmap = bitmap;
                    cb.url = key;
                    message.obj = cb;
                } catch (Exception e) { }
			} catch (Exception e) {
				// ignore
			} finally {
				if (connection != null) connection.disconnect();
				// The message is sent on every path, failed or not, so the caller's handler always
				// runs, and the queue marker is removed only after that.
				message.getTarget().sendMessage(message);
				GameApplication.queueMap.remove("img-" + url.hashCode());
			}
		}
	}
}
