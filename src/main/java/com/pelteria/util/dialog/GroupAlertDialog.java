/*
 * Fluent dialog listing open groups for a product. builder() must run before setTitle, setList or
 * show, because it inflates view_group_alert_dialog and creates the Dialog they use. setList
 * builds one item_group_alert row per GoodsItem.OrderGroup. The close text dismisses the dialog.
 */
package com.pelteria.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelteria.R;
import com.pelteria.module.product.bean.goods.GoodsItem;
import com.pelteria.util.ToolUtil;

import java.util.List;

/**
 * 拼团列表弹窗：列出商品正在进行的团（团长、还差人数、结束时间）
 */
public class GroupAlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private LinearLayout ll_group_list;
    private TextView txt_close;

    public GroupAlertDialog(Context context) {
        this.context = context;
    }

    public GroupAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_group_alert_dialog, null);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        ll_group_list = (LinearLayout) view.findViewById(R.id.ll_group_list);
        txt_close = (TextView) view.findViewById(R.id.txt_close);
        txt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(view);
        return this;
    }

    public GroupAlertDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public GroupAlertDialog setList(List<GoodsItem.OrderGroup> list) {
        // Old rows are removed first, so calling setList again replaces the list instead of
        // appending to it.
        ll_group_list.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            GoodsItem.OrderGroup group = list.get(i);
            // Inflating against the parent with attachToRoot false gives the row layout params
            // from ll_group_list. The row is added at the end of the loop.
            View row = LayoutInflater.from(context).inflate(R.layout.item_group_alert, ll_group_list, false);
            ImageView iv_head = (ImageView) row.findViewById(R.id.iv_group_head);
            TextView tv_name = (TextView) row.findViewById(R.id.tv_group_name);
            TextView tv_need = (TextView) row.findViewById(R.id.tv_group_need);
            TextView tv_end = (TextView) row.findViewById(R.id.tv_group_end);
            // Only the first member is shown for a group. With no members, the name and head keep
            // their layout defaults.
            if (group.getMember() != null && group.getMember().size() > 0) {
                tv_name.setText(group.getMember().get(0).getUsername());
                // The default head image shows while loading and stays if the load fails.
                Glide.with(context).load(group.getMember().get(0).getIcon())
                        .placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(iv_head);
            }
            tv_need.setText("还差" + group.getGroupPeopleNum() + "人成团");
            // The end time may be a number or numeric text in milliseconds. Any other text is
            // printed as it is.
            tv_end.setText("结束时间 " + ToolUtil.getUnixTransferTime(group.getEndTime(), "yyyy-MM-dd HH:mm:ss"));
            ll_group_list.addView(row);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }
}
