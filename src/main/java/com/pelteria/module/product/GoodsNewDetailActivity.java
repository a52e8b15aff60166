/*
 * Shows one product's detail screen, whose intent extras pick a mode: flash sale, group buy,
 * points exchange or plain. doBusiness shapes the bottom bar for that mode, then requests the
 * product details and, for a logged-in user, the product's favorite state. Replies arrive as
 * Handler messages, and what 2 is the branch that uses the payload. The detail reply fills the
 * banner, prices, group-buy panel, buyer review and HTML description. Buy, cart and group buttons
 * rewrite the static type and call startGoodsSpecConn, whose SKU reply initJsonData turns into a
 * Data model for SelectMoreDialog. That static method reads cont, spbh and mSpecHandler, so
 * doBusiness must run first.
 */
package com.pelteria.module.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.login.LoginActivity;
import com.pelteria.mian.Bean;
import com.pelteria.module.product.bean.collect.CollectItem;
import com.pelteria.module.product.bean.goods.GoodsItem;
import com.pelteria.module.product.bean.goods.GoodsM;
import com.pelteria.module.product.bean.goods.HelpBean;
import com.pelteria.module.product.bean.spec.Data;
import com.pelteria.module.product.bean.spec.SpecBean;
import com.pelteria.module.product.connection.FindCollectConnection;
import com.pelteria.module.product.connection.GoodsConnection;
import com.pelteria.module.product.connection.HelpPeopleConnection;
import com.pelteria.module.product.connection.SaveCollectConnection;
import com.pelteria.module.product.connection.SpecConnection;
import com.pelteria.module.signin.connect.IntegralShopConnection;
import com.pelteria.util.Logger;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.ToolUtil;
import com.pelteria.util.Validate;
import com.pelteria.util.Ztl;
import com.pelteria.util.countdown.CustomDigitalClock;
import com.pelteria.util.countdown.SnapUpCountDownTimerView;
import com.pelteria.util.dialog.AlertDialog;
import com.pelteria.util.dialog.GroupAlertDialog;
import com.pelteria.util.imageview.ARCImageView;
import com.pelteria.view.home.SelectMoreDialog;
import com.pelteria.view.imageloader.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;

/**
 * 商品详情
 */

public class GoodsNewDetailActivity extends BaseActivity implements OnItemClickListener {


    //轮播图
    private ConvenientBanner mConvenientBanner;
    /**
     * Attribute definitions from the detail reply. initJsonData turns each entry's comma-separated
     * input list into one spec key, so this list stays empty until a detail message with what 2
     * arrives.
     */
    private List<GoodsM> goodspec = new ArrayList<>();
    /**
     * Static mode flag, first read from the intent ("limited", "assemble", "exchange" or anything
     * else). The click handlers later overwrite it with "addcar", "buynow", "assemble",
     * "addassemble" or "limited", and initJsonData and SelectMoreDialog see whichever value is
     * current when the SKU reply arrives.
     */
    public static String type;
    /**
     * Static product id from the intent; it goes into the detail URL path, both favorite requests,
     * the SKU body productId=<spbh> and the points exchange body.
     */
    public static String spbh;
    /**
     * Passed unchanged to SelectMoreDialog; null when the intent has no cartid extra.
     */
    private String cartid;
    private ImageView mIvBack, btn_share;
    private ImageView mIvStore;
    private TextView title, groupNeedPeople, tv_groupnum, groupPeopleName, assembleJoin,
            groupHavePeople, buyerSaidName, buyerSaidTitle, buyerSaidDetail;
    private TextView mTvStore;
    private TextView mTvName, oldPrice, assemblePrice;
    private TextView mTvTitle, limited_time_tv;
    private CardView mLlpinglun;
    private TextView mTvPrice;
    private TextView mTvOriginalPrice;
    private TextView mTvXiaoLiang;
    private TextView mTvJifen;
    private TextView mTvAddToShopCar;
    private Bean mBean;
    /**
     * Current favorite state, set from the server label in widgetHandle and flipped by
     * collectGoods before its request is sent; collectHandler only logs the reply, so nothing here
     * switches it back.
     */
    private boolean mIsStore;
    private TextView mTvBuyNow;
    /**
     * Set only by the assembleJoin click and handed to SelectMoreDialog; being static, values from
     * an earlier join stay until overwritten.
     */
    public static String groupId, groupPurchase;
    private Bundle mBundle;
    /**
     * Remaining flash-sale stock from the intent, default 0; once the sale has started
     * (productstatus not "0"), a value of 0 turns the buy button into a sold-out notice.
     */
    private int flashPromotionCount;
    /**
     * Flash-sale status string from the intent: "0" selects the not-yet-started layout, and "1"
     * makes initJsonData use spike prices and keeps the buy button in "limited" mode.
     */
    private String productstatus;
    /**
     * Receives the product detail reply requested by startGoodsConn.
     */
    private Handler mHandler;
    /**
     * Receives favorite add and delete replies.
     */
    private Handler collectHandler;
    /**
     * Receives the help dictionary that supplies the support phone and chat numbers before showPop
     * runs.
     */
    private Handler helpHandler;
    /**
     * Receives the points exchange result.
     */
    private Handler mhandler;
    /**
     * Static reference to this activity, set in doBusiness; startGoodsSpecConn reads resource
     * strings through it, so it must be set before that static method is called.
     */
    public static Activity cont;
    private WebView mWebView;
    private TextView tvIntegral, tvExchange;
    private LinearLayout llExchange, llAssembleShow;
    private LinearLayout ll_bottom, ll_btn_assemble, ll_limited_time;
    private RelativeLayout iv_rl, qqkf;
    private RelativeLayout mRlKhjf;
    private CustomDigitalClock limited_time;
    private ImageView mYonghuImg;
    //存放图片的集合
    private List<String> picUrls = new ArrayList<>();
    /**
     * Product detail from the last successful reply, null until it arrives. The share click, the
     * add branch of collectGoods and initJsonData all dereference it.
     */
    private GoodsItem mGoods_Item;
    private LinearLayout ll_assenblelist, ll_btn_buy;
    private SnapUpCountDownTimerView RushBuyCountDownTimerView;
    /**
     * Rebuilt on every initJsonData call: one key per product attribute and one group per SKU,
     * both stored in specData.
     */
    private List<Data.SpecKeyBean> specKey;
    private List<Data.SpecsGroupBean> specsGroup;
    private Data specData = new Data();
    /**
     * Screen width in pixels, set in initView and reused as the banner height.
     */
    private int width;//轮播的尺寸
    private ARCImageView assembleHead;
    private StartProgress sp;
    /**
     * Flash-sale end time from the intent, default 0, handed to limited_time together with
     * "hour2".
     */
    private long endTime;
    /**
     * Raw intent strings. groupnum is shown as "<n>人团" in initView, and integration is both
     * displayed as the required points and sent in the exchange request.
     */
    private String groupnum, integration;

