/*
 * Binds a list of Address_item records to rows of the address_item layout. Each row shows the
 * name, the phone number, one joined address string and a default marker. Tapping a row's edit
 * icon opens AddaddressActivity with every field of that record as extras. Each bind stores the
 * row's position as the row view's tag. onClick reads that tag back and passes it to the listener
 * given to setOnItemClickListener, so that listener must be set before any click reaches onClick.
 */
package com.pelteria.module.address.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.module.address.AddaddressActivity;
import com.pelteria.module.address.bean.Address_item;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Holds the caller's list by reference. Later changes to that list show on screen only after
     * the adapter is notified.
     */
    private List<Address_item> mShdzgl;
    /**
     * Keeps a row's child views found once per inflated row, so each bind only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View ShdzglView;
        TextView name;
        TextView dhhm;
        TextView dizhi;
        ImageView bianji;
        TextView setMoren;

        public ViewHolder(View view){
            super(view);
            ShdzglView = view;
            name = (TextView) view.findViewById(R.id.shdz_name_tv);
            dhhm = (TextView) view.findViewById(R.id.shdz_dianhua_tv);
            dizhi = (TextView) view.findViewById(R.id.shdz_dizhi_tv);
            bianji = (ImageView) view.findViewById(R.id.im_banji);
            setMoren = (TextView) view.findViewById(R.id.isdefault);
        }
    }
    private Context context;
    public AddressAdapter(List<Address_item> addressList,Context context) {
        mShdzgl = addressList;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but with attachToRoot false, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.address_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the anonymous click listener below can capture the record bound at
        // this position.
        final Address_item Bean = mShdzgl.get(position);
        holder.name.setText(Bean.getName());
        holder.dhhm.setText(Bean.getPhoneNumber());
        holder.dhhm.setText(Bean.getPhoneNumber());
        // The pieces are joined with no separator, so province A, city B, region C and detail D
        // give ABCD. A null piece appears as the text null.
        String shdz =Bean.getProvince()+Bean.getCity()+ Bean.getRegion()+Bean.getDetailAddress();
        holder.dizhi.setText(shdz);
        holder.bianji.setTag(position);
        // A new listener is set on every bind, so a recycled holder drops the listener that held
        // its previous record.
        holder.bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,AddaddressActivity.class);
                // These extra keys must match the ones AddaddressActivity reads. bh carries the
                // record id, and type carries edit.
                intent.putExtra("name",Bean.getName()).putExtra("dhhm",Bean.getPhoneNumber())
                        .putExtra("province",Bean.getProvince()).putExtra("city",Bean.getCity())
                        .putExtra("county",Bean.getRegion()).putExtra("xxdz",Bean.getDetailAddress())
                        .putExtra("yzbm",Bean.getPostCode()).putExtra("ismoren",Bean.getDefaultStatus())
                        .putExtra("bh",Bean.getId()).putExtra("type","edit");
                context.startActivity(intent);
            }
        });
        // Only status 1 shows the default label. Any other value uses INVISIBLE, which keeps the
        // label's space so row layout does not shift.
        if(Bean.getDefaultStatus()==1)
        {
            holder.setMoren.setVisibility(View.VISIBLE);
        }
        else {
            holder.setMoren.setVisibility(View.INVISIBLE);
        }
        // The position at bind time, which onClick casts back to Integer.
        holder.itemView.setTag(position);

    }
    @Override
    public int getItemCount() {
        return mShdzgl.size();
    }
    @Override
    public void onClick(View view) {
        // Needs a listener set beforehand and an Integer tag on the clicked view.
        mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
    }
    /**
     * 条目点击接口
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Stays null until setOnItemClickListener is called.
     */
    private MyItemClickListener mOnItemClickListener = null;

    /**
     * 设置条目点击监听
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
