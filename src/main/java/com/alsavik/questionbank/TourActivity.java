/*
 * Shows a four-page introduction with a page indicator and register and login buttons. Each time
 * it is created, it also saves the installed app version code in the META_CONFIGS preferences
 * under "version".
 */
package com.alsavik.questionbank;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.alsavik.questionbank.common.AppSettings;
import com.alsavik.questionbank.view.PageControlView;
import com.umeng.analytics.MobclickAgent;

/**
 * 引导页
 */
public class TourActivity extends BaseActivity2 {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettings appSettings = AppSettings.getInstance();

        // Stays 0 when the package lookup fails, and 0 is then saved.
        int versionCode = 0;

        try {
            versionCode = appSettings.getContext().getPackageManager()
                    .getPackageInfo(appSettings.getContext().getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }

        SharedPreferences prefs = appSettings.getContext().getSharedPreferences("META_CONFIGS", MODE_PRIVATE);
        // apply writes the value in the background without waiting for the result.
        prefs.edit().putInt("version", versionCode).apply();

        setContentView(R.layout.activity_tour);

        initTitleBar(false);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageControl = (PageControlView) findViewById(R.id.pageControl);
        // The indicator's page count is fixed here rather than read from the pager adapter.
        pageControl.setPageCount(4);
        viewPager.setAdapter(new TourPagerAdapter(this, this));
        // Keeps one page on each side of the current one loaded.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Moves the indicator to the page that was just selected.
                pageControl.setCurrentPage(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    PageControlView pageControl;

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register:
                // The register button also logs an analytics event before opening registration.
                MobclickAgent.onEvent(this, "click_register_guide_page");
                startActivity(new Intent(this, RegisterPhoneNumberActivity.class));
                break;
            case R.id.login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }
}