    // 客服电话
    private String kf_phone = "10000000000";
    // 客服QQ
    private String kf_qq = "100000000";
    /**
     * Static so that startGoodsSpecConn can pass it without an instance; it is created in
     * doBusiness, which therefore has to run before any SKU request.
     */
    public static Handler mSpecHandler;


    @Override
    public int initLayout() {
        return R.layout.activity_goods_detail_new;
    }

    /**
     * Handles messages with what 2 that carry a Bean whose data string is the favorite label. The
     * string is always shown verbatim, but mIsStore and the icon change only when it exactly
     * matches one of the two labels; any other text leaves them unchanged.
     */
    @Override
    public void widgetHandle(Message msg) {
        mBundle = new Bundle();
        mBundle = msg.getData();
        switch (msg.what) {
            case 2:
                mBean = (Bean) msg.obj;
                String sfsc = mBean.getData();
                mTvStore.setText(sfsc);
                if ("未收藏".equals(sfsc)) {
                    mIsStore = false;
                    mIvStore.setImageResource(R.mipmap.collect_no);
                } else if ("已收藏".equals(sfsc)) {
                    mIsStore = true;
                    mIvStore.setImageResource(R.mipmap.collect_yes);
                }
                break;
        }
    }

    @Override
    public void initParms(Bundle parms) {

    }

    /**
     * Copies the intent extras into fields. String extras stay null when absent, while
     * flashPromotionCount and endTime fall back to 0; type and spbh are static, so they overwrite
     * values left by any other instance.
     */
    @Override
    public void initQtData() {
        spbh = getIntent().getStringExtra("spbh");
        cartid = getIntent().getStringExtra("cartid");
        groupnum = getIntent().getStringExtra("groupnum");
        integration = getIntent().getStringExtra("integration");
        type = getIntent().getStringExtra("type");
        productstatus = getIntent().getStringExtra("productstatus");
        flashPromotionCount = getIntent().getIntExtra("flashPromotionCount", 0);
        endTime = getIntent().getLongExtra("endTime", 0);
    }

