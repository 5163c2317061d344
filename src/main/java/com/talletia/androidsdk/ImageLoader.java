/*
 * Loads images for callers from an in-memory LRU cache, a disk cache, local assets, resources or
 * files, or an HTTP download, and reports each result through an IImageLoadedListener. One shared
 * instance is configured through setters and then init. init sizes the memory cache, picks the
 * disk cache directory on internal or external storage, and registers a receiver that re-points
 * the disk cache when media is mounted or ejected. loadImage checks memory first, then hands local
 * paths or disk lookups to a named thread pool, and otherwise falls back to downloadImage, whose
 * callback stores, decodes and caches the response. The flags mMemCacheEnabled and
 * mPhysicalCacheEnabled are read by every one of these paths, including the pool threads.
 */
package com.talletia.androidsdk;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.talletia.androidsdk.download.DataDownload;
import com.talletia.androidsdk.download.bean.DataAttribute;
import com.talletia.androidsdk.http.bean.HttpRequest;
import com.talletia.androidsdk.http.bean.HttpRequestParams;
import com.talletia.androidsdk.http.bean.HttpResponse;
import com.talletia.androidsdk.http.download.IHttpDownloadListener;
import com.talletia.androidsdk.util.AndroidUtils;
import com.talletia.iptvclient.android.androidsdk.common.FileUtil;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.operation.agent.AgentFactory;
import com.talletia.iptvclient.android.androidsdk.operation.agent.IAgent;
import com.talletia.iptvclient.android.androidsdk.ui.BitmapUtil;
import com.talletia.iptvclient.android.androidsdk.uiframe.ConfigMgr;
import com.talletia.xinghomecloud.xhcc.util.MD5;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.concurrent.ExecutorService;

public class ImageLoader {
	private static final String LOG_TAG = ImageLoader.class.getSimpleName();

	private final static int THREAD_NUM_DEFAULT = 2; //default thread num
	private final static String THREADPOOL_NAME = "ImageLoader";
	/**
	 * Passed to ThreadPoolMgr together with THREADPOOL_NAME each time the pool is fetched, so
	 * changing it only matters for how that manager creates the pool.
	 */
	private int mThreadNum = THREAD_NUM_DEFAULT; //thread num

	/**
	 * Set by setPreferenceImageSize, or by init from the wallpaper manager's desired minimum size
	 * when either value is not positive.
	 */
	private int mMaxImgWidth;
	private int mMaxImgHeight;
	/**
	 * Byte limit that downloadImage compares with a response's content length;
	 * setPreferenceImageSpace takes kilobytes and multiplies by 1024.
	 */
	private int mMaxImgSpace = 4096*1024; //4096K

	private final static int MEM_CACHE_SCALE_DEFAULT = 8; //max memory size is heapsize/memScale
	/**
	 * Divisor of the runtime's maximum heap: with 8 and a 256 MB heap, the memory cache may hold
	 * about 32 MB of bitmaps.
	 */
	private float mMemCacheScale = MEM_CACHE_SCALE_DEFAULT; //memory cache size is maxheapsize/memCacheScale
	private LruCache<String,Bitmap> mMemoryCache;

	private final static String IMG_RELPATH = ".images/"; //image directory
	/**
	 * When null, IMG_RELPATH is appended after a slash; otherwise this value is appended as is, so
	 * it must begin with its own separator.
	 */
	private String mImgRelPath;
	private String mDiskRoot;

	private final static int DISK_CACHE_SPACE_DEFAULT = 2*1024;  //2MB
	private final static int EXTSTORAGE_CACHE_SPACE_DEFAULT = 10*1024;  //10MB
	private final static int IMG_MAX_SPACE = 4096;

	/**
	 * init multiplies these by 1024 to get bytes, so the internal default of 2048 becomes
	 * 2,097,152 bytes.
	 */
	private int mInternalCacheSapce = DISK_CACHE_SPACE_DEFAULT; //internal storage cache size,unit is KB
	private int mExternalCacheSpace = EXTSTORAGE_CACHE_SPACE_DEFAULT; //external storage cache size,unit is KB
	private DiskAccesser mDiskAccesser;
	private boolean mMemCacheEnabled = true; 		//whether memory cache is on
	private boolean mPhysicalCacheEnabled = true; 	//whether physical cache is on
	/**
	 * Records what the caller asked for through setPhysicalCacheEnabled, while
	 * mPhysicalCacheEnabled records whether the disk cache is actually usable; init and the media
	 * receiver build the disk cache when either flag is true.
	 */
	private boolean mPhysicalCacheExpected = true;
	/**
	 * Becomes non-null once init registers the media receiver, so later init calls skip
	 * registration and finalize knows to unregister it.
	 */
	private Context mAppContext = null;

