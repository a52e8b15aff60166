/*
 * Builds the home screen: a banner slider, two flash-sale and two group-buy previews, a grid of
 * product modules, a recommended-product list and a countdown. lazyLoad starts three server
 * requests, and each one reports back by Message to its own Handler (pptHandler, mkHandler,
 * mHandler), which fills the matching views on the thread that created it. Pull-down refresh
 * resets the page number and repeats all three requests, while pull-up load-more only asks the
 * recommendation request for the next page. The handlers share the fields index, isfirst, list and
 * listTaobao with the refresh callbacks, so these fields carry paging state between requests.
 * Scrolling fades in the top bar and shows a back-to-top button.
 */
package com.pelteria.mian.home.fragement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.pelteria.R;
import com.pelteria.base.LazyFragment;
import com.pelteria.general.General;
import com.pelteria.mian.home.adapter.CateAdapter;
import com.pelteria.mian.home.adapter.MasonryAdapter;
import com.pelteria.mian.home.bean.Home_Module;
import com.pelteria.mian.home.bean.Home_PPT;
import com.pelteria.mian.home.bean.Home_Recommend;
import com.pelteria.mian.home.connect.HomeConnection;
import com.pelteria.mian.home.connect.HomeModuleConnection;
import com.pelteria.mian.home.connect.HomepptConnection;
import com.pelteria.module.assemble.AssembleListActivity;
import com.pelteria.module.limited.LimitedActivity;
import com.pelteria.module.product.ProductListActivity;
import com.pelteria.module.product.SearchProductActivity;
import com.pelteria.util.Logger;
import com.pelteria.util.SpacesItemDecoration;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.countdown.SnapUpCountDownTimerView;
import com.pelteria.view.ImageViewLoadAndSetSizeAndCircle;
import com.pelteria.view.home.NewTranslucentScrollView;
import com.pelteria.view.home.SliderLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 首页
 *
 */

public class HomeFragement extends LazyFragment implements NewTranslucentScrollView.OnScrollChangedListener {

    /**
     * Set from getActivity() in doBusiness. The request methods read their action strings from it
     * and the handlers use it for toasts and adapters, so it must be set before lazyLoad runs.
     */
    private Context context;
    private Bundle bundle;

    // 手机屏幕宽度
    private int width;
    /**
     * Progress indicator. productconn starts it on each recommendation request, and mHandler stops
     * it on every reply, success or failure.
     */
    private StartProgress sp;

    private NewTranslucentScrollView mScrollView;
    private LinearLayout mLlCheckToTop;
    private LinearLayout mMyTop;
    private RelativeLayout mFlEdit;
    /**
     * 头布局的滚动高度和滚到后的最小高度
     */
    private float headerHeight;
    /**
     * headerHeight minus this value is the scroll distance over which onScrollChanged fades mMyTop
     * from transparent to opaque.
     */
    private float minHeaderHeight;

    private ImageView iv_notice;
    private TextView iv_notice_point;
    private SliderLayout lunbotu;
    private SnapUpCountDownTimerView rushBuyCountDownTimerView;
    private LinearLayout home_ll_one, home_ll_two, home_ll_three, home_ll_four, home_ll_five, home_ll_six,
            home_ll_seven, home_ll_eight;
    private LinearLayout ll_discount, ll_assemble;
    private ImageView ivDiscountOne, ivDiscountTwo, ivAssembleOne, ivAssembleTwo;
    private TextView tvDiscountOne, tvDiscountTwo, tvAssembleOne, tvAssembleTwo,tv_nolist;
    private ImageView homeImOne, homeImTwo, homeImThree, homeImFour, homeImFive, homeImSix, homeImSeven, homeImEight;
    private TextView homeBtnOne, homeBtnTwo, homeBtnThree, homeBtnFour, homeBtnFive, homeBtnSix, homeBtnSeven,
            homeBtnEight;
    private TwinklingRefreshLayout mRefresh;
    private RecyclerView splist;
    private MasonryAdapter adapter;
    private RecyclerView mRecyclerView;
    /**
     * Banner image URLs given to the slider. pptHandler appends to it and onRefresh clears it, so
     * a refreshed reply starts again from an empty list.
     */
    private List<Object> listTaobao = new ArrayList<>();

