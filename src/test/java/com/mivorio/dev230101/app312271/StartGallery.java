/*
 * Renders the app's first screen in Robolectric and saves it as a PNG. The launcher activity is
 * found through the package manager and taken through create, start and resume. It is given time
 * for background work, and then its decor view is drawn into a bitmap.
 */
package com.mivorio.dev230101.app312271;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app's launcher activity and writes its window to target/Gallery30495.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGallery {

  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Comes from the manifest's launcher entry, so the test follows whichever activity that names.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
    // Fifty rounds of running queued main-thread work with 20 ms sleeps, about one second, so
    // tasks finishing on pool threads can post their results before the drawing.
    for (int frame = 0; frame < 50; frame++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    View window = activity.getWindow().getDecorView();
    Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
        Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(picture));
    // The path is relative to the working directory, and FileOutputStream throws if target does
    // not exist. PNG ignores the quality value.
    try (FileOutputStream out = new FileOutputStream("target/Gallery30495.png")) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
