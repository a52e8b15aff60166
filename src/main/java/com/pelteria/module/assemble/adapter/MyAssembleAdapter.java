/*
 * Shows MyAssembleList_M entries as rows inflated from item_list_myassemble. Each row has the
 * group serial, the group size, a state label, the first ordered item's picture and name, and the
 * paid amount. For state "0" a CustomDigitalClock counts down to the group end time. When the
 * countdown ends, the fragment chosen by the type string given at construction gets its static
 * startConn called five seconds later. Two buttons open OrderDetailActivity with the order id, and
 * MyAssembleDetailActivity with the group id, the paid amount and the first item's attributes.
 */
package com.pelteria.module.assemble.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.module.assemble.MyAssembleDetailActivity;
import com.pelteria.module.assemble.bean.MyAssembleList.MyAssembleList_M;
import com.pelteria.module.assemble.fragment.MyAssembleFailFragment;
import com.pelteria.module.assemble.fragment.MyAssembleFinishFragment;
import com.pelteria.module.assemble.fragment.MyAssembleFragment;
import com.pelteria.module.assemble.fragment.MyAssembleNowFragment;
import com.pelteria.module.order.OrderDetailActivity;
import com.pelteria.module.order.bean.order.GoodsList;
import com.pelteria.util.countdown.CustomDigitalClock;
import com.pelteria.view.ImageViewLoadAndSetSizeAndCircle;

import java.util.List;

public class MyAssembleAdapter extends RecyclerView.Adapter<MyAssembleAdapter.ViewHolder>
{
	/**
	 * This must be an Activity because it starts both detail screens.
	 */
	private Activity context;
	private List<MyAssembleList_M> salelist;
	private View itemView;
	private LayoutInflater inflater;;
	/**
	 * The values "0" to "3" pick which of four fragments has startConn called after a countdown
	 * ends. Any other value does nothing.
	 */
	private String type;
	
	public MyAssembleAdapter(List<MyAssembleList_M> salelist,Activity context,String type){
		this.salelist = salelist;
		this.context = context;
		this.type=type;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Static nested class, so the holder only caches view lookups and does not reach adapter
	 * state.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder{
		TextView dingdanhao,tv_status,teamnum,tv_btn1,tv_btn2,title,
		jiage;
		ImageView imageView;
		LinearLayout mBtn;
		CustomDigitalClock goods_time;
		
		View ShouhouView;
		public ViewHolder(View view){
			super(view);
			ShouhouView = view;
			dingdanhao=(TextView) view.findViewById(R.id.dingdanhao);
			goods_time=(CustomDigitalClock) view.findViewById(R.id.goods_time);
			tv_status=(TextView) view.findViewById(R.id.tv_status);
			teamnum=(TextView) view.findViewById(R.id.teamnum);
			mBtn = (LinearLayout) view.findViewById(R.id.ll1);
			tv_btn1=(TextView) view.findViewById(R.id.tv_btn1);
			tv_btn2=(TextView) view.findViewById(R.id.tv_btn2);
			imageView = (ImageView) view.findViewById(R.id.iv_goods_pic);
			title = (TextView) view.findViewById(R.id.tv_goods_des);
            jiage=(TextView) view.findViewById(R.id.tv_price);
		}
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		itemView = inflater.from(context).inflate(R.layout.item_list_myassemble, viewGroup, false);
		return new ViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final MyAssembleList_M myassemble_List_m=salelist.get(position);
		// Only the first item of the order is shown. If the order has no items, get(0) throws
		// IndexOutOfBoundsException.
		final GoodsList good_m=myassemble_List_m.getOrderItem().getOrderItems().get(0);
		holder.dingdanhao.setText(myassemble_List_m.getGroupSn());
		holder.teamnum.setText(myassemble_List_m.getGroupPurchase()+"人团");
		// Calling equals on the literal keeps a null state from throwing. A null state simply
		// matches none of the branches.
		if("0".equals(myassemble_List_m.getOrderGroupState())){
			holder.tv_status.setText("拼团中");
			holder.goods_time.setVisibility(View.VISIBLE);
			// The end time must be a decimal long. Null or non-numeric text throws
			// NumberFormatException here.
			long paytime=Long.parseLong(myassemble_List_m.getGroupEndTime());
			holder.goods_time.setEndTime(paytime, "hour");
			// A new listener is attached on every bind of an entry in state "0".
			holder.goods_time.setClockListener(new CustomDigitalClock.ClockListener() {
				
				@Override
				public void timeEnd() {
					// reload the list shown by the owning fragment once the countdown has ended
					new Handler().postDelayed(new Runnable(){
	            // Runs 5000 ms after the countdown ends, on the looper of the thread that created
	            // the Handler.
	            public void run() {
	            	// A string switch compares with equals, so a null type throws
	            	// NullPointerException here.
	            	switch (type) {
					case "0":
						MyAssembleFragment.startConn();
						break;
					case "1":
						MyAssembleNowFragment.startConn();
						break;
					case "2":
						MyAssembleFinishFragment.startConn();
						break;
					case "3":
						MyAssembleFailFragment.startConn();
						break;
					default:
						break;
					}
	            }
	    }, 5000);
				}
			});
		}else if("1".equals(myassemble_List_m.getOrderGroupState())){
			holder.tv_status.setText("拼团成功");
			holder.goods_time.setVisibility(View.GONE);
		}else if("2".equals(myassemble_List_m.getOrderGroupState())){
			holder.tv_status.setText("拼团失败");
			holder.goods_time.setVisibility(View.GONE);
		}
		 
		 // States other than "0", "1" and "2" leave the status text and clock visibility as the
		 // recycled holder last had them.
		 holder.tv_btn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, OrderDetailActivity.class);
				// Sends the entry's own id as the order id, not its group id.
				intent.putExtra("orderId", myassemble_List_m.getId());
				context.startActivity(intent);
			}
		});
		 holder.tv_btn2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, MyAssembleDetailActivity.class);
					intent.putExtra("groupId", myassemble_List_m.getGroupId());
					intent.putExtra("payAmount", myassemble_List_m.getPayAmount());
					// good_m is final so the listener can capture the first item's attributes.
					intent.putExtra("productAttr", good_m.getProductAttr());
					context.startActivity(intent);
				}
			});
		new  ImageViewLoadAndSetSizeAndCircle().setImage(holder.imageView, good_m.getProductPic(), 300, 300, 150);
		 holder.title.setText(good_m.getProductName());
		 // The paid amount is shown with a "¥" prefix.
		 holder.jiage.setText("¥"+myassemble_List_m.getPayAmount());
		 // Tags the row with its position at bind time. The tag changes only when the row is bound
		 // again.
		 holder.itemView.setTag(position);
		
	}
	
	@Override
	public int getItemCount() {
		return salelist.size();
	}	

}
