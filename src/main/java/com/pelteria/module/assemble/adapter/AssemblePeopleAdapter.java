/*
 * Binds each GroupPeople_M in the given list to one avatar cell. Placeholder entries show the
 * built-in default head, and every other entry loads its icon through
 * ImageViewLoadAndSetSizeAndCircle. The adapter keeps the caller's own list rather than a copy, so
 * changes to it show only after the caller notifies the adapter.
 */
package com.pelteria.module.assemble.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelteria.R;
import com.pelteria.module.assemble.bean.MyAssembleBean.MyAssemble_M.GroupPeople_M;
import com.pelteria.view.ImageViewLoadAndSetSizeAndCircle;

import java.util.List;

/**
 * 参团成员的头像排成一行。id 为 "000" 的是还空着的位置，显示默认头像。
 */
public class AssemblePeopleAdapter extends RecyclerView.Adapter<AssemblePeopleAdapter.ViewHolder> {

    private Activity context;
    private List<GroupPeople_M> peopleList;

    public AssemblePeopleAdapter(List<GroupPeople_M> peopleList, Activity context) {
        this.peopleList = peopleList;
        this.context = context;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPeople;

        public ViewHolder(View view) {
            super(view);
            imgPeople = (ImageView) view.findViewById(R.id.img_people);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_assemble_people, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupPeople_M people = peopleList.get(position);
        // Calling equals on the "000" literal avoids a NullPointerException when an id is null;
        // such an entry falls through to the loading branch.
        if ("000".equals(people.getId())) {
            holder.imgPeople.setImageResource(R.mipmap.default_head);
        } else {
            new ImageViewLoadAndSetSizeAndCircle().setImage(holder.imgPeople, people.getIcon(), 100, 100, 50);
        }
    }

    @Override
    public int getItemCount() {
        // Throws if the adapter was built with a null list.
        return peopleList.size();
    }
}
