/*
 * Builds a banner carousel in code: a full-size ViewPager with one ImageView per list entry, and a
 * row of dots pinned to the bottom center. setList copies the entries, rebuilds the adapter and
 * the dots, restores the current page and restarts auto-play. Auto-play is a Runnable on a
 * main-thread Handler that moves one page forward every PLAY_DELAY ms, wraps to the first page,
 * and reposts itself while there are at least two entries. mPictureIndex is shared by the page
 * listener, setPictureIndex and updateIndicator, so the highlighted dot follows the selected page.
 */
package com.pelteria.view.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pelteria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: 左右滑动或自动翻页的图片, 底部圆点指示当前页, 点击图片回调 IOnClickListener
 */
public class SliderLayout extends FrameLayout {

    // 自动翻页间隔
    private static final long PLAY_DELAY = 3000;

    private ViewPager mViewPager;
    private LinearLayout mIndicator;
    private List<Object> mList = new ArrayList<>();
    /**
     * Selected page; it may hold an out-of-range value until setList clamps it.
     */
    private int mPictureIndex;
    private IOnClickListener mListener;
    /**
     * Bound to the main looper, so page turns run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            // With 0 or 1 entries the task neither turns the page nor reposts itself. Example:
            // with 3 entries on page 2, (2 + 1) % 3 = 0 returns to the first page.
            if (mList.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mList.size(), true);
                mHandler.postDelayed(this, PLAY_DELAY);
            }
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The pager is added before the indicator, so the dots are drawn over the images.
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mIndicator, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes, auto-play and setCurrentItem calls all pass through here, which keeps
                // mPictureIndex and the dots in step.
                mPictureIndex = position;
                updateIndicator();
            }
        });
    }

    /**
     * 设置显示的图片序号 (在 setList 之后生效于新列表)
     */
    public void setPictureIndex(int index) {
        this.mPictureIndex = index;
        // An out-of-range index is stored but not applied; setList resets it to 0 if it is still
        // out of range for the new list.
        if (index >= 0 && index < mList.size()) {
            mViewPager.setCurrentItem(index, false);
        }
    }

    /**
     * 设置图片 (网络地址或资源), 显示并开始自动翻页
     */
    public void setList(List<Object> list) {
        // Stopping first removes any pending turn, so it cannot act on the old list while the new
        // adapter is installed.
        stopAutoPlay();
        // 复制一份, 调用方之后清空或追加自己的列表不影响当前显示
        mList = new ArrayList<>(list);
        // A fresh adapter makes the pager rebuild every page from the new mList.
        mViewPager.setAdapter(new SliderAdapter());
        mIndicator.removeAllViews();
        // One 8 dp dot per entry with 3 dp on each side, in page order, so updateIndicator can
        // match dots to pages by index.
        for (int i = 0; i < mList.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dp(8), dp(8));
            dlp.leftMargin = dp(3);
            dlp.rightMargin = dp(3);
            mIndicator.addView(dot, dlp);
        }
        // Example: index 4 left over from a list of 5 is reset to 0 for a new list of 3; an empty
        // list also gives 0.
        if (mPictureIndex < 0 || mPictureIndex >= mList.size()) {
            mPictureIndex = 0;
        }
        mViewPager.setCurrentItem(mPictureIndex, false);
        updateIndicator();
        // Posts even for 0 or 1 entries; the task then just returns without reposting.
        startAutoPlay();
    }

    public void setListener(IOnClickListener listener) {
        this.mListener = listener;
    }

    private void startAutoPlay() {
        // Removing first keeps at most one pending task, so repeated calls do not speed up the
        // rotation.
        mHandler.removeCallbacks(mPlayTask);
        mHandler.postDelayed(mPlayTask, PLAY_DELAY);
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mPlayTask);
    }

    /**
     * Loops over the dots rather than mList and highlights only the dot whose index equals
     * mPictureIndex.
     */
    private void updateIndicator() {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            ((ImageView) mIndicator.getChildAt(i)).setImageResource(i == mPictureIndex
                    ? R.drawable.ic_page_indicator_focused : R.drawable.ic_page_indicator);
        }
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, dp(3) = (int) (4.5 + 0.5) = 5.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class SliderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each entry is handed to Glide as it is, so the list may mix URLs and resource ids.
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(mList.get(position))
                    .placeholder(R.drawable.kc_s)
                    .error(R.drawable.kc_s)
                    .into(imageView);
            // The listener captures this page's position, so onItemClick reports the index into
            // mList.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(v, position);
                    }
                }
            });
            container.addView(imageView);
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface IOnClickListener {
        void onItemClick(View view, int position);
    }
}
