/*
 * Feeds an ExpandableListView with stores as groups and their cart items as children. Each group's
 * items are looked up in childrens by the store's id. A checkbox click first updates the choosed
 * flag on the StoreInfo or Cart_Item and then calls CheckInterface. Plus and minus clicks go to
 * ModifyCountInterface, which is left to change the quantity. flag decides whether off-sale items
 * can be ticked.
 */
package com.pelteria.mian.buycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelteria.R;
import com.pelteria.mian.buycar.bean.Cart_Item;
import com.pelteria.mian.buycar.bean.StoreInfo;

import java.util.List;
import java.util.Map;

/**
 * 购物车列表：分组为店铺，子项为商品。勾选、加减数量经接口交给 BuyCarFragement 处理。
 * flag 为编辑状态：编辑时所有商品都可勾选（用于删除），否则已下架商品（publishStatus != 1）不可勾选
 */
public class ShopcatAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference: the adapter reads the caller's list and map directly, so changes made
     * elsewhere appear after notifyDataSetChanged.
     */
    private List<StoreInfo> groups;
    /**
     * The key is StoreInfo.getId(), and each value holds that store's items in display order.
     */
    private Map<String, List<Cart_Item>> childrens;
    private Context mcontext;
    private boolean flag;
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;
    private GroupEditorListener groupEditorListener;

    public ShopcatAdapter(List<StoreInfo> groups, Map<String, List<Cart_Item>> childrens, Context mcontext, boolean flag) {
        this.groups = groups;
        this.childrens = childrens;
        this.mcontext = mcontext;
        this.flag = flag;
    }

    /**
     * Does not redraw by itself. Rows pick up the new value when they are rebound after
     * notifyDataSetChanged.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    public void setGroupEditorListener(GroupEditorListener groupEditorListener) {
        this.groupEditorListener = groupEditorListener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group id must have an entry in childrens for this count to be read.
        String groupId = groups.get(groupPosition).getId();
        return childrens.get(groupId).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<Cart_Item> childs = childrens.get(groups.get(groupPosition).getId());
        return childs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are just positions and hasStableIds is false, so the list cannot follow an item
        // whose position changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder groupViewHolder;
        // A recycled view already holds its GroupViewHolder in the tag, so findViewById runs only
        // when a new view is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_shopcat_group, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.store_checkBox = convertView.findViewById(R.id.store_checkBox);
            groupViewHolder.store_name = convertView.findViewById(R.id.store_name);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        final StoreInfo group = (StoreInfo) getGroup(groupPosition);
        groupViewHolder.store_name.setText(group.getName());
        groupViewHolder.store_checkBox.setChecked(group.isChoosed());
        // The listener is set again on every bind because a recycled view may have belonged to
        // another group. The final groupPosition and group captured here belong to this row.
        groupViewHolder.store_checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox has already toggled when onClick runs, so isChecked is the new state.
                // The model is updated before the callback so the receiver sees it.
                group.setChoosed(((CheckBox) v).isChecked());
                checkInterface.checkGroup(groupPosition, ((CheckBox) v).isChecked());
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_shopcat_product, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.single_checkBox = convertView.findViewById(R.id.single_checkBox);
            childViewHolder.goods_image = convertView.findViewById(R.id.goods_image);
            childViewHolder.goods_name = convertView.findViewById(R.id.goods_name);
            childViewHolder.goods_size = convertView.findViewById(R.id.goods_size);
            childViewHolder.goods_price = convertView.findViewById(R.id.goods_price);
            childViewHolder.goods_status = convertView.findViewById(R.id.goods_status);
            childViewHolder.reduce_goodsNum = convertView.findViewById(R.id.reduce_goodsNum);
            childViewHolder.goods_Num = convertView.findViewById(R.id.goods_Num);
            childViewHolder.increase_goods_Num = convertView.findViewById(R.id.increase_goods_Num);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        final Cart_Item child = (Cart_Item) getChild(groupPosition, childPosition);
        childViewHolder.goods_name.setText(child.getProductName());
        childViewHolder.goods_size.setText(specText(child));
        // Example: a price of 12.5 is shown as "¥12.50".
        childViewHolder.goods_price.setText("¥" + String.format("%.2f", child.getPrice()));
        childViewHolder.goods_Num.setText(String.valueOf(child.getQuantity()));
        Glide.with(mcontext).load(child.getProductPic()).into(childViewHolder.goods_image);

        // 已下架的商品只在编辑状态下可勾选
        boolean onSale = child.getPublishStatus() == 1;
        childViewHolder.goods_status.setVisibility(onSale ? View.GONE : View.VISIBLE);
        childViewHolder.single_checkBox.setEnabled(onSale || flag);
        // The tick comes from the model on every bind, so a recycled row never keeps the previous
        // item's state.
        childViewHolder.single_checkBox.setChecked(child.isChoosed());
        childViewHolder.single_checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                child.setChoosed(((CheckBox) v).isChecked());
                checkInterface.checkChild(groupPosition, childPosition, ((CheckBox) v).isChecked());
            }
        });
        childViewHolder.increase_goods_Num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the count view and the box's current state. The quantity itself is not
                // changed here.
                modifyCountInterface.doIncrease(groupPosition, childPosition, childViewHolder.goods_Num, childViewHolder.single_checkBox.isChecked());
            }
        });
        childViewHolder.reduce_goodsNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCountInterface.doDecrease(groupPosition, childPosition, childViewHolder.goods_Num, childViewHolder.single_checkBox.isChecked());
            }
        });
        return convertView;
    }

    /**
     * 规格文字，例如 "规格：红色 XL"，空的规格值不显示
     */
    private String specText(Cart_Item child) {
        // Example: sp1 "红色", sp2 "" and sp3 "XL" give "规格：红色 XL". trim drops only the trailing
        // space, and if all three are empty the result is just "规格：".
        StringBuilder text = new StringBuilder("规格：");
        for (String sp : new String[]{child.getSp1(), child.getSp2(), child.getSp3()}) {
            if (sp != null && sp.length() > 0) {
                text.append(sp).append(" ");
            }
        }
        return text.toString().trim();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // false, so child rows do not act as clickable list items; interaction goes through the
        // views inside them.
        return false;
    }

    static class GroupViewHolder {
        CheckBox store_checkBox;
        TextView store_name;
    }

    static class ChildViewHolder {
        CheckBox single_checkBox;
        ImageView goods_image;
        TextView goods_name;
        TextView goods_size;
        TextView goods_price;
        TextView goods_status;
        TextView reduce_goodsNum;
        TextView goods_Num;
        TextView increase_goods_Num;
    }

    /**
     * 勾选店铺或商品
     */
    public interface CheckInterface {
        /**
         * Called after the clicked StoreInfo or Cart_Item has already had its choosed flag
         * updated.
         */
        void checkGroup(int groupPosition, boolean isChecked);

        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * 修改商品数量
     */
    public interface ModifyCountInterface {
        /**
         * Implementers change the item's quantity themselves and write the new value into
         * showCountView.
         */
        void doIncrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        void doDecrease(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        void doUpdate(int groupPosition, int childPosition, View showCountView, boolean isChecked);

        void childDelete(int groupPosition, int childPosition);
    }

    /**
     * 店铺的编辑
     */
    public interface GroupEditorListener {
        void groupEditor(int groupPosition);
    }
}
