package com.hello.octopus.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.app.NetBarApplication;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.person.OtherInfoActivity;
import com.hello.octopus.controller.user.UserInfo2Activity;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;

public class ImageLoaderHelper {

	private final static String TAG = "ImageLoaderHelper";

	/**
	 * Built once at class load from the application's root dir, so the application object must
	 * exist before this class is first used.
	 */
	private static String imageCacheDir = FileUtils
			.getRootDir(NetBarApplication.getApplication()) + "/image/";

	/**
	 * RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the cost of
	 * alpha; empty URIs show img_default.
	 */
	static DisplayImageOptions defaultNetoptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.img_default)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Avatars fall back to user_default both for an empty URI and for a failed load.
	 */
	static DisplayImageOptions defaultUserHeaderoptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageOnFail(R.drawable.user_default)
			.showImageForEmptyUri(R.drawable.user_default)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * 初始化图片加载器
	 */
	public static void initImageLoader(Context context) {
		// Default options for calls that pass none: cached in memory and on disk, faded in over
		// 500 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(500)).build();

		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				imageCacheDir);
		DiskCache diskCache;
		// LRU disk cache capped at 10 MB; if it cannot be created, an unlimited cache in the same
		// directory is used instead.
		try {
			diskCache = new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 10 * 1024 * 1024);// 10M
		} catch (IOException e) {
			diskCache = new UnlimitedDiscCache(cacheDir);
		}

		// Download timeouts are 5000 ms to connect and 30000 ms to read. LIFO loads the most
		// recently requested image first, and only one size of each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(options).threadPriority(5)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(10 * 1024 * 1024)// 10M
				.memoryCacheSize(2 * 1024 * 1024)// 2 Mb
				.memoryCache(new WeakMemoryCache())
				.diskCache(diskCache)
				.imageDownloader(new BaseImageDownloader(context, 5000, 30000))
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * An empty path does nothing, so the view keeps whatever it showed before.
	 */
	public static void displayNetBarImage(ImageView imageView,
										  String imagePath) {
		if (!StringUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			if (file.exists()) {
				displayDiskImage(imageView, imagePath, defaultNetoptions);
			} else {
				displayNetImage(imageView, imagePath, defaultNetoptions);
			}
		}
	}
	/**
	 * 显示用户头像
	 */
	public static void displayHeaderImage(final Context activity, boolean isClick,
			final String userId, ImageView imageView, String imagePath) {
		// Each branch sets or clears the listener, so a view recycled in a list never keeps the
		// previous user's click action.
		if(isClick){//确定用户头像是否可以点击
			//如果是自己头像
			if (NotifyCenter.isLogin && userId.equals(NetBarConfig.getUser().userId)) {
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, UserInfo2Activity.class);
						activity.startActivity(intent);
					}
				});
			}else{
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(NotifyCenter.isLogin){
							Intent intent = new Intent(activity, OtherInfoActivity.class);
							intent.putExtra("userId2", userId);
							activity.startActivity(intent);
						}else{
							// The casts require that the passed context is an Activity.
							ActivityUtils.switchToLogin((Activity) activity);
						}
					}
				});
			}
		}else{
			imageView.setOnClickListener(null);
		}
		//显示图片
		if (StringUtils.isEmpty(imagePath)) {
			Log.e("CommentAdapter","isEmpty: " + imagePath);
			imageView.setImageResource(R.drawable.user_default);
		}else{
			Log.e("CommentAdapter","noEmpty: " + imagePath);
			File file = new File(imagePath);
			if (file.exists()) {
				displayDiskImage(imageView, imagePath, defaultUserHeaderoptions);
			} else {
				displayNetImage(imageView, imagePath, defaultUserHeaderoptions);
			}
		}
	}
	/**
	 * 显示网络图片
	 * 
	 * @param imageView
	 * @param imagePath
	 */
	private static void displayNetImage(ImageView imageView, String imagePath) {
		// Uses the default options set in initImageLoader.
		ImageLoader.getInstance().displayImage(imagePath, imageView);
	}

	/**
	 * 显示网络图片
	 * 
	 * @param imageView
	 * @param imagePath
	 */
	private static void displayNetImage(ImageView imageView, String imagePath,
			DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(imagePath, imageView, options);
	}

	private static void displayDiskImage(ImageView imageView,
			String imagePath, DisplayImageOptions options) {
		String imageUrl = ImageDownloader.Scheme.FILE.wrap(imagePath);
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}

	private static void displayNetImage(ImageView imageView, String imagePath,
			DisplayImageOptions options, ImageLoadingListener lister) {
		ImageLoader.getInstance().displayImage(imagePath, imageView, options,
				lister);
	}

	private static void displayNetImage(ImageView imageView, String imagePath,
			DisplayImageOptions options, ImageLoadingListener lister,
			ImageLoadingProgressListener listener) {
		ImageLoader.getInstance().displayImage(imagePath, imageView, options,
				lister, listener);
	}

	private static void displayDiskImage(ImageView imageView,
			String imagePath) {
		String imageUrl = ImageDownloader.Scheme.FILE.wrap(imagePath);
		ImageLoader.getInstance().displayImage(imageUrl, imageView);
	}

	/**
	 * Decodes on the calling thread and sets the bitmap directly, bypassing the loader's caches.
	 */
	private static void displayDiskImage200(ImageView imageView, String imagePath){
		imageView.setImageBitmap(BitmapUtils.getSmallBitmap(imagePath, 200, 200));
	}

	/**
	 * 根据图片路径显示图片
	 * 
	 * @param imageView
	 * @param imagePath
	 */
	public static void displayImage(ImageView imageView, String imagePath) {
		if (!StringUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			if (file.exists()) {
				displayDiskImage(imageView, imagePath);
			} else {
				displayNetImage(imageView, imagePath);
			}
		}
	}
	
	/**
	 * 根据图片路径显示图片
	 * 
	 * @param imageView
	 * @param imagePath
	 */
	public static void displayImageToLoc(ImageView imageView, String imagePath, ImageLoadingListener lister) {
		// The listener is used only for the network branch; local files load without it.
		if (!StringUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			if (file.exists()) {
				displayDiskImage(imageView, imagePath);
			} else {
				ImageLoader.getInstance().displayImage(imagePath, imageView, lister);
			}
		}
	}

	/**
	 * 根据图片路径显示200X200的图片
	 * 
	 * @param imageView
	 * @param imagePath
	 */
	public static void displayImage200(ImageView imageView, String imagePath) {
		if (!StringUtils.isEmpty(imagePath)) {
			File file = new File(imagePath);
			if (file.exists()) {
				displayDiskImage200(imageView, imagePath);
			} else {
				// Remote paths are first rewritten by StringUtils.imageUrlConvert200ImageUrl;
				// local files are decoded at 200 by 200.
				displayNetImage(imageView,
						StringUtils.imageUrlConvert200ImageUrl(imagePath));
			}
		}
	}

	/**
	 * 同步加载图片
	 * 
	 * @param uri
	 */
	public static Bitmap loadImageSync(String uri) {
		// Blocks the calling thread until the image is loaded.
		return ImageLoader.getInstance().loadImageSync(uri);
	}
	public static Bitmap loadHeaderImageSync(String uri) {
		// Same blocking load, but with the avatar options.
		return ImageLoader.getInstance().loadImageSync(uri,defaultUserHeaderoptions);
	}

	/**
	 * 存储图片到缓存
	 * 
	 * @param serverImageUrl
	 * @param localFileUrl
	 */
	public static void storeImageToCache(String serverImageUrl,
			String localFileUrl) {
		try {
			// Decodes the local file and saves it under the server URL key, so a later display of
			// that URL can be served from the disk cache; a failed save is only printed.
			ImageLoader
					.getInstance()
					.getDiskCache()
					.save(serverImageUrl,
							BitmapUtils.decodeFile(new File(localFileUrl)));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存储图片到缓存
	 * 
	 * @param serverImageUrl
	 */
	public static void storeImageToCache(String serverImageUrl, Bitmap bitmap) {
		// Saves an in-memory bitmap under the given URL key; an IOException is printed and
		// swallowed.
		try {
			ImageLoader.getInstance().getDiskCache()
					.save(serverImageUrl, bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void displayFromDrawable(int imageId, ImageView imageView) {
		// 获取drawable路径
		ImageLoader.getInstance().displayImage("drawable://" + imageId,
				imageView);
	}

	public static void displayBgDrawable(String url, final View fr_head) {
		// Fetches with OkHttp instead of the image loader, so this background is not cached by it.
		OkHttpUtils
				.get()
				.url(url)
				.build()
				.execute(new Callback<Bitmap>() {
					@Override
					public Bitmap parseNetworkResponse(Response response) throws IOException {
						BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
						// Sample size 4 decodes a quarter of the width and height, e.g. 1080x1920
						// becomes 270x480, one sixteenth of the pixels.
						bitmapOptions.inSampleSize = 4;
						Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream(), null, bitmapOptions);
						return bitmap;
					}

					@Override
					public void onError(Request request, Exception e) {
						// On any request failure the view falls back to the bundled mine_bg1
						// background.
						fr_head.setBackgroundResource(R.drawable.mine_bg1);
					}

					@Override
					@TargetApi(16)
					public void onResponse(Bitmap response) {
						// setBackground needs API 16, hence the TargetApi mark.
						fr_head.setBackground(cn.finalteam.toolsfinal.BitmapUtils.bitmapToDrawable(response));
					}

					@Override
					public void onAfter() {
						super.onAfter();
					}
				});
	}
}
