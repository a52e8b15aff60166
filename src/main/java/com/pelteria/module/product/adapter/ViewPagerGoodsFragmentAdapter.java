/*
 * Adapts the OrderTopAdapter fragment pager for the goods detail screen, taking fragments before
 * titles.
 */
package com.pelteria.module.product.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelteria.module.order.adapter.OrderTopAdapter;

import java.util.List;

/**
 * 商品详情的页签：每页一个 Fragment，页签标题取自 titles。
 */
public class ViewPagerGoodsFragmentAdapter extends OrderTopAdapter {

    public ViewPagerGoodsFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        // The parent takes titles first, hence the reordered arguments.
        super(fm, titles, fragments);
    }
}
