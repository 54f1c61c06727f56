/*
 * Builds a looping, auto-advancing picture carousel from a ViewPager and a row of dot indicators
 * added in code. setPages stores the data list that the adapter, the dots and the position mapping
 * all share, and it must run before start or before any page is shown. With more than one item,
 * the adapter reports the list repeated LOOP_COUNT times and opens in the middle, so real indexes
 * come from the position modulo the list size. A Handler drives auto-advance through one
 * self-rescheduling runnable, which start, pause and touch handling cancel and re-post.
 */
package com.belviro.main.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.belviro.main.banner.holder.HolderCreator;
import com.belviro.main.banner.holder.ViewHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的广告图：一个ViewPager加一排圆点指示器。
 * setPages(数据, HolderCreator) 设置页面，start()/pause() 开始/暂停自动翻页，
 * 翻到最后一页后接着回到第一页；手指按住时不自动翻页。点一页回调 BannerPageClickListener。
 */
public class BannerView extends RelativeLayout {

    /** 多于一页时，适配器把页面重复这么多遍，实现循环翻页 */
    private static final int LOOP_COUNT = 500;

    /** 指示器的位置（右下角） */
    public enum IndicatorAlign {
        RIGHT
    }

    private ViewPager mViewPager;
    private LinearLayout mIndicatorContainer;
    private List<ImageView> mIndicators = new ArrayList<ImageView>();
    /**
     * Null until setPages runs; every reader below assumes it is set.
     */
    private List<?> mDatas;
    private HolderCreator mHolderCreator;
    private BannerPagerAdapter mAdapter;
    private BannerPageClickListener mBannerPageClickListener;

    private int mDelayedTime = 3000;
    private boolean mIsAutoPlay = false;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that built the
     * view.
     */
    private final Handler mHandler = new Handler();

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // The chain continues only while this holds. After pause clears the flag, or with
            // fewer than two pages, the runnable returns without re-posting itself.
            if (mIsAutoPlay && mAdapter != null && mAdapter.getCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                if (next >= mAdapter.getCount()) {
                    // Example with 3 items: the count is 1500, so from 1499 the next index would
                    // be 1500. The pager instead jumps without animation to 750, which shows item
                    // 0 again.
                    mViewPager.setCurrentItem(mAdapter.getStartPosition(), false);
                } else {
                    mViewPager.setCurrentItem(next, true);
                }
                mHandler.postDelayed(this, mDelayedTime);
            }
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(getRealPosition(position));
            }
        });

        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mIndicatorContainer);
    }

    private int dp2px(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5, so 5 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
    }

    /** 自动翻页的间隔（毫秒） */
    public void setDelayedTime(int delayedTime) {
        mDelayedTime = delayedTime;
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicatorContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIndicatorAlign(IndicatorAlign align) {
        // The dot row is always placed at the parent's bottom-right, with 10dp side margins and an
        // 8dp bottom margin. Until this runs, it keeps the default parameters it was added with.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(ALIGN_PARENT_RIGHT);
        int margin = dp2px(10);
        lp.setMargins(margin, 0, margin, dp2px(8));
        mIndicatorContainer.setLayoutParams(lp);
    }

    /** 翻一页所用的时间（毫秒） */
    public void setDuration(int duration) {
        try {
            // Replaces ViewPager's private scroller by reflection, so every animated page change,
            // including auto-advance, uses the given duration. If the field cannot be found or
            // set, only a stack trace is printed and the default speed stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new FixedDurationScroller(getContext(),
                    new DecelerateInterpolator(), duration));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        mBannerPageClickListener = listener;
    }

    /**
     * 设置页面数据和每页的 ViewHolder，从第一页开始显示
     */
    public void setPages(List<?> datas, HolderCreator creator) {
        mDatas = datas;
        mHolderCreator = creator;
        // The dots are rebuilt from the new list before the adapter is attached, so their count
        // matches the pages.
        buildIndicators();
        mAdapter = new BannerPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mAdapter.getStartPosition(), false);
        // The start position is a multiple of the list size, so it shows item 0; the dots are
        // coloured for index 0 directly here.
        updateIndicator(0);
    }

    private void buildIndicators() {
        mIndicatorContainer.removeAllViews();
        mIndicators.clear();
        int size = dp2px(6);
        // Adds one 6dp dot per data item, with 3dp on each side; a single-item list still gets one
        // dot.
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = dp2px(3);
            lp.rightMargin = dp2px(3);
            mIndicatorContainer.addView(dot, lp);
            mIndicators.add(dot);
        }
    }

    private void updateIndicator(int current) {
        for (int i = 0; i < mIndicators.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // Current page: solid white; others: half-transparent grey.
            dot.setColor(i == current ? 0xffffffff : 0x88888888);
            mIndicators.get(i).setImageDrawable(dot);
        }
    }

    private int getRealPosition(int position) {
        int size = mDatas.size();
        // The zero check avoids division by zero on an empty list. For 3 items, position 752 maps
        // to index 2.
        return size == 0 ? 0 : position % size;
    }

    /** 开始自动翻页（少于两页时不翻） */
    public void start() {
        // Needs setPages to have run. With zero or one page, nothing is scheduled and the flag
        // stays unchanged.
        if (mAdapter == null || mAdapter.getCount() <= 1) {
            return;
        }
        mIsAutoPlay = true;
        // Removing first keeps at most one pending advance when start is called repeatedly.
        mHandler.removeCallbacks(mLoopRunnable);
        mHandler.postDelayed(mLoopRunnable, mDelayedTime);
    }

    /** 暂停自动翻页 */
    public void pause() {
        mIsAutoPlay = false;
        mHandler.removeCallbacks(mLoopRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIsAutoPlay) {
            // While auto-play is on, a press or drag cancels the pending advance, and a release or
            // cancel re-posts it with the full delay, so the page does not turn under a finger.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mHandler.removeCallbacks(mLoopRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeCallbacks(mLoopRunnable);
                    mHandler.postDelayed(mLoopRunnable, mDelayedTime);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        int getStartPosition() {
            int size = mDatas.size();
            // The middle of the repeated range leaves room to swipe both ways; for 3 items it is 3
            // * 250 = 750.
            return size > 1 ? size * (LOOP_COUNT / 2) : 0;
        }

        @Override
        public int getCount() {
            int size = mDatas.size();
            // With zero or one item the list is not repeated, so no looping takes place.
            return size > 1 ? size * LOOP_COUNT : size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = getRealPosition(position);
            // A new holder and view are made for every instantiated page; nothing is reused.
            ViewHolder holder = mHolderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), realPosition, mDatas.get(realPosition));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBannerPageClickListener != null) {
                        // The listener receives the data index captured above, not the pager
                        // position.
                        mBannerPageClickListener.onPageClick(v, realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** 让ViewPager按固定时长翻页的Scroller */
    private static class FixedDurationScroller extends Scroller {
        private final int mDuration;

        FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Both overloads discard the requested duration and use the fixed one.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }
}
