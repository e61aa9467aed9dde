package com.mivorio.dev230101.app312271;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/** The app's one memory cache of thumbnail drawables, keyed by asset path. */
public final class ImageLoader {

  private static ImageLoader instance;

  final LruCache<String, BitmapDrawable> cache;

  private ImageLoader(Context context) {
    ActivityManager activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // An eighth of the memory the app may use, counted in bytes.
    cache = new LruCache<String, BitmapDrawable>(activityManager.getMemoryClass() * 1024 * 128) {
      @Override
      protected int sizeOf(String path, BitmapDrawable drawable) {
        return drawable.getBitmap().getByteCount();
      }
    };
  }

  public static synchronized ImageLoader getInstance(Context context) {
    if (instance == null) {
      instance = new ImageLoader(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Returns the cached drawable for the path at once; otherwise starts the task, which loads it off
   * the main thread, and returns null.
   */
  public BitmapDrawable loadDrawable(String path, ThumbnailLoadTask task) {
    BitmapDrawable drawable = cache.get(path);
    if (drawable == null) {
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
    }
    return drawable;
  }
}
