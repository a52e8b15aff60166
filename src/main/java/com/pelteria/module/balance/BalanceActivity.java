/*
 * Shows the signed-in member's balance and its record list, and links to the recharge and withdraw
 * screens. doBusiness sets up the views and the progress indicator, then startConn sends a
 * BalanceConnection request that is given the inherited handler. widgetHandle takes the reply,
 * stops the progress, and either shows the message text or fills the balance text and the list.
 * onRestart sends the request again, so the figures are reloaded each time the screen comes back
 * into view.
 */
package com.pelteria.module.balance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;
import com.pelteria.general.General;
import com.pelteria.module.balance.adapter.BalanceAdapter;
import com.pelteria.module.balance.bean.BalanceBean;
import com.pelteria.module.balance.connect.BalanceConnection;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BalanceActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.btn_recharge)
    Button btn_recharge;
    @BindView(R.id.btn_withdraw)
    Button btn_withdraw;
    @BindView(R.id.balanceList)
    RecyclerView mRecyclerView;

    /**
     * Holds the last successful reply and is replaced on each message whose what is 2.
     */
    private BalanceBean.BalanceM balanceM;
    /**
     * Starts as an empty list so the field is not null before the first reply; the reply's list
     * then replaces it rather than being added into it.
     */
    private List<BalanceBean.BalanceM.listM> balanceList=new ArrayList<>();
    private BalanceAdapter balanceAdapter;

    /**
     * Created in doBusiness before the first request, so widgetHandle can stop it; stopProgress
     * runs for every message, error or not.
     */
    private StartProgress sp;

    @Override
    public int initLayout() {
        return R.layout.activity_balance;
    }

    @Override
    public void initQtData() {

    }

    @Override
    public void widgetHandle(Message msg) {
        // Every outcome ends the spinner first. For what 1 and unknown codes the text under the
        // "msg" key is shown; what 2 carries a BalanceBean.BalanceM in obj.
        sp.stopProgress();
        String info = msg.getData().getString("msg");
        switch (msg.what) {
            case 1:
                ToastUtils.showShort(cont, info);
                break;
            case 2:
                balanceM= (BalanceBean.BalanceM) msg.obj;
                tv_balance.setText(balanceM.getBalance());
                balanceList=balanceM.getBalanceList();

                // A new adapter is built for each reply, so a reload after onRestart swaps in the
                // whole list instead of updating the old adapter.
                balanceAdapter=new BalanceAdapter(balanceList,cont);
                mRecyclerView.setAdapter(balanceAdapter);

                break;
            default:
                ToastUtils.showShort(cont, info);
                break;
        }
    }

    @Override
    public void initParms(Bundle bundle) {

    }

    @Override
    public void doBusiness(Context mContext) {
        title.setText("我的余额");
        sp=new StartProgress(cont);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(cont,RechargeActivity.class);
                startActivity(intent);
            }
        });

        btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cont, WithdrawActivity.class);
                startActivity(intent);
            }
        });

        // The layout manager is set before startConn, so the RecyclerView can lay out rows as soon
        // as the reply sets an adapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(cont));
        startConn();
    }

    private void startConn(){
        sp.startProgress();
        String action=getString(R.string.getBalanceRechargeLog);
        // Sent as one form-style string; Java string concatenation turns a null userId into the
        // text "null".
        String data="memberId="+ General.userId;

        BalanceConnection connection=new BalanceConnection(handler,data,TAG,action);
        connection.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        startConn();
    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent keyEvent) {
        // The back key closes the screen; false is returned for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return false;
    }

    @Override
    public void _onEventMainThread(AppEvent appEvent) {

    }
}
