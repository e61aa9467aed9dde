package com.mivorio.dev230101.app312271;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

  /** Starts the screen at once: no interstitial ad is shown, as the ad service is not rebuilt. */
  public static void start(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}
