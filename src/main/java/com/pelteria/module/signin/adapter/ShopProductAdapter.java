/*
 * Shows products that can be redeemed for points in a RecyclerView. Each row has an image loaded
 * with Glide, the name, the point cost and two spec values. Tapping a row starts
 * GoodsNewDetailActivity with the product id, the type "exchange" and the point cost as extras.
 * The width given to the constructor sets every image's height to a third of that width, once per
 * created holder.
 */
package com.pelteria.module.signin.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelteria.R;
import com.pelteria.module.product.GoodsNewDetailActivity;
import com.pelteria.module.signin.bean.Shop_M;

import java.util.List;

public class ShopProductAdapter extends RecyclerView.Adapter<ShopProductAdapter.ViewHolder> {
    private List<Shop_M.ProductList> splist;
    private View itemView;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Only used to derive image height as width/3 with integer division, so 1000 gives 333.
     */
    private int width;

    public ShopProductAdapter(List<Shop_M.ProductList> list, Context mContext,int width) {
        splist=list;
        this.width=width;
        this.context=mContext;
        inflater=LayoutInflater.from(mContext);

    }

    public ShopProductAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        itemView = LayoutInflater.from(context).inflate(R.layout.item_shop_product, viewGroup, false);
        return new ShopProductAdapter.ViewHolder(itemView);
    }

    public void onBindViewHolder(ShopProductAdapter.ViewHolder masonryView, int i) {
        final Shop_M.ProductList product = splist.get(i);

        // kc_s is shown both while the image loads and when loading fails.
        Glide.with(context).load(product.getPmsProductPic()).placeholder(R.drawable.kc_s).error(R.drawable.kc_s).into(masonryView.imageView);
        masonryView.title.setText(product.getPmsProductName());
        masonryView.jiage.setText(product.getNeedIntegration()+"积分");
        // Plain concatenation, so a null sp1 or sp2 appears as the text "null".
        masonryView.content.setText("规格："+product.getSp1()+" "+product.getSp2());
        // A new listener is attached on each bind and captures the final product, so a recycled
        // row opens the product it currently displays.
        masonryView.items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsNewDetailActivity.class);
                intent.putExtra("spbh", product.getPmsProductId());
                intent.putExtra("type", "exchange");
                intent.putExtra("integration",product.getNeedIntegration());
                context.startActivity(intent);
            }
        });
    }

    public int getItemCount() {
        return splist.size();
    }

    /**
     * Non-static inner class so the constructor can read the adapter's width field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView content, title, jiage;
        ImageView imageView;
        RelativeLayout items;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            content = (TextView) itemView.findViewById(R.id.content);
            title = (TextView) itemView.findViewById(R.id.title);
            jiage = (TextView) itemView.findViewById(R.id.jiage);
            items = (RelativeLayout) itemView.findViewById(R.id.items);
            // The cast requires the image's layout params to be RelativeLayout.LayoutParams, which
            // means its parent in item_shop_product must be a RelativeLayout. Otherwise this
            // throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
            // Set once when the holder is created rather than on bind, because width is fixed for
            // the adapter's lifetime.
            layoutParams.height=width/3;
            imageView.setLayoutParams(layoutParams);
        }
    }
}
