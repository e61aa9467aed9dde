/*
 * Shows one full-size photo from the assets, picked by the index_position extra, under a toolbar
 * whose Up leads to the first loadable class in the parent list. MivorioActivity.onCreate puts up
 * photo_content_main through setContentView and sets Up from isParentReachable. This onCreate then
 * sets the title and decodes the photo on the main thread.
 */
package com.mivorio.dev230101.app312271;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Shows the full photo at the index position that Gallery30495 hands on. */
public class Gallery30495_Content extends MivorioActivity {

  private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needs super.onCreate first, since that puts up the layout and the action bar this title goes
    // into.
    setToolbarTitle(R.string.Gallery30495_activity_title);

    // A missing extra gives 0, the first name in Gallery30495_photo_files; the folder is always
    // gallery_0.
    int position = getIntent().getIntExtra("index_position", 0);
    String path = "Gallery30495/gallery_0/"
        + getResources().getStringArray(R.array.Gallery30495_photo_files)[position];
    // The stream is closed in finally even if decoding throws; an unreadable asset is only logged
    // and leaves the view without a picture.
    try {
      InputStream in = getAssets().open(path);
      try {
        ((ImageView) findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(in, path));
      } finally {
        in.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery30495_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Detail";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_001_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    // True when any name in activity_001_classes loads; the style argument takes no part in the
    // check.
    return parentChecker.isReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_content_main);
  }
}
