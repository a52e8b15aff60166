/*
 * Shows one group purchase in detail, along with a short list of other group-buy products.
 * initQtData reads groupId, payAmount and productAttr from the launching intent. doBusiness then
 * builds the views and a local Handler, mhandler, and starts two requests. The detail request goes
 * through mhandler, which fills in the product card and the member row and chooses the success,
 * failure or in-progress layout; the in-progress layout includes a countdown. The product-list
 * request passes the inherited handler, and widgetHandle shows up to four products from it.
 * onRestart repeats only the detail request, so the group's state is fetched again when the screen
 * comes back into view.
 */
package com.pelteria.module.assemble;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.module.assemble.adapter.AssemblePeopleAdapter;
import com.pelteria.module.assemble.adapter.GroupProductAdapter;
import com.pelteria.module.assemble.bean.AssembleBean;
import com.pelteria.module.assemble.bean.MyAssembleBean;
import com.pelteria.module.assemble.connect.AssembleConnection;
import com.pelteria.module.assemble.connect.MyAssembleConnection;
import com.pelteria.util.SpacesItemDecoration;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.ToolUtil;
import com.pelteria.util.Ztl;
import com.pelteria.util.countdown.SnapUpCountDownTimerView;
import com.pelteria.view.ImageViewLoadAndSetSizeAndCircle;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的拼团详情页
 */
public class MyAssembleDetailActivity extends BaseActivity {

    private ImageView back;
    private TextView title;

    private CardView card_product;
    private ImageView ivGoodsPic;
    private TextView tvGoodsDes;
    private TextView goodsSize;
    private TextView tvPrice;
    private TextView teamnum;
    private TextView yuanjia;

    private TextView assembleInviteBtn;
    private TextView nowPeople, needPeople;//已有多少人参与，还差多少（拼团中）
    private TextView tv_assemble_end;//拼团结束（拼团成功  拼团失败）
    private LinearLayout llAssembleReady, llTimeEnd, llTimeReady;
    private SnapUpCountDownTimerView RushBuyCountDownTimerView;

    private LinearLayout assembleMoreBtn;//更多拼团

    private StartProgress sp;

    /**
     * Values passed in the intent: groupId identifies the group for the detail request and the
     * share link, and payAmount and productAttr are shown exactly as they arrive.
     */
    private String groupId, payAmount, productAttr;
    private Handler mhandler;
    private RecyclerView peopleRecyclerView;
    private AssemblePeopleAdapter peopleadapter;
    private GroupProductAdapter productadapter;
    private RecyclerView splist;

    private List<MyAssembleBean.MyAssemble_M.GroupPeople_M> peopleList = new ArrayList<>();
    private AssembleBean mRecommendBean = new AssembleBean();
    private List<AssembleBean.Assemble_M> productList = new ArrayList<>();

    private int width;
    /**
     * Only the first product-list reply is displayed; later what-2 replies update productList but
     * change nothing on screen.
     */
    private boolean isFrist = true;

    @Override
    public int initLayout() {
        return R.layout.activity_myassemble;
    }

