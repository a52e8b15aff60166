/*
 * Binds a list of DocBean, held by reference, to rows that show the name, formatted size and a
 * checked or unchecked icon. Selection is not changed here: a click only reports a position. A
 * caller that flips isselect must notify the adapter before the icon updates.
 */
package com.pelteria.util.chooseFile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.util.chooseFile.DocBean;

import java.util.List;

/**
 * 文件列表：文件名、大小和勾选标记。点击一行交给 MyItemClickListener。
 */
public class ChooseFileAdapter extends RecyclerView.Adapter<ChooseFileAdapter.ViewHolder> {
    private Context context;
    private List<DocBean> list;
    private MyItemClickListener mOnItemClickListener;

    public ChooseFileAdapter(Context context, List<DocBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_file, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DocBean doc = list.get(position);
        holder.file_name.setText(doc.getName());
        // Long.parseLong throws on a null or non-numeric size. Formatter.formatFileSize then picks
        // the unit by the platform's rules.
        holder.file_size.setText(Formatter.formatFileSize(context, Long.parseLong(doc.getSize())));
        holder.file_check.setImageResource(doc.isselect() ? R.drawable.icon_shop_checked : R.drawable.icon_shop_unchecked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time rather than bind time, so later moves are
                    // reflected. For a removed row it can be NO_POSITION (-1).
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so any change to that list needs a notify call before
        // the next layout.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView file_name, file_size;
        ImageView file_check;

        ViewHolder(View itemView) {
            super(itemView);
            file_name = (TextView) itemView.findViewById(R.id.file_name);
            file_size = (TextView) itemView.findViewById(R.id.file_size);
            file_check = (ImageView) itemView.findViewById(R.id.file_check);
        }
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
