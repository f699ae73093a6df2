/*
 * Shows the app's bundled asset photos as a grid of square thumbnails and lets the user open one,
 * share it or set it as wallpaper. GalleryAdapter builds a PhotoViewHolder for each entry of one
 * string array. A tap goes back through onItemClick, which starts the content screen with the
 * position. A long press builds a context menu that stores the action in the group id and the
 * position in the item id; onContextItemSelected reads both back. The wallpaper action may first
 * wait for a storage permission result. It then copies the asset out, registers the copy with
 * MediaStore and offers it to a set-as chooser, falling back to WallpaperManager. The
 * wallpaperPending flag links the direct-set paths to a receiver that shows a toast when the
 * wallpaper changes.
 */
package com.mivorio.dev802625.app1013187;

import android.Manifest;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

public class Gallery211265 extends MivorioActivity implements ItemClickListener {

	/**
	 * Static, so the static nested GalleryAdapter and PhotoViewHolder can read this and
	 * wallpaperEnabled when deciding whether to attach a context menu and which entries to add.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads, not per activity instance.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	
	private static MivorioActivity.SettingsChecker settingsChecker = new MivorioActivity.SettingsChecker();
	/**
	 * -1 means not yet resolved; onCreate resolves it only while it still holds -1.
	 */
	int themeId = -1;

    private int pendingIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on IOException
     * or by WallpaperReceiver after its toast. The chooser path never sets it, so a wallpaper set
     * through another app brings no toast here.
     */
    private boolean wallpaperPending = false;
    
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    
    GalleryAdapter adapter;

    /**
     * Holds 2 for the wallpaper storage request, the code onRequestPermissionsResult handles
     * itself.
     */
    int permissionRequestCode;
    /**
     * Keeps the tapped position across the asynchronous permission request so the wallpaper can be
     * set once the result arrives.
     */
    private int selectedPosition;

	@Override
    protected final boolean isAdsDisabled() {
    	return false;
    }

