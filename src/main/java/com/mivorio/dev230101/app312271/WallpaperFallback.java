package com.mivorio.dev230101.app312271;

import android.app.Activity;
import android.content.Intent;

/** This app has no old-device chooser quirk and no fallback dialog of its own. */
public final class WallpaperFallback {

  public static boolean requiresChooser() {
    return false;
  }

  public static boolean isAvailable() {
    return false;
  }

  /** Opens the system wallpaper picker. */
  public static void show(Activity activity) {
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
