/*
 * Lists user-installed apps. It asks the PackageManager for every installed package, keeps those
 * whose FLAG_SYSTEM bit is clear and whose label is non-empty, and wraps each one in a MyAppInfo.
 * The list is then sorted by label and one row is added per app. Each row has the label as its
 * title and "package|||version" as its value, and every row uses item id 2044. reportPage rebuilds
 * the list before handing off to the base report.
 */
package com.gartalix.systemrepair.info;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InfoPage_Apps extends InfoPage {

	public InfoPage_Apps(ArrayList<ListItem> listItems) {
		super(listItems);
	}

	/**
	 * The natural ordering used by Collections.sort ignores case, while appNameComparator
	 * compares labels case-sensitively.
	 */
	class MyAppInfo implements Comparable<MyAppInfo>
	{
		public Comparator<MyAppInfo> appNameComparator  
        = new Comparator<MyAppInfo> () {

			public int compare(MyAppInfo ai1, MyAppInfo ai2) {

				String appName1 = ai1.appName;
	            String appName2 = ai2.appName;

	            //ascending order
	            return appName1.compareTo(appName2);
	        }
		};

		/**
		 * These placeholders are overwritten for every app added to the list.
		 */
		private String appName = "6.0";
		private String pkgName = "6.0";
		private String verName = "6.0";

		public int compareTo(MyAppInfo o) {
			return appName.compareToIgnoreCase(o.appName);
		}
	
	}
	
	public void populatePage(Activity activity) {
		
		PackageManager packageManager = activity.getPackageManager();
		if (packageManager != null)
		{
			ArrayList<MyAppInfo> myInstAppInfos 
				= new ArrayList<MyAppInfo>();

			List<PackageInfo> appInfos = packageManager.getInstalledPackages(0);
			if (appInfos != null)
			{
				for (PackageInfo packageInfo : appInfos)
				{
					if (packageInfo == null)
						continue;
					
					// A set FLAG_SYSTEM bit excludes the package, which leaves only apps the user
					// installed.
					if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
					{
						CharSequence appLabelObj = packageInfo.applicationInfo.loadLabel(packageManager);
						String appLabel = null;
						if (appLabelObj != null)
						{
							appLabel = (appLabelObj.toString());
							if (appLabel != null && appLabel.length() > 0)
							{
								MyAppInfo myAppInfo = new MyAppInfo();
								myAppInfo.appName = appLabel;
								myAppInfo.pkgName = packageInfo.packageName;
								myAppInfo.verName = packageInfo.versionName;
								myInstAppInfos.add(myAppInfo);
								
								Log.e("pkgMgr", packageInfo.packageName);
							}
						}
					}
				}				
			}

			int itemIdx = 0;
			// Sorting uses compareTo, which ignores case, so "apple" comes before "Banana" even
			// though appNameComparator would put "Banana" first.
			Collections.sort(myInstAppInfos);
			for (MyAppInfo app : myInstAppInfos)
			{
				if (app != null)
				{
					String itemTitle = app.appName;
					// String concatenation turns a null versionName into the text "null" after the
					// separator.
					String itemValue = app.pkgName + "|||" + app.verName;
					// itemIdx counts only the rows added, so positions run from 0 with no gaps.
					addListItem(itemTitle, itemValue, 2044, itemIdx++);
				}
			}
		}
	}

	public String reportPage(boolean refresh, Activity activity)
	{
		populatePage(activity);
		return super.reportPage(refresh);
	}
}
