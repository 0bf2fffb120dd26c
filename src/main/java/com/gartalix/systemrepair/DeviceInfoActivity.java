/*
 * Shows device information in twelve tabs, using a tab strip bound to a ViewPager whose pages hold
 * no views. When a tab is chosen, tabChanged sets the title and refills one shared item list
 * through the matching InfoPage class, and a single ListView shows that list. checkMyItemList and
 * checkMyListAdapter keep the same list and adapter for the whole activity, clearing and
 * refreshing them instead of replacing them. A banner ad and an interstitial share one ad request,
 * and the interstitial is shown when the screen is left through either back path.
 */
package com.gartalix.systemrepair;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.gartalix.systemrepair.info.InfoPage;
import com.gartalix.systemrepair.info.InfoPage_Android;
import com.gartalix.systemrepair.info.InfoPage_Apps;
import com.gartalix.systemrepair.info.InfoPage_Battery;
import com.gartalix.systemrepair.info.InfoPage_CPU;
import com.gartalix.systemrepair.info.InfoPage_Codecs;
import com.gartalix.systemrepair.info.InfoPage_Dirs;
import com.gartalix.systemrepair.info.InfoPage_Display;
import com.gartalix.systemrepair.info.InfoPage_Network;
import com.gartalix.systemrepair.info.InfoPage_Sensors;
import com.gartalix.systemrepair.info.InfoPage_SysFiles;
import com.gartalix.systemrepair.info.InfoPage_System;
import com.gartalix.systemrepair.info.InfoPage_Thermal;
import com.gartalix.systemrepair.info.LastNetState;
import com.gartalix.systemrepair.info.ListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class DeviceInfoActivity extends Activity {

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private MyPagerAdapter adapter;

    AdView adView;
    AdRequest adRequest;
    InterstitialAd interstitial;
    String date;
    ImageButton ib_back;
    TextView textTitle;

    /**
     * The one list that every tab writes into; it is cleared in place on each tab change, so the
     * adapter bound to it keeps showing the current rows.
     */
    ArrayList<InfoPage.ListItem> MyItemList;
    ListView listinfo;
    ListAdapter MyListAdapter;

    /**
     * Created once per activity and passed to the network page each time tab 4 is built, so
     * whatever it holds lasts across visits to that tab.
     */
    LastNetState lastNetState = new LastNetState();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        date = sdf.format(new Date());
        adRequest = new AdRequest.Builder()
                .setBirthday(new GregorianCalendar(Integer.parseInt(date) - 14,1,1).getTime())
                .tagForChildDirectedTreatment(true)
                .build();
        adView = findViewById(R.id.adsView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        // Loaded in onCreate with the same child-directed request as the banner, so it has time to
        // load before the user leaves.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
        interstitial.loadAd(adRequest);

        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The interstitial is shown after finish has been called, then the slide-right
                // exit animation is set.
                interstitial.show();
                overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
            }
        });

        textTitle = findViewById(R.id.text_title);
        listinfo = findViewById(R.id.listinfo);

        // Initialize the PagerSlidingTabStrip and ViewPager:
        this.tabs = findViewById(R.id.tabs);
        this.pager = findViewById(R.id.pager);

        adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);

        tabs.setIndicatorColorResource(R.color.white);
        tabs.setTextColorResource(R.color.white);
        tabs.setViewPager(pager);

        // The starting tab comes from the "tabId" extra, default 0; the page listener is attached
        // only below, so tabChanged is called here directly to fill the title and list.
        tabChanged(getIntent().getIntExtra("tabId", 0));
        pager.setCurrentItem(getIntent().getIntExtra("tabId", 0));

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds the list for the new tab, then moves the pager and binds the tab strip
                // to it again with the same white indicator and text colours.
                tabChanged(position);
                pager.setCurrentItem(position);
                tabs.setIndicatorColorResource(R.color.white);
                tabs.setTextColorResource(R.color.white);
                tabs.setViewPager(pager);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Must run before an InfoPage is built, because each one is given MyItemList to fill; clearing
     * keeps the same object so the existing adapter stays attached to it.
     */
    public void checkMyItemList() {
        if (MyItemList != null) {
            MyItemList.clear();
        } else
            MyItemList = new ArrayList<InfoPage.ListItem>();
    }

    /**
     * The first call creates the adapter over the already filled list, and later calls only notify
     * it; the ListView is found by id and given the adapter on every call.
     */
    public void checkMyListAdapter() {
        if (MyListAdapter == null)
            MyListAdapter = new ListAdapter(this, R.layout.row, MyItemList);
        else
            MyListAdapter.notifyDataSetChanged();

        if ( MyListAdapter != null)
        {
            ListView l;
            l = findViewById(R.id.listinfo);
            if (l != null)
                l.setAdapter(MyListAdapter);
        }
    }

    /**
     * Positions 0 to 11 follow the order of TITLES; any other value leaves the title and list
     * unchanged. Each case runs the same steps: set the title, clear the list, populate it, then
     * refresh the adapter.
     */
    public void tabChanged(int tabId) {
        // tabId= pageNumber currently
        switch(tabId) {

            case 0 :
                textTitle.setText("Info System");
                checkMyItemList();
                InfoPage_System ps = new InfoPage_System(MyItemList, this);
                ps.populatePage();

                checkMyListAdapter();

                break;

            case 1 :
                textTitle.setText("Info CPU");
                checkMyItemList();
                InfoPage_CPU ps2 = new InfoPage_CPU(MyItemList, this);
                ps2.populatePage();
                checkMyListAdapter();

                break;

            case 2 :
                textTitle.setText("Info Display");

                checkMyItemList();
                InfoPage_Display ps3 = new InfoPage_Display(MyItemList, this);
                ps3.populatePage();

                checkMyListAdapter();

                break;

            case 3 :
                textTitle.setText("Info Battery");

                checkMyItemList();
                InfoPage_Battery ps4 = new InfoPage_Battery(MyItemList, this, 2);
                ps4.populatePage();

                checkMyListAdapter();

                break;

            case 4 :
                textTitle.setText("Info Network");

                checkMyItemList();
                InfoPage_Network ps5 = new InfoPage_Network(MyItemList, this, lastNetState);
                ps5.populatePage();

                checkMyListAdapter();

                break;

            case 5 :
                textTitle.setText("Info Android");

                checkMyItemList();
                InfoPage_Android ps6 = new InfoPage_Android(MyItemList, this);
                // The Android, Sensors and Apps pages take the context in populatePage instead of,
                // or as well as, in their constructors.
                ps6.populatePage(this);

                checkMyListAdapter();

                break;

            case 6 :
                textTitle.setText("Info Thermal");

                checkMyItemList();
                InfoPage_Thermal ps7 = new InfoPage_Thermal(MyItemList, this, 2);
                ps7.populatePage();

                checkMyListAdapter();

                break;

            case 7 :
                textTitle.setText("Info Sensors");

                checkMyItemList();
                // Unlike the other pages, this one gets no context in its constructor, only in
                // populatePage.
                InfoPage_Sensors ps8 = new InfoPage_Sensors(MyItemList, 2, 1);
                ps8.populatePage(this, true);

                checkMyListAdapter();

                break;

            case 8 :
                textTitle.setText("Info Codecs");

                checkMyItemList();
                InfoPage_Codecs ps9 = new InfoPage_Codecs(MyItemList, this);
                ps9.populatePage();

                checkMyListAdapter();

                break;

            case 9 :
                textTitle.setText("Info Directories");

                checkMyItemList();
                InfoPage_Dirs ps10 = new InfoPage_Dirs(MyItemList, this);
                ps10.populatePage();

                checkMyListAdapter();

                break;

            case 10 :
                textTitle.setText("Info System Files");

                checkMyItemList();
                InfoPage_SysFiles ps11 = new InfoPage_SysFiles(MyItemList, this);
                ps11.populatePage();

                checkMyListAdapter();

                break;

            case 11 :
                textTitle.setText("Info Apps");

                checkMyItemList();
                InfoPage_Apps ps12 = new InfoPage_Apps(MyItemList);
                ps12.populatePage(this);

                checkMyListAdapter();

                break;

        }
    }

    public class MyPagerAdapter  extends PagerAdapter {
        /**
         * The order must match the case numbers in tabChanged, since a tab's position chooses both
         * its title here and the page built there; the twelve entries give the page count.
         */
        private final String[] TITLES = { "System", "CPU", "Display", "Battery", "Network", "Android", "Thermal", "Sensors", "Codecs", "Directories", "System Files", "Apps"};

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return false;
        }

        // Pages hold no views, so the title stands for the page and nothing is added or removed.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return TITLES[position];
        }

        /**
         * Nothing is removed, because instantiateItem added no view to the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    public void onBackPressed() {
        // Same exit as the back button: finish, show the interstitial, then the slide-right
        // animation.
        super.onBackPressed();
        finish();
        interstitial.show();
        overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
    }
}
