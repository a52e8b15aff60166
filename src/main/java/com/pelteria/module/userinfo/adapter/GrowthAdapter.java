/*
 * Shows a list of Sign_M.SignList records in a RecyclerView, one row per record with its name, its
 * creation time formatted as yyyy-MM-dd HH:mm:ss and its growth gain. onCreateViewHolder inflates
 * item_list_growth, and the holder looks up the three TextViews once, so onBindViewHolder only has
 * to set text.
 */
package com.pelteria.module.userinfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.module.signin.bean.Sign_M;
import com.pelteria.util.ToolUtil;

import java.util.List;

public class GrowthAdapter extends RecyclerView.Adapter<GrowthAdapter.BasicViewHolder> {
    private LayoutInflater inflater;
    /**
     * Held as given, not copied, and must be non-null because getItemCount calls size() on it;
     * changes to the list show only after the caller notifies the adapter.
     */
    private List<Sign_M.SignList> data;

    private Context context;
    private View itemView;

    public GrowthAdapter(List<Sign_M.SignList> data, Activity context) {
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public GrowthAdapter.BasicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = inflater.from(context).inflate(R.layout.item_list_growth, parent, false);
        return new GrowthAdapter.BasicViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(GrowthAdapter.BasicViewHolder holder, int position) {
        Sign_M.SignList bean = data.get(position);
        holder.growthName.setText(bean.getName());
        holder.growthTime.setText(ToolUtil.getUnixTransferTime(bean.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        // The plus sign is always prepended, so a growth of 3 shows as "+3成长值".
        holder.growthNum.setText("+" + bean.getGrowth() + "成长值");

        //将位置保存在itemView的Tag中
        holder.itemView.setTag(position);

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    class BasicViewHolder extends RecyclerView.ViewHolder {

        private TextView growthName;
        private TextView growthTime;
        private TextView growthNum;


        public BasicViewHolder(View itemView) {
            super(itemView);
            growthName = (TextView) itemView.findViewById(R.id.growth_name);
            growthTime = (TextView) itemView.findViewById(R.id.growth_time);
            growthNum = (TextView) itemView.findViewById(R.id.growth_num);

        }
    }

}
