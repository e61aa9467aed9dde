/*
 * Shows a grid of photo thumbnails stored as app assets, opens a detail screen when one is tapped,
 * and offers a long-press menu to set a photo as wallpaper or share it. For wallpaper, the code
 * first makes sure the external storage write permission is granted. The chosen item is kept in
 * pendingItemId so onRequestPermissionsResult can pick up where it left off. setAsWallpaper then
 * either streams the asset straight into WallpaperManager, or copies it into the public Pictures
 * folder, resolves a MediaStore content URI for the copy and offers a "set as" chooser.
 * wallpaperPending is raised before a direct set and cleared by the wallpaper-changed receiver,
 * which is registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev230101.app312271;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery30495 extends MivorioActivity implements PositionListener {

  /**
   * Static so the static nested ThumbnailHolder can read it when it decides whether to attach a
   * context menu and which entries to add.
   */
  private static boolean wallpaperEnabled = !DeviceSupport.isWallpaperRestricted();
  private static boolean shareEnabled = true;
  private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

  /**
   * -1 means not yet resolved; onCreate fills it in once through CategoryResolver.
   */
  int categoryId = -1;

  protected RecyclerView.LayoutManager layoutManager;

  protected RecyclerView recyclerView;

  PhotoAdapter adapter;

  /**
   * Set to 2 before a wallpaper permission request; the rationale dialog passes it as the request
   * code, and onRequestPermissionsResult only acts on case 2.
   */
  int pendingRequestCode;

  /**
   * Adapter position of the photo chosen for wallpaper, kept across the asynchronous permission
   * request so the same photo is used once permission is granted.
   */
  private int pendingItemId;

  private int lastId = -1;

  /**
   * True between a direct WallpaperManager.setStream call and the next wallpaper-changed
   * broadcast, so the receiver knows the success toast is due.
   */
  private boolean wallpaperPending = false;

  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

  /**
   * Both values are derived from the display in onCreate; the thumbnail size is then handed to
   * PhotoAdapter and each holder for square cells.
   */
  private int thumbnailSize = 0;

  private int spanCount = 0;

  /**
   * 1 selects a grid with spacing decoration; 0 or any other value selects a plain vertical list.
   */
  private int layoutStyle = 1;

  private Uri copyImageToPictures(int id, boolean isWallpaper) {
    File newFile = null;
    String photoPath = getPhotoPath(id);

    if (photoPath != "") {
      Uri assetUri = Uri.parse(photoPath);
      if (assetUri != null) {
        String name;
        String extension;

        name = assetUri.getLastPathSegment();
        // The extension keeps its dot and comes from the last one only, so "a.b.jpg" yields
        // ".jpg".
        extension = name.substring(name.lastIndexOf("."));

        if (isWallpaper) {
          if (name == null || "".equals(name)) {
            name = "wallpaper";
            extension = ".jpg";
          } else {
            extension = name.substring(name.lastIndexOf("."));
            name = "wallpaper";
          }
        } else {
          if (name == null || "".equals(name)) {
            name = "image";
            extension = ".jpg";
          }
        }

        File destDir = null;
        // From API 8 the public Pictures directory comes from the platform; older devices build
        // the same location from the storage root.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
          destDir = new File(Environment
              .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator
              + "Christmas Wallpapers");
        } else {
          destDir =
              new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                  + File.separator + "Christmas Wallpapers");
        }
        // The folder must exist before uniqueFilePath probes it and before FileOutputStream
        // creates the file in it.
        if (!destDir.exists()) {
          destDir.mkdirs();
        }
        String absoluteFilePath = destDir.getAbsolutePath();
        if (absoluteFilePath != null) {
          absoluteFilePath = uniqueFilePath(absoluteFilePath, name, extension);
        }

        Uri newUri = null;
        if (absoluteFilePath != null) {
          newUri = Uri.parse(absoluteFilePath);
          if (newUri != null) {
            newFile = new File(newUri.getPath());
          }
        }

        if (newFile != null) {
          try {
            copyAsset(getResources().getAssets().openFd(photoPath), newFile);
            // The scan broadcast is sent only after copyAsset returns without error, so only
            // complete copies are announced.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
          } catch (IOException e) {
            e.printStackTrace();
            return null;
          }
        }
        return newUri;
      }
    }
    return null;
  }

  /**
   * Looks up the MediaStore image row whose DATA column equals the file's absolute path and builds
   * a content URI from its _ID. If there is no row yet but the file exists, it inserts a row
   * holding just the path and returns the inserted URI. Returns null when neither applies. The
   * cursor is closed on both paths.
   */
  private static Uri findMediaUri(Context context, File file) {
    String filePath = file.getAbsolutePath();
    Uri uri = null;
    String[] projection = {MediaStore.Images.Media._ID};
    String selection = MediaStore.Images.Media.DATA + "=? ";
    String[] selArgs = {filePath};
    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        projection, selection, selArgs, null);

    if (cursor != null && cursor.moveToFirst()) {
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
      uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    } else if (file.exists()) {
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, filePath);
      uri =
          context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    if (cursor != null) {
      cursor.close();
    }
    return uri;
  }

  private static String uniqueFilePath(String base, String name, String extension) {
    String newName = name + extension;
    File newFile = new File(base, newName);
    int count = 0;
    while (newFile.exists()) {
      count++;
      newName = name + count + extension;
      newFile = new File(base, newName);
    }
    return "file://" + base + File.separator + newName;
  }

  /**
   * Streams the asset into the destination in 8192-byte chunks until read returns -1. IOExceptions
   * are logged and rethrown so copyImageToPictures can return null. Closing the buffered output
   * stream in finally also flushes its last partial buffer.
   */
  private static void copyAsset(AssetFileDescriptor assetFd, File destinationFile)
      throws IOException {
    InputStream in = null;
    OutputStream out = null;

    try {
      in = new BufferedInputStream(assetFd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(destinationFile));
      byte[] buffer = new byte[8192];
      int numBytesRead = 0;
      while ((numBytesRead = in.read(buffer)) != -1) {
        out.write(buffer, 0, numBytesRead);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {

      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Maps a position to an asset path using the photo_files array; id must be a valid index into
   * it. An empty entry means there is no image, reported as "" which every caller checks. These
   * positions come from the adapter's photo_index_files array, so the two arrays must stay
   * aligned.
   */
  private String getPhotoPath(int id) {
    Resources res = getResources();
    String[] photoFiles = res.getStringArray(R.array.Gallery30495_photo_files);
    if (!"".equals(photoFiles[id])) {
      return "Gallery30495/gallery_0/" + photoFiles[id];
    } else {
      return "";
    }
  }

  /**
   * Before Gingerbread, and unless WallpaperFallback requires a chooser, the asset is streamed
   * directly into WallpaperManager. Every other case goes through shareOrSetWallpaper. Nothing
   * happens when wallpaperEnabled is false.
   */
  private void setAsWallpaper(int id) {
    if (wallpaperEnabled) {
      if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD
          && !WallpaperFallback.requiresChooser()) {

        String assetLocation = getPhotoPath(id);
        if (assetLocation != "") {
          try {
            // Raised before setStream so the broadcast triggered by the change finds it set and
            // shows the success toast.
            wallpaperPending = true;
            InputStream assetStream = getResources().getAssets().open(assetLocation);
            try {
              WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
              wallpaperManager.setStream(assetStream);
            } finally {
              // The asset stream is closed whether or not setStream throws.
              assetStream.close();
            }

            getActivityTitleForAnalytics();
          } catch (IOException e) {
            // On failure the flag is dropped so a later, unrelated wallpaper change does not
            // produce a false success toast.
            wallpaperPending = false;
            Toast.makeText(Gallery30495.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                .show();
          }
        }
      } else {
        shareOrSetWallpaper(id);
      }
    }
  }

  /**
   * Copies the photo to Pictures, turns the copy into a MediaStore content URI, and starts an
   * ACTION_ATTACH_DATA chooser with read and write grants so another app can apply it. If no
   * activity can handle it, WallpaperFallback is shown when available; otherwise the asset is set
   * directly as in setAsWallpaper. If the copy or the lookup yields null, nothing is shown.
   */
  private void shareOrSetWallpaper(int id) {
    if (wallpaperEnabled) {
      String assetLocation = getPhotoPath(id);
      if (assetLocation != "") {
        // wallpaperEnabled is always true inside this branch, so the copy is named "wallpaper"
        // with the asset's extension.
        Uri newFileUri = copyImageToPictures(id, wallpaperEnabled);
        Uri contentUri =
            newFileUri == null ? null : findMediaUri(this, new File(newFileUri.getPath()));

        if (contentUri != null) {
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(contentUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
              | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

          Intent chooserIntent =
              Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          getActivityTitleForAnalytics();
          try {
            startActivity(chooserIntent);
          } catch (ActivityNotFoundException e) {
            if (WallpaperFallback.isAvailable()) {
              WallpaperFallback.show(this);
            } else {
              try {
                if (assetLocation != "") {
                  try {
                    wallpaperPending = true;
                    InputStream assetStream = getResources().getAssets().open(assetLocation);
                    try {
                      WallpaperManager wpManager = WallpaperManager.getInstance(this);
                      wpManager.setStream(assetStream);
                    } finally {
                      assetStream.close();
                    }

                    getActivityTitleForAnalytics();
                  } catch (IOException f) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery30495.this, R.string.failed_to_set_wallpaper,
                        Toast.LENGTH_LONG).show();
                  }
                }
              } catch (NullPointerException f) {
              }
            }
          }
        }
      }
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery30495_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    // Reachability of the parent screen is delegated to the shared static ParentChecker under the
    // "material" key.
    return parentChecker.isReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {

    super.onBackPressed();
  }

  /**
   * The item id carries the adapter position set in onCreateContextMenu, and the group id picks
   * the action: 1 sets the wallpaper, 3 shares, and 2 is consumed with no action. Handled groups
   * return true; anything else, including a NO_POSITION id, falls through to super.
   */
  @Override
  public boolean onContextItemSelected(final MenuItem item) {
    int id = item.getItemId();
    if (id != RecyclerView.NO_POSITION) {
      switch (item.getGroupId()) {
        case 1:
          if (wallpaperEnabled) {
            pendingRequestCode = 2;
            pendingItemId = id;

            // Without write permission the request is either preceded by a rationale dialog whose
            // OK button requests it, or made at once. In both cases the result arrives in
            // onRequestPermissionsResult with code 2, which resumes with pendingItemId.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {

              if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                  "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                      ActivityCompat.requestPermissions(Gallery30495.this,
                          new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                          pendingRequestCode);
                    }
                  }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener).create().show();
              } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                    new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
              }
            } else {
              // Permission is already held, so the wallpaper is set at once for the stored
              // position.
              setAsWallpaper(pendingItemId);
            }
          }
          return true;
        case 2:
          return true;
        case 3:
          if (shareEnabled) {
            Intent intent = null;
            if (shareEnabled) {
              intent = new Intent(android.content.Intent.ACTION_SEND);
              intent.setType("image/jpeg"); // Set the MIME type
              String photoPath = getPhotoPath(id);
              if (photoPath != "") {
                // The share points at the asset path under the app's provider authority; nothing
                // is copied to storage on this path.
                Uri uri =
                    Uri.parse("content://com.mivorio.dev230101.app312271.provider.FileAssetProvider/"
                        + photoPath);
                intent.putExtra(Intent.EXTRA_STREAM, uri);

                intent = Intent.createChooser(intent, getString(R.string.share_using));
              } else {
                // An empty photo entry leaves intent null, so no chooser is started.
                intent = null;
              }
            }

            if (intent != null) {
              startActivity(intent);
            }
          }
          return true;
      }
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy; the pair must stay matched to the activity's
    // lifetime.
    registerReceiver(wallpaperReceiver, filter);

    if (categoryId == -1) {
      categoryId = CategoryResolver.resolve(this);
    }

    setToolbarTitle(R.string.Gallery30495_activity_title);

    recyclerView = findViewById(R.id.recycler);

    if (recyclerView != null) {
      Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
      // Cells start at a third of the shorter side, the column count is rounded up to cover the
      // width, and cells are then shrunk to fill it exactly. At 1920x1080: 360 px start, 1920/360
      // = 5.33 rounds up to 6 columns, 320 px cells. At 1080x1920: 360 px and exactly 3 columns.
      this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      this.spanCount = display.getWidth() / this.thumbnailSize;
      // Comparing with the exact double quotient detects a remainder; in that case one more column
      // is added, which is a ceiling division.
      if (this.spanCount < (double) display.getWidth() / this.thumbnailSize) {
        this.spanCount += 1;
      }
      this.thumbnailSize = display.getWidth() / this.spanCount;

      recyclerView.setHasFixedSize(true);

      switch (layoutStyle) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, spanCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
      }
      recyclerView.setLayoutManager(layoutManager);
      adapter = new PhotoAdapter(this, this.thumbnailSize, this);
      if (layoutStyle == 1) {
        // Spacing is added only in grid mode, where spanCount columns share the width.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(adapter);
    }

    LinearLayout bannerAdArea = findViewById(R.id.contentAdLayout);
    // The banner area is filled here and again in onDelayedAdLoad.
    AdLoader.loadBanner(this, bannerAdArea);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    LinearLayout bannerAdArea = findViewById(R.id.contentAdLayout);
    AdLoader.loadBanner(this, bannerAdArea);
  }

  @Override
  public void onDestroy() {

    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {

    super.onPause();
  }

  /**
   * The detail activity is resolved by name and opened with the tapped position as
   * "index_position", clearing any instance above it in the task. If the class cannot be found,
   * the tap does nothing.
   */
  @Override
  public final void onPositionClicked(int position) {
    try {
      Class activityClass = Class.forName("com.mivorio.dev230101.app312271.Gallery30495_Content");
      Intent intent = new Intent(Gallery30495.this, activityClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityLauncher.start(this, intent);
    } catch (ClassNotFoundException e) {
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[],
      int[] grantResults) {
    switch (requestCode) {
      case 2: {
        // Only case 2, the wallpaper request code, is handled here; if permission is denied or the
        // result is empty, nothing happens and the photo is not set.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(pendingItemId);
        }
        return;
      }
      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }

  @Override
  public void onResume() {

    super.onResume();
  }

  @Override
  public void onStart() {

    super.onStart();
  }

  @Override
  public void onStop() {

    super.onStop();
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Binds thumbnails for every entry of the photo_index_files array, read once in the constructor.
   * Its length is the item count, and positions index that array. Thumbnail size and the click
   * listener are passed on to each ThumbnailHolder.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {

    private ImageLoader imageLoader = null;
    private final LayoutInflater inflater;
    Resources resources;

    int photoFilesResId = R.array.Gallery30495_photo_index_files;
    String[] photoFiles;
    private int thumbnailSize;
    private PositionListener clickListener;

    public PhotoAdapter(Context context, int thumbnailSize, PositionListener clickListener) {
      inflater = LayoutInflater.from(context);
      imageLoader = ImageLoader.getInstance(context);

      resources = context.getResources();
      photoFiles = resources.getStringArray(photoFilesResId);

      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
      if (thumbnailHolder == null) {
        return;
      }
      if (thumbnailHolder.thumbnail == null) {
        return;
      }

      String path = "Gallery30495/gallery_0/" + photoFiles[position];
      ThumbnailLoadTask task = new ThumbnailLoadTask(thumbnailHolder.thumbnail, path);
      // The view's tag records the path it expects. If loadDrawable returns a drawable right away,
      // it is shown and the tag cleared; otherwise the view keeps the path while the task passed
      // in is left to fill it.
      thumbnailHolder.thumbnail.setTag(path);
      BitmapDrawable drawable = imageLoader.loadDrawable(path, task);
      if (drawable != null) {
        thumbnailHolder.thumbnail.setImageDrawable(drawable);
        thumbnailHolder.thumbnail.setTag(null);
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      View content =
          LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup,
              false);
      return new ThumbnailHolder(content, thumbnailSize, clickListener);
    }

    /**
     * Sizes its ImageView to a thumbnailSize square and forwards taps as adapter positions to the
     * listener. It builds the long-press menu only when wallpaper or share is enabled.
     */
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener,
        View.OnCreateContextMenuListener {

      ImageView thumbnail = null;
      private PositionListener clickListener;

      public ThumbnailHolder(View view, int thumbnailSize, PositionListener clickListener) {
        super(view);
        this.clickListener = clickListener;
        view.setOnClickListener(this);
        if (wallpaperEnabled || shareEnabled) {
          view.setOnCreateContextMenuListener(this);
        }
        thumbnail = view.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          LinearLayout.LayoutParams params =
              new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
          thumbnail.setLayoutParams(params);
        }
      }

      @Override
      public final void onClick(View view) {
        if (clickListener != null) {
          // getAdapterPosition can be RecyclerView.NO_POSITION for a holder no longer bound; it is
          // passed on unchanged.
          int position = getAdapterPosition();
          clickListener.onPositionClicked(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view,
          ContextMenu.ContextMenuInfo info) {
        // The position becomes the menu item id, and groups 1 and 3 pick the action read back in
        // onContextItemSelected.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

  /**
   * Shows the success toast once for the first wallpaper-changed broadcast after a direct set,
   * then clears the flag so later changes stay silent.
   */
  final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
}
