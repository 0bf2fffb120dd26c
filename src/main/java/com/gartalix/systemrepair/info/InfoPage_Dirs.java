/*
 * Fills a page with one row per directory in a fixed order: the app's data, files, cache, external
 * files, external cache and OBB directories, then the system root, data, download-cache and
 * external-storage directories, and the public media folders. addDir passes the row offset from
 * call to call. It adds a row and returns offset + 1 for a directory, or returns the offset
 * unchanged for null, so rows are numbered without gaps.
 */
package com.gartalix.systemrepair.info;

import android.app.Activity;
import android.os.Environment;

import com.gartalix.systemrepair.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Page of the app's own directories and the system's standard ones, each as a label with its
 * path.
 */
public class InfoPage_Dirs extends InfoPage {
	Activity activity;

	public InfoPage_Dirs(ArrayList<ListItem> pageList, Activity activity) {
		super(pageList);
		this.activity = activity;
	}

	//-----------------------------------
	// addDir()
	//-----------------------------------

	private int addDir(int labelId, File dir, int offset) {
		// A directory the device does not give (null) adds no line.
		if (dir == null)
			return offset;
		// The path is shown as given; whether the directory exists or can be read is not checked.
		addListItem(activity.getString(labelId), dir.getPath(), 0, offset);
		return offset + 1;
	}

	//-----------------------------------
	// populatePage()
	//-----------------------------------

	public void populatePage() {

		int offset = 0;

		// dataDir is a path string wrapped in a new File, so this argument is never null and the
		// row is always added.
		offset = addDir(R.string.dirs_page_app_data, new File(activity.getApplicationInfo().dataDir), offset);
		offset = addDir(R.string.dirs_page_app_files, activity.getFilesDir(), offset);
		offset = addDir(R.string.dirs_page_app_cache, activity.getCacheDir(), offset);
		// The external app directories come back null when shared storage is not available, and
		// addDir then skips them.
		offset = addDir(R.string.dirs_page_app_ext_files, activity.getExternalFilesDir(null), offset);
		offset = addDir(R.string.dirs_page_app_ext_cache, activity.getExternalCacheDir(), offset);
		// The OBB directory is listed even when the app has no expansion files in it.
		offset = addDir(R.string.dirs_page_app_obb, activity.getObbDir(), offset);
		offset = addDir(R.string.dirs_page_system_root, Environment.getRootDirectory(), offset);
		offset = addDir(R.string.dirs_page_data, Environment.getDataDirectory(), offset);
		offset = addDir(R.string.dirs_page_download_cache, Environment.getDownloadCacheDirectory(), offset);
		offset = addDir(R.string.dirs_page_ext_storage, Environment.getExternalStorageDirectory(), offset);
		// The public folders are built from the external-storage path, so a row appears even for a
		// folder that was never created.
		offset = addDir(R.string.dirs_page_alarms, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS), offset);
		offset = addDir(R.string.dirs_page_dcim, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), offset);
		offset = addDir(R.string.dirs_page_documents, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), offset);
		offset = addDir(R.string.dirs_page_downloads, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), offset);
		offset = addDir(R.string.dirs_page_movies, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), offset);
		offset = addDir(R.string.dirs_page_music, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), offset);
		offset = addDir(R.string.dirs_page_notifications, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS), offset);
		offset = addDir(R.string.dirs_page_pictures, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), offset);
		offset = addDir(R.string.dirs_page_podcasts, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS), offset);
		offset = addDir(R.string.dirs_page_ringtones, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), offset);
	}
}
