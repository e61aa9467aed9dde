package com.mivorio.dev230101.app312271;

import android.app.Activity;

public final class CategoryResolver {

  /** The category that the launching intent names, else 0, the one whose assets are in gallery_0. */
  public static int resolve(Activity activity) {
    return activity.getIntent().getIntExtra("category_id", 0);
  }
}
