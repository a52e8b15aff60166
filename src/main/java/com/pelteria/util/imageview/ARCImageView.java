/*
 * Adds nothing to RoundImageView: the three constructors pass their arguments straight up, so the
 * class can be built in code or inflated from XML.
 */
package com.pelteria.util.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.pelteria.view.mine.RoundImageView;

/**
 * 圆形图片 (拼团团长头像)
 */
public class ARCImageView extends RoundImageView {

    public ARCImageView(Context context) {
        super(context);
    }

    public ARCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ARCImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
