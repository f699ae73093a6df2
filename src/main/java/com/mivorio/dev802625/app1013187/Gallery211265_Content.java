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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Photo detail screen that pages through the gallery's asset images and offers set-as-wallpaper,
 * share and caption toggling per page.
 */
public class Gallery211265_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
  
    private final class WallpaperSetReceiver extends BroadcastReceiver {
		
    	@Override
		public final void onReceive(final Context context, final Intent intent) {
			// The wallpaper-changed broadcast also fires when another app sets the wallpaper, so a
			// toast is shown only while this screen has a request outstanding, and the flag is
			// cleared so it shows once.
			if ( wallpaperPending ) {
        		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        		wallpaperPending = false;
    		}
		}
	}
   
    /**
	 * Adapter providing data for the PhotoViewPager to display
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        
		
        /** Holds references to created & currently managed PhotoViewerFragments */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();
		
        /**
         * Constructor
         * @param fm
         */
		public PhotoPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        /**
         * {@inheritDoc}	
         */
        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
        	super.destroyItem(container, position, object);
        	// Positions index the weak map, so clearing on destroy keeps a later caption pass from
        	// touching a fragment the pager has let go.
        	WeakReference<Fragment> ref = fragments.get(Integer.valueOf(position));
			if ( ref != null ) {
				ref.clear();
			}
        }
        
        /**
         * {@inheritDoc}    
         */
        @Override
        public final int getCount() {
            // The page count is the length of the file array; the title and caption arrays are
            // indexed by the same position and must be at least as long.
            return getResources().getStringArray(R.array.Gallery211265_photo_files).length;
        }

        /**
         * Create the fragment for a given position
         * {@inheritDoc}
         */
        @Override
        public final Fragment getItem(int position) {
        	// Package fragment with data required to display correct image
            Resources res = getResources();
            Fragment f = null;
            if (res != null) {
            	String[] images = res.getStringArray(R.array.Gallery211265_photo_files);
            	String[] titles = res.getStringArray(R.array.Gallery211265_photo_titles);
            	String[] captions = res.getStringArray(R.array.Gallery211265_photo_captions);
            	
            	if (images != null && titles != null && captions != null) {
            		// Asset folder prefix; it must match the one in getPhotoPath so the viewer,
            		// the wallpaper path and the share path all resolve the same file.
            		String prefix = "Gallery211265/gallery_1013187_802625_211265/";
            		f = PhotoViewerFragment.newInstance(prefix + images[position], titles[position], captions[position], captionsShown, imageLoader);
            	}
            }
            return f;
        }

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final Object instantiateItem(final ViewGroup container, final int position) {
			
			// Get the fragment, either an existing instance or a new one
			Object obj = super.instantiateItem(container, position);

			// Keep a reference to the currently added fragment
			if (obj != null) {
				// The cast assumes every page this adapter produces is a PhotoViewerFragment.
				PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
				// A restored or reused fragment replaces any older reference at the same position,
				// so each position holds at most one live entry.
				WeakReference<Fragment> ref = this.fragments.get(Integer.valueOf(position));
				if (ref != null) {
					ref.clear();
				}

				this.fragments.put(Integer.valueOf(position), new WeakReference<Fragment>(fragment));
			}

			return obj;
		}
		
		
    }

	PhotoViewPager pager;
    Gallery211265_Content.PhotoPagerAdapter pagerAdapter;
    int selectedIndex = -1;
    
    private int permissionRequestCode;
    
    /** Flag to indicate whether initial page state should be determined by intent. */
	private boolean useIntentIndex = true;
    
	/** Whether the set as wallpaper option should be available. */
	private boolean wallpaperEnabled = !(DeviceCapabilities.isWallpaperUnsupported());
	/** Whether the share option should be available. */
	private boolean shareEnabled = true;
	/** Whether the option to toggle captions should be available. */
	private boolean captionsEnabled = false;
	
	/** Receiver to handle wallpaper changed broadcast response */
	private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
	
	/**
	 * Flag to prevent set wallpaper receiver firing without a wallpaper request being called
	 * For example if the user uses another app to set the wallpaper
	 */
	private boolean wallpaperPending = false;
	
	/** Flag to track visibility state of photo captions */
	private boolean captionsShown = captionsEnabled;
	
	private static MivorioActivity.SettingsChecker settingsChecker = new MivorioActivity.SettingsChecker();
	
	/** Passed on to each photo fragment */
	private BitmapLoader imageLoader = null;
    
	/**
	 * Helper method to copy asset assets that may not be accessible from other apps
	 * @param position The position of the asset to copy.
	 * @param wallpaper Whether the copy is named as a wallpaper.
	 * @return A Uri of the copied asset, or null.
	 */
	private Uri copyAssetToPictures(int position, boolean wallpaper) {
		String path = getPhotoPath(position);
		File saveFile = null;
		// Comparison is by reference; it relies on getPhotoPath returning its own "" literal for
		// the no-photo case.
		if ( path != "" ) {
			Uri assetUri = Uri.parse(path);
			if ( assetUri != null ) {
				File externalDirectory = null;
				String fileName = assetUri.getLastPathSegment();
				// Throws if the name has no dot, since lastIndexOf gives -1; a null name would
				// fail here before the null checks below.
				String ext = fileName.substring(fileName.lastIndexOf("."));	
				if ( wallpaper ) {
					if ( fileName == null || "".equals(fileName) ) {
						fileName = "wallpaper";
						ext = ".jpg";
					}
					else {
						ext = fileName.substring(fileName.lastIndexOf("."));
						// Wallpaper copies keep the source extension but share the base name, so
						// repeats become wallpaper.jpg, wallpaper1.jpg and so on.
						fileName = "wallpaper";
					}
				}
				else {
					if ( fileName == null || "".equals(fileName) ) {
						fileName = "image";
						ext = ".jpg";
					}
				}
				if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO ) { 			
					externalDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kakaroto Wallpapers");
				}
				else {
					externalDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Kakaroto Wallpapers");
				}
				// The result of mkdirs is not checked; if it fails, opening the output file throws
				// and the IOException is caught below.
				if ( !externalDirectory.exists() ) {
				    externalDirectory.mkdirs();
				}										

				String fileUri = externalDirectory.getAbsolutePath();
				if ( fileUri != null ) {
					fileUri = uniqueFileUri(fileUri, fileName, ext);
				}
				Uri dest = null;
				if (fileUri != null) {
					dest = Uri.parse(fileUri);
					if (dest != null) {
						saveFile = new File(dest.getPath());
					}
				}
				if (saveFile != null) {
					try {
						// openFd works only for assets stored uncompressed in the package; a
						// compressed asset throws IOException, which is caught here.
						copyAssetToFile(getResources().getAssets().openFd(path), saveFile);
						// The scan broadcast registers the new file with the media store so the
						// wallpaper chooser can find it by path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest));
						return dest;
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
				// A failed copy returns no Uri.
				return null;
			}
		}
		return null;
	}
 	
    /**
	 * Helper method to create a unique file name in a given directory.
	 * @param directory - the directory to create the file in.
	 * @param prefix - the file prefix, e.g. My Image.
	 * @param extension - the file extension, e.g. .jpg.
	 * @return A file Uri of a file in the given directory that does not exist yet.
	 */
	private static String uniqueFileUri(final String directory, String prefix, String extension) {
		
		// Tries prefix+extension first, then inserts 1, 2, 3 and so on, e.g. image.jpg,
		// image1.jpg, image2.jpg, until a name is free.
		int count = 0;
		String fileName = prefix + extension;
		File unique = new File(directory, fileName);
		while (unique.exists()) {
			count++;
			fileName = prefix + count + extension;
			unique = new File(directory, fileName);
		}
		return "file://" + directory + File.separator + fileName;
	}
	
	
	/**
	 * Update a fragment's state to match a given caption state and whether transition should be animated.
	 * @param index - the index of the fragment to be changed.
	 * @param newState - the new caption visibility state.
	 * @param animate - whether the caption transition should be animated.
	 */
	private void applyFragmentState(int index, boolean newState, boolean animate) {
		// Out-of-range indices are ignored, so callers may pass position + 1 on the last page.
		if ( -1 < index && index < pagerAdapter.getCount()) {
			// instantiateItem returns the existing fragment when one is attached, so this reaches
			// the live page rather than a new copy.
			PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
			if ( f != null ) {
				f.setCaptionsVisible(newState, animate);
			}
		}
	}

    private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {

        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));

            // read returns -1 at end of stream; only the bytes actually read are written, so the
            // final partial buffer is copied exactly.
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            // If closing the input throws, the output stream is left unclosed.
            try {
                if ( is != null ) {
                    is.close();
                }
                if ( os != null ) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
	/**
	 * Helper method to create an intent usable to share an image
	 * @param position The position of the asset to share
	 * @return A chooser intent, or null if there is nothing to share
	 */
	private Intent createShareIntent(int position) {
		Intent shareIntent = null;
		if ( shareEnabled ) {
			if ( shareEnabled ) {
		        shareIntent = new Intent(Intent.ACTION_SEND);
		        shareIntent.setType("image/jpeg");		
		        String path = getPhotoPath(position);
		        if ( path != "" ) {
			        // The image is served through the app's content provider by asset path,
			        // because other apps cannot read this package's assets.
			        Uri fileProviderUri = Uri.parse("content://com.mivorio.dev802625.app1013187.provider.FileAssetProvider/" + path);
			        shareIntent.putExtra(Intent.EXTRA_STREAM, fileProviderUri);
		        }
		        else {
		        	shareIntent = null;
		        }
	        }
			if (shareIntent != null) {
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return null;
	}
	
	/**
	 * Get the path to a photo for a given position.
	 * @param position - the position index of the asset to retrieve
	 * @return The asset path, or an empty string if there is none
	 */
	@NonNull
	private String getPhotoPath(int position) {
	    Resources res = getResources();
	    String[] photoData = res.getStringArray(R.array.Gallery211265_photo_files);
	    // Reference comparison to "" only matches the same interned literal; array entries that
	    // are empty but not interned pass this check.
	    if ( position >= 0 && position < photoData.length && photoData[position] != "" ) {
					return "Gallery211265/gallery_1013187_802625_211265/" + photoData[position];
			}
			return "";
	}

    
	@Override
    public final void onPageScrollStateChanged(int position) {
		
	}

    /**
     * Set a given photo as the wallpaper.
     * @param index - index of the photo to use as wallpaper.
     */
	private void setAsWallpaper(int index) {
    	if ( wallpaperEnabled ) {
	        // Use the chooser where available, otherwise set the asset directly
	        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.useChooser()) {					
					if ( wallpaperEnabled ) {
						String path = getPhotoPath(index);
						if ( path != "" ) {
							Uri dest = copyAssetToPictures(index, wallpaperEnabled);
							// dest is null when copyAssetToPictures fails.
							if (dest == null) return;
							File saveFile = new File(dest.getPath());
							String mediaPath = saveFile.getAbsolutePath();
							String[] projection = new String[] {MediaStore.Images.ImageColumns._ID};
					        // Match on the file path
					        String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
					        String[] selectionArgs = new String[] {mediaPath};
					        // Query for the ID of the media matching the file path
					        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
					        Uri uri = null;
					        // Look up the media-store id of the copied file by its absolute path
					        // to build a content Uri that other apps can open.
					        if (c != null && c.moveToFirst()) {
					            // We found the ID, build the content Uri from it
					            int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
					            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					        } 
					        else if (saveFile.exists()) {
					            // File exists but wasn't found in Media provider.
					            // Registration must have been missed or failed. Add it now.
					            ContentValues cv = new ContentValues();
					            cv.put(MediaStore.Images.Media.DATA, mediaPath);
					            // Fallback when the scanner has not yet indexed the file: insert
					            // the row directly to get a content Uri.
					            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
		                	}
					        if (c != null) c.close();
							
							if (uri != null) {
								Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
								attachIntent.setDataAndType(uri, "image/*");
								attachIntent.putExtra("mimeType", "image/*");
								attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
								Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
								// NEW_TASK lets the chooser's target run in its own task.
								chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
								try {
									startActivity(chooser);
								}
								
								catch (ActivityNotFoundException e) {
									if (WallpaperSupport.canHandleMissingChooser()) {
										WallpaperSupport.handleMissingChooser(this);
									}
									else {
				
										try {
											if (path != "") {
												// Set before setStream so the resulting changed
												// broadcast produces the success toast; reset on
												// failure.
												wallpaperPending = true;
												InputStream in = getResources().getAssets().open(path);
												WallpaperManager.getInstance(this).setStream(in);
												in.close();
											}
										}
										catch (IOException e1) {
											wallpaperPending = false;
									        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
										catch (NullPointerException e1) {
											// Nothing further can be done
										}
									}
								}
							}
						}
					}
					else {
						return;
					}
		        }
		        else {
		        	String path = getPhotoPath(index);
		        	try {
		        		if (path != "") {
		        			wallpaperPending = true;
		        			InputStream in = getResources().getAssets().open(path);
		        			WallpaperManager.getInstance(this).setStream(in);
		        			in.close();
		        		}
		        	}
		        	catch (IOException e1) {
		        		wallpaperPending = false;
				        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}			
				}
        	}
        }
	
	/**
	 * Show a rationale to the user requesting storage permission if they haven't previously rejected the request
	 */
	private void checkStoragePermission() {
		// Stored so the dialog callback and onRequestPermissionsResult agree on the request code
		// 2.
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						if (which != DialogInterface.BUTTON_POSITIVE) {
							return;
						}
						ActivityCompat.requestPermissions(Gallery211265_Content.this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
					}
				};
				new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
				return;
			}
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
			return;
		}
		// Already granted: go straight to the current page.
		setAsWallpaper(pager.getCurrentItem());
	}

	@Override
	protected final boolean isAdsDisabled() {
		return true;
	}
	
	
	/**
     * {@inheritDoc}
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag two pages are visible, the current one and the next, so both get the
        // caption state without animation.
        applyFragmentState(position, captionsShown, false);
        applyFragmentState(position + 1 , captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Apply state to the most visible fragment immediately, for zero animation time
        applyFragmentState(position, captionsShown, false);
    }
    
    @NonNull
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
    
    

  
    @NonNull
	@Override
	protected final String getScreenName() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {

		return getString(R.string.Gallery211265_activity_title);
	}
	
	/**
	 * {@inheritDoc}
	 * Overridden to determine whether ads should be shown based on the ads setting.
	 */
	@Override
	protected final boolean shouldShowAds() {
		return settingsChecker.isEnabled(this, "none");
	}

	
	@Override
	protected final void inflateContentView() {
		setContentView(R.layout.photo_main);

	}
	
	/**
	 * Swaps an unpinned detail theme for its pinned counterpart.
	 */
	@Override
	protected final int getActivityTheme() {
		int style = super.getActivityTheme();
		if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}
		return style;
	}

	
	@Override
	public final void loadAds() {
		super.loadAds();
		
		AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConstants.AdPlacement.CONTENT);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
    
    @Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = pager.getCurrentItem();
		// getCurrentItem is not expected to be -1, so this branch only guards that case.
		if (position != -1) {
		
			switch (item.getGroupId()) {
	
	
			// Group ids match those added in onCreateContextMenu; group 2 is never added.
			case Gallery211265.GalleryAdapter.PhotoViewHolder.ITEM_WALLPAPER:
				if (wallpaperEnabled) {
					checkStoragePermission();
				}
				break;
	
			case 2:
				break;
	
			case Gallery211265.GalleryAdapter.PhotoViewHolder.ITEM_SHARE:
				if (shareEnabled) {
					Intent share = createShareIntent(position);
					if (share != null) {
						startActivity(share);
					}
				}
				break;
	
			default:
				return super.onContextItemSelected(item);
			}
			return true;
		}
		else {
			return super.onContextItemSelected(item);
		}
	}
    
    /**
     * {@inheritDoc}
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setUpActivity();
        if ( savedInstanceState != null ) {
        	// Restored state wins over the default, which is captionsEnabled, so a toggled state
        	// survives rotation.
        	captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
        	captionsShown = captionsEnabled;
        }
        
        imageLoader = BitmapLoader.create(this);
	
        // Register broadcast receiver to capture callbacks
        IntentFilter deviceWallpaperSet = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; each registration here must be undone
        // there.
        registerReceiver(wallpaperSetReceiver, deviceWallpaperSet);
      
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16dp gap between pages, converted to pixels for the display's density.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if ( useIntentIndex ) {
            Bundle extras = getIntent().getExtras();
            int indexToSelect = -1;
            if ( extras != null ) {
            	// The launching intent may pick the start page; -1 means none was given, so the
            	// pager keeps page 0.
            	indexToSelect = extras.getInt("index_position", -1);
            }
            if ( indexToSelect != -1 ) {
				pager.setCurrentItem(indexToSelect, false);
            }
        }
        
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConstants.AdPlacement.CONTENT);
	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			menu.add(Gallery211265.GalleryAdapter.PhotoViewHolder.ITEM_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(Gallery211265.GalleryAdapter.PhotoViewHolder.ITEM_SHARE, 0, 0, R.string.photo_context_menu_share);
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			
			// Remove set wallpaper option if explicitly disabled
			if (!(wallpaperEnabled)) {
				menu.removeItem(R.id.set_as_wallpaper);
			}

		}
		if (shareEnabled) {
			MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				// This repeats the check above so the icon is set on the same always-shown item.
				if (share != null) {
	                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	                share.setIcon(R.drawable.ic_share_black_24dp);
	            }
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperSetReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.set_as_wallpaper: {
			checkStoragePermission();
			return true;
		}			
		case R.id.share: {				
			// createShareIntent returns null when sharing is off or there is no path, and
			// startActivity would then throw.
			startActivity(createShareIntent(pager.getCurrentItem()));
			return true;
		}
		case R.id.captions: {
			captionsShown = !(captionsShown);
			int selectedPage = pager.getCurrentItem();
			applyFragmentState(selectedPage, captionsShown, true);
			// Apply state to other fragments
			PhotoViewerFragment fragment;
			// Off-screen pages are updated through the weak map; pages already collected are
			// skipped and pick up captionsShown when recreated.
			for ( int i = 0; i < pagerAdapter.getCount(); i++ ) {				
				WeakReference<Fragment> ref = pagerAdapter.fragments.get(Integer.valueOf(i));
				fragment = ref != null ? (PhotoViewerFragment) ref.get() : null;
				if ( i != selectedPage && fragment != null ) {
					fragment.setCaptionsVisible(captionsShown, false);
				}
			}
			return true;
		}

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		
		switch (requestCode) {
			// Matches the request code used by checkStoragePermission.
			case (2)	: {
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						setAsWallpaper(pager.getCurrentItem());
					}
				}
				break;
			}

			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if ( savedInstanceState != null ) {
			// Defaults to shown when the key is absent.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if ( outState != null ) {
			outState.putBoolean("CaptionState", captionsShown);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
