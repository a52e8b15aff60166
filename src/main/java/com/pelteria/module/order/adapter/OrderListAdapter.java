/*
 * Shows the goods in an order being paid for, taken from Goods_Order entries, using the shared
 * item_order_goods row layout. Each row shows the picture, name, price, the three spec values
 * joined into one line, and the quantity, and no click handling is set up.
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
import com.pelteria.module.order.bean.pay.Goods_Order;
import com.pelteria.view.ImageViewLoadAndSetSizeAndCircle;

import java.util.List;

/**
 * Reads the given list on every bind. Nothing in it is changed here.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.BasicViewHolder>{

    private View itemView;
    private List<Goods_Order> data;
    private LayoutInflater inflater;
    private Context context;

    public OrderListAdapter(List<Goods_Order> data, Activity context){
        this.data = data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public BasicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching, because RecyclerView adds it.
        itemView = inflater.from(context).inflate(R.layout.item_order_goods,parent,false);
        return new BasicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BasicViewHolder holder, final int position) {

        final Goods_Order bean = data.get(position);
        // The picture is loaded with 300, 300 and 150, the same arguments GoodsAdapter uses.
        new ImageViewLoadAndSetSizeAndCircle().setImage(holder.img, bean.getProductPic(), 300, 300, 150);
        holder.des.setText(bean.getProductName());
        // The price comes from getPrice, not getProductPrice as in the GoodsList-based adapters.
        holder.price.setText("¥"+bean.getPrice());
        // The three spec values are joined with single spaces after the "规格：" label. sp1 "Red",
        // sp2 "XL" and an empty sp3 give "规格：Red XL " with a trailing space, and a null value
        // shows as the text "null".
        holder.goods_size.setText("规格："+bean.getSp1()+" "+bean.getSp2()+" "+bean.getSp3());
        // Quantity 4 shows as "数量:  ×4".
        holder.num.setText("数量:  ×"+bean.getQuantity());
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
        TextView des,goods_size,price,num;
        public BasicViewHolder(View itemView) {
            super(itemView);
            // View ids match item_order_goods, the layout shared with GoodsAdapter.
            img = (ImageView)itemView.findViewById(R.id.iv_goods_pic);
            des = (TextView)itemView.findViewById(R.id.tv_goods_des);
            goods_size = (TextView)itemView.findViewById(R.id.goods_size);
            price = (TextView)itemView.findViewById(R.id.tv_price);
            num = (TextView)itemView.findViewById(R.id.tv_goods_num);
        }
    }
}
