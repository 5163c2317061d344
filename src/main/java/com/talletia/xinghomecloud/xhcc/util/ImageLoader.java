package com.talletia.xinghomecloud.xhcc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talletia.xinghomecloud.xhcc.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows image files (and video thumbnails) of the phone or of the thumbnail cache in ImageViews:
 * decoded scaled down on worker threads, kept in a memory cache. Call from the main thread; a
 * view shows the file it was last asked for.
 */
public class ImageLoader {

	private static final int THUMB_SIZE = 320;
	private static volatile ImageLoader sInstance;

	private final LruCache<String, Bitmap> mMemoryCache;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** The path each view waits for. */
	private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();

	private ImageLoader() {
		mMemoryCache = new LruCache<String, Bitmap>(Math.max(XUtils.getCacheSize(), 1)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static ImageLoader getInstance() {
		if (sInstance == null) {
			synchronized (ImageLoader.class) {
				if (sInstance == null) {
					sInstance = new ImageLoader();
				}
			}
		}
		return sInstance;
	}

	/** Thumbnail-sized image; index is the list position of the view. */
	public void loadImage(String path, ImageView imageView, int index) {
		load(path, imageView, null, THUMB_SIZE, THUMB_SIZE);
	}

	/** Screen-sized image; the progress bar is hidden once it is shown or has failed. */
	public void loadImage(String path, ProgressBar progressBar, ImageView imageView) {
		load(path, imageView, progressBar, MyApplication.SCREEN_WIDTH, MyApplication.SCREEN_HEIGHT);
	}

	/** Shows the image if it is in memory, else the default resource. */
	public void loadImageFromCache(String path, ImageView imageView, int defResId) {
		Bitmap bitmap = path == null ? null : mMemoryCache.get(key(path, THUMB_SIZE, THUMB_SIZE));
		mWanted.put(imageView, path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(defResId);
		}
	}

	private void load(final String path, final ImageView imageView, final ProgressBar progressBar, final int width,
			final int height) {
		if (imageView == null || TextUtils.isEmpty(path)) {
			return;
		}
		mWanted.put(imageView, path);
		final String key = key(path, width, height);
		Bitmap cached = mMemoryCache.get(key);
		if (cached != null) {
			show(imageView, progressBar, cached);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(path, width, height);
				if (bitmap != null) {
					mMemoryCache.put(key, bitmap);
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!path.equals(mWanted.get(imageView))) {
							return;
						}
						if (bitmap != null) {
							show(imageView, progressBar, bitmap);
						} else if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}

	private static void show(ImageView imageView, ProgressBar progressBar, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	private static String key(String path, int width, int height) {
		return path + "#" + width + "x" + height;
	}

	private Bitmap decode(String path, int width, int height) {
		try {
			if (MIMEType.isVideoByExt(MIMEType.getFileExtention(path))) {
				return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			}
			return decodeSampledBitmapFromResource(path, width, height);
		} catch (IOException e) {
			return null;
		} catch (OutOfMemoryError e) {
			mMemoryCache.evictAll();
			return null;
		}
	}

	/** Decodes an image file scaled down by a power of two to about the requested size. */
	public Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) throws IOException {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			throw new IOException("no image file: " + path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sample * 2) >= reqWidth
				&& options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("cannot decode " + path);
		}
		return bitmap;
	}

	/** Writes a bitmap to a cache file (PNG when it has transparency, else JPEG). */
	public void saveImage(String path, Bitmap bitmap) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		mMemoryCache.remove(key(path, THUMB_SIZE, THUMB_SIZE));
		mMemoryCache.remove(key(path, MyApplication.SCREEN_WIDTH, MyApplication.SCREEN_HEIGHT));
	}

	/** New memory cache size in bytes. */
	public void resetCacheSize(int size) {
		if (size > 0) {
			mMemoryCache.resize(size);
		}
	}

	/** Stops the workers and drops the cache; the next getInstance starts afresh. */
	public void quit() {
		mExecutor.shutdownNow();
		mMemoryCache.evictAll();
		mWanted.clear();
		synchronized (ImageLoader.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}
}