	@Override
	protected final String getScreenName() {
		return "Photo Index";
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);	
	}

	
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery211265_activity_title);
	}

	@Override
    protected final boolean shouldShowAds() {
    	// Whether ads show is looked up through the shared settingsChecker under the key "none".
    	return settingsChecker.isEnabled(this, "none");
    }

	@Override
    protected final void inflateContentView() {
    	setContentView(R.layout.photo_index_main);
    }

	@Override
    public final void loadAds() {
       	super.loadAds();
       	// onCreate also loads this banner into the same contentAdLayout.
       	AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    // The context menu stores the adapter position as the item id, so NO_POSITION from
	    // getAdapterPosition means no photo is tied to this item.
	    int position = item.getItemId();
	    if (position == RecyclerView.NO_POSITION) {
	    	return super.onContextItemSelected(item);
	    }

	    // The group id picks the action; it comes from the ITEM_ constants passed to menu.add in
	    // PhotoViewHolder.onCreateContextMenu.
	    switch (item.getGroupId()) {
	        case GalleryAdapter.PhotoViewHolder.ITEM_WALLPAPER:
	        	if (wallpaperEnabled) {
		            // If storage permission is missing, a rationale dialog or a direct request is
		            // shown, and true is returned at once. The wallpaper is then set from
		            // onRequestPermissionsResult, using the request code and position stored here.
		            permissionRequestCode = 2;
		            selectedPosition = position;
		            int canSave = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		            if (canSave != PackageManager.PERMISSION_GRANTED) {
		            	if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		            		// Used for both dialog buttons; only the positive button goes on to
		            		// the permission request, and cancel does nothing.
		            		final DialogInterface.OnClickListener alertClickListener = new DialogInterface.OnClickListener() {
		            			@Override
		            			public void onClick(DialogInterface dialog, int which) {
		            				if (which != DialogInterface.BUTTON_POSITIVE) {
		            					return;
		            				}
		            				ActivityCompat.requestPermissions(Gallery211265.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
		            			}
		            		};
		            		String message = getString(R.string.file_save_permission_request);
		            		AlertDialog aDialog = new AlertDialog.Builder(this)
				            	.setMessage(message)
				            	.setPositiveButton(android.R.string.ok, alertClickListener)
		            	    	.setNegativeButton(android.R.string.cancel, alertClickListener)
		            	    	.create();
		            		aDialog.show();
		            	} else {
		            		// No explanation needed, we can request the permission.
		            		ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
		            	}
		            	return true;
		            }
		            // Permission is already granted, so the wallpaper is set without waiting.
		            setAsWallpaper(selectedPosition);
	        	}
	            return true;
	        // Group 2 is consumed with no action and falls through to return true.
	        case 2:
	        	break;
	        case GalleryAdapter.PhotoViewHolder.ITEM_SHARE:
	        	if (shareEnabled) {
		        	// Returns null when the asset path is empty; the code then breaks out and
		        	// still reports the item handled.
		        	Intent shareIntent = createShareIntent(position); 
		        	if (shareIntent != null) {
		        		startActivity(shareIntent);
		        		return true;
		        	}
	        	}
	        	break;
	        default:
	        	return super.onContextItemSelected(item);
	    }

		return true;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy; the two calls must stay paired, or the
        // receiver leaks or unregistering throws.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        if (themeId == -1) {
        	themeId = ThemeIdResolver.resolveThemeId(this); 
        }

		setUpActivity();
        
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            
            // Sizes a column to a third of the shorter screen side, then rounds the column count
            // up so the columns fill the width. On a 1920x1080 display: min(640, 360) = 360,
            // 1920/360 = 5 but 5.33 is larger so spanCount = 6, and columnWidth = 1920/6 = 320. On
            // a 1080x1920 display: 360, exactly 3 columns, width 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            if (spanCount < ((double) display.getWidth() / columnWidth)){
            	spanCount = spanCount + 1;
            }
            columnWidth = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            // layoutMode is a field set to 1, so the grid branch is taken.
            switch (layoutMode) {
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, spanCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);
            
            // columnWidth becomes the side of every square thumbnail.
            adapter = new GalleryAdapter(this, columnWidth, this);
            
            if (layoutMode == 1) {
                // Spacing is only added between grid cells, not in list mode.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4f));    
            }

            recyclerView.setAdapter(adapter);
        }
        
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	return super.onCreateOptionsMenu(menu);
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
    protected void onPause() {
        super.onPause();
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Matches the code set in the wallpaper branch of onContextItemSelected.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 &&
					grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					
					// permission was granted, do the wallpaper task
					setAsWallpaper(selectedPosition);
				}
				return;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

	@Override
	public final void onItemClick(int position) {
        // Show the content for the selected index item
    	try {
	    	// The content activity is looked up by name; if the class is not found the tap does
	    	// nothing.
	    	Class<?> clazz = Class.forName("com.mivorio.dev802625.app1013187.Gallery211265_Content");
	    	Intent intent = new Intent(this, clazz);
	        // CLEAR_TOP reuses an existing content activity in the back stack and drops the
	        // activities above it.
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.putExtra("index_position", position);
	        ActivityLauncher.start(this, intent);
    	} catch (ClassNotFoundException c) {
    		// Whoops, content class doesn't exist. 
    	}
	}
	
	private Uri prepareImageUri(int position, boolean setAsWallpaper) {
		String photoPath = getPhotoPath(position);
		if (photoPath == "") return null;
		
		Uri origAssetUri = Uri.parse(photoPath);
		if (origAssetUri == null) return null;
		
		String srcName = origAssetUri.getLastPathSegment();
		// The extension includes its dot, for example ".png".
		String srcExtension = srcName.substring(srcName.lastIndexOf("."));
		String destname = "";
		String destExtension = ".jpg";
		if (setAsWallpaper) {
			destname = "wallpaper";
			if ((srcName != null) && ! "".equals(srcName)) {
				destExtension = srcName.substring(srcName.lastIndexOf("."));
			}
		} else {
			destname = "image";
			if (srcName != null && ! "".equals(srcName)) {
				destname = srcName; 
				destExtension = srcExtension;
			}
		}
		
        File destinationDir = null;
        // From FROYO on, the platform's public Pictures directory is used; older versions build
        // the same path by hand under external storage.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
        	destinationDir = new File(Environment.getExternalStoragePublicDirectory(
        		    Environment.DIRECTORY_PICTURES), File.separator + "Kakaroto Wallpapers");
        	
        } else {
	    	destinationDir = new File(Environment.getExternalStorageDirectory() +
	    			File.separator + "Pictures" + File.separator + "Kakaroto Wallpapers");
        }
    	// The result of mkdirs is not checked. If the folder cannot be made, the copy below fails
    	// with an IOException and no URI is returned.
    	if (! destinationDir.exists()) {
    		destinationDir.mkdirs();
    	}
		String sdCardPath = destinationDir.getAbsolutePath();
		if (sdCardPath != null) {
			sdCardPath = uniqueFileUri(sdCardPath, destname, destExtension);
		}
		if (sdCardPath == null) return null;
		Uri wallpaperUri = Uri.parse(sdCardPath);
		if (wallpaperUri == null) return null;
		
		File exportedImage = new File(wallpaperUri.getPath());
		try {
			// openFd opens the asset by its assets-relative path. The scan broadcast asks the
			// media scanner to index the new file so galleries and MediaStore can find it.
			copyAssetToFile(getResources().getAssets().openFd(photoPath), exportedImage);
		    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return wallpaperUri;
	}

	private static String uniqueFileUri(String sdCardPath, String prefix, String extension) {
	   File file;
	   String fileName = prefix + extension;
	   int fileNum = 0;
	   
	   file = new File(sdCardPath, fileName);
	   
	   while (file.exists()) {
	      fileNum = fileNum + 1;
	      fileName = prefix + fileNum + extension;
	      file = new File(sdCardPath, fileName);
	   }
	   return "file://" + sdCardPath + File.separator + fileName;
	}

	/**
	 * Streams the asset into outFile through an 8 KB buffer until read returns -1. Any IOException
	 * is printed and rethrown, so the caller sees the failure.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File outFile) throws IOException {
	    int size = 0;
	    byte[] buf = new byte[8192];

	    InputStream inputStream = null;
	    OutputStream out = null;
	    try {
	    	inputStream = new BufferedInputStream(afd.createInputStream());
		    out = new BufferedOutputStream(new FileOutputStream(outFile));
		    
		    while ((size = inputStream.read(buf)) != -1)
		        out.write(buf, 0, size);
	    } catch (IOException e) {
	    	e .printStackTrace();
	    	throw e;
	    } finally {
	    	try {
			    if (inputStream != null) inputStream.close();
			    // Closing the buffered stream flushes its last bytes to the file; without it the
			    // copy could end short.
			    if (out != null) out.close();
	    	} catch (IOException e) {
		    	e .printStackTrace();
		    	throw e;
	    	}
	    }
	}

    /**
     * Maps a position to an assets-relative path through the photo_files array, while the adapter
     * draws thumbnails from photo_index_files. The two arrays must stay in the same order. An
     * index past the end of this array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index) {
		String assetFiles[] = getResources().getStringArray(R.array.Gallery211265_photo_files);
			if (assetFiles[index] != "") {
				return "Gallery211265/gallery_1013187_802625_211265/" + assetFiles[index];
			}
		
		return "";
    }
    
    /**
     * Builds an ACTION_SEND chooser whose stream is a content URI made of the app's provider
     * authority plus the asset path, so the receiving app reads the photo through that provider.
     * It returns null when sharing is disabled or the path is empty.
     */
    private Intent createShareIntent(int index) {
    	Intent shareIntent = null;
    	if (shareEnabled) {
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			
			// The MIME type is always image/jpeg, whatever the asset's extension.
			shareIntent.setType("image/jpeg");
			
			String photoPath = getPhotoPath(index);
			if (photoPath == "") return null;
	    	
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev802625.app1013187.provider.FileAssetProvider/" + photoPath));
			
			shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
    	}
    	
    	return shareIntent;
    }
    
    /**
     * Takes one of two routes. Before GINGERBREAD, when WallpaperSupport does not require a
     * chooser, the asset is streamed straight into WallpaperManager at the end of the method.
     * Otherwise the photo is exported, given a MediaStore content URI and offered to a set-as
     * chooser.
     */
    private void setAsWallpaper(int index) {
    	if (! wallpaperEnabled) return;
    	
    	// on OS8 (FROYO) or before, set the wallpaper directly unless the set-as chooser is required
    	boolean compatibleWallpaper = (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD &&
    			(! WallpaperSupport.useChooser() ))
    			;
    	if (! compatibleWallpaper) {
        	// Use the set-as chooser
        	if (! wallpaperEnabled) return;
        	
        	String photoPath = getPhotoPath(index);
        	if (photoPath == "") return;
        	
        	Uri exportedPhotoUri = prepareImageUri(index, true);
        	if (exportedPhotoUri == null) return;
        	File exportedImage = new File(exportedPhotoUri.getPath());
        	String name = exportedImage.getAbsolutePath();
		    // Looks up the MediaStore row whose DATA column equals the exported file's path. The
		    // scan broadcast sent in prepareImageUri may not have indexed the file yet, so a new
		    // row is inserted when none is found.
		    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
		            new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", 
		            new String[] { name }, null);
		    Uri uri = null;
		    if(cursor != null && cursor.moveToFirst()){
		        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
		        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		    } else if(exportedImage.exists()) {
		        ContentValues values = new ContentValues();

		        values.put(MediaStore.Images.Media.DATA, name);
		        uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		    }
		    // The cursor is closed whether or not a row was found.
		    if (cursor != null) cursor.close();
		    if(uri != null) {
				Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				wallpaperIntent.setDataAndType(uri, "image/*");
				wallpaperIntent.putExtra("mimeType", "image/*");
				// The grant flags let the app picked in the chooser open the MediaStore URI.
				wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	            Intent chooserIntent = Intent.createChooser(wallpaperIntent, this.getString(R.string.set_as_chooser_title));
	            // NEW_TASK lets the chooser start in its own task.
	            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
					startActivity(chooserIntent);
					return;
				} catch (ActivityNotFoundException anfe) {
					
					// When no app handles ACTION_ATTACH_DATA, WallpaperSupport gets the first
					// chance to respond. Only if it declines is the wallpaper set directly from
					// the original asset, not the exported copy.
					if (WallpaperSupport.canHandleMissingChooser()) {
						WallpaperSupport.handleMissingChooser(this);
						return;
					}
					
					// no app can handle this type of intent, set the wallpaper through the WallpaperManager
					try {
						if (photoPath != "") {
							try {
								// Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast
								// that follows finds it true and shows the success toast.
								wallpaperPending = true;
								InputStream ins = getResources().getAssets().open(photoPath);
								WallpaperManager manager = WallpaperManager.getInstance(this);
								manager.setStream(ins);
								ins.close();
							} catch (IOException e) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					} catch (NullPointerException npe) {
						// ignored
					}
				}
	        }
		    return;
        }
    	
        // Direct route: no export and no permission is needed, since the asset stream goes
        // straight to WallpaperManager.
        String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            try {
                wallpaperPending = true;
        		InputStream ins = getResources().getAssets().open(photoPath);
                WallpaperManager manager = WallpaperManager.getInstance(this);
                manager.setStream(ins);
                ins.close();
            } catch (IOException e) {
            	wallpaperPending = false;
    			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A non-static inner class so it can read and clear the activity's wallpaperPending. A
     * wallpaper change the activity did not start leaves the flag false and shows nothing.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
    			Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both are computed in onCreate from the display size before the adapter is built.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    // 0: list layout, 1: grid layout
    private int layoutMode = 1;
    
    /**
     * Static nested, so it holds no activity reference of its own; clicks reach the activity only
     * through the ItemClickListener it is given.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        	ImageView thumbnail = null;

            /**
             * These are context menu group ids and must match the case labels in
             * onContextItemSelected.
             */
            public static final int ITEM_WALLPAPER = 1;
            public static final int ITEM_SHARE = 3;

            private ItemClickListener clickListener;
        	
        	/**
        	 * The context menu is only attached when at least one of wallpaper or share is
        	 * enabled. The thumbnail is forced to a thumbnailSize square.
        	 */
        	public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener itemClickListener) {
        		super(itemView);
        		
        		clickListener = itemClickListener;
        		
                itemView.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail); 
                if (thumbnail != null) {
					// The layout params type has to match the thumbnail's parent view group for
					// the size to take effect.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(params);
                }
			}
        	
            @Override
            public final void onClick(View view) {
            	if (clickListener != null) {
	                // getAdapterPosition can be RecyclerView.NO_POSITION (-1); it is passed to the
	                // listener unchanged.
	                final int position = getAdapterPosition();
	                clickListener.onItemClick(position);
            	}
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as the menu item id, and onContextItemSelected reads it
                // back, ignoring NO_POSITION.
                final int position = getAdapterPosition();
	            menu.setHeaderTitle(R.string.photo_context_menu_title);
	            if (wallpaperEnabled) {
	                menu.add(ITEM_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
	            }
	            if (shareEnabled) {
	                menu.add(ITEM_SHARE, position, 0, R.string.photo_context_menu_share);
	            }
            }
		}
		
    	private BitmapLoader imageLoader = null;
    	private final LayoutInflater inflater;
    	private ItemClickListener clickListener;

    	Resources resources;
    	private int thumbSize;
    	/**
    	 * Thumbnail paths come from this array, and its length is the item count.
    	 */
    	int photoIndexArrayRes = R.array.Gallery211265_photo_index_files;
    	String photoFiles[];
    	
    	public GalleryAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
    		inflater = LayoutInflater.from(context);
            imageLoader = BitmapLoader.create(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayRes);
            thumbSize = thumbnailSize;
            clickListener = itemClickListener;
            }

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder imageHolder = (PhotoViewHolder) holder;
			if (imageHolder != null && imageHolder.thumbnail != null) {
				String path = "Gallery211265/gallery_1013187_802625_211265/" + photoFiles[position];
				ImageLoadTask imageLoadTask = new ImageLoadTask(imageHolder.thumbnail, path);
				// The view is tagged with the path it should show before loading. If the loader
				// returns a drawable at once, it is shown and the tag cleared. Otherwise the tag
				// stays and the ImageLoadTask is handed to the loader.
				imageHolder.thumbnail.setTag(path);
				BitmapDrawable bitmap = imageLoader.load(path, imageLoadTask);
				if (bitmap != null){
					imageHolder.thumbnail.setImageDrawable(bitmap);
					imageHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
	        // passed only so layout params resolve.
	        View v = LayoutInflater.from(parent.getContext()).inflate( R.layout.index_grid_entry, parent, false);
	        return new PhotoViewHolder(v, thumbSize, clickListener);
		}
    }
}