    private HomeFragement fragment;
    /**
     * Receives the banner, flash-sale and group-buy reply. what 2 carries a Home_PPT in obj, 1 is
     * a failure shown as a toast, and 3 is only logged. The text sits under "msg" in the data
     * bundle.
     */
    private Handler pptHandler;
    /**
     * Receives the product-module reply. Its what codes mean the same as in pptHandler's, with a
     * Home_Module in obj.
     */
    private Handler mkHandler;
    /**
     * Receives each recommendation page. Its reply also ends the refresh and load-more animations
     * and stops the progress indicator.
     */
    private Handler mHandler;
    private Home_PPT mPPTBean = new Home_PPT();
    private Home_Module mModuleBean = new Home_Module();
    private List<Home_Module.Module_M> items = new ArrayList<>();
    private Home_Recommend mRecommendBean = new Home_Recommend();
    /**
     * Rows shown by the recommendation adapter. Load-more pages are appended here, and a page-1
     * reply replaces it.
     */
    private List<Home_Recommend.Recommend_M> list = new ArrayList<>();
    /**
     * Holds the most recent load-more page before its rows are copied into list.
     */
    private List<Home_Recommend.Recommend_M> morelist = new ArrayList<>();
    private CateAdapter cateadapter;
    /**
     * Page number sent as pageNum. It starts at 1, onRefresh resets it to 1, and onLoadMore raises
     * it before each request.
     */
    private int index = 1;
    /**
     * True until the first successful recommendation reply arrives. That reply alone decides
     * whether the adapter is built here or in the refresh/load-more branch.
     */
    private boolean isfirst = true;

