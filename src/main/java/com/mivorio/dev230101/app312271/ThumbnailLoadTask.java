package com.mivorio.dev230101.app312271;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset off the main thread into the cache, then shows it only while the view's tag
 * still names that path: a recycled view may be waiting for another one by then.
 */
public class ThumbnailLoadTask extends AsyncTask<ImageLoader, Void, BitmapDrawable> {

  private final ImageView imageView;
  private final String path;
  private final Resources resources;

  public ThumbnailLoadTask(ImageView imageView, String path) {
    this.imageView = imageView;
    this.path = path;
    this.resources = imageView.getResources();
  }

  @Override
  protected BitmapDrawable doInBackground(ImageLoader... loaders) {
    try {
      InputStream in = resources.getAssets().open(path);
      try {
        BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
        loaders[0].cache.put(path, drawable);
        return drawable;
      } finally {
        in.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  protected void onPostExecute(BitmapDrawable drawable) {
    if (drawable != null && path.equals(imageView.getTag())) {
      imageView.setImageDrawable(drawable);
      imageView.setTag(null);
    }
  }
}
