/*
 * Sets up app-wide services when the process starts: it calls ParseUtils.registerParse, then
 * configures two Universal Image Loader instances. The shared singleton gets the normal cache
 * folder, and a second static instance gets the offline folder. initImageloader sizes the memory
 * cache from the device's memory class and picks thread settings by API level. The class also
 * pulls a numeric content id out of a link, and keeps the user's name and picture in fields while
 * writing the picture to private storage.
 */
package com.main.data.images;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.main.data.common.Utils;
import com.main.parse.push.ParseUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class GlobalImageLoader extends Application{

	/**
	 * Second loader, separate from ImageLoader.getInstance(); it stays null until onCreate creates
	 * it.
	 */
	public static ImageLoader imageloaderOffline;
	public Bitmap userPic;
	public String userName;
	@Override
	public void onCreate() {
		super.onCreate();
		ParseUtils.registerParse(this);
		// Order matters: the offline instance must exist before initImageloader(true), which calls
		// init on it, or that call throws a NullPointerException.
		initImageloader(false);
		imageloaderOffline = ImageLoader.newImageloader();
		initImageloader(true);
	}

	public void initImageloader(boolean offline) {
		File cacheDir;
		if(offline){
			cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), Utils.FOLDER_IMAGE_CACHE_OFFLINE);
		} else {
			cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), Utils.FOLDER_IMAGE_CACHE);
		}
		// 1 MiB is the fallback for API levels below Honeycomb, where the memory class is not
		// read.
		int memory = 1048576;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			// Uses a sixteenth of the per-app memory class with integer division, e.g. class 64
			// gives 64/16 = 4, so 4 MiB; a class below 16 gives 0.
			memory = 1024*1024*(activityManager.getMemoryClass()/16);
		}
        ImageLoaderConfiguration config;
        // The test is <=, so Honeycomb itself gets the memory-class size above but the
        // single-thread, normal-priority setup here.
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB) {
            config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPriority(0)
                    .threadPoolSize(1)
                    .memoryCache(new LRULimitedMemoryCache(memory))
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .discCache(new UnlimitedDiscCache(cacheDir))
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();

        }else{
            // Newer devices get three loader threads at priority MIN_PRIORITY + 3, i.e. 4, with
            // the newest requests handled first.
            config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .threadPriority(Thread.MIN_PRIORITY + 3)
                    .threadPoolSize(3)
                    .memoryCache(new LruMemoryCache(memory))
                    .denyCacheImageMultipleSizesInMemory()
                    .discCacheFileNameGenerator(new Md5FileNameGenerator())
                    .discCache(new UnlimitedDiscCache(cacheDir))
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
        }
		// Initialize UIL with configuration
		if(offline)
			imageloaderOffline.init(config);
		else
			ImageLoader.getInstance().init(config);
	}
	/**
	 * Takes the last path segment and reads the number before ".epi", e.g. "a/b/123.epi" gives
	 * 123. split takes a regex, so the dot matches any character; a null, empty or non-numeric
	 * link is caught and gives 0.
	 */
	public int getIdContent(String link){
		int idContent = 0;
		try {
			String[] parts =link.split("/");
			String fileName = parts[parts.length -1];
			parts =fileName.split(".epi");

			idContent = Integer.parseInt(parts[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return idContent;
	}
	/**
	 * Keeps the name and bitmap in fields, then writes the bitmap to private app storage. Every call
	 * writes the same file, so the last picture saved can be read back by that name. A failure is
	 * only printed.
	 */
	public void saveUserData(String name,Bitmap bmp){
		 
		userName = name;
		userPic = bmp;

        String PICTURE_NAME = "user_picture.jpg";
        OutputStream os = null;
        try {
            os = openFileOutput(PICTURE_NAME, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, os);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream even after a failed write; an error on close is ignored.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {}
            }
        }
	}	
}
