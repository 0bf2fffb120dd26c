/*
 * Lets a navigation drawer report the position of the item the user picked.
 */
package com.gartalix.systemrepair.utility;

public interface DrawerCallbacks {
	void onNavigationDrawerItemSelected(int position);
}
