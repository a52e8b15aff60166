/*
 * Shows the goods of one order as rows with an image, name, price, attributes and quantity. A tap
 * on a row's content area goes to a MyItemClickListener with that row's position. The list and
 * listener are given from outside, and AllOrderAdapter sets the listener right after building each
 * instance.
 */
package com.pelteria.module.order.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.module.order.bean.order.GoodsList;
import com.pelteria.view.ImageViewLoadAndSetSizeAndCircle;

import java.util.List;

/**
 * Holds only the list passed in. Changes to it show up after the owner calls a notify method.
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ViewHolder> {
    private List<GoodsList> goodslist;
    private Activity context;
    private MyItemClickListener mOnItemClickListener = null;

    public GoodsAdapter(List<GoodsList> goodslist, Activity context) {
        this.goodslist = goodslist;
        this.context = context;
    }

    public GoodsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //填充item布局
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_goods,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final GoodsList goods_order = goodslist.get(position);
        // The picture is loaded through ImageViewLoadAndSetSizeAndCircle with the arguments 300,
        // 300 and 150.
        new ImageViewLoadAndSetSizeAndCircle().setImage(holder.imageView, goods_order.getProductPic(), 300, 300, 150);
        holder.title.setText(goods_order.getProductName());
        holder.jiage.setText("¥"+goods_order.getProductPrice());
        holder.goods_size.setText(goods_order.getProductAttr());
        // The quantity gets an "X " prefix, so 3 shows as "X 3".
        holder.productQuantity.setText("X "+goods_order.getProductQuantity());
        // Only the rl_goods area carries the listener, not the whole item view.
        holder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. mOnItemClickListener must be set
                // before the first tap.
                mOnItemClickListener.onItemClick(holder.rlContent, position);
            }
        });
        // Stores the bind position on the row root.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return goodslist.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView title,jiage,goods_size,productQuantity;
        ImageView imageView;
        RelativeLayout rlContent;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView)view.findViewById(R.id.iv_goods_pic);
            title = (TextView) view.findViewById(R.id.tv_goods_des);
            productQuantity = (TextView)view.findViewById(R.id.tv_goods_num);
            jiage = (TextView)view.findViewById(R.id.tv_price);
            // itemView was set to the same view by super(view), so this lookup is the same as
            // using view.
            goods_size = (TextView) itemView.findViewById(R.id.goods_size);
            rlContent = (RelativeLayout) view.findViewById(R.id.rl_goods);
        }
    }

    /**
     * One listener serves all rows, and a later call replaces the earlier one.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Receives the rl_goods view and the row position.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }
}
