/*
 * Binds keyword strings to tag views and forwards taps and long presses, by current adapter
 * position, to optional listeners. The list is held by reference, so changes to it show only after
 * a notify call.
 */
package com.pelteria.module.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.module.product.bean.search.SearchM;

import java.util.List;

/**
 * 搜索记录/搜索热词的关键字标签。点击一个关键字交给 MyItemClickListener，长按交给 OnitemLongClick。
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    /**
     * Must be non-null, because getItemCount reads its size directly.
     */
    private List<SearchM.keywordM> list;
    private Context context;
    private MyItemClickListener mOnItemClickListener;
    private OnitemLongClick mOnitemLongClick;

    public SearchAdapter(List<SearchM.keywordM> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_keyword, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tv_search_key.setText(list.get(position).getKeyWord());
        // Listeners are read when the click happens, so setting one after binding still takes
        // effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition gives the position at click time, which may differ from
                    // the bound one after inserts or removals and is -1 (NO_POSITION) if the item
                    // is gone.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnitemLongClick != null) {
                    mOnitemLongClick.lonitemclick(holder.getAdapterPosition());
                    // Returns true only when a listener handled the long press; with no listener
                    // it returns false and leaves the press unconsumed.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_search_key;

        ViewHolder(View itemView) {
            super(itemView);
            tv_search_key = (TextView) itemView.findViewById(R.id.tv_search_key);
        }
    }

    /**
     * Callers receive the tapped view and its adapter position.
     */
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }

    public interface OnitemLongClick {
        void lonitemclick(int postion);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnitemLongClick(OnitemLongClick listener) {
        this.mOnitemLongClick = listener;
    }
}
