package cc.belnotia.easyqueue.AsynImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import cc.belnotia.easyqueue.http.HttpConnect;
import cc.belnotia.easyqueue.http.HttpGetHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步图片加载：先显示默认图，在后台线程下载并缩放图片，再回到主线程显示，图片缓存在内存中。
 * ImageView 的 tag 记录它当前要显示的地址，复用的 ImageView 不会显示旧地址的图片。
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";

	/** 未指定大小时解码的最大边长，防止内存溢出 */
	private static final int MAX_SIZE = 2048;

	private static ImageLoader m_imageLoader;

	private final LruCache<String, Bitmap> m_memoryCache;
	private final ExecutorService m_executor;

	public static synchronized ImageLoader getInstance() {
		if (m_imageLoader == null) {
			m_imageLoader = new ImageLoader();
		}
		return m_imageLoader;
	}

	private ImageLoader() {
		// 使用最大可用内存的1/8作为图片缓存
		long maxMemory = Runtime.getRuntime().maxMemory();
		int cacheSize = (int) Math.min(Integer.MAX_VALUE, Math.max(4L * 1024 * 1024, maxMemory / 8));
		m_memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		m_executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ImageLoader-" + count.getAndIncrement());
				t.setDaemon(true);
				return t;
			}
		});
	}

	/**
	 * 显示图片，不设置默认图
	 */
	public void displayImage(String url, ImageView imageView, int width, int height) {
		display(url, imageView, width, height, 0);
	}

	/**
	 * 显示图片，加载完成前（以及失败时）显示 defaultResId
	 */
	public void displayImage(String url, ImageView imageView, int width, int height, int defaultResId) {
		display(url, imageView, width, height, defaultResId);
	}

	private void display(final String url, final ImageView imageView, final int width, final int height,
			final int defaultResId) {
		if (imageView == null) {
			return;
		}
		final boolean empty = url == null || url.trim().length() == 0 || "null".equals(url.trim());
		final String key = empty ? null : cacheKey(url, width, height);
		final Bitmap cached = empty ? null : m_memoryCache.get(key);

		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// 记录本次要显示的地址，之前未完成的请求不再显示
				imageView.setTag(empty ? null : url);
				if (cached != null) {
					imageView.setImageBitmap(cached);
				} else if (defaultResId != 0) {
					imageView.setImageResource(defaultResId);
				}
			}
		});
		if (empty || cached != null) {
			return;
		}

		m_executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					bitmap = loadBitmap(url, width, height);
				} catch (Throwable e) {
					// 包括 OutOfMemoryError，失败时保留默认图
					log("load failed: " + url + " " + e);
					return;
				}
				if (bitmap == null) {
					log("load failed: " + url);
					return;
				}
				m_memoryCache.put(key, bitmap);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static String cacheKey(String url, int width, int height) {
		if (width > 0 && height > 0) {
			return url + "#" + width + "x" + height;
		}
		return url;
	}

	private static void runOnMainThread(Runnable r) {
		Looper main = Looper.getMainLooper();
		if (Looper.myLooper() == main) {
			r.run();
		} else {
			new Handler(main).post(r);
		}
	}

	/**
	 * 下载并解码图片，width、height 都大于0时缩放到该大小
	 */
	private static Bitmap loadBitmap(String url, int width, int height) {
		String u = url.trim();
		// 没有协议也不以"/"开头的相对地址按后台地址下的路径处理
		if (!u.startsWith("/") && u.indexOf("://") < 0) {
			u = "/" + u;
		}
		// HttpConnect 按 HttpConnect.resolve 的规则解析地址
		byte[] data = download(u);
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;
		boolean scale = width > 0 && height > 0;
		int sample = 1;
		if (srcWidth > 0 && srcHeight > 0) {
			int reqWidth = scale ? width : MAX_SIZE;
			int reqHeight = scale ? height : MAX_SIZE;
			while (srcWidth / (sample * 2) >= reqWidth && srcHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null) {
			return null;
		}
		if (scale && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * 在当前（后台）线程中用 HttpConnect 下载图片数据，失败时返回 null
	 */
	private static byte[] download(final String url) {
		final byte[][] result = new byte[1][];
		HttpConnect.getInstance().doGet(url, new HttpGetHandler() {
			@Override
			public void onResponseSuccess(InputStream is) {
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					while ((n = is.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					result[0] = out.toByteArray();
				} catch (IOException e) {
					log("read failed: " + url + " " + e);
				} finally {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}

			@Override
			public void onResponseError(String msg) {
				log("response error: " + url + " " + msg);
			}

			@Override
			public void onRequestUrlError() {
				log("url error: " + url);
			}

			@Override
			public void onConnectTimeout(String msg) {
				log("timeout: " + url + " " + msg);
			}
		}, "noThread");
		return result[0];
	}

	private static void log(String msg) {
		try {
			Log.e(TAG, msg);
		} catch (Throwable e) {
		}
	}
}
