/*
 * Shows after-sale records in three tabs inside a ViewPager. initQtData adds titles and fragments
 * in the same order, so title i labels fragment i; the first tab holds a CompleteFragment from the
 * order module. doBusiness binds both lists through OrderTopAdapter, links the TabLayout and opens
 * the tab named by the "which" intent extra.
 */
package com.pelteria.module.aftersale;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.module.aftersale.fragment.CompleteHandleFragment;
import com.pelteria.module.aftersale.fragment.WaitHandleFragment;
import com.pelteria.module.order.adapter.OrderTopAdapter;
import com.pelteria.module.order.fragment.CompleteFragment;
import com.pelteria.util.Ztl;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后／退款记录
 */

public class ApplyListActivity extends BaseActivity {

    ImageView back;
    TextView title;
    TabLayout gTabs;
    ViewPager mViewPager;
    RelativeLayout rela_top;
    List<String> mTitles = new ArrayList<>();
    List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Static reference that doBusiness sets to this instance; nothing here clears it.
     */
    public static Activity activity;


    /**
     * Tab index to open: 0 is "售后申请", 1 is "处理中" and 2 is "已完成".
     */
    private int which = 0;

    @Override
    public int initLayout() {
        return R.layout.activity_all_order;
    }

    @Override
    public void widgetHandle(Message msg) {
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initQtData() {
        mTitles.add("售后申请");
        mTitles.add("处理中");
        mTitles.add("已完成");

        // Must stay in the same order as mTitles, because the adapter pairs the two lists by
        // index.
        mFragmentList.add(new CompleteFragment());
        mFragmentList.add(new WaitHandleFragment());
        mFragmentList.add(new CompleteHandleFragment());
    }

    @Override
    public void doBusiness(final Context context) {
        Ztl.changeZtl1(this, R.color.titleColorSelected); // 设置状态栏颜色

        // Defaults to 0 when the extra is absent.
        which = getIntent().getIntExtra("which", 0);

        activity = this;

        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        gTabs = (TabLayout) findViewById(R.id.c_tabs);
        mViewPager = (ViewPager) findViewById(R.id.c_viewPager);

        OrderTopAdapter adapter = new OrderTopAdapter(getSupportFragmentManager(), mTitles, mFragmentList);
        mViewPager.setAdapter(adapter);
        gTabs.setupWithViewPager(mViewPager);
        // Runs after setAdapter so that the pager has pages to select; ViewPager clamps an
        // out-of-range index to the nearest valid tab.
        mViewPager.setCurrentItem(which);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("售后/退款");
    }

    /**
     * Back finishes the screen, and the method returns false for every key.
     */
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void _onEventMainThread(AppEvent event) {

    }


}
