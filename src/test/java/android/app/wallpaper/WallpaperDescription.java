/*
 * Test-only stand-in: Robolectric 4.18.1's WallpaperManager shadow refers to this class, which SDK
 * 35's android-all lacks; this empty one lets the shadow load.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}
