/*
 * Shows tracking entries, each with a description and a time, in the given list order. The first
 * entry is drawn green and every other entry gray, so the entry at index 0 stands out from the
 * rest.
 */
package com.pelteria.module.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.module.order.bean.order.LogisticsBean;

import java.util.List;

/**
 * Holds the list it is given and reads it on every bind, without sorting or filtering.
 */
public class LogisticsAdapter  extends RecyclerView.Adapter<LogisticsAdapter.BasicViewHolder>{

    private View itemView;
    private List<LogisticsBean.LogisticsItem.LogisticsList> data;
    private LayoutInflater inflater;
    private Context context;

    public LogisticsAdapter(List<LogisticsBean.LogisticsItem.LogisticsList> data, Activity context){
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public BasicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The static LayoutInflater.from is called through the instance, with attachToRoot false,
        // because RecyclerView adds the row itself.
        itemView = inflater.from(context).inflate(R.layout.item_order_logistics,parent,false);
        return new BasicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BasicViewHolder holder, final int position) {

        final LogisticsBean.LogisticsItem.LogisticsList bean = data.get(position);
        // Remark and datetime are shown as the bean gives them, with no formatting.
        holder.tv_logistics_xq.setText(bean.getRemark());
        holder.tv_logistics_time.setText(bean.getDatetime());
        // Index 0 is highlighted. The else branch resets the gray colour, because a recycled
        // holder may have shown index 0 before.
        if(position == 0){
            holder.tv_logistics_xq.setTextColor(context.getResources().getColor(R.color.ordergreen));
            holder.tv_logistics_time.setTextColor(context.getResources().getColor(R.color.ordergreen));
        }else{
            holder.tv_logistics_xq.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.tv_logistics_time.setTextColor(context.getResources().getColor(R.color.text_gray));
        }

        // Stores the bind position on the row root.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return data.size();
    }

    //内部类ViewHolder
    class BasicViewHolder extends RecyclerView.ViewHolder{
        /**
         * Looked up once per holder and reused when it is recycled.
         */
        TextView tv_logistics_xq,tv_logistics_time;
        public BasicViewHolder(View itemView) {
            super(itemView);
            tv_logistics_xq = (TextView) itemView.findViewById(R.id.tv_logistics_xq);
            tv_logistics_time = (TextView) itemView.findViewById(R.id.tv_logistics_time);
        }
    }
}
