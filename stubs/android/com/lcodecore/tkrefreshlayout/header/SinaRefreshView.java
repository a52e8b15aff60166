// Stand-in for com.lcodecore.tkrefreshlayout.header.SinaRefreshView (tkrefreshlayout, not served
// by any registry): the header the callers make with new SinaRefreshView(Context) and hand to
// TwinklingRefreshLayout.setHeaderView. The stand-in layout shows SwipeRefreshLayout's spinner
// while pulled, so this header is only kept by it.
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;

/**
 * Fixed text only; the library's header also animates an arrow while pulled.
 */
public class SinaRefreshView extends TextView implements IHeaderView {

    public SinaRefreshView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("下拉刷新");
    }

    @Override
    public View getView() {
        return this;
    }
}
