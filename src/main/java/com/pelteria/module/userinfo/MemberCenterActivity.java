/*
 * Shows the signed-in member's profile, growth value, level progress bar and growth task list, and
 * links to sign-in, the rules page and back to the caller. doBusiness binds the views, wires the
 * buttons and calls startConn. startConn shows a spinner and starts MemberConnection with the
 * inherited handler and a memberId taken from General.userId. widgetHandle reads the reply: code 2
 * carries a MemberBean.MemberM whose member, tasks and levels fill the header, SectionProgressBar
 * and GrowthAdapter, and other codes toast the message text. onRestart refreshes the sign labels
 * from General.isSign and fetches again, so the page reflects changes made on screens opened from
 * it.
 */
package com.pelteria.module.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.login.ProgressWebViewActivity;
import com.pelteria.module.signin.SignInActivity;
import com.pelteria.module.signin.bean.Sign_M;
import com.pelteria.module.userinfo.adapter.GrowthAdapter;
import com.pelteria.module.userinfo.bean.LevelM;
import com.pelteria.module.userinfo.bean.MemberBean;
import com.pelteria.module.userinfo.bean.UserBean;
import com.pelteria.module.userinfo.connection.MemberConnection;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.Ztl;
import com.pelteria.view.mine.RoundImageView;
import com.pelteria.view.mine.SectionProgressBar;

import java.util.List;

/**
 * View fields are bound once in doBusiness, while member, taskList, levelList and memberM are
 * replaced on every code-2 reply, so they always hold the latest response.
 */
