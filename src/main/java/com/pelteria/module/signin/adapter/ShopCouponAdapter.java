/*
 * Binds coupon entries to RecyclerView rows, showing each coupon's amount and its point cost with
 * a leading minus sign. Every created row sends its clicks to the adapter itself. The adapter
 * reads the row's position back from the view tag set during binding and passes it to the listener
 * given to setOnItemClickListener, so a listener has to be registered before the first click.
 */
package com.pelteria.module.signin.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.module.signin.bean.Shop_M;

import java.util.List;

public class ShopCouponAdapter extends RecyclerView
        .Adapter<ShopCouponAdapter.ViewHolder> implements View.OnClickListener {
    private List<Shop_M.CouponList> couponlist;
    private Activity context;
    private View itemView;
    private LayoutInflater inflater;

    public ShopCouponAdapter(List<Shop_M.CouponList> list, Activity context) {
        this.couponlist = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ShopCouponAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false keeps the parent's layout params while
        // leaving attachment to RecyclerView.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_shop_coupon, parent, false);
        ShopCouponAdapter.ViewHolder holder = new ShopCouponAdapter.ViewHolder(itemView);
        itemView.setOnClickListener(this);
        return holder;
    }

    public void onBindViewHolder(ShopCouponAdapter.ViewHolder holder, final int position) {
        Shop_M.CouponList couponM = couponlist.get(position);
        holder.tv_amount.setText(couponM.getCouponAmount());
        holder.tv_integral.setText("-"+couponM.getNeedIntegration());

        // The tag is rewritten on every bind because a recycled view is rebound to a new position,
        // and onClick casts it back to int.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return couponlist.size();
    }

    @Override
    public void onClick(View v) {
        mOnItemClickListener.onItemClick(v, (int) v.getTag());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_integral,tv_amount;
        public ViewHolder(View view) {
            super(view);

            tv_amount = (TextView) view.findViewById(R.id.tv_amount);
            tv_integral = (TextView) view.findViewById(R.id.tv_integral);

        }

    }


    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Stays null until setOnItemClickListener is called, and onClick dereferences it without a
     * check.
     */
    private MyItemClickListener mOnItemClickListener = null;

    //使用setXXX()方法主要在适配器中
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
