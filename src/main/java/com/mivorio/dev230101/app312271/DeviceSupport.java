package com.mivorio.dev230101.app312271;

import android.os.Build;

public final class DeviceSupport {

  /** True where this Android has no WallpaperManager (before API 5). */
  public static boolean isWallpaperRestricted() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
  }
}
