/*
 * Binds CouponBean.CouponList entries to coupon rows and lets the user claim coupons that have no
 * use status. A row with a status gets a hidden button and a background chosen by whether the
 * status is "0". A row without a status shows a claim button, which posts General.userId to the
 * couponadd URL with the coupon id appended. AddCouponConnection's reply reaches mHandler, which
 * stops the shared progress and toasts the text. On success it also reloads the unclaimed list
 * through AllCouponFragment.startConn.
 */
package com.pelteria.module.coupon.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.general.General;
import com.pelteria.module.coupon.bean.CouponBean;
import com.pelteria.module.coupon.connect.AddCouponConnection;
import com.pelteria.module.coupon.fragment.AllCouponFragment;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.util.ToolUtil;
import com.pelteria.util.Validate;

import java.util.List;

import okhttp3.FormBody;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> implements View.OnClickListener {

    private List<CouponBean.CouponList> couponlist;
    private LayoutInflater inflater;

    private Activity context;
    private View itemView;
    private String TAG;

    public CouponAdapter(List<CouponBean.CouponList> couponlist, Activity context, String TAG) {
        this.couponlist = couponlist;
        this.context = context;
        this.TAG = TAG;
        inflater = LayoutInflater.from(context);
        // One progress indicator for the whole adapter, started by any claim button and stopped by
        // the reply handler.
        sp = new StartProgress(context);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_coupon_bg;
        TextView couponAmount;
        TextView couponMinPoint;
        TextView couponName;
        TextView couponStarttime;
        TextView couponEndtime;
        TextView couponNote;
        TextView tvBtn;

        public ViewHolder(View view) {
            super(view);
            ll_coupon_bg = (LinearLayout) view.findViewById(R.id.ll_coupon_bg);
            couponAmount = (TextView) view.findViewById(R.id.coupon_amount);
            couponMinPoint = (TextView) view.findViewById(R.id.coupon_minPoint);
            couponName = (TextView) view.findViewById(R.id.coupon_name);
            couponStarttime = (TextView) view.findViewById(R.id.coupon_starttime);
            couponEndtime = (TextView) view.findViewById(R.id.coupon_endtime);
            couponNote = (TextView) view.findViewById(R.id.coupon_note);
            tvBtn = (TextView) view.findViewById(R.id.tv_btn);

        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = inflater.inflate(R.layout.coupon_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    private StartProgress sp;
    private Handler mHandler;

    private Bundle mBundle;

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // mHandler is replaced on every bind and a claim tap uses the latest one; sp is made once,
        // so the reply stops the progress that the tap started.
        // The no-argument Handler binds to the looper of the binding thread, so replies run on the
        // main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                sp.stopProgress();
                mBundle = new Bundle();
                mBundle = msg.getData();
                String info = mBundle.getString("msg");
                // what 2 is the success reply here. Besides the toast it calls the static
                // AllCouponFragment.startConn to reload that tab; any other value only shows the
                // text.
                if (msg.what == 2) {
                    ToastUtils.showShort(context, info);
                    // 刷新待领取页面的列表
                    AllCouponFragment.startConn();
                } else {
                    ToastUtils.showShort(context, info);
                }
            }
        };

        final CouponBean.CouponList couponM = couponlist.get(position);
        holder.couponAmount.setText(couponM.getAmount());
        holder.couponMinPoint.setText("满" + couponM.getMinPoint() + "可用");
        holder.couponName.setText(couponM.getName());
        String startTime = ToolUtil.getUnixTransferTime(couponM.getStartTime(), "yyyy-MM-dd");
        String endTime = ToolUtil.getUnixTransferTime(couponM.getEndTime(), "yyyy-MM-dd");
        holder.couponStarttime.setText(startTime);
        holder.couponEndtime.setText(endTime);

        holder.couponNote.setText("满" + couponM.getMinPoint() + "可用");

        // Validate.noNull picks the branch. A present status only hides the button and sets the
        // background; a missing status shows the claim button and sets its listener.
        if(Validate.noNull(couponM.getUseStatus())) {
            holder.tvBtn.setVisibility(View.INVISIBLE);

            /*
            该优惠券的可用状态
            0：可用
            其余：不可用
            */
            if ("0".equals(couponM.getUseStatus())) {
                // For example, a useStatus of "0" gives coupon_yes, while "1" or any other value
                // gives coupon_no.
                holder.ll_coupon_bg.setBackgroundResource(R.drawable.coupon_yes);
            } else {
                holder.ll_coupon_bg.setBackgroundResource(R.drawable.coupon_no);
            }
        }else {
            holder.tvBtn.setVisibility(View.VISIBLE);
            holder.tvBtn.setText("立即领取");
            holder.tvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Started here and stopped in mHandler when the connection posts its reply.
                    sp.startProgress();
                    // The coupon id is a path segment, e.g. id 15 gives the couponadd URL followed
                    // by "/15"; the member id goes in the form body.
                    String action = context.getString(R.string.couponadd)+"/"+couponM.getId();
                    FormBody formBody = new FormBody.Builder()
                            .add("memberId", General.userId)
                            .build();
                    // Every handler made by a bind stops the same sp and reloads the same
                    // fragment, so it makes no difference which bind's handler receives the reply.
                    AddCouponConnection connection = new AddCouponConnection(mHandler, formBody, TAG, action);
                    connection.start();
                }
            });
        }
        // Re-tagged on every bind so a recycled row reports its current position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return couponlist.size();
    }



    @Override
    public void onClick(View v) {
        // Unboxes the position tagged in onBindViewHolder and passes it to the registered
        // listener.
        mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
    }

    //define interface 定义一个接口
    public static interface MyItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Null until setOnItemClickListener is called; it must be set before any row is tapped.
     */
    private MyItemClickListener mOnItemClickListener = null;

    //保留对接口的引用
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


}
