/*
 * Shows the progress of one after-sale request passed in through the launching intent. initQtData
 * takes the AfterSaleUp from the extras. doBusiness binds the views through initView, fills the
 * order, applicant and product fields from that object, and then highlights one step of the
 * progress row according to the status string. The back arrow and the back key both just finish
 * the screen, and widgetHandle, initParms and _onEventMainThread do nothing here.
 */
package com.pelteria.module.aftersale;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.module.aftersale.bean.AfterSaleUp;
import com.pelteria.util.ToolUtil;
import com.pelteria.util.Ztl;
import com.pelteria.view.mine.RoundImageView;

public class SaleSpeedActivity extends BaseActivity {
    /**
     * Holds the most recent instance that ran doBusiness.
     */
    public static Activity activity;
    private ImageView back;
    private TextView title;
    private TextView tvOrdersn;
    private TextView tvOrdertime;     //下单时间
    private TextView tv_status;     //订单状态
    private ImageView ivTj;
    private TextView tvTj;
    private ImageView ivCl;
    private TextView tvCl;
    private ImageView ivWc;
    private TextView tvWc;
    private TextView tvSqlx;        //申请类型
    private TextView tvSqyy;    //申请原因
    private TextView tvLxr;      //联系人
    private TextView tvLxdh;      //联系电话
    private RoundImageView ivGoodsPic;     //商品图片
    private TextView tvGoodsDes;     //商品描述
    private TextView tvGoodsSize;  //规格型号
    private TextView tvGoodsNum;  //数量
    private TextView tvGoodsPrice; //商品价格
    private String orderTime;    //下单时间

    /**
     * Starts as an empty instance and is replaced in initQtData by the one from the intent.
     */
    private AfterSaleUp saleM = new AfterSaleUp();

    @Override
    public int initLayout() {
        return R.layout.activity_salespeed;
    }

    @Override
    public void widgetHandle(Message msg) {

    }

    @Override
    public void initParms(Bundle bundle) {

    }

    @Override
    public void initQtData() {
        // doBusiness reads every displayed field from saleM, so the intent must carry an
        // AfterSaleUp under the key "saleM". The adapter's progress buttons put it there.
        Bundle bundle = getIntent().getExtras();
        saleM = (AfterSaleUp) bundle.getSerializable("saleM");
    }

    @Override
    public void doBusiness(Context mContext) {
        Ztl.changeZtl1(SaleSpeedActivity.this, R.color.titleColorSelected);
        activity = SaleSpeedActivity.this;

        // The view fields stay null until initView runs, so it must come before any setText below.
        initView();

        title.setText("售后进度");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvOrdersn.setText(saleM.getOrderSn());
        // The creation time is formatted through ToolUtil with the pattern yyyy-MM-dd HH:mm:ss,
        // kept in orderTime and shown as the order time.
        orderTime = ToolUtil.getUnixTransferTime(saleM.getCreateTime(),"yyyy-MM-dd HH:mm:ss");
        tvOrdertime.setText(orderTime);
        tvSqlx.setText(saleM.getDescription());
        tvSqyy.setText(saleM.getReason());
        tvLxr.setText(saleM.getReturnName());
        tvLxdh.setText(saleM.getReturnPhone());
        //显示图片
        Glide.with(cont)
                .load(saleM.getProductPic())
                .placeholder(R.drawable.kc_s)
                .error(R.drawable.kc_s)
                .into(ivGoodsPic);
        tvGoodsDes.setText(saleM.getProductName());
        // Prefixing "" turns the price into a string before it reaches setText.
        tvGoodsPrice.setText("" + saleM.getProductPrice());
        tvGoodsSize.setText(saleM.getProductAttr());
        // The count gets an "X " prefix, so a count of 2 shows "X 2".
        tvGoodsNum.setText("X " + saleM.getProductCount());

        // Each case highlights one step with white text and its "yes" icon, while the other steps
        // keep their look from the layout. Status "3" has no step of its own, so it reuses the
        // completion step and relabels it. A status outside "0" to "3" changes no step and leaves
        // the status label as laid out.
        switch (saleM.getStatus()) {
            case "0":  //提交申请
                tv_status.setText("提交申请");
                tvTj.setTextColor(getResources().getColor(R.color.white));
                ivTj.setImageResource(R.mipmap.sale_tj_yes);
                break;

            case "1":  //处理中
                tv_status.setText("处理中");
                tvCl.setTextColor(getResources().getColor(R.color.white));
                ivCl.setImageResource(R.mipmap.sale_cl_yes);
                break;

            case "2":  //已完成
                tv_status.setText("已完成");
                tvWc.setTextColor(getResources().getColor(R.color.white));
                ivWc.setImageResource(R.mipmap.sale_wc_yes);
                break;

            case "3":  //已拒绝
                tv_status.setText("已拒绝");
                tvWc.setText("已拒绝");
                tvWc.setTextColor(getResources().getColor(R.color.white));
                ivWc.setImageResource(R.mipmap.sale_wc_yes);
                break;
        }
    }

    /**
     * Looks up each view once by id, and each cast must match the widget type in
     * activity_salespeed.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        tvOrdersn = (TextView) findViewById(R.id.tv_ordersn);
        tvOrdertime = (TextView) findViewById(R.id.tv_ordertime);
        tv_status = (TextView) findViewById(R.id.tv_status);
        ivTj = (ImageView) findViewById(R.id.iv_tj);
        tvTj = (TextView) findViewById(R.id.tv_tj);
        ivCl = (ImageView) findViewById(R.id.iv_cl);
        tvCl = (TextView) findViewById(R.id.tv_cl);
        ivWc = (ImageView) findViewById(R.id.iv_wc);
        tvWc = (TextView) findViewById(R.id.tv_wc);
        tvSqlx = (TextView) findViewById(R.id.tv_sqlx);
        tvSqyy = (TextView) findViewById(R.id.tv_sqyy);
        tvLxr = (TextView) findViewById(R.id.tv_lxr);
        tvLxdh = (TextView) findViewById(R.id.tv_lxdh);
        ivGoodsPic = (RoundImageView) findViewById(R.id.iv_goods_pic);
        tvGoodsDes = (TextView) findViewById(R.id.tv_goods_des);
        tvGoodsSize = (TextView) findViewById(R.id.goods_size);
        tvGoodsNum = (TextView) findViewById(R.id.tv_goods_num);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_price);

    }

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        // Any back key event finishes the screen, and false is returned for every key, back
        // included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
