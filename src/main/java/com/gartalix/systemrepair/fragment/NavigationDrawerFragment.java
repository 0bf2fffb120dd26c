/*
 * Builds the navigation drawer as a ListView of five labelled icons and passes each tap's position
 * to the hosting activity, then closes the drawer. onAttach takes the activity as DrawerCallbacks,
 * and setup must run before any tap or any openDrawer/closeDrawer call, because those use the
 * container view and DrawerLayout that setup stores. The toggle made in setup links the toolbar
 * button to the drawer's open and close state.
 */
package com.gartalix.systemrepair.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartalix.systemrepair.R;
import com.gartalix.systemrepair.model.NavigationItem;
import com.gartalix.systemrepair.utility.DrawerCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's list. Item positions are the ones MainActivity.onNavigationDrawerItemSelected
 * switches on.
 */
public class NavigationDrawerFragment extends Fragment {

	private DrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the hosting activity does not implement
		// DrawerCallbacks, so every host must.
		mCallbacks = (DrawerCallbacks) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView drawerList = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		// The order of these adds fixes the positions sent on a tap: 0 app list, 1 device info, 2
		// share, 3 feedback, 4 user agreement. Reordering them changes what each position means to
		// the host.
		List<NavigationItem> items = new ArrayList<NavigationItem>();
		items.add(new NavigationItem(getString(R.string.drawer_app_list), R.drawable.drawer_icon_app_list));
		items.add(new NavigationItem(getString(R.string.drawer_device_info), R.drawable.drawer_icon_device_info));
		items.add(new NavigationItem(getString(R.string.drawer_share), R.drawable.drawer_icon_share));
		items.add(new NavigationItem(getString(R.string.drawer_feedback), R.drawable.drawer_icon_feedback));
		items.add(new NavigationItem(getString(R.string.drawer_user_agreement), R.drawable.drawer_icon_user_agreement));
		drawerList.setAdapter(new ArrayAdapter<NavigationItem>(getActivity(), R.layout.drawer_row, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates drawer_row, and the cast needs that layout's root to be a
				// TextView. The text the ArrayAdapter put there from toString() is then replaced
				// with the item's own text.
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setText(getItem(position).getText());
				// The icon goes at the start side at its own size; the zeros leave the top, end
				// and bottom without a drawable.
				row.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getImage(), 0, 0, 0);
				return row;
			}
		});
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The host acts on the position first, then the drawer closes; closeDrawer needs
				// the fields that setup fills.
				mCallbacks.onNavigationDrawerItemSelected(position);
				closeDrawer();
			}
		});
		return drawerList;
	}

	/**
	 * Joins the drawer to the layout's DrawerLayout; the toggle puts the drawer button on the
	 * toolbar.
	 */
	public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
		// Looks the container up in the activity's view tree, so setup has to come after the
		// activity has set its content view.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar,
				R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.addDrawerListener(drawerToggle);
		// syncState makes the toolbar icon match whether the drawer is open or closed right now;
		// it runs once the toggle is listening.
		drawerToggle.syncState();
	}

	public void openDrawer() {
		mDrawerLayout.openDrawer(mFragmentContainerView);
	}

	public void closeDrawer() {
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}
}
