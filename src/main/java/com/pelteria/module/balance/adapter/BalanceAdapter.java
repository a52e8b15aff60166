/*
 * Turns balance ledger entries into rows of the item_list_growth layout. onBindViewHolder fills in
 * the remark, a formatted creation time and a signed amount. For withdrawal entries (remark 余额提现)
 * it also adds a review status, and returned withdrawals get a tap handler that shows the
 * reviewer's remark. The list passed to the constructor is kept by reference, so getItemCount and
 * binding read its current contents.
 */
package com.pelteria.module.balance.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.module.balance.bean.BalanceBean;
import com.pelteria.util.ToolUtil;
import com.pelteria.util.Validate;
import com.pelteria.util.dialog.AlertDialog;

import java.util.List;

public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.BasicViewHolder> {
    /**
     * Kept by reference; callers that change this list must notify the adapter themselves.
     */
    private List<BalanceBean.BalanceM.listM> data;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds only the most recently inflated row; each holder keeps its own view.
     */
    private View itemView;

    public BalanceAdapter(List<BalanceBean.BalanceM.listM> data, Activity context) {
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public BasicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = inflater.from(context).inflate(R.layout.item_list_growth, parent, false);
        return new BasicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BasicViewHolder holder, int position) {
        final BalanceBean.BalanceM.listM bean = data.get(position);
        holder.growthName.setText(bean.getRemark());
        // recycled holders may still carry the click listener of a returned item
        holder.ll_item.setOnClickListener(null);
        // Only withdrawal entries show a status, and the remark must match this string exactly.
        if ("余额提现".equals(bean.getRemark())) {
            holder.status.setVisibility(View.VISIBLE);
            // Status 0 is pending review, 1 approved and 2 returned; only returned rows become
            // clickable.
            switch (bean.getStatus()) {
                case 0:
                    holder.status.setText("(待审核)");
                    break;
                case 1:
                    holder.status.setText("(已通过)");
                    break;
                case 2:
                    holder.status.setText("(已退回)");
                    holder.ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog builder = new AlertDialog(context).builder();
                            // An empty reviewer remark shows 暂无 instead of a blank dialog.
                            builder.setMsg(Validate.isNull(bean.getReviewerRemark()) ? "暂无" : bean.getReviewerRemark());
                            builder.setTitle("退回原因");
                            builder.setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            builder.show();
                        }
                    });
                    break;
            }
        } else {
            holder.status.setVisibility(View.INVISIBLE);
        }
        // createTime is formatted by ToolUtil with the pattern yyyy-MM-dd HH:mm:ss.
        holder.growthTime.setText(ToolUtil.getUnixTransferTime(bean.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        // Type 0 is shown in black with a plus sign and any other type in the primary colour with
        // a minus sign; for example, an amount of 12.5 with type 1 reads -12.5元.
        if (bean.getType() == 0) {
            holder.growthNum.setText("+" + bean.getAmount() + "元");
            holder.growthNum.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.growthNum.setText("-" + bean.getAmount() + "元");
            holder.growthNum.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        // The row's view is tagged with its adapter position at bind time.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the five row views once per holder, so binding does not search the layout again.
     */
    class BasicViewHolder extends RecyclerView.ViewHolder {
        private TextView growthName;
        private TextView growthTime;
        private TextView growthNum;
        private TextView status;
        private LinearLayout ll_item;

        public BasicViewHolder(View itemView) {
            super(itemView);
            growthName = (TextView) itemView.findViewById(R.id.growth_name);
            growthTime = (TextView) itemView.findViewById(R.id.growth_time);
            growthNum = (TextView) itemView.findViewById(R.id.growth_num);
            status = (TextView) itemView.findViewById(R.id.status);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);

        }
    }
}
