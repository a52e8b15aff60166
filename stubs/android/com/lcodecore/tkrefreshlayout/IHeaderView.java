// Stand-in for com.lcodecore.tkrefreshlayout.IHeaderView (tkrefreshlayout, not served by any
// registry): the type TwinklingRefreshLayout.setHeaderView takes.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * The real IHeaderView also declares pull, release, animation and reset callbacks.
 */
public interface IHeaderView {
    View getView();
}
