/*
 * Feeds a list of InfoPage.ListItem entries to a ListView, choosing a row layout and filling its
 * text views according to each item's numeric id. Both isEnabled and getView look items up by
 * position in the list given to the constructor. A TV check, made once at construction, decides
 * whether id 2018 rows can be selected. Rows with id 2044 also split their value into a package
 * name and a version, and fetch the app icon through PackageManager, caching it on the item.
 */
package com.gartalix.systemrepair.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalix.systemrepair.R;

import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<InfoPage.ListItem> {

    private LayoutInflater mInflater;

    /**
     * The same list passed to ArrayAdapter; isEnabled and getView index into it by position.
     */
    ArrayList<InfoPage.ListItem> arraylist;
    private Context context;
    /**
     * Set once in the constructor and only read for id 2018 in isEnabled, so a later change of
     * device type is not seen.
     */
    private boolean tvDev = false;

    public ListAdapter(Context context, int textViewResourceId, ArrayList<InfoPage.ListItem> arraylist) {
        super(context, textViewResourceId, arraylist);
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.arraylist = arraylist;
        tvDev = SysInfo.isRunningOnTvDevice(context);
    }

    @Override
    public boolean isEnabled(int position) {
        InfoPage.ListItem item = this.arraylist.get(position);
        // A null entry is never clickable.
        if (item == null) return false;
        // Ids 2044 and 2047 are always selectable, and 2018 only when not on a TV device; every
        // other id is disabled.
        return (item.id == 2044 ||
                item.id == 2047 ||
                (item.id == 2018 && !tvDev));
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        InfoPage.ListItem item = this.arraylist.get(position);
        // A null entry still gets the plain row layout with its default text, so a view is always
        // returned.
        if (item == null)
            return mInflater.inflate(R.layout.row, parent, false);

        // Each call inflates a new row, and the branches below pick its layout by id.
        View row;
        // The range is inclusive, so ids 1000 through 1401 and also 2046 use row_temp; for example
        // 1401 matches here, while 1402 falls through to the default row.
        if ((item.id >= 1000 && item.id <= 1401) || item.id == 2046) {
            row = mInflater.inflate(R.layout.row_temp, parent, false);
            TextView fieldTextObj = row.findViewById(R.id.tempRowValue);
            TextView labelTextObj = row.findViewById(R.id.tempRowField);
            labelTextObj.setText(item.field);
            fieldTextObj.setText(item.value);
        } else if (item.id == 2000) {
            row = mInflater.inflate(R.layout.row_sensor, parent, false);
            TextView fieldTextObj = row.findViewById(R.id.sensorRowValue);
            TextView labelTextObj = row.findViewById(R.id.sensorRowField);
            labelTextObj.setText(item.field);
            fieldTextObj.setText(item.value);
        } else if (item.id == 2003 || item.id == 2017) {
            row = mInflater.inflate(R.layout.row_oglext, parent, false);
            TextView fieldTextObj = row.findViewById(R.id.oglExtRowValue);
            TextView labelTextObj = row.findViewById(R.id.oglExtRowField);
            labelTextObj.setText(item.field);
            fieldTextObj.setText(item.value);
        } else if (item.id == 2020) {
            // This single-label layout, like the 2019 and 2016 ones, shows only field and ignores
            // value.
            row = mInflater.inflate(R.layout.row_device1st, parent, false);
            TextView fieldTextObj = row.findViewById(R.id.dev1stRowLabel);
            fieldTextObj.setText(item.field);
        } else if (item.id == 2019) {
            row = mInflater.inflate(R.layout.row_device, parent, false);
            TextView labelTextObj = row.findViewById(R.id.devRowLabel);
            labelTextObj.setText(item.field);
        } else if (item.id == 2044) {
            // These defaults stay in place when no separator is found after the first character.
            String packageVersion = "6.0";
            String packageName = "6.0";
            // value holds "<package>|||<version>"
            int pos = item.value.indexOf("|||");
            // The check pos > 0 rejects both a missing separator (-1) and an empty package part
            // (0). For example, "com.app|||1.2" gives pos 7, name "com.app" and version "1.2".
            if (pos > 0) {
                packageName = item.value.substring(0, pos);
                packageVersion = item.value.substring(pos + 3);
            }
            // The icon is looked up only while the item has none, so later getView calls for the
            // same item reuse the stored drawable.
            if (item.icon == null && packageName.length() > 0) {
                PackageManager pm = this.context.getPackageManager();
                if (pm != null) {
                    try {
                        item.icon = pm.getApplicationIcon(packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("pkgMg", "Unable to find icon match based on package: " + e.getMessage());
                    }
                }
            }
            row = mInflater.inflate(R.layout.row_app, parent, false);
            TextView labelPkgName = row.findViewById(R.id.appRowPkg);
            TextView labelTextObj = row.findViewById(R.id.appRowVer);
            TextView labelTextLbl = row.findViewById(R.id.appRowLabel);
            labelTextLbl.setText(item.field);
            labelPkgName.setText(String.format(this.context.getString(R.string.about_page_version_xyz), packageVersion));
            labelTextObj.setText(packageName);
            if (item.icon != null) {
                ImageView tmpImg = row.findViewById(R.id.appIcon);
                tmpImg.setImageDrawable(item.icon);
            }
        } else if (item.id == 2018) {
            row = mInflater.inflate(R.layout.row_about, parent, false);
            TextView fieldTextObj = row.findViewById(R.id.aboutRowValue);
            TextView labelTextObj = row.findViewById(R.id.aboutRowField);
            labelTextObj.setText(item.field);
            fieldTextObj.setText(item.value);
        } else if (item.id == 2016) {
            row = mInflater.inflate(R.layout.row_nodev, parent, false);
            TextView labelTextObj = row.findViewById(R.id.noDevRowLabel);
            labelTextObj.setText(item.field);
        } else {
            // Any id not matched above falls back to the generic field/value row.
            row = mInflater.inflate(R.layout.row, parent, false);
            TextView fieldTextObj = row.findViewById(R.id.rowValue);
            TextView labelTextObj = row.findViewById(R.id.rowField);
            labelTextObj.setText(item.field);
            fieldTextObj.setText(item.value);
        }
        return row;
    }

}
