/*
 * Shows the points shop: it loads the member's points balance, coupon list and product list, and
 * lets the member spend points on a coupon. doBusiness binds the views, builds mhandler and calls
 * startConn, whose list request is sent with the inherited handler. widgetHandle takes a Shop_M
 * reply, updates the balance and, on the first success only, builds both adapters. Confirming a
 * coupon sends an exchange request answered on mhandler, whose success branch calls startConn
 * again so the balance refreshes. onRestart re-reads General.isSign for the sign-in labels and
 * reloads too, and the pay button closes the screen with result code 1000.
 */
package com.pelteria.module.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.module.signin.adapter.ShopCouponAdapter;
import com.pelteria.module.signin.adapter.ShopProductAdapter;
import com.pelteria.module.signin.bean.Shop_M;
import com.pelteria.module.signin.connect.IntegralShopConnection;
import com.pelteria.util.SpacesItemDecoration;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.Ztl;
import com.pelteria.util.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 商场
 */

public class ShopActivity extends BaseActivity {
    private ImageView back;
    private TextView title, tv_jifen, tv_sign, tvBtnSign, tvBtnPay;
    private CardView card_product;
    private RecyclerView mRecyclerView;
    private RecyclerView splist;

    /**
     * Start empty and are replaced by the reply's lists on every successful load; the null checks
     * in widgetHandle cover a reply without lists.
     */
    private List<Shop_M.CouponList> couponList = new ArrayList<>();
    private List<Shop_M.ProductList> productList = new ArrayList<>();
    private ShopCouponAdapter couponadapter;
    private ShopProductAdapter productadapter;
    /**
     * Most recent Shop_M, replaced on every successful load, including the reload after an
     * exchange.
     */
    private Shop_M shopM;
    private StartProgress sp;
    /**
     * Screen width in pixels, passed to the product adapter.
     */
    private int width;

    /**
     * Receives replies to exchange requests only; list loads are sent with the inherited handler
     * instead.
     */
    private Handler mhandler;
    /**
     * Cleared on the first successful load, so later loads only refresh the data fields and the
     * balance text, never the adapters.
     */
    private boolean isFrist = true;

    @Override
    public int initLayout() {
        return R.layout.activity_shop;
    }

    @Override
    public void initParms(Bundle bundle) {
    }

