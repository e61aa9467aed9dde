/*
 * Stand-in for the ad service, which is not rebuilt here: it loads no ad and leaves the banner area
 * empty, so that the screens that ask for a banner run.
 */
package com.mivorio.dev230101.app312271;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

  public static void loadBanner(Activity activity, LinearLayout bannerArea) {
  }
}
