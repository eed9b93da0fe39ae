/*
 * Shows remote images without blocking the UI. displayImage tags the view and either serves a
 * cached bitmap at once or queues a download on a three-thread pool. On that pool thread the
 * bitmap is decoded, optionally scaled, cached and posted to the main thread. There the view's tag
 * decides whether the result may still be shown. One instance is shared through getInstance.
 */
package cc.belnotia.easyqueue.AsynImage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cc.belnotia.easyqueue.http.HttpConnect;
import cc.belnotia.easyqueue.http.HttpGetHandler;
import cc.belnotia.easyqueue.http.HttpHandleData;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步图片加载：先显示默认图，在后台线程下载并缩放图片，再回到主线程显示，图片缓存在内存中。
 * ImageView 的 tag 记录它当前要显示的地址，复用的 ImageView 不会显示旧地址的图片。
 */
public class ImageLoader {
	private static ImageLoader m_imageLoader;

	/**
	 * Keyed by URL plus target size, so one URL shown at two sizes is stored twice. It is
	 * synchronized because pool threads write while the main thread reads.
	 */
	private final Map<String, Bitmap> m_cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * At most three downloads run at once; further requests wait in the pool's queue.
	 */
	private final ExecutorService m_executor = Executors.newFixedThreadPool(3);
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance() {
		if (m_imageLoader == null) {
			m_imageLoader = new ImageLoader();
		}
		return m_imageLoader;
	}

	private ImageLoader() {
	}

	public void displayImage(String url, ImageView imageView, int width, int height) {
		displayImage(url, imageView, width, height, 0);
	}

	/**
	 * 显示图片：width、height 都大于0时缩放到该大小；placeholder 不为0时先显示它
	 */
	public void displayImage(final String url, final ImageView imageView, final int width, final int height,
			int placeholder) {
		// Example: URL u with width 80 and height 60 gives u + "#80x60". A width or height of 0
		// still gets its own key for the unscaled image.
		final String key = url + "#" + width + "x" + height;
		// Set before the cache check, so an older download still running for this view later sees
		// a different tag and is not shown.
		imageView.setTag(url);
		Bitmap cached = m_cache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (placeholder != 0)
			imageView.setImageResource(placeholder);
		if (url == null || url.length() == 0)
			return;
		m_executor.execute(new Runnable() {
			@Override
			public void run() {
				// The "noThread" overload runs the request right here on the pool thread, so the
				// pool size also bounds concurrent connections.
				HttpConnect.getInstance().doGet(url, new HttpGetHandler() {
					@Override
					public void onResponseSuccess(InputStream is) {
						Bitmap bitmap = new HttpHandleData().handleInputStreamToImg(is);
						if (bitmap == null)
							return;
						if (width > 0 && height > 0)
							bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
						final Bitmap image = bitmap;
						m_cache.put(key, image);
						m_handler.post(new Runnable() {
							@Override
							public void run() {
								// A recycled view may be showing another URL by now; then the
								// bitmap only stays in the cache.
								if (url.equals(imageView.getTag()))
									imageView.setImageBitmap(image);
							}
						});
					}

					// On any failure nothing is cached, and the view keeps its placeholder or
					// previous image.
					@Override
					public void onResponseError(String msg) {
					}

					@Override
					public void onRequestUrlError() {
					}

					@Override
					public void onConnectTimeout(String msg) {
					}
				}, "noThread");
			}
		});
	}
}
