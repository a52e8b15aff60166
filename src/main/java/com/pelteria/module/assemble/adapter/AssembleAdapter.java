/*
 * Shows a list of Assemble_M entries as cards inflated from item_list_assemble. Each card has a
 * picture, the name, the group price, the group size and the product price drawn struck-through.
 * The adapter keeps the list, context and width it receives at construction. Each holder sets its
 * image height to half of that width once, when it is created. Tapping the card or its button
 * opens GoodsNewDetailActivity with the product id, the group size and the type "assemble".
 */
package com.pelteria.module.assemble.adapter;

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
import com.pelteria.module.assemble.bean.AssembleBean.Assemble_M;
import com.pelteria.module.product.GoodsNewDetailActivity;

import java.util.List;

public class AssembleAdapter extends RecyclerView.Adapter<AssembleAdapter.MasonryView> {

	/**
	 * Used for Glide loads and to start the detail activity.
	 */
	private Context context;
	private int width;
	/**
	 * The constructor stores the caller's list as given, and getItemCount reads its size on every
	 * call.
	 */
	private List<Assemble_M> splist;

    public class MasonryView extends RecyclerView.ViewHolder {
		ImageView imageView;
		TextView title,jiage,teamnum,tv_btn,yuanjia;
		RelativeLayout items;
        public MasonryView(View itemView) {
            super(itemView);
            imageView = ((ImageView) itemView.findViewById(R.id.img));
            title=(TextView) itemView.findViewById(R.id.title);
            jiage=(TextView) itemView.findViewById(R.id.jiage);
            teamnum=(TextView) itemView.findViewById(R.id.teamnum);
            tv_btn=(TextView) itemView.findViewById(R.id.tv_btn);
            yuanjia=(TextView) itemView.findViewById(R.id.yuanjia);
            items=(RelativeLayout) itemView.findViewById(R.id.items);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			// Integer division: a width of 720 gives a height of 360, and so does 721. This runs
			// only when the holder is created, so recycled holders keep that height.
			params.height = width/2;
			imageView.setLayoutParams(params);

        }
    }
	
	public AssembleAdapter(List<Assemble_M> list,
			Context context, int width) {
		this.splist = list;
		this.width = width;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return splist.size();
	}

	@Override
    public MasonryView onCreateViewHolder(ViewGroup parent,int viewType) {
        // Passing false for attachToRoot means the parent only supplies layout params and
        // RecyclerView attaches the row itself.
        return new MasonryView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_assemble, parent, false));
	}

	@Override
	public void onBindViewHolder(MasonryView masonryViewHolder,
			final int postion) {
		// The entry is final so both anonymous listeners below can capture it. They are replaced
		// on every bind, so a recycled holder always opens the entry it last showed.
		final Assemble_M assenble = splist.get(postion);
		Glide.with(context).load(assenble.getProductPic()).placeholder(R.drawable.kc_h).error(R.drawable.kc_h).into(masonryViewHolder.imageView);
		masonryViewHolder.title.setText(assenble.getProductName());
		masonryViewHolder.jiage.setText(assenble.getGroupPrice());
		// Appends a fixed suffix to the group size, for example 3 followed by the suffix.
		masonryViewHolder.teamnum.setText(assenble.getGroupPurchase()+"人团");
		masonryViewHolder.yuanjia.setText(assenble.getProductPrice());
		// Made visible again on every bind, so this view is always shown.
		masonryViewHolder.yuanjia.setVisibility(View.VISIBLE);
		// setFlags replaces the whole flag set, which leaves only strike-through and anti-aliasing
		// on this paint.
		masonryViewHolder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
		masonryViewHolder.items.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						GoodsNewDetailActivity.class);
				intent.putExtra("spbh", assenble.getProductId());
				intent.putExtra("groupnum", assenble.getGroupPurchase());
				intent.putExtra("type", "assemble");
				context.startActivity(intent);
			}
		});
		// Sends exactly the same extras as the card listener above, so the button and the card
		// lead to the same screen.
		masonryViewHolder.tv_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						GoodsNewDetailActivity.class);
				intent.putExtra("spbh", assenble.getProductId());
				intent.putExtra("groupnum", assenble.getGroupPurchase());
				intent.putExtra("type", "assemble");
				context.startActivity(intent);
			}
		});
	}

}
