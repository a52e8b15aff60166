/*
 * Hosts the five order-status tabs of "我的订单". initQtData fills mTitles and mFragmentList in
 * matching order. doBusiness passes both lists to an OrderTopAdapter, links the TabLayout to the
 * ViewPager and opens the page named by the Intent's "which" extra. It also stores itself in the
 * static activity field.
 */
package com.pelteria.module.order;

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
import com.pelteria.module.order.adapter.OrderTopAdapter;
import com.pelteria.module.order.fragment.AllOrderFragment;
import com.pelteria.module.order.fragment.CompleteFragment;
import com.pelteria.module.order.fragment.TransportFragment;
import com.pelteria.module.order.fragment.WaitDeliverFragment;
import com.pelteria.module.order.fragment.WaitPayFragment;
import com.pelteria.util.Ztl;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity {
    /**
     * Holds the most recent instance once doBusiness runs; nothing here clears it.
     */
    public static Activity activity;
    ImageView back;
    TextView title;
    RelativeLayout rela_top;
    /**
     * Title i labels fragment i, so anything added to one list must go at the same position in the
     * other.
     */
    List<String> mTitles = new ArrayList<String>();
    List<Fragment> mFragmentList = new ArrayList<Fragment>();
    TabLayout gTabs;
    ViewPager mViewPager;
    private int which = 0;

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // Back finishes the activity while still returning false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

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
        mTitles.add("全部");
        mTitles.add("待付款");
        mTitles.add("待发货");
        mTitles.add("配送中");
        mTitles.add("已完成");

        mFragmentList.add(new AllOrderFragment());
        mFragmentList.add(new WaitPayFragment());
        mFragmentList.add(new WaitDeliverFragment());
        mFragmentList.add(new TransportFragment());
        mFragmentList.add(new CompleteFragment());

    }

    @Override
    public void doBusiness(Context mContext) {
        Ztl.changeZtl1(this, R.color.titleColorSelected);
        // Defaults to 0, the "全部" tab; values 0 to 4 match the five pages.
        which = this.getIntent().getIntExtra("which", 0);
        activity = this;
        back = (ImageView) this.findViewById(R.id.back);
        title = (TextView) this.findViewById(R.id.title);
        gTabs = (TabLayout) this.findViewById(R.id.c_tabs);
        mViewPager = (ViewPager) this.findViewById(R.id.c_viewPager);
        // Relies on initQtData having filled both lists; empty lists would give a pager with no
        // pages.
        OrderTopAdapter adapter = new OrderTopAdapter(getSupportFragmentManager(), mTitles, mFragmentList);
        mViewPager.setAdapter(adapter);

        // TabLayout builds its tabs from the adapter's pages, so the adapter must be set first;
        // setCurrentItem comes after so the selected tab follows the page.
        gTabs.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(which);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("我的订单");
    }

    @Override
    public void _onEventMainThread(AppEvent event) {

    }

}
