/*
 * Shows the user's group buys in four tabs (all, in progress, succeeded, failed), each backed by
 * its own fragment in a ViewPager tied to a TabLayout. initQtData builds the titles and fragments.
 * doBusiness then wires the views, the pager adapter and the back button from those lists, so the
 * lists must be filled before it runs. Both the back icon and the hardware back key simply finish
 * the activity.
 */
package com.pelteria.module.assemble;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.module.assemble.fragment.MyAssembleFailFragment;
import com.pelteria.module.assemble.fragment.MyAssembleFinishFragment;
import com.pelteria.module.assemble.fragment.MyAssembleFragment;
import com.pelteria.module.assemble.fragment.MyAssembleNowFragment;
import com.pelteria.module.order.adapter.OrderTopAdapter;
import com.pelteria.util.Ztl;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的拼团：全部、拼团中、拼团成功、拼团失败四个标签页
 */
public class MyAssembleListActivity extends BaseActivity {

    ImageView back;
    TextView title;
    List<String> mTitles = new ArrayList<String>();
    List<Fragment> mFragmentList = new ArrayList<Fragment>();
    TabLayout gTabs;
    ViewPager mViewPager;

    @Override
    public int initLayout() {
        return R.layout.activity_myassemble_list;
    }

    @Override
    public void widgetHandle(Message msg) {

    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initQtData() {
        // Titles and fragments are paired by index.
        mTitles.add("全部");
        mTitles.add("拼团中");
        mTitles.add("拼团成功");
        mTitles.add("拼团失败");

        mFragmentList.add(new MyAssembleFragment());
        mFragmentList.add(new MyAssembleNowFragment());
        mFragmentList.add(new MyAssembleFinishFragment());
        mFragmentList.add(new MyAssembleFailFragment());
    }

    @Override
    public void doBusiness(Context mContext) {
        Ztl.changeZtl1(this, R.color.titleColorSelected);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        gTabs = (TabLayout) findViewById(R.id.c_tabs);
        mViewPager = (ViewPager) findViewById(R.id.c_viewPager);
        // The adapter gets both lists. To add a fifth tab, add its title and its fragment at the
        // same index in initQtData.
        OrderTopAdapter adapter = new OrderTopAdapter(getSupportFragmentManager(), mTitles, mFragmentList);
        mViewPager.setAdapter(adapter);
        // Must come after setAdapter: setupWithViewPager builds the tabs from the adapter's pages,
        // so with no adapter the tab strip stays empty.
        gTabs.setupWithViewPager(mViewPager);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("我的拼团");
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // Any back key press finishes the activity; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void _onEventMainThread(AppEvent event) {

    }
}
