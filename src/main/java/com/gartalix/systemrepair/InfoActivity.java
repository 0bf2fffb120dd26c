/*
 * Shows a menu of device-information categories with a banner ad and opens DeviceInfoActivity on
 * the chosen tab. onCreate calls setUi, which builds the ad request and finds the back icon and
 * eleven buttons, and then setClick, which gives each button its listener. That order matters,
 * because the listeners are attached to the views setUi looked up. Each button sends its own tabId
 * from 0 to 10, but the display and battery buttons first check Build.BRAND and may show a toast
 * or do nothing instead.
 */
package com.gartalix.systemrepair;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gartalix.systemrepair.info.SysInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class InfoActivity extends Activity {
    AdView adView;
    String dateAds;
    AdRequest adRequest;

    ImageView ic_back;
    ImageView btnInfosystem,btnInfocpu,btnInfodisplay,btnInfonetwork,btnInfobattery,btnInfoandroid,btnInfothermal,btnInfosensors,btnInfocodecs,btnInfodirectories,btnInfosystemfiles;

    /**
     * Reused by every button. Each listener overwrites it with a fresh intent before starting the
     * activity, so nothing carries over between clicks.
     */
    Intent intentBtn;
    /**
     * Compared with Build.BRAND by exact, case-sensitive String.equals. A match blocks the display
     * and battery tabs with a toast.
     */
    private String checkBrand = "samsung";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

       setUi();
       setClick();
    }

    public void  setUi(){
        dateAds = new SimpleDateFormat("yyyy").format(new Date());
        // Birthday on month index 1 (February in GregorianCalendar), day 1, of the year fourteen
        // years back, tagged for child-directed treatment.
        adRequest = new AdRequest.Builder().setBirthday(new GregorianCalendar(Integer.parseInt(dateAds)-14, 1, 1).getTime())
               .tagForChildDirectedTreatment(true)
               .build();
        adView = findViewById(R.id.adsView);
        // The banner becomes visible only once onAdLoaded fires; if no ad loads, it keeps its
        // layout visibility.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        // The back icon finishes this screen with the same right-slide exit as onBackPressed.
        ic_back = findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
            }
        });

        // setClick dereferences these fields, so it must not run before this lookup.
        btnInfosystem = findViewById(R.id.btn_info_system);
        btnInfocpu = findViewById(R.id.btn_info_cpu);
        btnInfodisplay = findViewById(R.id.btn_info_display);
        btnInfonetwork = findViewById(R.id.btn_info_network);
        btnInfobattery = findViewById(R.id.btn_info_battery);
        btnInfoandroid = findViewById(R.id.btn_info_android);
        btnInfothermal = findViewById(R.id.btn_info_thermal);
        btnInfosensors = findViewById(R.id.btn_info_sensors);
        btnInfocodecs = findViewById(R.id.btn_info_codecs);
        btnInfodirectories = findViewById(R.id.btn_info_directories);
        btnInfosystemfiles = findViewById(R.id.btn_info_system_files);
    }

    public void setClick() {
        // tabId selects the tab in DeviceInfoActivity. Values run from 0 here to 10 for system
        // files.
        btnInfosystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentBtn = new Intent(InfoActivity.this, DeviceInfoActivity.class);
                intentBtn.putExtra("tabId", 0);
                startActivity(intentBtn);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        btnInfocpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentBtn = new Intent(InfoActivity.this, DeviceInfoActivity.class);
                intentBtn.putExtra("tabId", 1);
                startActivity(intentBtn);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        btnInfodisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the brand equals what SysInfo.build_Unknown() returns.
                // Otherwise a brand equal to checkBrand gets the "not supported" toast, and any
                // other brand opens tab 2.
                if (!Build.BRAND.equals(SysInfo.build_Unknown())) {
                    if (checkBrand.equals(Build.BRAND)) {
                        Toast.makeText(InfoActivity.this, "This version is not supported.", Toast.LENGTH_SHORT).show();
                    } else {
                        intentBtn = new Intent(InfoActivity.this, DeviceInfoActivity.class);
                        intentBtn.putExtra("tabId", 2);
                        startActivity(intentBtn);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }
                }
            }
        });

        btnInfobattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same brand gate as the display button; it opens tab 3 when passed.
                if (!Build.BRAND.equals(SysInfo.build_Unknown())) {
                    if (checkBrand.equals(Build.BRAND)) {
                        Toast.makeText(InfoActivity.this, "This version is not supported.", Toast.LENGTH_SHORT).show();
                    } else {
                        intentBtn = new Intent(InfoActivity.this, DeviceInfoActivity.class);
                        intentBtn.putExtra("tabId", 3);
                        startActivity(intentBtn);
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }
                }
            }
        });

        // Network is tab 4, after battery's 3, even though its field is declared before battery.
        btnInfonetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentBtn = new Intent(InfoActivity.this, DeviceInfoActivity.class);
                intentBtn.putExtra("tabId", 4);
                startActivity(intentBtn);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        btnInfoandroid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentBtn = new Intent(InfoActivity.this, DeviceInfoActivity.class);
                intentBtn.putExtra("tabId", 5);
                startActivity(intentBtn);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        btnInfothermal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentBtn = new Intent(InfoActivity.this, DeviceInfoActivity.class);
                intentBtn.putExtra("tabId", 6);
                startActivity(intentBtn);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        btnInfosensors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentBtn = new Intent(InfoActivity.this, DeviceInfoActivity.class);
                intentBtn.putExtra("tabId", 7);
                startActivity(intentBtn);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        btnInfocodecs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentBtn = new Intent(InfoActivity.this, DeviceInfoActivity.class);
                intentBtn.putExtra("tabId", 8);
                startActivity(intentBtn);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        btnInfodirectories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentBtn = new Intent(InfoActivity.this, DeviceInfoActivity.class);
                intentBtn.putExtra("tabId", 9);
                startActivity(intentBtn);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        btnInfosystemfiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentBtn = new Intent(InfoActivity.this, DeviceInfoActivity.class);
                intentBtn.putExtra("tabId", 10);
                startActivity(intentBtn);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same exit path as the back icon: finish, then the right-slide transition, which has to
        // follow finish to apply to this exit.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.anim_slide_in_right,R.anim.anim_slide_out_right);
    }
}
