/*
 * Feeds a list view with one row per CacheListItem. Each row is inflated from list_success once
 * and then reused. It shows the package's icon, name and package name, with the cache size turned
 * into a value and a unit by StorageUtil.convertStorageSize.
 */
package com.gartalix.systemrepair.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalix.systemrepair.R;
import com.gartalix.systemrepair.model.CacheListItem;
import com.gartalix.systemrepair.model.StorageSize;
import com.gartalix.systemrepair.utility.StorageUtil;

import java.util.List;

/**
 * Rows for the packages with cache found by the scan, over the caller's own list.
 */
public class RublishMemoryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list object itself is kept, so getCount and getView always reflect what that
     * list holds at the moment they run.
     */
    private List<CacheListItem> mList;

    public RublishMemoryAdapter(Context context, List<CacheListItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id, since rows carry no stable id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; all four views are set below, so nothing from the
        // package it showed before remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_success, parent, false);
        }
        CacheListItem item = mList.get(position);
        // The size goes into the txtVersion view with one decimal in the default locale. For
        // example, a value of 1.53 with suffix "MB" shows as "1.5 MB".
        StorageSize size = StorageUtil.convertStorageSize(item.cacheSize);
        ((ImageView) convertView.findViewById(R.id.imgIcon)).setImageDrawable(item.applicationIcon);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(item.applicationName);
        ((TextView) convertView.findViewById(R.id.txtPackage)).setText(item.packageName);
        ((TextView) convertView.findViewById(R.id.txtVersion)).setText(String.format("%.1f %s", size.value, size.suffix));
        return convertView;
    }
}