    @Override
    public void widgetHandle(Message msg) {

        String info = msg.getData().getString("msg");

        switch (msg.what) {
            case 1:
                ToastUtils.showShort(cont, info);
                break;
            case 2:
                // A what-2 message here carries an AssembleBean of group-buy products.
                mRecommendBean = (AssembleBean) msg.obj;
                productList = mRecommendBean.getData();

                if (isFrist) {
                    isFrist = false;
                    if (productList != null && productList.size() > 0) {
                        if (productList.size() > 4) {
                            // subList returns a view of the first four entries, so at most four
                            // products appear in the grid.
                            productList = productList.subList(0, 4);
                        }
                        productadapter = new GroupProductAdapter(productList, cont, width);
                        splist.setAdapter(productadapter);
                    } else {
                        // With no products at all, the whole recommendation card is hidden rather
                        // than left empty.
                        card_product.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                ToastUtils.showShort(cont, info);
                break;
        }
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initQtData() {
        groupId = getIntent().getStringExtra("groupId");
        payAmount = getIntent().getStringExtra("payAmount");
        productAttr = getIntent().getStringExtra("productAttr");
    }

    /**
     * Set each time a what-2 detail reply arrives. The invite button reads the product name,
     * subtitle and pictures from it.
     */
    private MyAssembleBean.MyAssemble_M myAssembleM;

    @Override
    public void doBusiness(Context mContext) {

        // cont is pointed at this activity; the mContext parameter is not used.
        cont = this;

        Ztl.changeZtl1(cont, R.color.titleColorSelected);

        sp = new StartProgress(cont);

        initView();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;

        title.setText("拼团详情");

        // Receives the detail request's reply and stops the progress dialog that startConn showed.
        // On what 2, msg.obj is a MyAssemble_M.
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();

                String info = msg.getData().getString("msg");
                if (msg.what == 2) {

                    myAssembleM = (MyAssembleBean.MyAssemble_M) msg.obj;
                    new ImageViewLoadAndSetSizeAndCircle()
                            .setImage(ivGoodsPic, myAssembleM.getPmsProduct().getPic(), 300, 300, 10);
                    tvGoodsDes.setText(myAssembleM.getPmsProduct().getName());
                    goodsSize.setText(productAttr);
                    tvPrice.setText("¥" + payAmount);

                    peopleList = myAssembleM.getMember();

                    // Number of empty seats added to the member row. It stays 0 when the group
                    // already has enough members or the member list is empty.
                    int needpeople = 0;
                    if (peopleList != null && peopleList.size() > 0) {

                        //有多少人参团才成功  peopleList.size()
                        if (peopleList.size() < myAssembleM.getOmsOrderGroup().getGroupPurchase()) {

                            //一共要几人
                            needpeople = myAssembleM.getOmsOrderGroup().getGroupPeopleNum();

                            // Adds getGroupPeopleNum() placeholder members with id "000" after the
                            // real members, but only when fewer members than getGroupPurchase()
                            // are present. For example, with groupPurchase 3, one member and
                            // groupPeopleNum 2, two placeholders are added and the list holds 3
                            // entries.
                            for (int i = 0; i < needpeople; i++) {
                                MyAssembleBean.MyAssemble_M.GroupPeople_M people_m = new MyAssembleBean.MyAssemble_M.GroupPeople_M();
                                people_m.setId("000");
                                peopleList.add(people_m);
                            }
                        }

                        peopleadapter = new AssemblePeopleAdapter(peopleList, cont);
                        peopleRecyclerView.setAdapter(peopleadapter);
                    }

                    // The team size label comes from getGroupPurchase(), for example "3人团".
                    teamnum.setText(myAssembleM.getOmsOrderGroup().getGroupPurchase() + "人团");

                    // State "1" is shown as success and "2" as failure; both hide the waiting
                    // layout and the invite button. Any other state is treated as still open.
                    if ("1".equals(myAssembleM.getOmsOrderGroup().getState())) {
                        tv_assemble_end.setVisibility(View.VISIBLE);
                        tv_assemble_end.setText("拼团成功");
                        llAssembleReady.setVisibility(View.GONE);
                        llTimeEnd.setVisibility(View.VISIBLE);
                        llTimeReady.setVisibility(View.GONE);
                        assembleInviteBtn.setVisibility(View.GONE);

                    } else if ("2".equals(myAssembleM.getOmsOrderGroup().getState())) {
                        tv_assemble_end.setVisibility(View.VISIBLE);
                        tv_assemble_end.setText("拼团失败");
                        llAssembleReady.setVisibility(View.GONE);
                        llTimeEnd.setVisibility(View.VISIBLE);
                        llTimeReady.setVisibility(View.GONE);
                        assembleInviteBtn.setVisibility(View.GONE);

                    } else {
                        tv_assemble_end.setVisibility(View.GONE);
                        llAssembleReady.setVisibility(View.VISIBLE);
                        llTimeEnd.setVisibility(View.GONE);
                        llTimeReady.setVisibility(View.VISIBLE);
                        assembleInviteBtn.setVisibility(View.VISIBLE);

                        // Subtracting the placeholders gives the real member count. In the example
                        // above this is 3 − 2 = 1, so the screen reads "已有1人参与拼团，还差" with "2"
                        // beside it.
                        int nowpeople = peopleList.size() - needpeople;

                        nowPeople.setText("已有" + nowpeople + "人参与拼团，还差");
                        needPeople.setText(needpeople + "");

                        // endTime is read as epoch milliseconds from a numeric string; a
                        // non-numeric value makes Long.parseLong throw NumberFormatException.
                        long endtime = Long.parseLong(myAssembleM.getOmsOrderGroup().getEndTime());//拼团结束时间
                        long currentTime = System.currentTimeMillis();

                        // Remaining time in whole seconds; it is negative once the end time has
                        // passed.
                        long distanceTime = (endtime - currentTime) / 1000;

                        // Whole days are dropped by the remainder modulo 86400, so only the time
                        // within the current day is counted down. For example, 90061 s becomes
                        // 3661 s, which is 1 h 1 m 1 s.
                        int hours = (int) ((distanceTime % (3600 * 24)) / 3600);
                        int minutes = (int) (((distanceTime % (3600 * 24)) % 3600) / 60);
                        int second = (int) (((distanceTime % (3600 * 24)) % 3600) % 60);
                        // Java's % keeps the sign of the dividend, so a past end time gives
                        // negative parts. For example, −30 s gives 0 h, 0 m and −30 s, and each
                        // part is clamped to 0. The upper clamps hold every part within a clock
                        // range.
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

                        // The countdown view is started with the clamped values and the "assemble"
                        // tag.
                        RushBuyCountDownTimerView.setTime(hours, minutes, second,"assemble");
                        RushBuyCountDownTimerView.start();
                    }

                } else {
                    Toast.makeText(cont, info, Toast.LENGTH_SHORT).show();
                }

            }
        };


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAssembleDetailActivity.this.finish();
            }
        });

        //查看更多拼团
        assembleMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cont, AssembleListActivity.class);
                startActivity(intent);
            }
        });

        assembleInviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //邀请拼团
                String[] arr = myAssembleM.getPmsProduct().getAlbumPics().split(",");

                // The shared link ends with "?groupId=" plus this group's id, so the recipient
                // opens the same group.
                ToolUtil.showShareProgram(cont, myAssembleM.getPmsProduct().getName(), myAssembleM.getPmsProduct().getSubTitle(), arr[0], "?groupId=" + groupId, "groupId");


            }
        });

        startConn();
        startProductListConn();
    }

    /**
     * Starts the progress dialog that mhandler stops, and asks for this group's details by
     * groupId.
     */
    private void startConn() {
        sp.startProgress();

        String conn = cont.getString(R.string.groupDetails);
        String pa = "groupId=" + groupId;

        MyAssembleConnection connection = new MyAssembleConnection(mhandler, pa, conn, "detail");
        connection.start();
    }

    /**
     * No progress dialog is shown for this request, and it is sent with an empty parameter string.
     */
    private void startProductListConn() {

        String conn = cont.getString(R.string.groupProduct);
        String pa = "";

        AssembleConnection connection = new AssembleConnection(handler, pa, TAG, conn, "list");
        connection.start();
    }


    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        card_product = (CardView) findViewById(R.id.card_product);
        ivGoodsPic = (ImageView) findViewById(R.id.iv_goods_pic);
        tvGoodsDes = (TextView) findViewById(R.id.tv_goods_des);
        goodsSize = (TextView) findViewById(R.id.goods_size);
        teamnum = (TextView) findViewById(R.id.teamnum);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        yuanjia = (TextView) findViewById(R.id.yuanjia);
        RushBuyCountDownTimerView = (SnapUpCountDownTimerView) findViewById(R.id.RushBuyCountDownTimerView);
        nowPeople = (TextView) findViewById(R.id.now_people);
        needPeople = (TextView) findViewById(R.id.need_people);
        assembleMoreBtn = (LinearLayout) findViewById(R.id.assemble_more_btn);
        assembleInviteBtn = (TextView) findViewById(R.id.assemble_invite_btn);
        tv_assemble_end = (TextView) findViewById(R.id.tv_assemble_end);
        llAssembleReady = (LinearLayout) findViewById(R.id.ll_assemble_ready);
        llTimeEnd = (LinearLayout) findViewById(R.id.ll_time_end);
        llTimeReady = (LinearLayout) findViewById(R.id.ll_time_ready);
        peopleRecyclerView = (RecyclerView) findViewById(R.id.peopleRecyclerView);
        // The member row scrolls sideways inside the page and has nested scrolling off. The
        // product grid below it uses two staggered columns with a spacing of 5.
        peopleRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(cont);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        peopleRecyclerView.setLayoutManager(linearLayoutManager);

        splist = (RecyclerView) findViewById(R.id.splist);
        splist.setNestedScrollingEnabled(true);
        splist.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        SpacesItemDecoration decoration = new SpacesItemDecoration(5);
        splist.addItemDecoration(decoration);

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only the group details, so a change in state or members is shown when the user
        // returns to this screen.
        startConn();
    }

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        // The back key closes the screen; returning false does not mark the key as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
