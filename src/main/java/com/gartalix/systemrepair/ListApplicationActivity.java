/*
 * Shows the installed apps that lack the system flag and have a non-empty label, each row with its
 * icon, label and version, and opens a detail screen for a tapped row. onCreate loads a banner and
 * an interstitial from one shared ad request, then fills listPk with package names. The inner
 * adapter and the click handler both index that list by row position, so the row order is the list
 * order. Leaving by the back icon or the back key finishes the activity, shows the interstitial
 * and plays a slide-right transition.
 */
package com.gartalix.systemrepair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ListApplicationActivity extends Activity implements AdapterView.OnItemClickListener {

	PackageManager manager;
	List<PackageInfo> packs;

	ImageView ib_back;

	/**
	 * Scratch slot that each getView call overwrites with that row's package info, or with null
	 * when the lookup fails.
	 */
	PackageInfo info;

	ListView lv;
	TextView textTitle;
	/**
	 * Package names of the rows, filled once in onCreate before the adapter is attached; row
	 * position i always maps to listPk.get(i).
	 */
	List<String> listPk = new ArrayList<String>();
	List<ApplicationInfo> packages;
	AdView adView;
	AdRequest adRequest;
	String dateAds;
	InterstitialAd intAd;
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_app_list);
		MobileAds.initialize(this, getResources().getString(R.string.id_ads_mobile));
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
		dateAds = dateFormat.format(new Date());
		// The birthday is February 1 of the current year minus 14, because GregorianCalendar
		// months count from zero. The year comes from formatting today as yyyy and parsing it back
		// to an int. The banner and the interstitial reuse this same request.
		adRequest = new AdRequest.Builder().setBirthday(new GregorianCalendar(Integer.parseInt(dateAds) - 14, 1, 1).getTime()).tagForChildDirectedTreatment(true).build();
		adView = findViewById(R.id.adsView);
		adView.loadAd(adRequest);
		// The banner is made visible only once an ad has loaded.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}

		});

		intAd = new InterstitialAd(this);
		intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
		intAd.loadAd(adRequest);

		textTitle = findViewById(R.id.textTitle);
		textTitle.setText("Application List");
		lv = findViewById(R.id.placelist);
		ib_back = findViewById(R.id.ic_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				intAd.show();
				overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
			}
		});

		manager = getPackageManager();
		// Flags 0 asks for no extra package details; only packageName and applicationInfo are read
		// below.
		packs = manager.getInstalledPackages(0);

		// Keep only non-system packages that have a visible label
		for (PackageInfo pack : packs) {
			// A package passes only when the FLAG_SYSTEM bit is clear in its application flags.
			if (pack != null && (pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				CharSequence label = pack.applicationInfo.loadLabel(manager);
				Log.e("pkgMgr", label.length() + "");
				if (label != null && label.toString().length() > 0) {
					listPk.add(pack.packageName);
					Log.e("pkgMgr", pack.packageName);
				}
			}
		}

		final ImageAdapter adapter = new ImageAdapter(this);

		lv.setAdapter(adapter);

		lv.setOnItemClickListener(this);
	}

	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ImageAdapter(Context context) {

			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {

			return listPk.size();

		}

		@Override
		public Object getItem(int position) {

			return null;

		}

		@Override
		public long getItemId(int position) {

			return 0;

		}

		/**
		 * Reuses a recycled row when one is given, keeping its child views in a ViewHolder tag to
		 * skip repeat lookups. It then fills the row by asking the package manager for the info
		 * and icon of the package at this position in listPk. If that package can no longer be
		 * found, the icon is cleared and the name and version are left blank.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {


				convertView = mInflater.inflate(R.layout.list_app, null);

				holder = new ViewHolder();

				holder.imgIcon	= convertView.findViewById(R.id.imgIcon);
				holder.txtName	= convertView.findViewById(R.id.txtName);
				holder.txtVersion = convertView.findViewById(R.id.txtVersion);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			try {info = manager.getPackageInfo(listPk.get(position), 0);} catch (PackageManager.NameNotFoundException e) {e.printStackTrace(); info = null;}

			Drawable drawable = null;
			try {drawable = getPackageManager().getApplicationIcon(listPk.get(position));} catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
			holder.imgIcon.setImageDrawable(drawable);

			holder.txtName.setText(info == null ? "" : "" + info.applicationInfo.loadLabel(getPackageManager()).toString());

			holder.txtVersion.setText(info == null ? "" : "Version."  + info.versionName);

			return convertView;
		}
		class ViewHolder {

			ImageView imgIcon;

			TextView txtName;

			TextView txtVersion;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(this, AppClearActivity.class);
		// The tapped row's package name travels to AppClearActivity under the extra key DetailAPK.
		intent.putExtra("DetailAPK", listPk.get(position));
		startActivity(intent);
		overridePendingTransition(R.anim.anim_slide_in_left,R.anim.anim_slide_out_left);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		intAd.show();
		overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
	}
}
