/*
 * Coupon centre screen with four fragment tabs and a redeem-by-code dialog. initQtData fills
 * mTitles and mFragmentList in matching order. doBusiness gives both lists to an OrderTopAdapter
 * on the ViewPager, links the TabLayout to it and opens the page named by the "which" extra. The
 * second title-bar button opens an AlertDialog with an input field. Confirming it sends the typed
 * code and General.userId through AddCouponConnection, and widgetHandle stops the progress and
 * toasts the reply text.
 */
package com.pelteria.module.coupon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.module.coupon.connect.AddCouponConnection;
import com.pelteria.module.coupon.fragment.AllCouponFragment;
import com.pelteria.module.coupon.fragment.ExpiredFragment;
import com.pelteria.module.coupon.fragment.NoUsesFragment;
import com.pelteria.module.coupon.fragment.UsesFragment;
import com.pelteria.module.order.adapter.OrderTopAdapter;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.Ztl;
import com.pelteria.util.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class CouponActivity extends BaseActivity{

    /**
     * Static reference to this screen, set to the running instance in doBusiness.
     */
    public static Activity activity;

    ImageView back;
    TextView title;

    Button btn2;
    List<String> mTitles = new ArrayList<>();
    List<Fragment> mFragmentList = new ArrayList<>();

    TabLayout gTabs;
    ViewPager mViewPager;

    private StartProgress sp;

    /**
     * Page to open first: 0 selects the first fragment in mFragmentList, 3 the last.
     */
    private int which=0;

    @Override
    public int initLayout() {
        return R.layout.activity_all_order;
    }

    @Override
    public void widgetHandle(Message msg) {
        // what 1 and 2 each toast the "msg" text once. what 3 toasts it and then runs case 1 as
        // well. Any other value only stops the progress.
        sp.stopProgress();
        Bundle bundle = msg.getData();
        String info = bundle.getString("msg");
        switch (msg.what) {
            case 3:
                ToastUtils.showShort(cont, info);
                // falls through
            case 1:
                ToastUtils.showShort(cont, info);
                break;
            case 2:
                ToastUtils.showShort(cont, info);
                break;
            default:
                break;
        }
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initQtData() {
        // Titles and fragments are paired by index, so a tab is added or moved by changing both
        // lists in the same way.
        mTitles.add("待领取");
        mTitles.add("未使用");
        mTitles.add("已使用");
        mTitles.add("已过期");



        // Index 0 here is the tab that "which" 0 opens.
        mFragmentList.add(new AllCouponFragment());
        mFragmentList.add(new NoUsesFragment());
        mFragmentList.add(new UsesFragment());
        mFragmentList.add(new ExpiredFragment());


    }

    @Override
    public void doBusiness(Context mContext) {
        Ztl.changeZtl1(this,R.color.titleColorSelected);
        sp = new StartProgress(mContext);
        // Defaults to 0 when the extra is missing. ViewPager.setCurrentItem clamps the value to
        // the adapter's range, so 7 would open the last of the four pages.
        which = getIntent().getIntExtra("which",0);
        activity = this;
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);

        gTabs = (TabLayout) findViewById(R.id.c_tabs);

        btn2 = (Button) findViewById(R.id.btn2);

        mViewPager = (ViewPager) findViewById(R.id.c_viewPager);

        // The adapter is built from the two lists filled in initQtData, so the tabs take their
        // labels and pages from there.
        OrderTopAdapter adapter = new OrderTopAdapter(getSupportFragmentManager(), mTitles, mFragmentList);
        mViewPager.setAdapter(adapter);
        gTabs.setupWithViewPager(mViewPager);
        // The page is selected after the tabs are linked, so the highlighted tab follows the page
        // shown.
        mViewPager.setCurrentItem(which);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText("领券中心");

        btn2.setText("兑换");
        btn2.setVisibility(View.VISIBLE);
        // 兑换码领取优惠券
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog builder = new AlertDialog(cont).builder();
                builder.setMsg("请输入兑换码点击领取");
                builder.setEdt();
                builder.setTitle("提示");
                // btn_pos and txt_edite are reached through the AlertDialog class itself, not
                // through the builder instance made above.
                AlertDialog.btn_pos.setTextColor(Color.RED);

                builder.setPositiveButton("领取", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The code is sent exactly as typed, even if empty. Whether the redeem
                        // worked is known only from the server's reply message.
                        String couponCode = AlertDialog.txt_edite.getText().toString();
                        sp.startProgress();
                        String action = getString(R.string.issueCoupon);
                        FormBody body = new FormBody.Builder()
                                .add("couponCode", couponCode)
                                .add("memberId", General.userId)
                                .build();

                        // The activity's handler receives the reply, so the result is shown by
                        // widgetHandle above.
                        AddCouponConnection connection = new AddCouponConnection(handler, body, TAG, action);
                        connection.start();
                    }
                });
                builder.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                builder.show();

            }
        });

    }
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // Back finishes the screen whatever else is on it; the method returns false in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }
}
