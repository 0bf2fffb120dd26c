package com.gartalix.systemrepair.info;

import android.content.Context;

import com.gartalix.systemrepair.R;

import java.util.ArrayList;

public class InfoPage_About extends InfoPage {

	public InfoPage_About(ArrayList<ListItem> listItems) {
		super(listItems);
	}

	public void populatePage(Context context) {

		int itemIdx = 0;

		String itemTitle = "";
		String itemValue = "";
		// Every row on this page shares item id 2018, so the id does not tell rows apart; only
		// itemIdx, counting up from 0, orders them.
		final int itemId = 2018;

		String prodName = context.getString(R.string.product_for_android);
		String itemTitleRaw = context
				.getString(R.string.about_page_version_xyz);
		String productVersion = HelperClass.getOwnProductVersion(context);

		itemTitle = prodName;
		// The version resource is used as a format pattern, with the installed version name as its
		// argument.
		itemValue = String.format(itemTitleRaw, productVersion);
		addListItem(itemTitle, itemValue, itemId,
				itemIdx++);

		final boolean isWatch = SysInfo.isRunningOnWatchDevice(context);

		if (!isWatch) {
			final boolean isTv = SysInfo.isRunningOnTvDevice(context);

			// TIPS: use titles for category, and value for line-items under it
			if (isTv) {
				itemTitle = context.getString(R.string.about_page_tech_support);
				itemValue = String.format(
						context.getString(R.string.about_page_join_community_no_browser),
						(HelperClass.URL_TECHSUPPORT));
				addListItem(itemTitle, itemValue, itemId, itemIdx++);

				itemTitle = context.getString(R.string.about_page_try_win_product);
				itemValue = (context.getString(R.string.about_page_win_product_feat)
						+ "\n" + (String.format(
						context.getString(R.string.about_page_win_product_visit),
						(HelperClass.URL_PRODUCT_WEBSITE))));
				addListItem(itemTitle, itemValue, itemId, itemIdx++);
			} else { // not a TV
				itemTitle = context.getString(R.string.about_page_tech_support);
				itemValue = context.getString(R.string.about_page_join_community);
				addListItem(itemTitle, itemValue, itemId, itemIdx++);

				itemTitle = context.getString(R.string.about_page_try_win_product);
				itemValue = context.getString(R.string.about_page_win_product_feat);
				addListItem(itemTitle, itemValue, itemId, itemIdx++);
			}

			itemTitle = context.getString(R.string.about_page_submit_report);
			itemValue = context.getString(R.string.about_page_send_us_report);
			addListItem(itemTitle, itemValue, itemId, itemIdx++);
		}

		itemTitle = context.getString(R.string.copyright);
		itemValue = (context.getString(R.string.app_copyright) + " " + context.getString(R.string.about_page_all_rights));
		addListItem(itemTitle, itemValue, itemId, itemIdx++);
	}
}
