/*
 * Renders each value as a text cell colored by its state and reports taps by position through the
 * widgets OnItemClickListener. The row count comes from values alone.
 */
package com.pelteria.module.product.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.module.product.widgets.OnItemClickListener;

import java.util.List;

/**
 * 一个规格名下的可选值。states 与 values 一一对应：0 未选，1 已选，2 不可选；
 * 该列表由规格选择框原地修改，之后调用 notifyDataSetChanged。
 */
public class SpecsGroupAdapter extends BaseAdapter {
    private Context context;
    private List<String> values;
    /**
     * Must be at least as long as values and hold no nulls, since each entry is unboxed by index
     * in getView.
     */
    private List<Integer> states;
    private OnItemClickListener onItemClickListener;

    public SpecsGroupAdapter(Context context, List<String> values, List<Integer> states) {
        this.context = context;
        this.values = values;
        this.states = states;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the index, e.g. position 2 has id 2.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reused cells keep their old colors and listener, which is why every branch below sets
        // both colors and the listener is replaced on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_specs_value, parent, false);
        }
        TextView tvSpecValue = (TextView) convertView.findViewById(R.id.tv_spec_value);
        tvSpecValue.setText(values.get(position));
        // Any state other than 1 or 2, such as 0 or 3, falls into the default unselected style.
        switch (states.get(position)) {
            case 1:
                //已选
                tvSpecValue.setBackgroundColor(0xFFE64632);
                tvSpecValue.setTextColor(Color.WHITE);
                break;
            case 2:
                //不可选
                tvSpecValue.setBackgroundColor(0xFFF5F5F5);
                tvSpecValue.setTextColor(0xFFCCCCCC);
                break;
            default:
                //未选
                tvSpecValue.setBackgroundColor(0xFFEEEEEE);
                tvSpecValue.setTextColor(0xFF333333);
                break;
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The first argument is always null, so a listener must not use it; position
                    // is the final index captured when this cell was bound.
                    onItemClickListener.onItemClick(null, v, position, getItemId(position));
                }
            }
        });
        return convertView;
    }
}
