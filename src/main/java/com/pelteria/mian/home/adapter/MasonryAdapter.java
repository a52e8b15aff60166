/*
 * Binds recommended products into grid cells and opens the product detail screen when a cell is
 * tapped. Each cell shows a picture, name, subtitle, current price and an optional struck-through
 * former price. The width given to the constructor is read by every view holder, which fixes the
 * picture height to half that width before any data is bound. Pictures are loaded by Glide, with
 * the same drawable used as the placeholder and the error image.
 */
package com.pelteria.mian.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelteria.R;
import com.pelteria.mian.home.bean.Home_Recommend;
import com.pelteria.module.product.GoodsNewDetailActivity;

import java.util.List;

public class MasonryAdapter extends RecyclerView.Adapter<MasonryAdapter.MasonryView> {
    private List<Home_Recommend.Recommend_M> splist;
    /**
     * Pixel width supplied by the caller; it is used only to size the picture height in
     * MasonryView.
     */
    private int width;
    private Context context;

    public MasonryAdapter(List<Home_Recommend.Recommend_M> list, Context context, int w) {
        this.splist = list;
        this.width = w;
        this.context = context;
    }

    @Override
    public MasonryView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.masonry_item, viewGroup, false);
        return new MasonryView(view);
    }

    @Override
    public void onBindViewHolder(MasonryView masonryView, final int position) {
        Glide.with(context)
                .load(splist.get(position).getPic())
                .placeholder(R.drawable.kc_s)
                .error(R.drawable.kc_s)
                .into(masonryView.imageView);
        masonryView.title.setText(splist.get(position).getName());
        masonryView.content.setText(splist.get(position).getSubTitle());
        masonryView.jiage.setText(splist.get(position).getPrice());
        masonryView.yuanjia.setText(splist.get(position).getOriginalPrice());
        // The listener captures this bind's position and is replaced on each bind, so a recycled
        // cell opens the product it currently shows, passing its id as extra "spbh".
        masonryView.items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsNewDetailActivity.class) ;
                intent.putExtra("spbh",splist.get(position).getId());
                context.startActivity(intent);
            }
        });
        // Original price is shown struck through only when it differs from the current price
        if(splist.get(position).getPrice().equals(splist.get(position).getOriginalPrice()) || "0.00".equals(splist.get(position).getOriginalPrice())) {
            masonryView.yuanjia.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because a recycled cell may still be hidden from
            // an earlier item.
            masonryView.yuanjia.setVisibility(View.VISIBLE);
            // setFlags replaces the whole paint flag set, so the text keeps only strike-through
            // and anti-aliasing.
            masonryView.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        }


    }

    @Override
    public int getItemCount() {
        return splist.size();
    }

    public class MasonryView extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title;
        TextView content;
        TextView jiage ;
        TextView yuanjia;
        RelativeLayout items;
        public MasonryView(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            content = itemView.findViewById(R.id.content);
            title = itemView.findViewById(R.id.title);
            jiage = itemView.findViewById(R.id.jiage) ;
            yuanjia = itemView.findViewById(R.id.yuanjia);
            items = itemView.findViewById(R.id.items) ;
            // Assumes the picture sits in a RelativeLayout; a width of 720 gives a height of 360,
            // and integer division makes 721 give 360 too.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.height = width / 2;
            imageView.setLayoutParams(params);
        }
    }
}
