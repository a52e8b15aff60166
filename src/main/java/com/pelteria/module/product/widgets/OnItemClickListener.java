/*
 * Callback contract for reacting to a tap on an item of an adapter-backed view.
 */
package com.pelteria.module.product.widgets;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
