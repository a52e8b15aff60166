/*
 * Static helpers the module tests use to read lists, rows, texts and toasts off Robolectric
 * screens; the class has no instances.
 */
package com.pelteria.module;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

/**
 * What the order, address, coupon, after-sale and flash-sale tests read off the screen.
 */
public final class Screen {
    private Screen() {
    }

    /** Rows in the list (0 while no adapter is set). */
    public static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row at pos, laid out as on a tall screen. */
    public static View row(RecyclerView rv, int pos) {
        // An exact 1080x10000 layout attaches views for many rows, so findViewByPosition can reach
        // positions past a phone-sized screen; positions still not laid out give null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 10000);
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The list of the given tab fragment of a TabLayout/ViewPager screen. */
    public static RecyclerView list(FragmentActivity a, Class<? extends Fragment> tab, int listId) {
        // Returns the list of the first attached fragment of the tab's class that has a view;
        // fragments without one are skipped, and finding none fails the test.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) return (RecyclerView) f.getView().findViewById(listId);
        }
        throw new AssertionError("tab not shown: " + tab.getSimpleName());
    }
}
