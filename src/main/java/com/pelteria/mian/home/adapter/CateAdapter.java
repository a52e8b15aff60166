/*
 * Displays category modules as clickable rows, each showing a name and an icon fetched by Picasso,
 * and reports clicks as row positions. onBindViewHolder stores the position in each row view's
 * tag, and the adapter itself is the click listener of every row, so onClick reads that tag and
 * hands the view and position to the listener given through setOnItemClickListener.
 */
package com.pelteria.mian.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelteria.R;
import com.pelteria.mian.home.bean.Home_Module;

import java.util.List;

public class CateAdapter extends RecyclerView.Adapter<CateAdapter.ViewHolder> implements View.OnClickListener {

    private List<Home_Module.Module_M> moduleList;
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout home_ll_btn  ;
        ImageView home_im;
        TextView home_tv;
        public ViewHolder(View view) {
            super(view);
            home_ll_btn = view.findViewById(R.id.home_ll_btn);
            home_im = view.findViewById(R.id.home_im);
            home_tv = view.findViewById(R.id.home_tv);
        }
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds only the most recently inflated row; each onCreateViewHolder call replaces it.
     */
    private View itemView;
    public CateAdapter(List<Home_Module.Module_M> moduleList, Context context){
        this.moduleList = moduleList ;
        this.context = context ;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CateAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        itemView = inflater.from(context).inflate(R.layout.item_home_cate, viewGroup, false);
        ViewHolder holder = new ViewHolder(itemView);
        // Every row shares this adapter as its click listener, and the rows are told apart by the
        // tag set during binding.
        itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(CateAdapter.ViewHolder viewHolder, int position) {
        Home_Module.Module_M item = moduleList.get(position);
        viewHolder.home_tv.setText(item.getName());
        Picasso.with(context).load(item.getIcon()).into(viewHolder.home_im);
        // Set on every bind because holders are recycled, so a row first bound at position 0 and
        // reused for position 3 then reports 3.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return moduleList.size();
    }

    @Override
    public void onClick(View view) {
        // Expects a listener to have been set before any row is clicked; the tag is the Integer
        // boxed in onBindViewHolder.
        mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
    }
    private MyItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface MyItemClickListener {
        public void onItemClick(View view, int position);
    }
}
