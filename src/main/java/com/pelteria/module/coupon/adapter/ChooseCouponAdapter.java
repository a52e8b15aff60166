/*
 * Binds Coupon_item entries to coupon_list_item rows for the coupon picker and reports row taps by
 * position. onCreateViewHolder makes the adapter itself each row's click listener.
 * onBindViewHolder fills the row from the nested coupon and tags the row view with its position.
 * onClick reads that tag back and hands it to the listener given through setOnItemClickListener.
 * Every bind makes the row's action button invisible.
 */
package com.pelteria.module.coupon.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.module.order.bean.pay.Coupon_item;
import com.pelteria.util.ToolUtil;

import java.util.List;

public class ChooseCouponAdapter extends RecyclerView.Adapter<ChooseCouponAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Same list object the activity indexes when a row is clicked, so positions agree.
     */
    private  List<Coupon_item> couponlist;
    private LayoutInflater inflater;

    private  Activity context;
    private  View itemView;
    private  String TAG;

    public ChooseCouponAdapter( List<Coupon_item> couponlist, Activity context, String TAG) {
        this. couponlist=couponlist;
        this.context = context;
        this.TAG=TAG;
        inflater = LayoutInflater.from(context);
    }


    static class ViewHolder extends RecyclerView.ViewHolder{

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
            ll_coupon_bg=(LinearLayout)view.findViewById(R.id.ll_coupon_bg);
            couponAmount=(TextView)view.findViewById(R.id.coupon_amount);
            couponMinPoint=(TextView)view.findViewById(R.id.coupon_minPoint);
            couponName=(TextView)view.findViewById(R.id.coupon_name);
            couponStarttime=(TextView)view.findViewById(R.id.coupon_starttime);
            couponEndtime=(TextView)view.findViewById(R.id.coupon_endtime);
            couponNote=(TextView)view.findViewById(R.id.coupon_note);
            tvBtn=(TextView)view.findViewById(R.id.tv_btn);

        }
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders are reused, so the click position is not fixed here but tagged on each bind.
        itemView = inflater.inflate(R.layout.coupon_list_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        itemView.setOnClickListener(this);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Coupon_item couponM = couponlist.get(position);
        holder.couponAmount.setText(couponM.getCoupon().getAmount());
        // Minimum-spend label, e.g. a minPoint of 100 gives "满100可用".
        holder.couponMinPoint.setText("满"+couponM.getCoupon().getMinPoint()+"可用");
        holder.couponName.setText(couponM.getCoupon().getName());
        // Start and end times pass through ToolUtil with the pattern yyyy-MM-dd.
        String startTime= ToolUtil.getUnixTransferTime(couponM.getCoupon().getStartTime(),"yyyy-MM-dd");
        String endTime=ToolUtil.getUnixTransferTime(couponM.getCoupon().getEndTime(),"yyyy-MM-dd");
        holder.couponStarttime.setText(startTime);
        holder.couponEndtime.setText(endTime);

        // The note shows the same minimum-spend text as the label above.
        holder.couponNote.setText("满"+couponM.getCoupon().getMinPoint()+"可用");


                // INVISIBLE hides the button but keeps its space, so rows keep the size of the
                // same layout in CouponAdapter.
                holder.tvBtn.setVisibility(View.INVISIBLE);


                // Tagged on every bind so a recycled row reports its current position rather than
                // the one it first held.
                holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return couponlist.size();
    }

    @Override
    public void onClick(View v) {
        // Unboxes the tag set in onBindViewHolder; a listener has to be set before rows are
        // tapped, since the field starts as null.
        mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
    }

    //define interface 定义一个接口
    public static interface MyItemClickListener {
        public void onItemClick(View view, int position);
    }

    private MyItemClickListener mOnItemClickListener = null;

    //保留对接口的引用
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }



}
