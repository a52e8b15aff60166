/*
 * Lists the same Address_item rows as a picker. The shared address_item layout is reused, but the
 * edit icon is hidden and a check icon is shown. Each inflated row gets this adapter as its click
 * listener, and each bind stores the row's position as its tag. A tap therefore reaches onClick,
 * which passes the view and that position to the listener set through setOnItemClickListener.
 */
package com.pelteria.module.address.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.module.address.bean.Address_item;

import java.util.List;

public class ChooseAddressAdapter extends RecyclerView.Adapter<ChooseAddressAdapter.BasicViewHolder> implements View.OnClickListener {
    private List<Address_item> data;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds only the most recently inflated row, because each onCreateViewHolder call overwrites
     * it.
     */
    private View itemView;

    public ChooseAddressAdapter(List<Address_item> data, Activity context) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class BasicViewHolder extends RecyclerView.ViewHolder {
        View ShdzglView;
        TextView name;
        TextView dhhm;
        TextView dizhi;
        ImageView bianji;
        TextView setMoren;
        ImageView isChecked;

        public BasicViewHolder(View view) {
            super(view);
            ShdzglView = view;
            name = (TextView) view.findViewById(R.id.shdz_name_tv);
            dhhm = (TextView) view.findViewById(R.id.shdz_dianhua_tv);
            dizhi = (TextView) view.findViewById(R.id.shdz_dizhi_tv);
            bianji = (ImageView) view.findViewById(R.id.im_banji);
            setMoren = (TextView) view.findViewById(R.id.isdefault);
            isChecked = (ImageView) view.findViewById(R.id.iv_checked);
        }
    }


    @Override
    public BasicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.address_item, parent, false);
        BasicViewHolder holder = new BasicViewHolder(itemView);
        // Attached once per inflated row rather than per bind, so recycled rows keep the listener.
        itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(BasicViewHolder holder, int position) {
        final Address_item Bean = data.get(position);
        // Both icons are set on every bind because the layout is shared with AddressAdapter, which
        // shows the edit icon.
        holder.bianji.setVisibility(View.GONE);
        holder.isChecked.setVisibility(View.VISIBLE);
        holder.name.setText(Bean.getName());
        holder.dhhm.setText(Bean.getPhoneNumber());
        holder.dhhm.setText(Bean.getPhoneNumber());
        // Joined with no separator, as in the address list adapter. A null piece becomes the text
        // null.
        String shdz = Bean.getProvince() + Bean.getCity() + Bean.getRegion() + Bean.getDetailAddress();
        holder.dizhi.setText(shdz);

        // Only status 1 shows the default label, and INVISIBLE keeps its space.
        if (Bean.getDefaultStatus() == 1) {
            holder.setMoren.setVisibility(View.VISIBLE);
        } else {
            holder.setMoren.setVisibility(View.INVISIBLE);
        }
        // Set again on every bind so a recycled row reports its current position rather than the
        // position of its earlier record.
        holder.itemView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        // Needs the listener to be set first. The position comes from the tag written in
        // onBindViewHolder.
        mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 条目点击接口
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    private MyItemClickListener mOnItemClickListener = null;

    /**
     * 设置条目点击监听
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
