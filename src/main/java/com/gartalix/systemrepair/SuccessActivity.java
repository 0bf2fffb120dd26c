/*
 * Shows every installed package, system ones included, in a list with its icon, label, package
 * name and version. onCreate builds an ad request for a banner and an interstitial, then copies
 * each package name into listPacks, which the inner adapter indexes by row position. Tapping a row
 * has no effect. Leaving by the back icon or the back key finishes the activity, shows the
 * interstitial and plays a slide-right transition.
 */
package com.gartalix.systemrepair;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SuccessActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
	List<PackageInfo> packs;
	PackageManager manager;
	AdView adView;
	AdRequest adRequest;
	String date;
	private InterstitialAd intAd;
	PackageInfo info;
	ListView listSuccess;
	List<String> listPacks = new ArrayList<>();
	ImageView ib_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_success);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
		date = dateFormat.format(new Date());
		// The request sets a birthday of February 1, fourteen years before the current year,
		// because months count from zero, and tags the request for child-directed treatment.
		adRequest = new AdRequest.Builder().setBirthday(new GregorianCalendar(Integer.parseInt(date) - 14, 1, 1).getTime()).tagForChildDirectedTreatment(true).build();
		adView = findViewById(R.id.adsView);
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}

		});

		intAd = new InterstitialAd(this);
		intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
		intAd.loadAd(adRequest);

		ib_back = findViewById(R.id.ic_back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				intAd.show();
				overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
			}
		});

		listSuccess = findViewById(R.id.list_success);

		manager = getPackageManager();

		// Flags 0 requests no extra details; every returned package is kept here, with no
		// system-flag or label filter.
		packs = manager.getInstalledPackages(0);

		for (PackageInfo pack : packs) {

			listPacks.add(pack.packageName);

		}

		Log.e("packs", "" + packs.size());

		ImageAdapterApplication adapter = new ImageAdapterApplication(this);

		listSuccess.setAdapter(adapter);

		listSuccess.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		intAd.show();
		overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
	}

	public class ImageAdapterApplication extends BaseAdapter {

		private LayoutInflater mInflater;

		public ImageAdapterApplication(Context context) {

			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {

			return listPacks.size();
		}

		@Override
		public Object getItem(int i) {

			return null;

		}

		@Override
		public long getItemId(int i) {

			return 0;

		}

		/**
		 * The row's package name drives a package-info and icon query, as in the app list adapter.
		 * A NameNotFoundException leaves the icon empty and the name and version blank. The
		 * package name itself is still shown, because it comes straight from listPacks.
		 */
		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {

			ViewHolder holder;

			if (convertView == null) {


				convertView = mInflater.inflate(R.layout.list_success, null);

				holder = new ViewHolder();

				holder.imgIcon	= convertView.findViewById(R.id.imgIcon);

				holder.txtName	= convertView.findViewById(R.id.txtName);

				holder.txtPackage = convertView.findViewById(R.id.txtPackage);

				holder.txtVersion = convertView.findViewById(R.id.txtVersion);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			// info is an activity field rewritten on every bind, so it only holds this row's data
			// until the next getView call.
			try {info = manager.getPackageInfo(listPacks.get(i), 0);} catch (PackageManager.NameNotFoundException e) {e.printStackTrace(); info = null;}

			Drawable drawable = null;
			try {drawable = getPackageManager().getApplicationIcon(listPacks.get(i));} catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
			holder.imgIcon.setImageDrawable(drawable);

			holder.txtName.setText(info == null ? "" : "" + info.applicationInfo.loadLabel(getPackageManager()).toString());
			// The text color is set again on each bind, so recycled rows always show the label in
			// black.
			holder.txtName.setTextColor(getResources().getColor(R.color.black));

			holder.txtPackage.setText("" + listPacks.get(i));

			holder.txtVersion.setText(info == null ? "" : "Version "  + info.versionName);

		return convertView;
		}

		class ViewHolder {

			ImageView imgIcon;

			TextView txtName;

			TextView txtPackage;

			TextView txtVersion;

		}

	}
}