    @Override
    public void widgetHandle(Message msg) {
        // The spinner is stopped before the branch, so success and failure both dismiss it.
        sp.stopProgress();
        String info = msg.getData().getString("msg");
        switch (msg.what) {
            case 2:
                shopM = (Shop_M) msg.obj;
                couponList = shopM.getCouponList();
                productList = shopM.getProductList();
                // Concatenating with an empty string turns the numeric balance into text, e.g. 120
                // becomes "120".
                tv_jifen.setText(shopM.getIntegration() + "");
                // isFrist is cleared before the emptiness checks, so a first reply with no coupons
                // leaves the coupon row without an adapter even if a later reload brings some;
                // later reloads never reach the adapters, which keep the first lists.
                if (isFrist) {
                    isFrist = false;
                    if (couponList != null && couponList.size() > 0) {
                        couponadapter = new ShopCouponAdapter(couponList, cont);
                        mRecyclerView.setAdapter(couponadapter);
                        // Rows are indexed in the list the adapter shows, not in a later reload's.
                        final List<Shop_M.CouponList> shown = couponList;

                        couponadapter.setOnItemClickListener(new ShopCouponAdapter.MyItemClickListener() {
                            @Override
                            public void onItemClick(View view, final int position) {
                                AlertDialog builder = new AlertDialog(cont).builder();
                                builder.setMsg("您确定兑换吗？");
                                builder.setTitle("提示");
                                builder.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // shopM is read when the dialog is confirmed, not when
                                        // it opened. Only a strictly smaller balance is refused,
                                        // so equal points are enough.
                                        if (shopM.getIntegration() < shown.get(position).getNeedIntegration()) {
                                            Toast.makeText(cont, "您的金条不足", Toast.LENGTH_SHORT).show();
                                        } else {
                                            sp.startProgress();
                                            String actionName = cont.getString(R.string.integralExchange);
                                            // Builds a form-style body, e.g. a coupon with id 7
                                            // costing 50 gives
                                            // type=0&umsCouponId=7&integration=50&MemberId=
                                            // followed by the user id.
                                            String data = "type=0&umsCouponId=" + shown.get(position).getSmsCouponId() + "&integration=" + shown.get(position).getNeedIntegration() + "&MemberId=" +
                                                    General.userId;

                                            // The reply goes to mhandler, whose success branch
                                            // reloads the shop.
                                            IntegralShopConnection conn = new IntegralShopConnection(mhandler, data, TAG, actionName, "bean");
                                            conn.start();
                                        }
                                    }
                                });
                                builder.setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                                builder.show();
                            }
                        });
                    }
                    // The product card is hidden when the first reply has no products, so no empty
                    // grid is shown.
                    if (productList != null && productList.size() > 0) {
                        card_product.setVisibility(View.VISIBLE);
                        productadapter = new ShopProductAdapter(productList, cont, width);
                        splist.setAdapter(productadapter);
                    } else {
                        card_product.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                // Any code other than 2 shows the text the connection stored under "msg".
                ToastUtils.showShort(cont, info);
                break;
        }
    }


    @Override
    public void doBusiness(Context mContext) {
        // cont must be set before StartProgress, the handlers and the click listeners use it.
        cont = this;
        Ztl.changeZtl1(cont, R.color.titleColorSelected);
        sp = new StartProgress(cont);

        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        card_product = (CardView) findViewById(R.id.card_product);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tvBtnSign = (TextView) findViewById(R.id.tv_btn_sign);
        tvBtnPay = (TextView) findViewById(R.id.tv_btn_pay);

        mRecyclerView = (RecyclerView) findViewById(R.id.couponlist);
        // Coupons scroll in one horizontal row.
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);


        splist = (RecyclerView) findViewById(R.id.splist);
        splist.setNestedScrollingEnabled(true);

        // Products fill a two-column staggered grid, spaced by SpacesItemDecoration(5).
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        splist.setLayoutManager(staggeredGridLayoutManager);

        SpacesItemDecoration decoration = new SpacesItemDecoration(5);
        splist.addItemDecoration(decoration);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        title.setText("积分商城");
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();
                String info = msg.getData().getString("msg");
                switch (msg.what) {
                    case 2:
                        // On success the reply object is the server's text, shown as is, then the
                        // shop reloads so the balance reflects the exchange.
                        String bean = (String) msg.obj;
                        Toast.makeText(cont, bean, Toast.LENGTH_SHORT).show();
                        startConn();
                        break;

                    default:
                        Toast.makeText(cont, info, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // General.isSign is re-read in onRestart as well, so coming back after a check-in updates
        // these labels.
        if (General.isSign) {
            tv_sign.setText("已签到");
            tvBtnSign.setText("已签到");
        } else {
            tv_sign.setText("签到");
            tvBtnSign.setText("去签到");
        }

        tvBtnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the member returns from the sign-in screen, onRestart refreshes the labels
                // and reloads.
                Intent intent = new Intent(cont, SignInActivity.class);
                startActivity(intent);
            }
        });

        tvBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Finishes with result code 1000 and an intent carrying no extras.
                setResult(1000, intent);
                finish();
            }
        });
        startConn();
    }

    /**
     * Each call shows the spinner and requests the member's shop data with the "list" mode;
     * whichever handler gets the reply stops the spinner.
     */
    private void startConn() {
        sp.startProgress();
        String actionName = cont.getString(R.string.integralShop);
        String data = "MemberId=" + General.userId;

        // Uses the inherited handler, not mhandler, so a list reply never goes through the
        // exchange branch's toast and reload.
        IntegralShopConnection conn = new IntegralShopConnection(handler, data, TAG, actionName, "list");
        conn.start();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        if (General.isSign) {
            tv_sign.setText("已签到");
            tvBtnSign.setText("已签到");
        } else {
            tv_sign.setText("签到");
            tvBtnSign.setText("去签到");
        }
        // Reloads every time the screen comes back, so the balance reflects changes made while it
        // was away.
        startConn();
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // Back finishes the screen without setting a result, unlike the pay button; false is
        // returned either way.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }


    @Override
    public void initQtData() {

    }

    @Override
    public void _onEventMainThread(AppEvent event) {

    }
}
