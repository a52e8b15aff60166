/*
 * Shows the coupons handed in by the calling screen and returns the one the user taps. initQtData
 * takes the serialized list from the "couponlist" extra; doBusiness sets up the title bar. If the
 * list has entries, doBusiness binds it to a ChooseCouponAdapter. A row tap puts the chosen
 * Coupon_item under "bean" into the starting intent and finishes with RESULT_OK. On a restart the
 * screen requests unused coupons through CouponListConnection, and the replies arrive in
 * widgetHandle.
 */
package com.pelteria.module.coupon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.module.coupon.adapter.ChooseCouponAdapter;
import com.pelteria.module.coupon.connect.CouponListConnection;
import com.pelteria.module.order.bean.pay.Coupon_item;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.Ztl;

import java.util.ArrayList;
import java.util.List;

public class ChooseCouponActivity extends BaseActivity {
	// 标题，返回键
	private TextView title;
	private ImageView back;
	private Bundle bundle;
	private StartProgress sp;

	// 存放优惠券的list;
	private List<Coupon_item> couponlist = new ArrayList<Coupon_item>();

	// 存放优惠券的RecyclerView
	private RecyclerView recyclerview;
	private ChooseCouponAdapter adapter;
	private Intent intent;

	/**
	 * Static reference to this screen, set to the running instance in doBusiness.
	 */
	public static Activity activity;

	@Override
	public int initLayout() {
		return R.layout.activity_choose_coupon;
	}

	@Override
	public void widgetHandle(Message msg) {
		// The progress started in starConn is stopped for any reply. For what 3 the "msg" text is
		// toasted and then, falling into case 1, logged; what 1 is only logged.
		sp.stopProgress();
		bundle = msg.getData();
		String info = bundle.getString("msg");
		switch (msg.what) {
		case 3:
			ToastUtils.showShort(cont, info);
			// falls through: the message is logged as well
		case 1:
			Logger.d(TAG, info);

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
		// Replaces the empty default list with the caller's list; the unchecked cast expects the
		// extra to hold Coupon_item objects.
		couponlist = (List<Coupon_item>) getIntent().getExtras().getSerializable("couponlist");
	}

	@Override
	public void doBusiness(Context mContext) {
		activity = this;
		sp = new StartProgress(mContext);
			intent = getIntent();
			back = (ImageView) findViewById(R.id.back);
			title = (TextView) findViewById(R.id.title);
			Ztl.changeZtl(this);

			title.setText("选择优惠券");

			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			recyclerview = (RecyclerView) findViewById(R.id.shdz_rv);
		
			recyclerview.setLayoutManager(new LinearLayoutManager(cont));


			// With no coupons no adapter is attached and the list is set to GONE, so there is
			// nothing to tap.
			if(couponlist.size()>0){
				// 添加适配器
				adapter = new ChooseCouponAdapter(couponlist, cont,TAG);
				recyclerview.setAdapter(adapter);

				// 每个列表的点击事件：把选中的优惠券返回给上一页
				adapter.setOnItemClickListener(new ChooseCouponAdapter.MyItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// position is the tag the adapter set on the row in onBindViewHolder, and
						// the adapter holds this same list, so the index matches the row shown.
						Coupon_item coupon_item=couponlist.get(position);

						Bundle bundle=new Bundle();
						bundle.putSerializable("bean",coupon_item);
						// The intent that started this screen is reused as the result, so the
						// caller gets back its own extras plus "bean".
						intent.putExtras(bundle);
						setResult(RESULT_OK,intent);

						finish();
					}
				});

			}else{
				recyclerview.setVisibility(View.GONE);


			}


	}


	private void starConn() {
		sp.startProgress();
		String url = cont.getString(R.string.getcouponlist);
		// Only coupons with useStatus 0 are requested for the logged-in General.userId.
		String params="useStatus=0&memberId="+General.userId;
		CouponListConnection conn = new CouponListConnection(handler, null,params,TAG, url,"get");
		conn.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs only when the screen comes back from being stopped, not on its first start.
		starConn();
	}

	@Override
	public boolean widgetOnKey(int keyCode, KeyEvent event) {
		// Back closes the screen without calling setResult, so the caller receives the default
		// cancelled result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public void _onEventMainThread(AppEvent appEvent) {

	}
}