    /**
     * Order matters here. cont and sp are set before initView, the bottom bar is shaped per mode
     * after the views exist, every handler is created, and only then do the requests start, so
     * each reply finds its handler in place.
     */
    @Override
    public void doBusiness(Context mContext) {
        Ztl.changeZtl1(this, R.color.titleColorSelected);
        cont = this;
        sp = new StartProgress(cont);
        initView();
        // Flash-sale mode hides exchange and cart and shows the countdown. The buy button keeps
        // the shared listener unless the sale hasn't started or the stock is 0; in those cases a
        // notice-only listener takes its place.
        if ("limited".equals(type)) {
            ll_bottom.setVisibility(View.VISIBLE);
            llExchange.setVisibility(View.GONE);
            mTvAddToShopCar.setVisibility(View.GONE);
            ll_limited_time.setVisibility(View.VISIBLE);
            limited_time.setEndTime(endTime,"hour2");
            // Replacing the listener works because initView already installed mOnClickListener;
            // this call overrides it for the not-started case.
            if ("0".equals(productstatus)) {
                mTvBuyNow.setText("即将开始");
                limited_time_tv.setText("距离开始");
                mTvBuyNow.setBackgroundResource(R.color.darkgrey);
                mTvBuyNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showShort(cont, "活动还未开始");
                    }
                });
            } else {
                limited_time_tv.setText("距离结束");
                // Only a started sale checks stock; with stock left, the button keeps its layout
                // text and the shared listener.
                if (flashPromotionCount == 0) {
                    mTvBuyNow.setText("已抢完");
                    mTvBuyNow.setBackgroundResource(R.color.darkgrey);
                    mTvBuyNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShort(cont, "商品已抢完");
                        }
                    });
                }
            }
        } else if ("assemble".equals(type)) {
            // Group-buy mode swaps the single buy button for two: ll_btn_buy buys alone (type
            // buynow) and ll_btn_assemble starts a new group (type assemble).
            ll_bottom.setVisibility(View.VISIBLE);
            llExchange.setVisibility(View.GONE);
            mTvAddToShopCar.setVisibility(View.GONE);
            mTvBuyNow.setVisibility(View.GONE);
            ll_btn_assemble.setVisibility(View.VISIBLE);
            ll_btn_buy.setVisibility(View.VISIBLE);
        } else if ("exchange".equals(type)) {
            // Points mode hides the whole bottom bar and shows the exchange row; tvExchange sends
            // its request directly, with no SKU dialog.
            ll_bottom.setVisibility(View.GONE);
            llExchange.setVisibility(View.VISIBLE);
            tvIntegral.setText("所需积分：" + integration);
            tvExchange.setText("立即兑换");
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
            llExchange.setVisibility(View.GONE);
        }

        // Detail reply handler. what 2 carries a GoodsItem, what 1 shows the bundle's error text
        // and closes the screen, and what 3 only logs. The progress stop at the top runs for every
        // outcome and pairs with the start in startGoodsConn.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();
                mBundle = new Bundle();
                mBundle = msg.getData();
                String info = mBundle.getString("msg");
                switch (msg.what) {
                    case 2:
                        mGoods_Item = (GoodsItem) msg.obj;
                        goodspec = mGoods_Item.getProductAttribute();
                        // picUrls is cleared before the album string is split on commas, so a
                        // repeated reply doesn't stack pages; "a.jpg,b.jpg" gives two pages. An
                        // empty album string still yields one empty entry, so the size check below
                        // passes.
                        picUrls.clear();
                        String[] arr = mGoods_Item.getAlbumPics().split(",");
                        for (int i = 0; i < arr.length; i++) {
                            String url = arr[i];
                            picUrls.add(url);
                        }
                        if (picUrls != null && picUrls.size() > 0) {
                            // After the chained setup, a second listener is set that opens
                            // ShowPhotoActivity with the full URL list and the tapped position;
                            // the activity's own onItemClick is empty.
                            mConvenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                                @Override
                                public NetworkImageHolderView createHolder() {
                                    return new NetworkImageHolderView();
                                }
                            }, picUrls).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setOnItemClickListener(GoodsNewDetailActivity.this);
                            mConvenientBanner.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Intent intent = new Intent(cont, ShowPhotoActivity.class);
                                    intent.putStringArrayListExtra("imagepath", (ArrayList<String>) picUrls);
                                    intent.putExtra("position",position);
                                    startActivity(intent);
                                }
                            });
                        }

                        // Publish status 0 is treated as delisted in every mode: the cart button
                        // is hidden and the buy button is greyed out with a notice-only listener.
                        if (mGoods_Item.getPublishStatus() == 0) {
                            mTvAddToShopCar.setVisibility(View.GONE);
                            mTvBuyNow.setBackgroundResource(R.color.darkgrey);
                            mTvBuyNow.setText("商品已下架");
                            mTvBuyNow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ToastUtils.showShort(cont, "商品已下架");
                                }
                            });
                        }
                        mTvName.setText(mGoods_Item.getName());
                        mTvTitle.setText(mGoods_Item.getSubTitle());
                        String showprice, oldprice;
                        // The shown price and the struck-through price depend on mode: discount
                        // vs. price for a flash sale, group price vs. price for group buy, and
                        // price vs. original price otherwise.
                        if ("limited".equals(type)) {
                            showprice = mGoods_Item.getDiscountPrice();
                            oldprice = mGoods_Item.getPrice();
                        } else if ("assemble".equals(type)) {
                            llAssembleShow.setVisibility(View.VISIBLE);
                            showprice = mGoods_Item.getGroupPrice();
                            oldprice = mGoods_Item.getPrice();
                            oldPrice.setText(mGoods_Item.getPrice());
                            assemblePrice.setText(showprice);
                            // 拼团
                            final List<GoodsItem.OrderGroup> orderGroup = mGoods_Item.getOrderGroup();
                            // Only the first open group is shown, and with no groups the panel is
                            // hidden. The member block needs at least one member, but the
                            // countdown and both listeners are set up for any first group.
                            if (orderGroup.size() > 0) {
                                if (orderGroup.get(0).getMember().size() > 0) {
                                    ImageLoaderUtils.displayImage(orderGroup.get(0).getMember().get(0).getIcon(), assembleHead, R.mipmap.default_head);
                                    groupPeopleName.setText(orderGroup.get(0).getMember().get(0).getUsername());
                                    // The invite count is the group size minus the leader, so a
                                    // group of 3 shows 2 invitees; the missing count comes
                                    // straight from getGroupPeopleNum.
                                    int havepeople = orderGroup.get(0).getGroupPurchase() - 1;
                                    int needpeople = orderGroup.get(0).getGroupPeopleNum();
                                    groupHavePeople.setText("支持开团并邀请" + havepeople + "人拼团，人数不足自动退款");
                                    groupNeedPeople.setText("还差" + needpeople + "人成团");
                                }
                                // The end time is parsed as epoch milliseconds and reduced to
                                // whole seconds left, then split into hours, minutes and seconds
                                // of the remainder within one day. For 5,025,000 ms left: 5025 s,
                                // giving 1 h 23 min 45 s. A deadline 25 h away shows 1 h because
                                // the modulo drops whole days. A past deadline gives negative
                                // parts, which the checks below set to 0.
                                long endtime = Long.parseLong(orderGroup.get(0).getEndTime());
                                long currentTime = System.currentTimeMillis();

                                long distanceTime = (endtime - currentTime) / 1000;
                                int hours = (int) (distanceTime % (24 * 60 * 60)) / 3600;
                                int minutes = (int) ((distanceTime % (24 * 60 * 60)) % 3600) / 60;
                                int second = (int) ((distanceTime % (24 * 60 * 60)) % 3600) % 60;
                                // 时 分 秒
                                if (hours < 0) {
                                    hours = 0;
                                } else if (hours >= 24) {
                                    hours = 23;
                                }
                                if (minutes < 0) {
                                    minutes = 0;
                                } else if (minutes >= 60) {
                                    minutes = 59;
                                }
                                if (second < 0) {
                                    second = 0;
                                } else if (second >= 60) {
                                    second = 59;
                                }
                                RushBuyCountDownTimerView.setTime(hours, minutes, second, "assemble");
                                RushBuyCountDownTimerView.start();
                                ll_assenblelist.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        GroupAlertDialog builder = new GroupAlertDialog(cont).builder();
                                        builder.setTitle("拼团列表");
                                        builder.setList(orderGroup);
                                        builder.show();
                                    }
                                });
                                // Joining requires login. The user id is compared with every
                                // member id of the first group, and only a non-member gets type
                                // "addassemble", with the group id and size stored in the statics,
                                // before the SKU request; SelectMoreDialog receives those values.
                                assembleJoin.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (Validate.noNull(General.userId)) {
                                            boolean isJoin = false;
                                            for (int i = 0; i < orderGroup.get(0).getMember().size(); i++) {
                                                if (General.userId.equals(orderGroup.get(0).getMember().get(i).getId())) {
                                                    isJoin = true;
                                                }
                                            }
                                            if (isJoin) {
                                                ToastUtils.showShort(cont, "您已在该团中");
                                            } else {
                                                type = "addassemble";
                                                groupId = orderGroup.get(0).getId();
                                                groupPurchase = orderGroup.get(0).getGroupPurchase() + "";
                                                startGoodsSpecConn();
                                            }
                                        } else {
                                            Intent intent = new Intent(cont, LoginActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            } else {
                                llAssembleShow.setVisibility(View.GONE);
                            }
                        } else {
                            showprice = mGoods_Item.getPrice();
                            oldprice = mGoods_Item.getOriginalPrice();
                        }
                        // The original price is hidden when it equals the shown price or is
                        // exactly "0.00"; otherwise it is struck through. For example, shown
                        // "59.00" with original "79.00" displays ¥59.00 and a crossed-out 79.00.
                        mTvPrice.setText("¥" + showprice);
                        if (showprice.equals(oldprice) || "0.00".equals(oldprice)) {
                            mTvOriginalPrice.setVisibility(View.INVISIBLE);
                        } else {
                            mTvOriginalPrice.setText(oldprice);
                            mTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
                        }
                        mTvXiaoLiang.setText("");
                        // The points line uses the integer part of the shown price, taken by
                        // splitting on the dot, so "59.90" gives 59; a price without a dot is
                        // parsed whole.
                        int points = Integer.parseInt(showprice.split("\\.")[0]);
                        mTvJifen.setText("购买最低可得" + points + "积分");
                        // The buyer review card appears only when the status string is exactly
                        // "1".
                        if ("1".equals(mGoods_Item.getBuyerSaidStatus())) {
                            mLlpinglun.setVisibility(View.VISIBLE);
                            ImageLoaderUtils.displayImage(mGoods_Item.getBuyerSaidUrl(), mYonghuImg, R.mipmap.default_head);
                            buyerSaidName.setText(mGoods_Item.getBuyerSaidName());
                            buyerSaidTitle.setText(mGoods_Item.getBuyerSaidTitle());
                            buyerSaidDetail.setText(mGoods_Item.getBuyerSaidDetail());
                        } else {
                            mLlpinglun.setVisibility(View.GONE);
                        }
                        // The HTML description is rendered last, after every text field is set.
                        loadWebView(mGoods_Item.getDetailHtml());
                        break;
                    case 1:
                        Logger.e(TAG, "info=" + info);
                        ToastUtils.showShort(cont, info);
                        finish();
                        break;
                    case 3:
                        Logger.e(TAG, "info=" + info);
                        break;
                }
            }
        };

        // Favorite replies are only logged on what 2; collectGoods has already switched the icon
        // and label, and nothing here touches them.
        collectHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String info = (String) msg.obj;
                switch (msg.what) {
                    case 2:
                        Logger.d(TAG, "收藏info=" + info);
                        break;
                }
            }
        };
        // SKU reply handler. On what 2, a non-empty SpecBean list goes to initJsonData, which may
        // open the selection dialog, and an empty list shows a no-specs notice. Any other what
        // shows the bundle's message.
        mSpecHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mBundle = new Bundle();
                mBundle = msg.getData();
                String info = mBundle.getString("msg");
                if (msg.what == 2) {
                    SpecBean mSpecsBean = (SpecBean) msg.obj;
                    List<SpecBean.Spec_Item> items_list = new ArrayList<>();
                    items_list = mSpecsBean.getData();
                    if (items_list.size() > 0) {
                        initJsonData(items_list);
                    } else {
                        ToastUtils.showShort(cont, "此商品暂无可选规格");
                    }
                } else {
                    ToastUtils.showShort(cont, info);
                }
            }
        };
        // Points exchange result. On what 2 the toast text comes from msg.obj, otherwise from the
        // bundle's "msg"; the progress stop runs first for both.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();
                String info = msg.getData().getString("msg");
                if (msg.what == 2) {
                    String meg = (String) msg.obj;
                    Toast.makeText(cont, meg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(cont, info, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Each dictionary item with code 28 replaces kf_phone and each with code 29 replaces
        // kf_qq. When several match, the last one wins, and when none match the field defaults
        // stay. The popup opens after the loop on every success.
        helpHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();
                String info = msg.getData().getString("msg");
                if (msg.what == 2) {
                    List<HelpBean.Help_Item> helpItems = (List<HelpBean.Help_Item>) msg.obj;
                    for (int i = 0; i < helpItems.size(); i++) {
                        if (helpItems.get(i).getDictCode() == 28) {
                            kf_phone = helpItems.get(i).getDictValue();
                        } else if (helpItems.get(i).getDictCode() == 29) {
                            kf_qq = helpItems.get(i).getDictValue();
                        }
                    }
                    showPop();
                } else {
                    Toast.makeText(cont, info, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The favorite lookup needs a member id, so it runs only when logged in; the detail
        // request always runs.
        if (Validate.noNull(General.userId)) {
            startCollectConn();
        }
        startGoodsConn();
    }

    /*
    * 商品SKU
    * */
    private void initJsonData(List<SpecBean.Spec_Item> mSpecsList) {
        // data
        specKey = new ArrayList<>();
        // Builds the Data model for SelectMoreDialog, taking keys from the product attributes in
        // goodspec and groups from the SKU list. It reads mGoods_Item and goodspec, so the detail
        // reply must have arrived before any SKU reply is handled.
        specsGroup = new ArrayList<>();
        specData = new Data();
        specData.setId(spbh);
        specData.setImg(mGoods_Item.getPic());
        for (int i = 0; i < goodspec.size(); i++) {
            Data.SpecKeyBean keyBean = new Data.SpecKeyBean();
            keyBean.setId(goodspec.get(i).getId());
            keyBean.setSpec_name(goodspec.get(i).getName());
            // Each attribute's input list is split on commas, so "Red,Blue" becomes the key values
            // [Red, Blue]; the list from Arrays.asList is fixed-size and backed by the array.
            String[] str_array = goodspec.get(i).getInputList().split(",");
            //通过Arrays.asList将数组转化为list
            List<String> speckey = Arrays.asList(str_array);
            keyBean.setSpec_key(speckey);
            specKey.add(keyBean);
        }
        // isPric stays true unless some SKU lacks the price the current mode needs; a single
        // missing price blocks the dialog.
        boolean isPric = true;
        for (int i = 0; i < mSpecsList.size(); i++) {
            Data.SpecsGroupBean groupBean = new Data.SpecsGroupBean();
            groupBean.setId(mSpecsList.get(i).getId());
            groupBean.setSkuCode(mSpecsList.get(i).getSkuCode());
            // Spike prices apply only to a started flash sale (type limited with status "1"), and
            // group prices only to starting or joining a group; every other type, including addcar
            // and buynow, uses the plain SKU price. A missing special price records "100.00" and
            // clears isPric.
            if ("limited".equals(type) && "1".equals(productstatus)) {
                if (Validate.isNull(mSpecsList.get(i).getSpikePrice())) {
                    isPric = false;
                    groupBean.setPrice("100.00");
                } else {
                    groupBean.setPrice(mSpecsList.get(i).getSpikePrice());
                }
            } else if ("assemble".equals(type) || "addassemble".equals(type)) {
                if (Validate.isNull(mSpecsList.get(i).getGroupPrice())) {
                    isPric = false;
                    groupBean.setPrice("100.00");
                } else {
                    groupBean.setPrice(mSpecsList.get(i).getGroupPrice());
                }
            } else {
                groupBean.setPrice(mSpecsList.get(i).getPrice());
            }
            groupBean.setRepertory(mSpecsList.get(i).getStock());
            // The option values sp1 to sp3 are appended in that order, skipping any that
            // Validate.noNull rejects, so a SKU with two options gets a two-element list.
            List<String> speclist = new ArrayList<>();
            if (Validate.noNull(mSpecsList.get(i).getSp1())) {
                speclist.add(mSpecsList.get(i).getSp1());
            }
            if (Validate.noNull(mSpecsList.get(i).getSp2())) {
                speclist.add(mSpecsList.get(i).getSp2());
            }
            if (Validate.noNull(mSpecsList.get(i).getSp3())) {
                speclist.add(mSpecsList.get(i).getSp3());
            }
            groupBean.setGoods_spec(speclist);
            specsGroup.add(groupBean);
        }
        specData.setSpecKey(specKey);
        specData.setSpecsGroup(specsGroup);
        Logger.e(TAG, "specData==" + specData);
        // The dialog receives the current type, cartid and the static group fields; if any special
        // price was missing, a notice appears instead.
        if (isPric) {
            SelectMoreDialog selectMoreDialog = new SelectMoreDialog(cont, specData, mGoods_Item, type, cartid, groupId, groupPurchase);
            selectMoreDialog.show();
        } else {
            ToastUtils.showShort(cont, "请先维护打折价格！");
        }
    }

    /**
     * Binds the views and wires the shared click listener. It must run before doBusiness shapes
     * the mode, because that code changes visibility and replaces listeners on these views.
     * tv_groupnum concatenates groupnum, so "5" shows "5人团" and a missing extra shows "null人团".
     */
    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.back);
        btn_share = (ImageView) findViewById(R.id.btn_share);
        btn_share.setVisibility(View.VISIBLE);
        mIvStore = (ImageView) findViewById(R.id.iv_store);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        limited_time = (CustomDigitalClock) findViewById(R.id.limited_time);
        limited_time_tv = (TextView) findViewById(R.id.limited_time_tv);
        ll_limited_time = (LinearLayout) findViewById(R.id.ll_limited_time);
        iv_rl = (RelativeLayout) findViewById(R.id.iv_rl);
        qqkf = (RelativeLayout) findViewById(R.id.qqkf);
        mTvStore = (TextView) findViewById(R.id.tv_store);
        mTvAddToShopCar = (TextView) findViewById(R.id.tv_add_to_shop_car);
        mTvBuyNow = (TextView) findViewById(R.id.tv_buy_now);
        llExchange = (LinearLayout) findViewById(R.id.ll_exchange);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        tvExchange = (TextView) findViewById(R.id.tv_exchange);
        title = (TextView) findViewById(R.id.title);
        mTvName = (TextView) findViewById(R.id.tv_pic_title);
        mTvTitle = (TextView) findViewById(R.id.tv_pic_subtitle);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        buyerSaidName = (TextView) findViewById(R.id.buyerSaidName);
        buyerSaidTitle = (TextView) findViewById(R.id.buyerSaidTitle);
        buyerSaidDetail = (TextView) findViewById(R.id.buyerSaidDetail);
        mTvOriginalPrice = (TextView) findViewById(R.id.tv_original_price);
        mTvXiaoLiang = (TextView) findViewById(R.id.tv_yue_xiao_liang);
        mTvJifen = (TextView) findViewById(R.id.tv_ji_fen);
        mLlpinglun = (CardView) findViewById(R.id.ll_comment);
        mYonghuImg = (ImageView) findViewById(R.id.img_head);
        mRlKhjf = (RelativeLayout) findViewById(R.id.rl_ke_huo_ji_fen);
        mWebView = (WebView) findViewById(R.id.web_view);
        tv_groupnum = (TextView) findViewById(R.id.tv_groupnum);
        ll_btn_assemble = (LinearLayout) findViewById(R.id.ll_btn_assemble);
        ll_btn_buy = (LinearLayout) findViewById(R.id.ll_btn_buy);
        ll_assenblelist = (LinearLayout) findViewById(R.id.ll_assenblelist);
        oldPrice = (TextView) findViewById(R.id.old_price);
        assemblePrice = (TextView) findViewById(R.id.assemble_price);
        tv_groupnum.setText(groupnum + "人团");
        llAssembleShow = (LinearLayout) findViewById(R.id.ll_assemble_show);
        assembleHead = (ARCImageView) findViewById(R.id.assemble_head);
        groupPeopleName = (TextView) findViewById(R.id.group_people_name);
        groupHavePeople = (TextView) findViewById(R.id.group_have_people);
        groupNeedPeople = (TextView) findViewById(R.id.group_need_people);
        RushBuyCountDownTimerView = (SnapUpCountDownTimerView) findViewById(R.id.RushBuyCountDownTimerView);
        assembleJoin = (TextView) findViewById(R.id.assemble_join);
        // 添加监听事件
        tvExchange.setOnClickListener(mOnClickListener);
        mIvBack.setOnClickListener(mOnClickListener);
        btn_share.setOnClickListener(mOnClickListener);
        iv_rl.setOnClickListener(mOnClickListener);
        mTvAddToShopCar.setOnClickListener(mOnClickListener);
        mTvBuyNow.setOnClickListener(mOnClickListener);
        qqkf.setOnClickListener(mOnClickListener);
        ll_btn_assemble.setOnClickListener(mOnClickListener);
        ll_btn_buy.setOnClickListener(mOnClickListener);
        title.setText("商品");
        //图片加载工具初始化
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(cont));
        mConvenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        // The banner height is set to the screen width so the pager is square; a 1080 px wide
        // screen gives a 1080 px tall banner. The cast expects LinearLayout layout params.
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mConvenientBanner.getLayoutParams();
        params.height = width;
        mConvenientBanner.setLayoutParams(params);
    }


    /**
     * Shared listener for the back, share, favorite, cart, buy, group, support and exchange views.
     * The cart, buy and group buttons need a logged-in user, otherwise they open LoginActivity;
     * each sets type before the SKU request, which decides the SKU prices and is passed on to
     * SelectMoreDialog.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.btn_share:
                    // Share uses the first album image and a query string built from the product
                    // id, so it needs the detail reply first.
                    String[] arr = mGoods_Item.getAlbumPics().split(",");
                    ToolUtil.showShareProgram(cont, mGoods_Item.getName(), mGoods_Item.getSubTitle(), arr[0], "?id=" + mGoods_Item.getId(), "productId");
                    break;
                case R.id.iv_rl:
                    if (Validate.noNull(General.userId)) {
                        collectGoods();
                    } else {
                        Intent intent = new Intent(cont, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_add_to_shop_car:
                    if (Validate.noNull(General.userId)) {
                        type = "addcar";
                        startGoodsSpecConn();
                    } else {
                        Intent intent = new Intent(cont, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_buy_now:
                    if (Validate.noNull(General.userId)) {
                        // The buy button keeps type limited only for a started flash sale; every
                        // other case becomes buynow.
                        if ("limited".equals(type) && "1".equals(productstatus)) {
                            type = "limited";
                        } else {
                            type = "buynow";
                        }
                        startGoodsSpecConn();
                    } else {
                        Intent intent = new Intent(cont, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_btn_buy:
                    if (Validate.noNull(General.userId)) {
                        type = "buynow";
                        startGoodsSpecConn();
                    } else {
                        Intent intent = new Intent(cont, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_btn_assemble:
                    if (Validate.noNull(General.userId)) {
                        type = "assemble";
                        startGoodsSpecConn();
                    } else {
                        Intent intent = new Intent(cont, LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.qqkf:
                    // Fetches the help dictionary with empty data; the popup opens from
                    // helpHandler once the reply arrives.
                    sp.startProgress();
                    String action = cont.getString(R.string.getHelp);
                    String data = "";
                    HelpPeopleConnection connection = new HelpPeopleConnection(helpHandler, data, TAG, action);
                    connection.start();
                    break;
                case R.id.tv_exchange:
                    sp.startProgress();
                    String exchangeAction = cont.getString(R.string.integralExchange);
                    // The exchange body is a plain form string: for spbh 12, integration 300 and
                    // user 7 it reads type=1&pmsProductId=12&integration=300&MemberId=7.
                    String exchangeData = "type=1&pmsProductId=" + spbh + "&integration=" + integration + "&MemberId=" + General.userId;
                    IntegralShopConnection exchangeConnection = new IntegralShopConnection(mhandler, exchangeData, TAG, exchangeAction, "bean");
                    exchangeConnection.start();
                    break;
            }
        }
    };

    /**
     * 顶部轮播图
     */

    @Override
    public void onItemClick(int position) {

    }

    /**
     * Banner page holder: createView builds one ImageView that stretches to fill the page, and
     * UpdateUI loads that page's URL into it, passing the drawable kc_s along.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            ImageLoaderUtils.displayImage(data, imageView, R.drawable.kc_s);
        }
    }

    /**
     * Overrides the base event hook and ignores every event.
     */
    @Override
    public void _onEventMainThread(AppEvent event) {
    }

    /*
    * 1.是否收藏过此商品
    */
    private void startCollectConn() {
        // Asks whether this member has favorited spbh; both form fields need a member id, which is
        // why doBusiness calls this only when logged in. The reply goes to handler, not to any of
        // the handlers built in doBusiness.
        String action = getString(R.string.findcollect);
        FormBody body = new FormBody.Builder()
                .add("memberId", General.userId)
                .add("productId", spbh)
                .build();

        FindCollectConnection connection = new FindCollectConnection(handler, body, TAG, action);
        connection.start();

    }

    /*
    * 2.获取商品信息
    */
    private void startGoodsConn() {
        // The progress start pairs with the stop in mHandler. The product is requested by
        // appending spbh to the endpoint path, e.g. <getproduct>/12, with no body.
        sp.startProgress();
        String action = cont.getString(R.string.getproduct) + "/" + spbh;
        //请求商品详情
        GoodsConnection connection = new GoodsConnection(mHandler, null, TAG, action);
        connection.start();
    }

    /*
    * 规格
    * */
    public static void startGoodsSpecConn() {
        // Static, yet it reads the static cont, spbh and mSpecHandler, all set by a detail screen
        // that has run doBusiness. The request sends productId=<spbh> and is tagged with a literal
        // class name.
        String action = cont.getString(R.string.getspecs);
        String data = "productId=" + spbh;
        SpecConnection connection = new SpecConnection(mSpecHandler, data, "GoodsNewDetailActivity", action);
        connection.start();
    }

    /*
    * SaveCollectConnection
    * */
    private void collectGoods() {
        // Toggles the favorite. The icon, label and mIsStore switch at once, then either a delete
        // request (a form with member and product id) or an add request (JSON of a CollectItem
        // built from the loaded product) is sent. The add branch reads mGoods_Item, so it needs
        // the detail reply first.
        if (mIsStore) {
            mIvStore.setImageResource(R.mipmap.collect_no);
            mTvStore.setText("未收藏");
            mIsStore = false;
            String action = getString(R.string.deletecollect);
            FormBody body = new FormBody.Builder()
                    .add("memberId", General.userId)
                    .add("productId", spbh)
                    .build();
            SaveCollectConnection connection = new SaveCollectConnection(collectHandler, "", body, TAG, action, "delete");
            connection.start();
        } else {
            mIvStore.setImageResource(R.mipmap.collect_yes);
            mTvStore.setText("已收藏");
            mIsStore = true;
            String action = getString(R.string.addcollect);
            CollectItem addbean = new CollectItem();
            addbean.setMemberId(General.userId);
            addbean.setProductId(spbh);
            addbean.setProductName(mGoods_Item.getName());
            addbean.setProductPic(mGoods_Item.getPic());
            addbean.setProductPrice(mGoods_Item.getPrice());
            addbean.setProductSubTitle(mGoods_Item.getSubTitle());
            Gson gson = new Gson();
            String json = gson.toJson(addbean);
            SaveCollectConnection connection = new SaveCollectConnection(collectHandler, json, null, TAG, action, "add");
            connection.start();
        }
    }

    /**
     * Back finishes the activity; the method returns false for every key, back included.
     */
    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }


    /**
     * The banner auto-scrolls every 4000 ms only while the screen is visible; onPause stops it.
     */
    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        mConvenientBanner.startTurning(4000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        mConvenientBanner.stopTurning();
    }


    // 弹出客服选择框
    public void showPop() {
        // Builds the support popup from kf_phone and kf_qq, so helpHandler must have updated them
        // first. The window dims to half opacity while the popup shows and returns to full when it
        // closes.
        View contentView = LayoutInflater.from(cont).inflate(R.layout.qqkf_items, null);

        LinearLayout phone = (LinearLayout) contentView
                .findViewById(R.id.phone);
        LinearLayout qq = (LinearLayout) contentView.findViewById(R.id.qq);
        final TextView phone_txt = (TextView) contentView
                .findViewById(R.id.phone_txt);
        final TextView qq_txt = (TextView) contentView.findViewById(R.id.qq_txt);
        phone_txt.setText(kf_phone);
        qq_txt.setText(kf_qq);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The number is read back from the popup text rather than the field. Empty text
                // shows a notice; otherwise a confirmation dialog comes first, and its positive
                // button passes "tel:<number>" to call.
                final String number = phone_txt.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    ToastUtils.showShort(cont, "号码不能为空！");
                } else {
                    // 拨打电话
                    AlertDialog builder = new AlertDialog(cont).builder();
                    builder.setMsg("您确定拨打+" + number + "+吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            call("tel:" + number);
                        }
                    });
                    builder.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    builder.show();
                }

            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Opens a chat URI built from the text in qq_txt only when isQQClientAvailable
                // finds the package; otherwise a notice asks the user to install the app.
                String qq = qq_txt.getText().toString();
                if (isQQClientAvailable(cont)) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    ToastUtils.showShort(cont, "请先安装QQ软件");
                }
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置好参数之后再show
        popupWindow.showAtLocation(qqkf, Gravity.CENTER, 0, 0);
        backgroundAlpha(0.5f);
    }

    /**
     * Dims or restores the whole activity window through its alpha: 0.5 while the popup is open, 1
     * after it closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 检测qq客户端是否可用
     */
    public boolean isQQClientAvailable(Context context) {
        // Scans every installed package and returns true at the first name that matches; a null
        // list or no match returns false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Renders the product's HTML description inline. Every "<img" gets a width:100% style so
     * images fit the screen, e.g. <img src="a.png"> becomes <img style="width:100%;" src="a.png">.
     * The content loads as UTF-8 text/html with a null base URL.
     */
    @SuppressWarnings("deprecation")
    private void loadWebView(String html) {
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
            }
        });
        WebSettings set = mWebView.getSettings();
        // 启用支持javascript
        set.setJavaScriptEnabled(true);
        // 适应屏幕
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(true);
        // 缩放操作
        set.setBuiltInZoomControls(false); // 关闭内置缩放装置
        set.setSupportZoom(false);
        // 支持保存数据
        set.setSaveFormData(true);
        set.setLightTouchEnabled(true);
        set.setDisplayZoomControls(false);
        mWebView.requestFocusFromTouch();
        mWebView.setHapticFeedbackEnabled(false);// 没有振动
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        String bodyHTML = html.replace("<img", "<img style=\"width:100%;\"");
        mWebView.loadDataWithBaseURL(null, bodyHTML, "text/html", "UTF-8", null);
    }
}
