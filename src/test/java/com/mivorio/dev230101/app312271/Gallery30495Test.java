/*
 * Drives the gallery's index and photo screens in Robolectric with native graphics, so decoded
 * bitmaps can be compared pixel by pixel. Each test starts from a fresh index activity with an
 * emptied thumbnail cache and checks one path. These are the grid layout, background thumbnails,
 * tapping to the photo and going Up back, the long-press menu, the wallpaper copy with its storage
 * permission flow, the direct wallpaper fallback, and sharing through FileAssetProvider. Helpers
 * press cells, feed permission results and run the main looper's queue.
 */
package com.mivorio.dev230101.app312271;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery30495Test {

  /**
   * The storage permission the wallpaper action requests, under request code 2.
   */
  private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
  /**
   * Folder of both the thumbnail and the full photo assets.
   */
  private static final String FOLDER = "Gallery30495/gallery_0/";

  private Gallery30495 activity;
  private RecyclerView grid;

  @Before
  public void openIndex() {
    // The cache lives as long as the app's classes, across tests: empty it, so thumbnails load.
    ImageLoader.getInstance(RuntimeEnvironment.getApplication()).cache.evictAll();
    // setup runs the activity through create, start and resume, so the grid exists and has view
    // holders.
    activity = Robolectric.buildActivity(Gallery30495.class).setup().get();
    grid = activity.findViewById(R.id.recycler);
    // Runs what onCreate posted, such as the delayed ad callback, before any test looks at the
    // screen.
    idle();
  }

  // The default 320x470 display gives min(106, 156) = 106, 320 / 106 rounds up to 4
  // columns, and 320 / 4 = 80 px cells.
  @Test
  public void indexShowsOneCellPerPhotoInComputedColumns() {
    assertEquals(activity.getString(R.string.Gallery30495_activity_title),
        activity.getSupportActionBar().getTitle());
    // The index screen shows no Up arrow.
    assertEquals(0, activity.getSupportActionBar().getDisplayOptions()
        & ActionBar.DISPLAY_HOME_AS_UP);
    assertEquals(activity.getResources().getStringArray(R.array.Gallery30495_photo_index_files)
        .length, grid.getAdapter().getItemCount());
    assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    assertEquals(80, thumbnail(0).getLayoutParams().width);
  }

  @Test
  public void thumbnailsLoadInTheBackground() throws Exception {
    // Polls until cell 5 shows a drawable, at most 500 tries of 10 ms, about 5 s. Each idle lets
    // finished tasks run onPostExecute on the main looper.
    for (int tries = 0; tries < 500 && thumbnail(5).getDrawable() == null; tries++) {
      Thread.sleep(10);
      idle();
    }
    String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery30495_photo_index_files);
    for (int i = 0; i < thumbnails.length; i++) {
      Bitmap shown = ((BitmapDrawable) thumbnail(i).getDrawable()).getBitmap();
      // Pixel comparison against a fresh decode of the same asset; a cleared tag shows
      // onPostExecute took the matching-path branch.
      assertTrue(shown.sameAs(decode(FOLDER + thumbnails[i])));
      assertNull(thumbnail(i).getTag());
    }
  }

  @Test
  public void thumbnailLeavesACellWaitingForAnotherPath() throws Exception {
    ImageView cell = new ImageView(activity);
    ColorDrawable before = new ColorDrawable();
    cell.setImageDrawable(before);
    // The tag names thumb_02 while the task loads thumb_01, as with a recycled cell now waiting on
    // another path.
    cell.setTag(FOLDER + "thumb_02.jpg");
    ThumbnailLoadTask task = new ThumbnailLoadTask(cell, FOLDER + "thumb_01.jpg");
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ImageLoader.getInstance(activity));
    // get blocks until doInBackground finishes; a non-null result means the decode succeeded and
    // went into the cache.
    assertNotNull(task.get());
    // Runs onPostExecute, which must leave the drawable alone because the tag does not match.
    idle();
    assertSame(before, cell.getDrawable());
  }

  @Test
  public void delayedAdLoadRunsOnceAfterStart() {
    // MivorioActivity posts onDelayedAdLoad to a Handler in onCreate; idle runs that post, and the
    // subclass counts it.
    CountingGallery counting = Robolectric.buildActivity(CountingGallery.class).setup().get();
    idle();
    assertEquals(1, counting.delayedAdLoads);
  }

  public static class CountingGallery extends Gallery30495 {
    int delayedAdLoads;

    @Override
    public void onDelayedAdLoad() {
      delayedAdLoads++;
      // super keeps the base behaviour in the counted call.
      super.onDelayedAdLoad();
    }
  }

  @Test
  public void tapOpensThePhotoAndUpReturnsToTheIndex() throws IOException {
    // Position 1 is the second photo, so the detail screen should show photo_02.
    grid.findViewHolderForAdapterPosition(1).itemView.performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Gallery30495_Content.class.getName(), started.getComponent().getClassName());
    assertEquals(1, started.getIntExtra("index_position", -1));

    Gallery30495_Content content =
        Robolectric.buildActivity(Gallery30495_Content.class, started).setup().get();
    Bitmap shown = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable())
        .getBitmap();
    assertTrue(shown.sameAs(decode(FOLDER + "photo_02.jpg")));
    // Up is shown because a class in the content screen's parent list loads.
    assertTrue((content.getSupportActionBar().getDisplayOptions()
        & ActionBar.DISPLAY_HOME_AS_UP) != 0);

    // Up must start the parent with CLEAR_TOP and finish the content screen.
    shadowOf(content).clickMenuItem(android.R.id.home);
    Intent up = shadowOf(content).getNextStartedActivity();
    assertEquals(Gallery30495.class.getName(), up.getComponent().getClassName());
    assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    assertTrue(content.isFinishing());
  }

  @Test
  public void longPressShowsWallpaperAndShare() {
    // The long press must bring up a dialog with the wallpaper item first and share second.
    AlertDialog menu = longPress(2);
    assertEquals(activity.getString(R.string.photo_context_menu_title),
        shadowOf(menu).getTitle().toString());
    ListAdapter items = menu.getListView().getAdapter();
    assertEquals(2, items.getCount());
    assertEquals(activity.getString(R.string.photo_context_menu_wallpaper),
        items.getItem(0).toString());
    assertEquals(activity.getString(R.string.photo_context_menu_share),
        items.getItem(1).toString());
  }

  @Test
  public void setAsWallpaperAsksForStorageThenCopiesAndOffersHandlers() throws IOException {
    // Item 0 is the wallpaper action; with no permission yet it requests WRITE under code 2 and
    // starts nothing.
    shadowOf(longPress(0)).clickOnItem(0);
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertArrayEquals(new String[] {WRITE},
        shadowOf(activity).getLastRequestedPermission().requestedPermissions);

    // A granted result makes the activity copy photo_01, the asset at position 0, into
    // Pictures/Christmas Wallpapers/wallpaper.jpg byte for byte.
    grant(PackageManager.PERMISSION_GRANTED);
    File pictures = new File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Christmas Wallpapers");
    assertArrayEquals(read(activity.getAssets().open(FOLDER + "photo_01.jpg")),
        read(new FileInputStream(new File(pictures, "wallpaper.jpg"))));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals("content", attach.getData().getScheme());

    // A second copy finds its MediaStore row, and the query's cursor is closed.
    OneRow row = new OneRow();
    // The stubbed MediaStore query now answers with OneRow. The permission is already granted, so
    // the next click copies at once.
    shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        row);
    shadowOf(longPress(0)).clickOnItem(0);
    // wallpaper.jpg is taken, so the second copy gets wallpaper1.jpg.
    assertTrue(new File(pictures, "wallpaper1.jpg").exists());
    attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    // The data URI is the images table URI followed by the row's _ID, 7.
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", attach.getData().toString());
    assertTrue(row.closed);
  }

  @Test
  public void setAsWallpaperOffersNothingWhenTheCopyFails() throws IOException {
    File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    pictures.mkdirs();
    // A file where the folder goes: the copy cannot be written, though a stale row names it.
    assertTrue(new File(pictures, "Christmas Wallpapers").createNewFile());
    shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new OneRow());
    // Granting in advance skips the request, so the click goes straight to the failing copy.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
    shadowOf(longPress(0)).clickOnItem(0);
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  /** One MediaStore row, _ID 7, that records its closing. */
  private static class OneRow extends BaseCursor {
    boolean closed;

    @Override
    public boolean moveToFirst() {
      return true;
    }

    @Override
    public int getColumnIndex(String column) {
      // Every column name maps to column 0, which getInt answers with 7.
      return 0;
    }

    @Override
    public int getInt(int column) {
      return 7;
    }

    @Override
    public void close() {
      closed = true;
    }
  }

  @Test
  public void setAsWallpaperExplainsBeforeAsking() {
    // With the rationale flag set, the click shows an explanation dialog and requests nothing yet.
    shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
    shadowOf(longPress(0)).clickOnItem(0);
    assertNull(shadowOf(activity).getLastRequestedPermission());
    android.support.v7.app.AlertDialog rationale =
        (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    // The positive button leads to the request under code 2; idle runs what the click queues.
    rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
  }

  @Test
  public void deniedStorageSetsNothing() {
    shadowOf(longPress(0)).clickOnItem(0);
    grant(PackageManager.PERMISSION_DENIED);
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  @Config(shadows = StreamKeeper.class)
  public void withNoHandlerTheWallpaperIsSetAndToastedOnce() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
    // startActivity now throws when no activity resolves the intent, so the wallpaper is set
    // through WallpaperManager instead.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    shadowOf(longPress(3)).clickOnItem(0);
    assertNotNull(shadowOf(WallpaperManager.getInstance(activity))
        .getBitmap(WallpaperManager.FLAG_SYSTEM));
    // Reading the kept stream throws, showing that it was closed after setStream.
    assertThrows(IllegalStateException.class, () -> StreamKeeper.stream.read());

    // Two broadcasts, yet the success toast must show once.
    activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    idle();
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals(activity.getString(R.string.wallpaper_set_successfully),
        ShadowToast.getTextOfLatestToast());
  }

  /** Keeps the asset stream handed to WallpaperManager, to see that it was closed. */
  @Implements(WallpaperManager.class)
  public static class StreamKeeper extends ShadowWallpaperManager {
    static InputStream stream;

    @Implementation
    @Override
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup,
        int which) {
      // Keeps the stream before the shadow reads it, so the test can try it afterwards.
      stream = data;
      return super.setStream(data, visibleCropHint, allowBackup, which);
    }
  }

  @Test
  public void shareSendsTheAssetThroughTheProvider() throws IOException {
    // Item 1 is share; position 4 is photo_05.
    shadowOf(longPress(4)).clickOnItem(1);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The bytes read through the content resolver, served by FileAssetProvider, must equal the
    // asset's own.
    assertArrayEquals(read(activity.getAssets().open(FOLDER + "photo_05.jpg")),
        read(activity.getContentResolver().openInputStream(stream)));
  }

  @Test(expected = FileNotFoundException.class)
  public void providerRefusesAMissingAsset() throws IOException {
    // The provider turns the missing asset into FileNotFoundException, which the resolver passes
    // on.
    activity.getContentResolver().openInputStream(Uri.parse(
        "content://com.mivorio.dev230101.app312271.provider.FileAssetProvider/" + FOLDER
            + "missing.jpg"));
  }

  private AlertDialog longPress(int position) {
    // Fails unless the long click is consumed; the menu is then the most recent dialog.
    assertTrue(grid.findViewHolderForAdapterPosition(position).itemView.performLongClick());
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private void grant(int result) {
    // Only a granted result grants the permission in the shadow app, so later checks agree with
    // the result.
    if (result == PackageManager.PERMISSION_GRANTED) {
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
    }
    // Clears earlier starts, so getNextStartedActivity afterwards sees only what this result
    // starts.
    shadowOf(activity).clearNextStartedActivities();
    // Code 2 matches the request made by the wallpaper action.
    activity.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {result});
  }

  private ImageView thumbnail(int position) {
    // findViewHolderForAdapterPosition gives null for a cell that is not laid out.
    View cell = grid.findViewHolderForAdapterPosition(position).itemView;
    return cell.findViewById(R.id.thumbnail);
  }

  private Bitmap decode(String asset) throws IOException {
    // Decodes without closing the asset stream; it is used only for comparisons.
    return BitmapFactory.decodeStream(activity.getAssets().open(asset));
  }

  private static byte[] read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Copies in 8192-byte chunks until read returns -1, then closes the input.
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) != -1; ) {
      out.write(buffer, 0, n);
    }
    in.close();
    return out.toByteArray();
  }

  private static void idle() {
    // Runs every task queued on the main looper, posted Runnables and AsyncTask results included.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