    @Override
    public int initLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void doBusiness(Context mContext, View view) {
        // Runs before lazyLoad, because productconn calls sp.startProgress() and would fail on a
        // null field.
        sp = new StartProgress(mContext);
        context = getActivity();
        fragment = this;

        // Reads the header sizes that onScrollChanged depends on, so it has to run before the
        // scroll listener is attached.
        initMeasure();
        // Finds every view and sets up both RecyclerViews. All the listener and adapter calls
        // below use these fields, so this call must come first.
        initView(view);

        //scrollview 滚动监听
        mScrollView.setOnScrollChangedListener(this);
        //scrollview滚动到顶部
        mScrollView.smoothScrollTo(0, 0);
        // Starts fully transparent, which matches what onScrollChanged computes at scroll position
        // 0.
        mMyTop.setAlpha(0);
        // Hidden at start, in line with the rule in onScrollChanged that shows it only from 500 px
        // down.
        mLlCheckToTop.setVisibility(View.GONE);

        // Attaches the pull-down and pull-up callbacks. mRefresh must already have been found by
        // initView.
        refresh();
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver
                .OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-down refresh is allowed only when the scroll view is at its very top.
                // Without this check a pull in the middle of the page could start a refresh
                // instead of scrolling.
                mRefresh.setEnabled(mScrollView.getScrollY() == 0);
            }
        });

        /**
         * 广告信息handler接口
         */
        pptHandler = new Handler() {
            // Handler() with no arguments binds to the looper of the thread that creates it, so
            // this code runs there and may touch views.
            public void handleMessage(Message msg) {
                // Shows the search bar again, which onPullingDown hid once the pull went past its
                // full distance. It runs on every reply, including failures.
                mFlEdit.setVisibility(View.VISIBLE);
                if (mRefresh != null) mRefresh.finishRefreshing();
                // Writes the shared bundle field. The other two handlers overwrite the same field,
                // so it is only read within one handleMessage call.
                bundle = msg.getData();
                String info = bundle.getString("msg");
                switch (msg.what) {
                    case 2:
                        mPPTBean = (Home_PPT) msg.obj;
                        iv_notice_point.setText(3 + "");
                        // Each advertisement adds its picture URL in server order. Because
                        // listTaobao is only cleared by onRefresh, this loop relies on that clear
                        // to avoid duplicates.
                        for (int i = 0; i < mPPTBean.getData().getAdvertiseList().size(); i++) {
                            String url = mPPTBean.getData().getAdvertiseList().get(i).getPic();
                            listTaobao.add(url);
                        }
                        // Moves the slider back to the first picture before it receives the new
                        // URL list.
                        lunbotu.setPictureIndex(0);
                        lunbotu.setList(listTaobao);
                        lunbotu.setListener(new SliderLayout.IOnClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // 广告不跳转
                            }
                        });

                        //限时折扣推荐图片
                        List<Home_PPT.DataBean.PromotionBean.Promotion_M> limitedList = mPPTBean.getData()
                                .getHomeFlashPromotion() == null ? null : mPPTBean.getData()
                                .getHomeFlashPromotion().getProductList();
                        int limitednum = limitedList == null ? 0 : limitedList.size();
                        // At most two flash-sale products are shown. A single product fills only
                        // the first slot, two or more fill both, and the rest are ignored. A reply
                        // without a flash sale or its product list shows none.
                        if (limitedList != null && limitednum > 0) {
                            if (limitednum == 1) {
                                // One flash-sale product: its picture is loaded at 300 by 300 with
                                // a rounding value of 10, and its discount price is shown with a
                                // "¥" prefix, for example 9.9 becomes "¥9.9".
                                new ImageViewLoadAndSetSizeAndCircle().setImage(ivDiscountOne, mPPTBean.getData()
                                        .getHomeFlashPromotion().getProductList().get(0).getPic(), 300,
                                        300,
                                        10);
                                tvDiscountOne.setText("¥" + mPPTBean.getData()
                                        .getHomeFlashPromotion().getProductList().get(0).getDiscountPrice());
                            } else {
                                new ImageViewLoadAndSetSizeAndCircle().setImage(ivDiscountOne, mPPTBean.getData()
                                        .getHomeFlashPromotion().getProductList().get(0).getPic(), 300,
                                        300,
                                        10);
                                tvDiscountOne.setText("¥" + mPPTBean.getData()
                                        .getHomeFlashPromotion().getProductList().get(0).getDiscountPrice());
                                new ImageViewLoadAndSetSizeAndCircle().setImage(ivDiscountTwo, mPPTBean.getData()
                                        .getHomeFlashPromotion().getProductList().get(1).getPic(), 300,
                                        300,
                                        10);
                                tvDiscountTwo.setText("¥" + mPPTBean.getData()
                                        .getHomeFlashPromotion().getProductList().get(1).getDiscountPrice());
                            }
                        }
                        //拼团图片
                        List<Home_PPT.DataBean.group_M> assembleList = mPPTBean.getData()
                                .getSmsGroupProduct();
                        int groupnum = assembleList == null ? 0 : assembleList.size();
                        // Group-buy previews use the same slot rule as the flash sale: one product
                        // fills the first slot, two or more fill both, and the rest are ignored.
                        // Each label is the group size followed by "人团", so a group purchase value
                        // of 3 shows "3人团".
                        if (assembleList != null && groupnum > 0) {
                            if (groupnum == 1) {
                                new ImageViewLoadAndSetSizeAndCircle()
                                        .setImage(ivAssembleOne, mPPTBean.getData().getSmsGroupProduct()
                                                .get(0)
                                                .getProductPic(), 300, 300, 10);
                                tvAssembleOne.setText(mPPTBean.getData().getSmsGroupProduct()
                                        .get(0)
                                        .getGroupPurchase() + "人团");

                            } else {
                                new ImageViewLoadAndSetSizeAndCircle()
                                        .setImage(ivAssembleOne, mPPTBean.getData().getSmsGroupProduct()
                                                .get(0)
                                                .getProductPic(), 300, 300, 10);
                                tvAssembleOne.setText(mPPTBean.getData().getSmsGroupProduct()
                                        .get(0)
                                        .getGroupPurchase() + "人团");
                                new ImageViewLoadAndSetSizeAndCircle()
                                        .setImage(ivAssembleTwo, mPPTBean
                                                .getData().getSmsGroupProduct()
                                                .get(1)
                                                .getProductPic
                                                        (), 300, 300, 10);
                                tvAssembleTwo.setText(mPPTBean.getData().getSmsGroupProduct()
                                        .get(1)
                                        .getGroupPurchase
                                                ()
                                        + "人团");
                            }
                        }
                        break;
                    case 1:
                        // Failure: the server text is logged as an error and also shown as a
                        // toast.
                        Logger.e(TAG, info);
                        ToastUtils.showShort(context, info);
                        break;
                    case 3:
                        // Result 3 only writes a debug log and leaves the views as they are.
                        Logger.d(TAG, info);
                        break;
                }
            }
        };

        /**
         * 商品模块handler接口
         */
        mkHandler = new Handler() {
            // Unlike pptHandler, this handler does not end the refresh animation; pptHandler and
            // mHandler end it.
            public void handleMessage(Message msg) {
                bundle = new Bundle();
                bundle = msg.getData();
                String info = bundle.getString("msg");
                switch (msg.what) {
                    case 2:
                        mModuleBean = (Home_Module) msg.obj;
                        // Takes the module list straight from the reply, and it may be null. The
                        // click listener below reads this field when a click happens, so it always
                        // uses the latest reply's list.
                        items = mModuleBean.getData();
                        // Modules are shown in ascending getSort order. Collections.sort is
                        // stable, so modules with equal sort values keep the server's order. A
                        // reply without data has nothing to sort.
                        if (items != null) Collections.sort(items, new Comparator<Home_Module.Module_M>() {
                            @Override
                            public int compare(Home_Module.Module_M o1, Home_Module.Module_M o2) {
                                // Three-way comparison on getSort. For sort values 3 and 1,
                                // compare returns 1, so the module with sort 1 is placed first.
                                return o1.getSort() > o2.getSort() ? 1 : (o1.getSort() == o2.getSort() ? 0 : -1);
                            }
                        });

                        //商品模块
                        if (items != null && items.size() > 0) {
                            // A new adapter is built for each non-empty reply. An empty or missing
                            // list leaves the previous adapter and its items on screen.
                            cateadapter = new CateAdapter(items, context);
                            mRecyclerView.setAdapter(cateadapter);
                            cateadapter.setOnItemClickListener(new CateAdapter.MyItemClickListener() {
                                @Override
                                public void onItemClick(View view, int pos) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), ProductListActivity.class);
                                    // Opens the product list for the tapped module, passing its
                                    // name under "lb" and its id under "id".
                                    intent.putExtra("lb", items.get(pos).getName());
                                    intent.putExtra("id", items.get(pos).getId());
                                    startActivity(intent);
                                }
                            });
                        }

                        break;
                    case 1:
                        // 数据请求失败
                        Logger.e(TAG, info);
                        ToastUtils.showShort(context, info);
                        break;
                    case 3:
                        Logger.d(TAG, info);
                        break;
                }
            }
        };
        /**
         * 推荐商品接口
         */
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                // Both end calls run on every reply, because this handler cannot tell whether a
                // refresh or a load-more started the request.
                if (mRefresh != null) mRefresh.finishRefreshing();
                if (mRefresh != null) mRefresh.finishLoadmore();
                sp.stopProgress();
                bundle = new Bundle();
                bundle = msg.getData();
                String info = bundle.getString("msg");
                switch (msg.what) {
                    case 2:
                        mRecommendBean = (Home_Recommend) msg.obj;
                        if (isfirst) {
                            // A missing data list is swapped for an empty one, so the size check
                            // that follows never sees null.
                            list = mRecommendBean.getData() != null ? mRecommendBean.getData() : new ArrayList<Home_Recommend.Recommend_M>();
                            if (list != null && list.size() > 0) {
                                // The adapter is built only when the first page has rows. An empty
                                // first page leaves adapter null until a later reply with rows
                                // creates it.
                                adapter = new MasonryAdapter(list, context, width);
                                splist.setAdapter(adapter);
                            }
                            // Cleared even when the first page was empty, so every later reply
                            // goes through the index check below.
                            isfirst = false;
                        } else {
                            // A response after the first one is either a refresh (index reset to
                            // 1) or a load-more (index 2 and up). A refresh replaces the list and
                            // builds a new adapter. A load-more appends to the current list and
                            // relies on the adapter built by an earlier page-1 response, or makes
                            // one when that page was empty.
                            if (index == 1) {
                                // Empties the list the current adapter was built on before the
                                // field is pointed at the new page's rows.
                                list.clear();
                                list = mRecommendBean.getData() != null ? mRecommendBean.getData() : new ArrayList<Home_Recommend.Recommend_M>();
                                if (list != null && list.size() > 0) {
                                    adapter = new MasonryAdapter(list, context, width);
                                    splist.setAdapter(adapter);
                                }
                            } else {
                                // morelist still refers to the previous load-more page, whose rows
                                // were already copied into list by addAll, so clearing it leaves
                                // list unchanged.
                                morelist.clear();
                                morelist = mRecommendBean.getData() != null ? mRecommendBean.getData() : new ArrayList<Home_Recommend.Recommend_M>();
                                // For example, with list holding 10 rows and a page of 10 more,
                                // addAll grows it to 20 and notifyDataSetChanged redraws the
                                // adapter built on that same list.
                                if (morelist.size() > 0) {
                                    list.addAll(morelist);
                                    if (adapter == null) {
                                        adapter = new MasonryAdapter(list, context, width);
                                        splist.setAdapter(adapter);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty page shows the no-more toast and the tv_nolist
                                    // label. index keeps the value onLoadMore gave it.
                                    ToastUtils.showShort(context, "暂无更多商品");
                                    tv_nolist.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        break;
                    // Any result other than 2 is treated as a failure here, including what 3,
                    // which the other handlers only log. A failed load-more gives its page back,
                    // so the next pull asks for it again.
                    default:
                        // 数据请求失败
                        if (index > 1) index--;
                        ToastUtils.showShort(context, info);
                        break;
                }
            }
        };
        // Works out the three countdown values from the current wall-clock time. For example, at
        // 14:20:30 it computes 23-14=9 hours, 60-20=40 minutes and 60-30=30 seconds.
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dhour = 23 - calendar.get(Calendar.HOUR_OF_DAY);
        // When the minute is 0 this gives 60, which the branch below caps at 59. The seconds value
        // is handled the same way.
        int dmin = 60 - calendar.get(Calendar.MINUTE);
        int sec = 60 - calendar.get(Calendar.SECOND);
        // HOUR_OF_DAY is 0 to 23, so dhour is always 0 to 23 and these caps only guard the range
        // the timer view accepts.
        if (dhour < 0) {
            dhour = 0;
        } else if (dhour >= 24) {
            dhour = 23;
        }
        if (dmin < 0) {
            dmin = 0;
        } else if (dmin >= 60) {
            dmin = 59;
        }
        if (sec < 0) {
            sec = 0;
        } else if (sec >= 60) {
            sec = 59;
        }
        // Hands the hours, minutes and seconds to the timer view and starts it counting down from
        // there.
        rushBuyCountDownTimerView.setTime(dhour, dmin, sec, "");
        rushBuyCountDownTimerView.start();
        // Called last, because each request takes the handler field's value when it is created.
        // Started before the handlers were assigned, the requests would hold null handlers.
        lazyLoad();
    }

    //下拉刷新和上拉加载
    private void refresh() {
        // The header view is the animation shown while the user pulls down.
        SinaRefreshView headerView = new SinaRefreshView(getContext());
        mRefresh.setHeaderView(headerView);
        // Turns on pull-up loading, which reaches onLoadMore below.
        mRefresh.setEnableLoadmore(true);
        mRefresh.setPureScrollModeOn(false);
        mRefresh.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Clears the banner URLs first, so the new advertise reply replaces the slider
                // pictures instead of adding to them.
                if (listTaobao != null) listTaobao.clear();
                // Going back to page 1 sends mHandler into its replace branch, which rebuilds the
                // recommendation list.
                index = 1;
                // Refresh repeats all three requests: banners, modules and recommendations.
                lazyLoad();
            }

            @Override
            public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
                super.onPullingDown(refreshLayout, fraction);
                // fraction reaches 1.0 once the pull covers the header's full height. From then on
                // the search bar stays hidden until pptHandler gets a reply.
                if (fraction >= 1.0f) {
                    mFlEdit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                    // Moves to the next page before the request is built, because productconn
                    // reads index into pageNum. If that page fails, mHandler lowers index again.
                    index++;
                    productconn();
            }
        });


    }

    /**
     * Returning false leaves every key event unconsumed, so normal key handling goes on.
     */
    @Override
    public boolean $onKey(View view, int keyCode, KeyEvent keyEvent) {
        return false;
    }

    /**
     * 处理物体从顶部划过的透明度
     */
    private void initMeasure() {
        // Full height of the header area that scrolls away.
        headerHeight = getResources().getDimension(R.dimen.dimens_200);
        // Height the top bar fades into, taken from the standard action bar height. The difference
        // between the two sizes is the fade distance.
        minHeaderHeight = getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
    }

    private void initView(View view) {
        // Module grid with four vertical columns, spaced by a 5 item decoration.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rllist);
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager
                .VERTICAL));
        SpacesItemDecoration cateDecoration = new SpacesItemDecoration(5);
        mRecyclerView.addItemDecoration(cateDecoration);

        // Pull-down and pull-up container. Its enabled state is switched by the ViewTreeObserver
        // listener in doBusiness.
        mRefresh = (TwinklingRefreshLayout) view.findViewById(R.id.refresh);
        mScrollView = (NewTranslucentScrollView) view.findViewById(R.id.scrollView);
        lunbotu = (SliderLayout) view.findViewById(R.id.lbt);
        rushBuyCountDownTimerView = (SnapUpCountDownTimerView) view.findViewById(R.id
                .RushBuyCountDownTimerView);

        mLlCheckToTop = (LinearLayout) view.findViewById(R.id.ll_check_to_top);
        ll_assemble = (LinearLayout) view.findViewById(R.id.ll_assemble);
        ll_discount = (LinearLayout) view.findViewById(R.id.ll_discount);
        mMyTop = (LinearLayout) view.findViewById(R.id.my_top);
        iv_notice = (ImageView) view.findViewById(R.id.iv_notice);
        iv_notice_point = (TextView) view.findViewById(R.id.iv_notice_point);
        mFlEdit = (RelativeLayout) view.findViewById(R.id.fl_edit);

        home_ll_one = (LinearLayout) view.findViewById(R.id.home_ll_one);
        home_ll_three = (LinearLayout) view.findViewById(R.id.home_ll_three);
        home_ll_two = (LinearLayout) view.findViewById(R.id.home_ll_two);
        home_ll_four = (LinearLayout) view.findViewById(R.id.home_ll_four);
        home_ll_five = (LinearLayout) view.findViewById(R.id.home_ll_five);
        home_ll_six = (LinearLayout) view.findViewById(R.id.home_ll_six);
        home_ll_seven = (LinearLayout) view.findViewById(R.id.home_ll_seven);
        home_ll_eight = (LinearLayout) view.findViewById(R.id.home_ll_eight);

        ivDiscountOne = (ImageView) view.findViewById(R.id.iv_discount_one);
        tvDiscountOne = (TextView) view.findViewById(R.id.tv_discount_one);
        ivDiscountTwo = (ImageView) view.findViewById(R.id.iv_discount_two);
        tvDiscountTwo = (TextView) view.findViewById(R.id.tv_discount_two);
        ivAssembleOne = (ImageView) view.findViewById(R.id.iv_assemble_one);
        tvAssembleOne = (TextView) view.findViewById(R.id.tv_assemble_one);
        ivAssembleTwo = (ImageView) view.findViewById(R.id.iv_assemble_two);
        tvAssembleTwo = (TextView) view.findViewById(R.id.tv_assemble_two);
        tv_nolist = (TextView) view.findViewById(R.id.tv_nolist);

        homeImOne = (ImageView) view.findViewById(R.id.home_im_one);
        homeBtnOne = (TextView) view.findViewById(R.id.home_btn_one);
        homeImTwo = (ImageView) view.findViewById(R.id.home_im_two);
        homeBtnTwo = (TextView) view.findViewById(R.id.home_btn_two);
        homeImThree = (ImageView) view.findViewById(R.id.home_im_three);
        homeBtnThree = (TextView) view.findViewById(R.id.home_btn_three);
        homeImFour = (ImageView) view.findViewById(R.id.home_im_four);
        homeBtnFour = (TextView) view.findViewById(R.id.home_btn_four);
        homeImFive = (ImageView) view.findViewById(R.id.home_im_five);
        homeBtnFive = (TextView) view.findViewById(R.id.home_btn_five);
        homeImSix = (ImageView) view.findViewById(R.id.home_im_six);
        homeBtnSix = (TextView) view.findViewById(R.id.home_btn_six);
        homeImSeven = (ImageView) view.findViewById(R.id.home_im_seven);
        homeBtnSeven = (TextView) view.findViewById(R.id.home_btn_seven);
        homeImEight = (ImageView) view.findViewById(R.id.home_im_eight);
        homeBtnEight = (TextView) view.findViewById(R.id.home_btn_eight);

        // Recommendation list in one column. Nested scrolling is turned off so that it scrolls
        // together with the outer scroll view.
        splist = (RecyclerView) view.findViewById(R.id.splist);
        splist.setNestedScrollingEnabled(false);
        splist.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        SpacesItemDecoration decoration = new SpacesItemDecoration(5);
        splist.addItemDecoration(decoration);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen width in pixels, which every MasonryAdapter is built with.
        width = dm.widthPixels;
        // Runs last, because it sets listeners on views found above.
        initClick();
    }

    /**
     * One listener shared by the clickable views in initClick, which picks its action from the
     * view id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()) {
                // The search bar opens the product search screen.
                case R.id.fl_edit:
                    intent.setClass(getActivity(), SearchProductActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_check_to_top:
                    // Posted to the view's queue so the jump to the top runs after any pending
                    // layout of the scroll view.
                    mScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(View.FOCUS_UP);
                        }
                    });
                    break;
                // The group-buy block and the flash-sale block each open their own list screen.
                case R.id.ll_assemble:
                    intent.setClass(getActivity(), AssembleListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_discount:
                    intent.setClass(getActivity(), LimitedActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Puts the shared listener on the notice icon, the search bar, the back-to-top button, the
     * eight home_ll blocks and the two promotion blocks.
     */
    public void initClick() {
        iv_notice.setOnClickListener(listener);
        mFlEdit.setOnClickListener(listener);
        mLlCheckToTop.setOnClickListener(listener);
        home_ll_one.setOnClickListener(listener);
        home_ll_two.setOnClickListener(listener);
        home_ll_three.setOnClickListener(listener);
        home_ll_four.setOnClickListener(listener);
        home_ll_five.setOnClickListener(listener);
        home_ll_six.setOnClickListener(listener);
        home_ll_seven.setOnClickListener(listener);
        home_ll_eight.setOnClickListener(listener);
        ll_assemble.setOnClickListener(listener);
        ll_discount.setOnClickListener(listener);
    }

    /**
     * Starts the three requests one after another. Each runs on its own connection object and
     * replies to its own handler, so the replies can arrive in any order.
     */
    @Override
    protected void lazyLoad() {
        pptconn();
        moduleconn();
        productconn();
    }

    /**
     * The banner and promotion request has its action taken from the homeppt string and sends no
     * parameters.
     */
    private void pptconn() {
        String action = context.getString(R.string.homeppt);
        HomepptConnection connection = new HomepptConnection(pptHandler, "",
                TAG, action);
        connection.start();
    }

    /**
     * The module request works the same way, using the homemodule action.
     */
    private void moduleconn() {
        String action = context.getString(R.string.homemodule);
        HomeModuleConnection connection = new HomeModuleConnection(mkHandler, "",
                TAG, action);
        connection.start();
    }

    /**
     * Shows progress, then asks for one recommendation page. With index 3 the data reads
     * "pageSize=" followed by General.pageSize and "&pageNum=3".
     */
    private void productconn() {
        sp.startProgress();
        String action = context.getString(R.string.homerecommend);
        // 向服务器请求的参数
        String data = "pageSize=" + General.pageSize + "&pageNum=" + index;
        HomeConnection connection = new HomeConnection(mHandler, data, TAG,
                action);
        connection.start();
    }


    /**
     * Called as the scroll view moves. It sets the top bar's transparency and whether the
     * back-to-top button is shown.
     */
    @Override
    public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
        float scrollY = who.getScrollY();
        float headerBarOffsetY = headerHeight - minHeaderHeight;
        // offset = 1 - max((D - y) / D, 0), where D is the fade distance. With D = 400 px, y = 0
        // gives 0, y = 200 gives 0.5, and any y of 400 or more gives 1, because the ratio becomes
        // negative and is capped at 0.
        float offset = 1 - Math.max((headerBarOffsetY - scrollY) / headerBarOffsetY, 0f);
        //使mMyTop的透明度随着距离的变化而改变
        mMyTop.setAlpha(offset);

        //判断是否展示置顶
        if (scrollY < 500) {
            // The back-to-top button appears only from 500 px of scroll down.
            mLlCheckToTop.setVisibility(View.GONE);
        } else {
            mLlCheckToTop.setVisibility(View.VISIBLE);
        }
    }

    //页面不可见时停止轮播图
    @Override
    public void onStop() {
        // Stops automatic slide changes before the base class handles onStop, so the slider does
        // not keep running while the screen cannot be seen.
        lunbotu.stopAutoPlay();
        super.onStop();
    }
}
