/*
 * Shows Assemble_M entries as rows inflated from item_group_product. Each row has a picture, the
 * name, the group price with a "¥" prefix and the product price drawn struck-through. The
 * constructor stores the list, context and width and builds an inflater. Each holder sets its
 * image height to a third of the width when it is created. Only the row area listens for taps, and
 * a tap opens GoodsNewDetailActivity with the same three extras that AssembleAdapter sends.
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

public class GroupProductAdapter extends RecyclerView.Adapter<GroupProductAdapter.ViewHolder>
{

	private Context context;
	private int width;
	private List<Assemble_M> splist;
	/**
	 * Holds only the most recently inflated row. Each onCreateViewHolder call overwrites it.
	 */
	private View itemView;
	private LayoutInflater inflater;

    public class ViewHolder extends RecyclerView.ViewHolder
    {
		ImageView imageView;
		TextView title,content,jiage,yuanjia;
		RelativeLayout items;


            public ViewHolder(View itemView)
            {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.img);
                content=(TextView) itemView.findViewById(R.id.content);
                title=(TextView) itemView.findViewById(R.id.title);
                jiage=(TextView) itemView.findViewById(R.id.jiage);
                yuanjia=(TextView) itemView.findViewById(R.id.yuanjia);
				items=(RelativeLayout) itemView.findViewById(R.id.items);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				// Integer division: a width of 720 gives 240, and 721 also gives 240. This is set
				// once per holder, so the height survives recycling.
				params.height = width/3;
				imageView.setLayoutParams(params);

            }
        }
	
	public GroupProductAdapter(List<Assemble_M> list,
                               Context context, int width)
	{
		this.splist = list;
		this.width = width;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
		{
	
			// LayoutInflater.from is static, so this gets an inflater for context rather than
			// using the inflater field.
			itemView = inflater.from(context).inflate(R.layout.item_group_product,viewGroup, false);
			return new ViewHolder(itemView);
		}
	
		@Override
		public void onBindViewHolder(ViewHolder masonryViewHolder, int i)
		{
			final Assemble_M  product = splist.get(i);
			// The placeholder drawable is shown while the picture loads and also when the load
			// fails.
			Glide.with(context).load(product.getProductPic()).placeholder(R.drawable.kc_s).error(R.drawable.kc_s).into(masonryViewHolder.imageView);
			masonryViewHolder.title.setText(product.getProductName());
			// Cleared on every bind, so this field never shows text from this adapter.
			masonryViewHolder.content.setText("");
			masonryViewHolder.jiage.setText("¥"+product.getGroupPrice());
			masonryViewHolder.yuanjia.setText(product.getProductPrice());
			// setFlags replaces every paint flag, which leaves strike-through and anti-aliasing as
			// the only ones.
			masonryViewHolder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			masonryViewHolder.items.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GoodsNewDetailActivity.class);
					// The product id, the group size and the fixed type "assemble" go to the
					// detail screen under these keys.
					intent.putExtra("spbh", product.getProductId());
					intent.putExtra("groupnum", product.getGroupPurchase());
					intent.putExtra("type", "assemble");
					context.startActivity(intent);
				}
			});	
		}
		/**
		 * This reads the size of the caller's list each time, so it reflects any later changes to
		 * that list.
		 */
		public int getItemCount()
		{
			return splist.size();
		}

}
