/*
 * Shows the goods of one order on a read-only detail screen, reusing the item_order_goods row
 * layout that GoodsAdapter also uses. Each row shows the picture, name, attributes, price and
 * quantity from a GoodsList entry, and no click handling is set up.
 */
package com.pelteria.module.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.module.order.bean.order.GoodsList;
import com.pelteria.view.ImageViewLoadAndSetSizeAndCircle;

import java.util.List;

/**
 * Reads the given list on every bind. It is neither copied nor changed here.
 */
public class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.BasicViewHolder>{

    private View itemView;
    private List<GoodsList> data;
    private LayoutInflater inflater;
    private Context context;

    public OrderDetailAdapter(List<GoodsList> data, Activity context){
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public BasicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        itemView = inflater.from(context).inflate(R.layout.item_order_goods,parent,false);
        return new BasicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BasicViewHolder holder, final int position) {

        final GoodsList bean = data.get(position);
        // The picture is loaded with 300, 300 and 10, in place of the 150 that GoodsAdapter
        // passes.
        new ImageViewLoadAndSetSizeAndCircle().setImage(holder.img, bean.getProductPic(), 300, 300, 10);
        holder.des.setText(bean.getProductName());
        holder.goods_size.setText(bean.getProductAttr());
        // The price is shown after the "¥" sign as returned, so 12.5 shows as "¥12.5".
        holder.price.setText("¥"+bean.getProductPrice());
        // Quantity 2 shows as "数量:  ×2".
        holder.num.setText("数量:  ×"+bean.getProductQuantity());
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return data.size();
    }

    //内部类ViewHolder
    class BasicViewHolder extends RecyclerView.ViewHolder{
        ImageView img;
        TextView des,price,goods_size,num;
        public BasicViewHolder(View itemView) {
            super(itemView);
            // Uses the same view ids as GoodsAdapter, since both inflate item_order_goods.
            img = (ImageView)itemView.findViewById(R.id.iv_goods_pic);
            des = (TextView)itemView.findViewById(R.id.tv_goods_des);
            price = (TextView)itemView.findViewById(R.id.tv_price);
            goods_size = (TextView)itemView.findViewById(R.id.goods_size);
            num = (TextView)itemView.findViewById(R.id.tv_goods_num);
        }
    }
}