public class MemberCenterActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private TextView tvBtnSign,tv_sign;
    private RoundImageView imgHead;
    private TextView memberName, memberGrowth;
    private ImageView member_level;
    private RecyclerView mRecyclerView;
    private GrowthAdapter growthAdapter;
    private TextView tvBtnBuy, tvBtnOrder;
    private Button btn_rule;
    private UserBean.User_M member;
    private List<Sign_M.SignList> taskList;
    private List<LevelM> levelList;
    private MemberBean.MemberM memberM;
    /**
     * Spinner started by startConn and stopped at the top of widgetHandle, whatever the message
     * code.
     */
    private StartProgress sp;

    private ImageView ivLevelMin,ivLevelMax;
    private TextView tvLevelMin,tvLevelMax;
    /**
     * Bar between the current level's lower and upper growth bounds, fed mLevels, mLevelValues and
     * the member's growth in widgetHandle.
     */
    private SectionProgressBar mSectionBar_level;
    @Override
    public int initLayout() {
        return R.layout.activity_member;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void widgetHandle(Message msg) {
        // Stopped first so the spinner from startConn also closes for error replies.
        sp.stopProgress();
        // Text under the "msg" key, used only by the toast branches.
        String info = msg.getData().getString("msg");
        // Code 1 and any unlisted code show the server text as a short toast; only code 2 carries
        // data.
        switch (msg.what) {
            case 1:
                ToastUtils.showShort(cont,info);
                break;
            case 2:
                // For code 2, msg.obj must be a MemberBean.MemberM or this cast fails.
                memberM = (MemberBean.MemberM) msg.obj;
                member = memberM.getMember();
                taskList = memberM.getTaskList();
                levelList = memberM.getLevelList();
                // default_head is shown both while loading and when the icon cannot be loaded.
                Glide.with(cont).load(member.getIcon())
                        .placeholder(R.mipmap.default_head)
                        .error(R.mipmap.default_head)
                        .into(imgHead);
                memberName.setText(member.getNickname());
                // Shows 成长值 ("growth value") followed by the number, e.g. 成长值120.
                memberGrowth.setText("成长值" + member.getGrowth());

                //进度条
                int levelNum = 0;
                // Finds the level whose name equals the member's grade; its bounds become the bar
                // ends and labels, and its index chooses the badges below. If several names match,
                // the last wins; if none does, levelNum stays 0 and mLevelValues keeps its earlier
                // values (initially 0 and 1314).
                for (int i = 0; i < levelList.size(); i++) {
                    if (levelList.get(i).getName().equals(member.getGrade())) {
                        mLevelValues[0] = levelList.get(i).getGrowthPoint();
                        mLevelValues[1] = levelList.get(i).getGrowthPointMax();

                        tvLevelMin.setText(""+ levelList.get(i).getGrowthPoint());
                        tvLevelMax.setText(""+ levelList.get(i).getGrowthPointMax());
                        levelNum = i;
                    }
                }
                // mLevels stays {"v1","v2"}, and only the bounds and current value change per
                // member. Example: a matched level with bounds 500 and 1000 and growth 700 gives a
                // bar from 500 to 1000 at 700.
                mSectionBar_level.setLevels(mLevels);
                mSectionBar_level.setLevelValues(mLevelValues);
                mSectionBar_level.setCurrent(member.getGrowth());


                // Index i shows badge v(i+1) and next level v(i+2). Example: levelNum 3 gives a v4
                // badge, v4 at the low end and v5 at the high end. Index 5 shows v6 at both ends,
                // and indices above 5 change no image.
                switch (levelNum){
                    case 0:
                        member_level.setImageResource(R.mipmap.v1);
                        ivLevelMin.setImageResource(R.mipmap.v1);
                        ivLevelMax.setImageResource(R.mipmap.v2);
                        break;
                    case 1:
                        member_level.setImageResource(R.mipmap.v2);
                        ivLevelMin.setImageResource(R.mipmap.v2);
                        ivLevelMax.setImageResource(R.mipmap.v3);
                        break;
                    case 2:
                        member_level.setImageResource(R.mipmap.v3);
                        ivLevelMin.setImageResource(R.mipmap.v3);
                        ivLevelMax.setImageResource(R.mipmap.v4);
                        break;
                    case 3:
                        member_level.setImageResource(R.mipmap.v4);
                        ivLevelMin.setImageResource(R.mipmap.v4);
                        ivLevelMax.setImageResource(R.mipmap.v5);
                        break;
                    case 4:
                        member_level.setImageResource(R.mipmap.v5);
                        ivLevelMin.setImageResource(R.mipmap.v5);
                        ivLevelMax.setImageResource(R.mipmap.v6);
                        break;
                    case 5:
                        member_level.setImageResource(R.mipmap.v6);
                        ivLevelMin.setImageResource(R.mipmap.v6);
                        ivLevelMax.setImageResource(R.mipmap.v6);
                        break;
                }

                // A new adapter is built on each reply, so a refetch from onRestart replaces the
                // task list instead of appending to it.
                growthAdapter = new GrowthAdapter(taskList,cont);
                mRecyclerView.setAdapter(growthAdapter);
                break;
            default:
                ToastUtils.showShort(cont,info);
        }
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void doBusiness(Context mContext) {
        // cont is set before anything below uses it for helpers, listeners and intents.
        cont = this;
        Ztl.changeZtl1(cont,R.color.titleColorSelected);
        sp = new StartProgress(cont);
        back = (ImageView) findViewById(R.id.back);
        btn_rule = (Button) findViewById(R.id.btn2);
        title = (TextView) findViewById(R.id.title);
        tvBtnSign = (TextView) findViewById(R.id.tv_btn_sign);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        imgHead = (RoundImageView) findViewById(R.id.img_head);
        memberName = (TextView) findViewById(R.id.member_name);
        memberGrowth = (TextView) findViewById(R.id.member_growth);
        ivLevelMin = (ImageView) findViewById(R.id.iv_level_min);
        member_level = (ImageView) findViewById(R.id.member_level);
        tvLevelMin = (TextView) findViewById(R.id.tv_level_min);
        ivLevelMax = (ImageView) findViewById(R.id.iv_level_max);
        tvLevelMax = (TextView) findViewById(R.id.tv_level_max);

        tvBtnBuy = (TextView) findViewById(R.id.tv_btn_buy);
        tvBtnOrder = (TextView) findViewById(R.id.tv_btn_order);
        mRecyclerView = (RecyclerView) findViewById(R.id.taskList);
        // The list needs its layout manager before widgetHandle attaches the adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(cont));

        mSectionBar_level = (SectionProgressBar) findViewById(R.id.section_level);

        title.setText("会员中心");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the title-bar button btn2 as the 会员规则 (member rules) link, which opens the bundled
        // memberRule.html in ProgressWebViewActivity using title and url extras.
        btn_rule.setVisibility(View.VISIBLE);
        btn_rule.setText("会员规则");
        btn_rule.setTextColor(Color.BLACK);
        btn_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(cont, ProgressWebViewActivity.class);
                intent.putExtra("title", "会员规则");
                intent.putExtra("url", "file:////android_asset/memberRule.html");
                startActivity(intent);
            }
        });

        // Both sign labels follow the global flag General.isSign; the same block runs again in
        // onRestart.
        if(General.isSign) {
            tv_sign.setText("已签到");
            tvBtnSign.setText("已签到");
        }else{
            tv_sign.setText("签到");
            tvBtnSign.setText("立即签到");
        }

        // Opens SignInActivity; the labels are refreshed in onRestart when the user comes back.
        tvBtnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cont, SignInActivity.class);
                startActivity(intent);
            }
        });
        // Returns result code 1000 with an empty intent and closes. The order button below does
        // the same, so a caller receiving 1000 cannot tell which button was tapped.
        tvBtnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(1000,intent);
                finish();
            }
        });
        tvBtnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(1000,intent);
                finish();
            }
        });

        // The fetch starts only after every view is bound, because widgetHandle writes to them.
        startConn();
    }

    /**
     * Fixed level names for the bar. mLevelValues is overwritten in place with the matched level's
     * bounds, starting from 0 and 1314.
     */
    private String[] mLevels ={"v1","v2"};
    private int[] mLevelValues = {0,1314};

    /**
     * 获取Member数据信息
     */

    private void startConn() {
        sp.startProgress();
        String url = getString(R.string.memberCenter);
        // memberId comes from the global General.userId.
        String parms = "memberId=" + General.userId;
        MemberConnection memberConnection = new MemberConnection(handler,parms,TAG,url);
        memberConnection.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(General.isSign) {
            tv_sign.setText("已签到");
            tvBtnSign.setText("已签到");
        }else{
            tv_sign.setText("签到");
            tvBtnSign.setText("立即签到");
        }
        // Refetching also rebuilds the growth value, the bar and the task list.
        startConn();
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        // Back closes the screen directly, and false is returned even after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void _onEventMainThread(AppEvent event) {

    }

}