	/**
	 * On eject or mount, chooses the cache directory by the same rules as init and reopens the
	 * existing DiskAccesser there; unlike init, it keeps the accesser and its cache size instead
	 * of creating a new one.
	 */
	private BroadcastReceiver mMediaMountReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_MEDIA_EJECT)
					|| action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				LogEx.d(LOG_TAG,"Broadcast: " + action);
				
				// With no accesser, or with disk caching both disabled and unwanted, the accesser
				// is closed and dropped rather than reopened.
				if ((null == mDiskAccesser) || (!mPhysicalCacheEnabled && !mPhysicalCacheExpected))
				{
					if (mDiskAccesser != null)
					{
						mDiskAccesser.close();
						mDiskAccesser = null;
					}
				}
				else
				{
					String cachePath;
		            // The app's internal cache directory is chosen only when external storage is
		            // not mounted and is removable; every other case uses external storage.
		            if ((!Environment.MEDIA_MOUNTED.equals(
		                    Environment.getExternalStorageState()))
		                    && AndroidUtils.isExternalStorageRemovable())
		            {
		            	mDiskRoot = context.getCacheDir().getPath();
		                cachePath = mDiskRoot;
		            	if (null == mImgRelPath)
		            	{
		            		cachePath += "/" + IMG_RELPATH;
		            	}
		            	else
		            	{
		            		cachePath += mImgRelPath;
		            	}
		            }
		            else
		            {
		            	File cachedir = AndroidUtils.getExternalCacheDir(context);
		            	// The app-specific external cache directory is used only when no custom
		            	// relative path is set and that directory exists; otherwise the path is
		            	// built under the external storage root.
		            	if ((null == mImgRelPath) && (null != cachedir))
		            	{
		            		mDiskRoot = cachedir.getPath();
		            		cachePath = mDiskRoot;
		            		cachePath += "/" + IMG_RELPATH;
		            		
		            	}
		            	else
		            	{
			            	mDiskRoot = Environment.getExternalStorageDirectory().getPath();
			            	cachePath = mDiskRoot;
			            	cachePath += (null == mImgRelPath) ? "/" + IMG_RELPATH : mImgRelPath;
		            	}
		            }

					// close releases the cache at the old location, and initDiskCache reopens it
					// under the new path; its result decides whether disk reads and writes are
					// allowed afterwards.
					mDiskAccesser.setDiskDir(cachePath);
					mDiskAccesser.close();
		            if (!mDiskAccesser.initDiskCache())
		            {
		            	//disable filecache
		            	mPhysicalCacheEnabled = false;
		            }
		            else
		            {
		            	mPhysicalCacheEnabled = true;
		            }
				}
			}
		}
    };

	private static volatile ImageLoader mInstance;
	
	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static ImageLoader getInstance()
	{
		if (null == mInstance)
		{
			mInstance = new ImageLoader();
		}
		return mInstance;
	}

	/**
	 * Unregisters the media receiver only if init registered it through the application context.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (null != mAppContext)
		{
			mAppContext.unregisterReceiver(mMediaMountReceiver);
		}
		super.finalize();
	}

	/**
	 * Reapplies the current memory scale, which rebuilds and empties the memory cache, so
	 * setMemCacheScale calls made before init decide its size. Each call creates a fresh
	 * DiskAccesser but registers the receiver only once.
	 */
	public void init(Context ctx)
	{
		setMemCacheScale(mMemCacheScale);
		if ((mMaxImgWidth <= 0) || (mMaxImgHeight <= 0))
		{
			WallpaperManager wallpaperMgr = WallpaperManager.getInstance(ctx);
			if (null != wallpaperMgr)
			{
				mMaxImgWidth = wallpaperMgr.getDesiredMinimumWidth();
				mMaxImgHeight = wallpaperMgr.getDesiredMinimumHeight();
			}
		}

		// mPhysicalCacheExpected starts true, so a default init always tries to build the disk
		// cache.
		if (mPhysicalCacheExpected || mPhysicalCacheEnabled)
		{
			String cachePath;
	        int cacheSize;
	        
	        if ((!Environment.MEDIA_MOUNTED.equals(
	                Environment.getExternalStorageState()))
	                && AndroidUtils.isExternalStorageRemovable())
	        {
	            //internal storage
	            mDiskRoot = ctx.getCacheDir().getPath();
	            cachePath = mDiskRoot;
	        	if (null == mImgRelPath)
	        	{
	        		cachePath += "/" + IMG_RELPATH;
	        	}
	        	else
	        	{
	        		cachePath += mImgRelPath;
	        	}
	        	// Only this branch uses the internal size; both branches convert kilobytes to
	        	// bytes.
	        	cacheSize = mInternalCacheSapce*1024;
	        }
	        else
	        {
	        	File cachedir = AndroidUtils.getExternalCacheDir(ctx);
	        	if ((null == mImgRelPath) && (null != cachedir))
	        	{
            		mDiskRoot = cachedir.getPath();
            		cachePath = mDiskRoot;
            		cachePath += "/" + IMG_RELPATH;
            		
            	}
            	else
            	{
	        		mDiskRoot = Environment.getExternalStorageDirectory().getPath();
	        		cachePath = mDiskRoot;
	        		cachePath += (null == mImgRelPath) ? "/" + IMG_RELPATH : mImgRelPath;
            	}
	        	cacheSize = mExternalCacheSpace*1024;
	        }

	        mDiskAccesser = new DiskAccesser();
			mDiskAccesser.setDiskDir(cachePath);
			mDiskAccesser.setDiskCacheSize(cacheSize);
		
	        // A failed disk cache init clears mPhysicalCacheEnabled and a successful one sets it,
	        // and every disk read and write checks that flag first.
	        if (!mDiskAccesser.initDiskCache())
	        {
	        	//disable filecache
	        	mPhysicalCacheEnabled = false;
	        }
	        else
	        {
	        	mPhysicalCacheEnabled = true;
	        }
		}
		else 
		{
			// With disk caching off, any accesser from an earlier init is closed and dropped; a
			// failure while closing is printed and the reference is kept.
			if (mDiskAccesser != null)
			{
				try 
				{
					mDiskAccesser.close();
					mDiskAccesser = null;
				}
				catch (Exception ie)
				{
					ie.printStackTrace();
				}
			}
		}

		if (null == mAppContext)
		{
			IntentFilter filter = new IntentFilter();
	        filter.addAction(Intent.ACTION_MEDIA_EJECT);
			filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			// Priority 1000 asks for this receiver to be called before lower-priority receivers of
			// the same ordered broadcast.
			filter.setPriority(1000);
			
			// The application context is stored and used for registration, so the receiver lives
			// beyond any single activity that called init.
			mAppContext = ctx.getApplicationContext();
			mAppContext.registerReceiver(mMediaMountReceiver, filter);
		}
	}

	/**
	 * Display remote image,if exist show local image
	 * @param url image's url
	 * @param listener image display callback function if image async download,
	 * callback when image ready.
	 */
	public void loadImage(String url, String uniqueKey,
      Drawable defDrawable, IImageLoadedListener listener)
	{
		loadImage(url, uniqueKey, defDrawable, 0, 0, listener);
	}

	/**
	  * Display remote image,if exist show local image
	  * @param url image's url
     * @param outWidth width of dest bitmap
     * @param outHeight height of dest bitmap
	  * @param listener image display callback function if image async download,
	  * callback when image ready.
	  */
	public void loadImage(String url, String uniqueKey,Drawable defDrawable, final int outWidth,final int outHeight,
	      IImageLoadedListener listener)
	{
		// With a null or empty url, the listener is called only when both it and defDrawable are
		// non-null, and it receives the default drawable; otherwise nothing is reported.
		if ((null == url) || ("".equals(url)))
		{
			LogEx.w(LOG_TAG,"Image url is invalid." + url);
			if (null != defDrawable)
			{
				if (null != listener)
				{
					listener.onImageLoaded(defDrawable, url, uniqueKey);
				}
			}
			return;
		}
		
		String imageKey;

		// The key is uniqueKey when given, else the MD5 of the url; the memory and disk caches
		// share this key, so two urls passed with the same uniqueKey share one cached image.
		if ((null != uniqueKey) && (!"".equals(uniqueKey)))
		{
			imageKey = uniqueKey;
		}
		else
		{
			imageKey = MD5.md5Encrypt(url);
		}
	
		if (mMemCacheEnabled && (null != mMemoryCache))
		{
			Bitmap bitmap = mMemoryCache.get(imageKey);
	
			// A memory hit returns early only when a listener exists; with a null listener the
			// lookup continues to the disk or download path.
			if (null != bitmap)
			{
				if (null != listener)
				{
					listener.onImageLoaded(BitmapUtils.getDrawable(bitmap), url, uniqueKey);
					return;
				}
			}
		}

		// The default drawable is delivered before any asynchronous work, so a listener may be
		// called twice: first with the placeholder, then with the loaded image or onFailed.
		if (null != defDrawable)
		{
			if (null != listener)
			{
				listener.onImageLoaded(defDrawable, url, uniqueKey);
			}
		}

	
		// Local paths are read only when a listener exists; without one, a local url falls through
		// to the disk cache and download path.
		if (FileUtil.isLocalFile(url) && (listener != null))
		{
			ExecutorService es = ThreadPoolMgr.getInstance().getThreadPool(THREADPOOL_NAME, mThreadNum);
			if (null == es) 
			{
				LogEx.w(LOG_TAG,"ImageLoad Pool is null!");
				if (null != listener)
				{
					listener.onFailed(url);
				}
				return;
			}
			else
			{
				final String s = imageKey;
				es.submit(new Runnable() 
				{
				
					@Override
					public void run() 
					{
						if (url.startsWith("file:///android_asset/"))
						{
							String filePath = url.replace("file:///android_asset/", "");
							LogEx.i(LOG_TAG, "filePath=" + filePath);
							Bitmap localBitmap = BitmapUtils.decodeAssert(filePath,outWidth,outHeight);
							if (null == localBitmap) 
							{
								LogEx.w(LOG_TAG,"Decode " + url + " failed.");
								listener.onFailed(url);
							} 
							else
							{
								if (mMemCacheEnabled)
								{
									add2MemCache(s, localBitmap);
								}
								listener.onImageLoaded(BitmapUtils.getDrawable(localBitmap), url, uniqueKey);
							}
						}
						else if (url.startsWith("file:///android_res/"))
						{
							String filePath = url.replace("file:///android_res/", "");
							LogEx.i(LOG_TAG, "filePath=" + filePath);
							int lID;
							try
							{
								lID = Integer.parseInt(filePath);
								if (lID < 0)
								{
									LogEx.w(LOG_TAG,url + " invalid.");
									listener.onFailed(url);
								}
								else
								{
									Bitmap localBitmap = BitmapUtils.decodeResource(lID,outWidth,outHeight);
									if (null == localBitmap) 
									{
										LogEx.w(LOG_TAG,"Get " + url + " failed.");
										listener.onFailed(url);
									} 
									else
									{
										if (mMemCacheEnabled)
										{
											add2MemCache(s, localBitmap);
										}
										listener.onImageLoaded(BitmapUtils.getDrawable(localBitmap), url, uniqueKey);
									}
								}
							}
							catch (NumberFormatException e)
							{
								e.printStackTrace();
								LogEx.w(LOG_TAG,url + " invalid.");
								listener.onFailed(url);
							}
						}
						else if (url.startsWith("file:///android_raw/"))
						{
							String filePath = url.replace("file:///android_raw/", "");
							LogEx.i(LOG_TAG, "filePath=" + filePath);
							int lID;
							try
							{
								lID = Integer.parseInt(filePath);
								if (lID < 0)
								{
									LogEx.w(LOG_TAG,url + " invalid.");
									listener.onFailed(url);
								}
								else
								{
									Bitmap localBitmap = BitmapUtils.decodeRaw(lID, outWidth, outHeight);
									if (null == localBitmap) 
									{
										LogEx.w(LOG_TAG,"Get " + url + " failed.");
										listener.onFailed(url);
									} 
									else
									{
										if (mMemCacheEnabled)
										{
											add2MemCache(s, localBitmap);
										}
										listener.onImageLoaded(BitmapUtils.getDrawable(localBitmap), url, uniqueKey);
									}
								}
							}
							catch (NumberFormatException e)
							{
								e.printStackTrace();
								LogEx.w(LOG_TAG,url + " invalid.");
								listener.onFailed(url);
							}
						}
						else
						{
							String filePath = url.replace("file://", "");
							LogEx.i(LOG_TAG, "filePath=" + filePath);
							Bitmap localBitmap = (outWidth > 0) && (outHeight > 0) ?
									BitmapUtil.readBitmapForFixMaxSize(filePath,outWidth,outHeight) : BitmapUtil.readBitmap(filePath);
							if (null == localBitmap) 
							{
								LogEx.w(LOG_TAG,"Get " + url + " failed.File may not exist.");
								listener.onFailed(url);
							} 
							else
							{
								if (mMemCacheEnabled)
								{
									add2MemCache(s, localBitmap);
								}
								listener.onImageLoaded(BitmapUtils.getDrawable(localBitmap), url, uniqueKey);
							}
						}
					}
				});
			}
			return;
		}
		
		LogEx.d(LOG_TAG,"mPhysicalCacheEnabled=" + mPhysicalCacheEnabled);
		// Disk lookups run on the pool; a miss or an undecodable cached file falls back to
		// downloadImage from that pool thread.
		if (mPhysicalCacheEnabled)
		{
			ExecutorService es = ThreadPoolMgr.getInstance().getThreadPool( THREADPOOL_NAME, mThreadNum );
			if (null == es) {
				LogEx.w(LOG_TAG,"ImageLoad Pool is null!");
				if (null != listener) {
					listener.onFailed(url);
				}
				return;
			} else {
				final String s = imageKey;
				es.submit(new Runnable() {
					@Override
					public void run() {
						InputStream isBitmap = mDiskAccesser.getInputStreamFromDiskCache(s);
						if (null == isBitmap) 
						{
							LogEx.d(LOG_TAG,url + " not exist.Retry download.");
							downloadImage(url, uniqueKey, s,outWidth,outHeight,listener);
						} 
						else
						{
							Bitmap bitmap = BitmapUtils.decodeStream(isBitmap, outWidth, outHeight);
							if (null != bitmap) {
								if (mMemCacheEnabled) {
									add2MemCache(s, bitmap);
								}
								if (null != listener) 
								{
									listener.onImageLoaded(BitmapUtils.getDrawable(bitmap), url, uniqueKey);
								}
							}
							else
							{
								LogEx.w(LOG_TAG,url +" response can not be decode to bitmap.Retry download.");
								downloadImage(url, uniqueKey, s, outWidth,outHeight,listener);
							}
						}
					}
				});
			}
		}
		else 
		{
			// Without a disk cache, the request is handed off directly from the calling thread.
			downloadImage(url, uniqueKey, imageKey, outWidth,outHeight,listener);
		}
	}

	public void loadImage(String url, IImageLoadedListener listener)
	{
		loadImage(url, null, null, listener);
	}

	public void loadImage(String url, String uniqueKey, IImageLoadedListener listener)
	{
		loadImage(url, uniqueKey, null, listener);
	}

	/**
	 * Hashes the url with MD5, so it finds only images that were loaded without a uniqueKey.
	 */
	public InputStream getPhysicalSteamByURL(String url)
	{
		return ((mPhysicalCacheEnabled) && (null != url)) 
				? getPhysicalSteamByKey(MD5.md5Encrypt(url)) : null;
	}

	public InputStream getPhysicalSteamByKey(String uniqueKey)
	{
		return ((mPhysicalCacheEnabled) && (null != uniqueKey)) 
			? mDiskAccesser.getInputStreamFromDiskCache(uniqueKey) : null;
	}

	public void setPreferenceImageSize(int width, int height)
	{
		mMaxImgWidth = width;
		mMaxImgHeight = height;
	}

	/**
	 * Takes kilobytes: 4096 restores the default limit of 4,194,304 bytes.
	 */
	public void setPreferenceImageSpace(int space)
	{
		mMaxImgSpace = space * 1024;
	}

	public void clearMemCache()
	{
		if (null != mMemoryCache)
		{
			mMemoryCache.evictAll();
		}
	}

	/**
	 * Negative values are ignored and zero drops the memory cache, after which add2MemCache only
	 * logs a warning. Values above 1 are kept, and values up to 1 are inverted, so 0.5 becomes a
	 * divisor of 2.
	 */
	public void setMemCacheScale(float scale)
	{
		if (scale < 0)
		{
			return;
		}
		
		if (0 == scale)
		{
			mMemCacheScale = 0;
			mMemoryCache = null;
			return;
		}
		
		if (scale > 1)
		{
			mMemCacheScale = scale;
		}
		else
		{
			mMemCacheScale = 1/scale;
		}
		setLruMemCache();
	}

	/**
	 * Disabling evicts and drops the cache; enabling rebuilds it only when none exists, sized from
	 * the current scale.
	 */
	public void setMemCacheEnabled(boolean enabled)
	{
		mMemCacheEnabled = enabled;
		if (!enabled)
		{
			clearMemCache();
			mMemoryCache = null;
		}
		else
		{
			if (mMemoryCache == null)
			{
				setLruMemCache();
			}
		}
	}

	/**
	 * Disabling takes effect at once; enabling only records the wish, and disk caching resumes at
	 * the next init or media broadcast whose initDiskCache succeeds.
	 */
	public void setPhysicalCacheEnabled(boolean enabled)
	{
		mPhysicalCacheExpected = enabled;
        if (!enabled)
        {
        	mPhysicalCacheEnabled = enabled;
        }
	}

	/**
	 *
	 * @param internal	internal cache space(KB)
	 * @param external	external cache space(KB)
	 */
	public void setPhysicalCacheSpace(int internal,int external)
	{
		LogEx.i(LOG_TAG, "internal="+internal+",external="+external);
		// When both sizes are non-positive, disk caching is turned off at once; the values are
		// still stored and only used by the next init.
		if ((0 >= internal) && (0 >= external))
		{
			LogEx.i(LOG_TAG, "Image physical cache space less than 0. Disabled!");
			mPhysicalCacheEnabled = false;
		}

		mInternalCacheSapce = internal;
		if (0 >= internal)
		{
			LogEx.i(LOG_TAG, "Internal cache not used!");
		}

		mExternalCacheSpace = external;
		if (0 >= external)
		{
			LogEx.i(LOG_TAG, "Physical cache not used!");
		}
		
	}

	/**
	 * With a 128 MB maximum heap and a scale of 8, capacity is 16 MB. The old cache is emptied
	 * before being replaced, so every cached bitmap is lost on resize.
	 */
	private void setLruMemCache()
	{
		long maxMemory = Runtime.getRuntime().maxMemory();

		int cacheSize = Float.valueOf((float)maxMemory/mMemCacheScale).intValue();

		if (mMemCacheScale > 2)
		{
			LogEx.i(LOG_TAG, "Image memory exceed 50%. Caution!");
		}

		clearMemCache();

		mMemoryCache = new LruCache<String,Bitmap>(cacheSize)
		{
			// Entries are weighed by BitmapUtil.sizeOfBitmap, so the capacity is compared against
			// that measure rather than an entry count.
			@Override protected int sizeOf(String key, Bitmap bitmap) {
				int size = BitmapUtil.sizeOfBitmap(bitmap);
				LogEx.d(LOG_TAG,"save bitmap size is " + size);
				return size;
			}
		};
	}

	
	/**
	 * Does nothing but log when the memory cache was dropped through a zero scale or by disabling
	 * it.
	 */
	private void add2MemCache(String key,Bitmap bitmap)
	{
		if (null == mMemoryCache)
		{
			LogEx.w(LOG_TAG,"Memory cache not initial");
			return;
		}
	
		mMemoryCache.put(key, bitmap);
	}

	
	/**
	 * Sends one GET request tagged with imageKey; the listener callbacks below store, decode and
	 * cache the response.
	 */
	private void downloadImage(final String url,final String uniqueKey,
            final String imageKey, final int outWidth,final int outHeight, final IImageLoadedListener listener)
	{
		DataAttribute attr = new DataAttribute();
		attr.setMergeMode(3);
		attr.setUniqueKey(imageKey);
		// Only urls without an http or https scheme are URL-decoded first; see decordURL.
		String strURL = decordURL(url);
		LogEx.d(LOG_TAG, url+", deocrd url:"+strURL);
		HttpRequest req = new HttpRequest("Get",  strURL);
		HttpRequestParams params = new HttpRequestParams(attr, req, new IHttpDownloadListener() {

			@Override
			public void onError(Exception e) {
				LogEx.exception(e);
				if (null != listener)
				{
					listener.onFailed(url);
				}
			}

			@Override
			public void onData(HttpRequest request, HttpResponse response) {
				if (null == response) {
					LogEx.w(LOG_TAG,url + " response is null.");
					if (null != listener)
					{
						listener.onFailed(url);
					}
					return;
				}

				// Any status other than 200, redirects included, is reported as a failure.
				if (200 != response.getStatusCode()) {
					LogEx.w(LOG_TAG,
							url + " response is "
									+ response.getStatusCode());
					if (null != listener) {
						listener.onFailed(url);
					}
					return;
				}

				// A reported content length above mMaxImgSpace, 4 MB by default, is rejected
				// before anything is read or stored.
				if (response.getContentLength() > mMaxImgSpace) {
					LogEx.w(LOG_TAG,url + " space exceed "
							+ mMaxImgSpace + ". Ignore.");
					if (null != listener) {
						listener.onFailed(url);
					}
					return;
				}

				Bitmap bitmap =null;
				// With a disk cache, the response is written to disk and then decoded from the
				// stored copy, so the network stream is read only once; without one, it is decoded
				// straight from the response.
				if (mPhysicalCacheEnabled) {
					mDiskAccesser.add2DiskCache(imageKey,
							response.getInputStream());
					bitmap = BitmapUtils
							.decodeStream(mDiskAccesser
									.getInputStreamFromDiskCache(imageKey),outWidth,outHeight);
				} else {
					bitmap = BitmapUtils.decodeStream(
							response.getInputStream(),outWidth,outHeight);
				}

				if (null == bitmap)
				{
					LogEx.w(LOG_TAG, url
							+ " response can not be decode to bitmap");
					if (null != listener) {
						listener.onFailed(url);
					}
					return;
				}
				else {
					if (mMemCacheEnabled) {
						add2MemCache(imageKey, bitmap);
					}
					if (null != listener) {
						listener.onImageLoaded(
								BitmapUtils.getDrawable(bitmap), url,
								uniqueKey);
					}
				}

			}

			@Override
			public void onCancel(HttpRequest request, HttpResponse response) {
				// A cancelled request is still decoded and cached when a response exists and a
				// cache is on, so a later load can find the image.
				if (!mMemCacheEnabled && !mPhysicalCacheEnabled) {
					return;
				}

				Bitmap bitmap = null;
				if ((null != response)
						&& (null != (bitmap = BitmapUtils
								.decodeStream(response.getInputStream())))) {
					if (mMemCacheEnabled) {
						add2MemCache(imageKey, bitmap);
					}

					if (mPhysicalCacheEnabled) {
						// A failed disk write here turns disk caching off until a later init or
						// media broadcast re-enables it.
						if (!mDiskAccesser.add2DiskCache(imageKey,
								response.getInputStream())) {
							mPhysicalCacheEnabled = false;
						}
					}
				}
			}
		});
		// When the proxy is on but no agent exists for the configured type, nothing is sent and
		// the listener gets onFailed.
		if (ConfigMgr.isProxyEnable()) {
			IAgent agent = AgentFactory.getAgent(ConfigMgr.getProxyType());
			if (agent != null) {
				agent.download(params);
			} else if (null != listener) {
				listener.onFailed(url);
			}
		} else {
			DataDownload.getInstance().sendHttpRequest(params);
		}
	}
	
	/**
	 * URL-decodes the given url unless it starts with "http://" or "https://".
	 * @param strURL url to decode
	 * @return decoded url, or the original one if decoding fails
	 */
	private String decordURL(String strURL) {
		String strDecordURL = strURL;
		// Urls with an http or https scheme keep their percent escapes; any other url is decoded
		// as UTF-8, so a%20b.png becomes a b.png.
		if (!strURL.startsWith("http://") && !strURL.startsWith("https://")) {
			try {
				strDecordURL = URLDecoder.decode(strURL, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
				strDecordURL = strURL;
				LogEx.w(LOG_TAG, "URL decode failed!");
			}
		}
		return strDecordURL;
	}
	

	/**
	 * Callbacks may run on the caller's thread or a pool thread; onImageLoaded can arrive twice
	 * for one call, placeholder first, and onFailed receives the url as it was passed in.
	 */
	public interface IImageLoadedListener{
		void onImageLoaded(Drawable drawable, String strimgurl, String uniqueKey);
		void onFailed(String url);
	}
}
