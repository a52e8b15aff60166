/*
 * Hosts two tabs in a ViewPager, each backed by its own fragment, and shows message codes 1, 2 and
 * 3 as short toasts. initQtData fills the parallel title and fragment lists, and doBusiness builds
 * the pager adapter from them, links the TabLayout and opens the tab chosen by the intent's which
 * extra.
 */
package com.pelteria.module.limited;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.module.limited.fragment.NextLimitedFragment;
import com.pelteria.module.limited.fragment.NowLimitedFragment;
import com.pelteria.module.order.adapter.OrderTopAdapter;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.Ztl;

import java.util.ArrayList;
import java.util.List;

public class LimitedActivity extends BaseActivity {
    ImageView back;
    TabLayout gTabs;
    ViewPager mViewPager;
    private StartProgress sp;
    /**
     * Set to this instance in doBusiness, so it refers to the LimitedActivity that most recently
     * ran doBusiness.
     */
    public static Activity activity;
    List<String> mTitles = new ArrayList<>();
    List<Fragment> mFragmentList = new ArrayList<>();
    private int which=0;

    @Override
    public int initLayout() {
        return R.layout.activity_all_limited;
    }

    @Override
    public void widgetHandle(Message msg) {
        // Hides the progress indicator before reading the bundle; codes 1, 2 and 3 toast the
        // bundle's msg string, and any other code shows nothing.
        sp.stopProgress();
        Bundle bundle = msg.getData();
        String message = bundle.getString("msg");
        switch (msg.what) {
            case 3:
                ToastUtils.showShort(cont, message);

            case 1:
                ToastUtils.showShort(cont, message);
                break;

            case 2:
                ToastUtils.showShort(cont, message);
                break;
        }
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // Back finishes the activity; false is returned for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initQtData() {
        // Titles and fragments are paired by index, so entries must be added to both lists in the
        // same order.
        mTitles.add("正在进行");
        mTitles.add("即将开始");
        mFragmentList.add(new NowLimitedFragment());
        mFragmentList.add(new NextLimitedFragment());
    }

    @Override
    public void doBusiness(Context mContext) {
        Ztl.changeZtl1(this, R.color.titleColorSelected);
        sp = new StartProgress(mContext);
        // Picks the starting tab and defaults to 0; for example, which=1 opens the second tab, and
        // ViewPager clamps out-of-range values to 0..1.
        which=getIntent().getIntExtra("which",0);
        activity = this;
        back = (ImageView) findViewById(R.id.back);
        gTabs = (TabLayout) findViewById(R.id.c_tabs);
        mViewPager = (ViewPager) findViewById(R.id.c_viewPager);
        // The adapter uses mTitles and mFragmentList as they stand here, so initQtData must have
        // filled them before doBusiness runs.
        OrderTopAdapter adapter = new OrderTopAdapter(getSupportFragmentManager(), mTitles, mFragmentList);
        mViewPager.setAdapter(adapter);
        gTabs.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(which);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void _onEventMainThread(AppEvent event) {

    }
}
