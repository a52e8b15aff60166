/*
 * Shows a list of CollectItem entries as RecyclerView rows, each with a picture, name, subtitle
 * and price, and opens GoodsNewDetailActivity for an item when its row is tapped.
 * onCreateViewHolder inflates the collect_item layout into a MasonryView holder, and
 * onBindViewHolder fills that holder from the list entry at the given position.
 */
package com.pelteria.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.module.product.GoodsNewDetailActivity;
import com.pelteria.module.product.bean.collect.CollectItem;
import com.pelteria.view.ImageViewLoadAndSetSizeAndCircle;

import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.MasonryView> {

    // 组合块的 view 类，绑定 view
    public class MasonryView extends RecyclerView.ViewHolder {
        ImageView imageView;//图片
        TextView title;//标题
        TextView content;//副标题
        TextView jiage;//价格
        RelativeLayout items;
        public MasonryView(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            content = (TextView) itemView.findViewById(R.id.content);
            title = (TextView) itemView.findViewById(R.id.title);
            jiage = (TextView) itemView.findViewById(R.id.jiage);
           items = (RelativeLayout) itemView.findViewById(R.id.items);
        }
    }
private List<CollectItem> splist;
    private Context context;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show only after
     * the caller notifies the adapter. The intent started from context carries no new-task flag,
     * so context should be an Activity.
     */
    public CollectAdapter(List<CollectItem> splist, Context context) {
        this.splist = splist;
        this.context = context;
    }

    @Override
    public MasonryView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.collect_item, viewGroup, false);
        return new MasonryView(view);
    }

    @Override
    public void onBindViewHolder(MasonryView masonryView, final int position) {
        new ImageViewLoadAndSetSizeAndCircle().setImage(masonryView.imageView,splist.get(position).getProductPic(),300,300,150);
        masonryView.title.setText(splist.get(position).getProductName());
        masonryView.content.setText(splist.get(position).getProductSubTitle());
        // Prefixing an empty string turns the price into text whatever its type, so setText always
        // receives a string and never an int resource id.
        masonryView.jiage.setText(""+splist.get(position).getProductPrice());
        masonryView.items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,GoodsNewDetailActivity.class);
                // The detail screen receives the product id under the key spbh.
                intent.putExtra("spbh",splist.get(position).getProductId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return splist.size();
    }
}
