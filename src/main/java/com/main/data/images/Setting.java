/*
 * Shared, preset display options for Universal Image Loader calls. Every preset caches in memory
 * and on disc, scales with IN_SAMPLE_INT, uses SimpleBitmapDisplayer and takes its bitmap config
 * from NetworkApi.getInstance().utils. The presets differ only in their placeholder drawables and
 * the load delay. All are built when the class is first used, so NetworkApi must be ready by then.
 */
package com.main.data.images;

import com.main.R;
import com.main.network.NetworkApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class Setting {

	/**
	 * General preset: the 640x560 placeholder shows both while loading and for an empty URI; a
	 * failed load sets no image of its own.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder() 
    .showImageForEmptyUri(R.drawable.non_image_category_640x560px)
    .showStubImage(R.drawable.non_image_category_640x560px) 
    .cacheInMemory() 
    .cacheOnDisc() 
    .delayBeforeLoading(0)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .bitmapConfig(NetworkApi.getInstance().utils.BitmapConfigImageLoader) 
    .displayer(new SimpleBitmapDisplayer()) 
    .build(); 
	
	/**
	 * Sets no placeholder at all, so the view shows nothing until the image arrives.
	 */
	public static DisplayImageOptions optionsPageView = new DisplayImageOptions.Builder() 
    .cacheInMemory() 
    .cacheOnDisc() 
    .delayBeforeLoading(0)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .bitmapConfig(NetworkApi.getInstance().utils.BitmapConfigImageLoader) 
    .displayer(new SimpleBitmapDisplayer()) 
    .build(); 

	/**
	 * 640x452 placeholder for empty URI, while loading and on failure.
	 */
	public static DisplayImageOptions optionsQuickTop = new DisplayImageOptions.Builder() 
    .showImageForEmptyUri(R.drawable.non_image_category_640x452px)
    .showStubImage(R.drawable.non_image_category_640x452px) 
    .showImageOnFail(R.drawable.non_image_category_640x452px)
    .cacheInMemory() 
    .cacheOnDisc() 
    .delayBeforeLoading(0)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .bitmapConfig(NetworkApi.getInstance().utils.BitmapConfigImageLoader) 
    .displayer(new SimpleBitmapDisplayer()) 
    .build(); 
	
	/**
	 * Same as the quick top preset but with the 220x220 placeholder in all three cases.
	 */
	public static DisplayImageOptions optionsQuick = new DisplayImageOptions.Builder() 
    .showImageForEmptyUri(R.drawable.non_image_category_220x220px)
    .showStubImage(R.drawable.non_image_category_220x220px) 
    .showImageOnFail(R.drawable.non_image_category_220x220px)
    .cacheInMemory() 
    .cacheOnDisc() 
    .delayBeforeLoading(0)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .bitmapConfig(NetworkApi.getInstance().utils.BitmapConfigImageLoader) 
    .displayer(new SimpleBitmapDisplayer()) 
    .build(); 
	
	/**
	 * Shows the no-avatar icon for an empty URI and while loading.
	 */
	public static DisplayImageOptions optionsComment = new DisplayImageOptions.Builder() 
    .showImageForEmptyUri(R.drawable.icon_no_avatar_facebook)
    .showStubImage(R.drawable.icon_no_avatar_facebook) 
    .cacheInMemory() 
    .cacheOnDisc() 
    .delayBeforeLoading(0)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .bitmapConfig(NetworkApi.getInstance().utils.BitmapConfigImageLoader) 
    .displayer(new SimpleBitmapDisplayer()) 
    .build(); 
	
	/**
	 * While loading it shows ph_01, but for an empty URI it shows the 640x560 image, so the two
	 * cases look different.
	 */
	public static DisplayImageOptions options_nor_smallImage = new DisplayImageOptions.Builder() 
    .showImageForEmptyUri(R.drawable.non_image_category_640x560px)
    .showStubImage(R.drawable.ph_01) 
    .cacheInMemory() 
    .cacheOnDisc() 
    .delayBeforeLoading(0)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .bitmapConfig(NetworkApi.getInstance().utils.BitmapConfigImageLoader) 
    .displayer(new SimpleBitmapDisplayer()) 
    .build(); 
	
	/**
	 * Waits 500 ms before each load starts and sets no placeholders; every other preset uses no
	 * delay.
	 */
	public static DisplayImageOptions options2 = new DisplayImageOptions.Builder() 
    .cacheInMemory() 
    .cacheOnDisc() 
    .delayBeforeLoading(500)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .bitmapConfig(NetworkApi.getInstance().utils.BitmapConfigImageLoader) 
    .displayer(new SimpleBitmapDisplayer()) 
    .build();
	
	/**
	 * An empty URI shows more_bg_other, but while loading it shows more_bg_add.
	 */
	public static DisplayImageOptions optionsMoreOther = new DisplayImageOptions.Builder() 
    .showImageForEmptyUri(R.drawable.more_bg_other)
    .showStubImage(R.drawable.more_bg_add) 
    .cacheInMemory() 
    .cacheOnDisc() 
    .delayBeforeLoading(0)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .bitmapConfig(NetworkApi.getInstance().utils.BitmapConfigImageLoader) 
    .displayer(new SimpleBitmapDisplayer()) 
    .build();
	
	/**
	 * more_bg_add serves both for an empty URI and while loading.
	 */
	public static DisplayImageOptions optionsMoreAdd = new DisplayImageOptions.Builder() 
    .showImageForEmptyUri(R.drawable.more_bg_add)
    .showStubImage(R.drawable.more_bg_add) 
    .cacheInMemory() 
    .cacheOnDisc() 
    .delayBeforeLoading(0)
    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
    .bitmapConfig(NetworkApi.getInstance().utils.BitmapConfigImageLoader) 
    .displayer(new SimpleBitmapDisplayer()) 
    .build(); 
	
}
