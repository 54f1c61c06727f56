/*
 * Extends ListView with a pull-down header and a pull-up footer, both driven by onTouchEvent.
 * Dragging at the top grows the header container's layout height, and dragging at the bottom grows
 * the footer content's bottom margin, each by finger distance divided by OFFSET_RATIO. On release,
 * a header taller than its content starts a refresh, and a footer margin past the threshold starts
 * a load. A Scroller then animates the height or margin back through computeScroll. The busy flags
 * stay set until the caller's stopRefresh or stopLoadMore.
 */
package com.belviro.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.belviro.main.R;

/**
 * 下拉刷新、上拉（或点底部）加载更多的ListView。
 * 第0行永远是下拉刷新的头部，所以适配器下标 = 位置 - 1。
 * 刷新/加载完成后由使用者调用 stopRefresh()/stopLoadMore()。
 */
public class XListView extends ListView {

    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** 上拉超过这个距离(dp)松手就加载更多 */
    private static final int PULL_LOAD_MORE_DELTA_DP = 50;
    /** 手指移动距离与头部/底部伸出距离之比 */
    private static final float OFFSET_RATIO = 1.8F;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_WORKING = 2;

    /**
     * -1 means no tracked finger position; the next touch event then starts measuring from its own
     * Y.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * Tells computeScroll whether the running Scroller animation drives the header height or the
     * footer margin.
     */
    private int mScrollBack;
    private IXListViewListener mListViewListener;

    // header
    private LinearLayout mHeaderContainer;
    private TextView mHeaderHintView;
    private ProgressBar mHeaderProgress;
    private int mHeaderContentHeight;
    private int mHeaderState = STATE_NORMAL;
    private boolean mPullRefreshing = false;

    // footer
    private LinearLayout mFooterView;
    private View mFooterContent;
    private TextView mFooterHintView;
    private ProgressBar mFooterProgress;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mIsFooterReady = false;
    private int mPullLoadMoreDelta;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp converted to rounded pixels: at density 2 the header content is 120 px and
        // the load threshold is 100 px.
        mHeaderContentHeight = (int) (60 * density + 0.5F);
        mPullLoadMoreDelta = (int) (PULL_LOAD_MORE_DELTA_DP * density + 0.5F);
        LayoutInflater inflater = LayoutInflater.from(context);

        // Header: an outer row that wraps a container whose height is the visible part of the
        // header; the content sits at the container's bottom.
        LinearLayout headerView = new LinearLayout(context);
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setGravity(android.view.Gravity.BOTTOM);
        // The content keeps its full height while the container's height, starting at 0, sets how
        // much of it shows; bottom gravity reveals the content's lower part first.
        View headerContent = inflater.inflate(R.layout.xlistview_header, mHeaderContainer, false);
        mHeaderHintView = (TextView) headerContent.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderProgress = (ProgressBar) headerContent.findViewById(R.id.xlistview_header_progressbar);
        mHeaderContainer.addView(headerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
        headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        // Footer: its content's bottom margin grows while pulling up.
        mFooterView = new LinearLayout(context);
        mFooterContent = inflater.inflate(R.layout.xlistview_footer, mFooterView, false);
        mFooterHintView = (TextView) mFooterContent.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterContent.findViewById(R.id.xlistview_footer_progressbar);
        mFooterView.addView(mFooterContent);
        // Hidden until setPullLoadEnable(true); the footer row itself stays in the list.
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes after the header and stays the last row.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterContent.setVisibility(View.GONE);
            mFooterContent.setOnClickListener(null);
        } else {
            // Enabling clears any unfinished load and shows the normal hint; a click on the footer
            // starts a load just as a pull would.
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
            mFooterContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /** 刷新结束，收起头部 */
    public void stopRefresh() {
        // Acts only while refreshing, so repeated calls do nothing; resetHeaderHeight then
        // animates the header from its resting height to 0.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /** 加载更多结束 */
    public void stopLoadMore() {
        // The footer margin is not touched here; it is already animated back on release.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    // ---------------------------------------------------------------- header

    private int getHeaderVisibleHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        // Returns early when the state is unchanged, because updateHeaderHeight calls this on
        // every move event.
        if (state == mHeaderState) {
            return;
        }
        switch (state) {
            case STATE_READY:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderHintView.setText("松开刷新数据");
                break;
            case STATE_WORKING:
                mHeaderProgress.setVisibility(View.VISIBLE);
                mHeaderHintView.setText("正在加载...");
                break;
            default:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderHintView.setText("下拉刷新");
                break;
        }
        mHeaderState = state;
    }

    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        // While refreshing, the hint stays on the working text; otherwise it flips to ready once
        // the visible part exceeds the full content height, e.g. 121 px against 120 px.
        if (!mPullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list at its first row so the growing header shows instead of the rows
        // scrolling.
        setSelection(0);
    }

    /** 收起头部；刷新中则停在整个头部的高度 */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        // While refreshing, a header at or below its content height stays put, and a taller one
        // shrinks to exactly that height, e.g. 150 px animates to 120 px. Without a refresh, the
        // header collapses to 0.
        if (mPullRefreshing && height <= mHeaderContentHeight) {
            return;
        }
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderContentHeight) {
            finalHeight = mHeaderContentHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // The Scroller's y moves from the current height by finalHeight - height over 400 ms, and
        // computeScroll applies each step.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    // ---------------------------------------------------------------- footer

    private int getFooterBottomMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        return lp.bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        if (margin < 0) {
            margin = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = margin;
        mFooterContent.setLayoutParams(lp);
    }

    private void setFooterState(int state) {
        switch (state) {
            case STATE_READY:
                mFooterProgress.setVisibility(View.GONE);
                mFooterHintView.setText("松开载入更多");
                break;
            case STATE_WORKING:
                mFooterProgress.setVisibility(View.VISIBLE);
                mFooterHintView.setText("正在加载...");
                break;
            default:
                mFooterProgress.setVisibility(View.GONE);
                mFooterHintView.setText("查看更多");
                break;
        }
    }

    private void updateFooterHeight(float delta) {
        int height = getFooterBottomMargin() + (int) delta;
        // The hint changes only when loading is enabled and idle. It is chosen from the unclamped
        // value, so a negative result shows the normal hint before the margin is clamped to 0.
        if (mEnablePullLoad && !mPullLoading) {
            setFooterState(height > mPullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        // Only a margin above 0 needs animating; the scroll runs from that margin down to 0.
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Keeps a second load from starting while one runs, and stops any load when loading is
        // disabled.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_WORKING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If no ACTION_DOWN set the position, the first event seen becomes the starting point, so
        // its delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // A first visible position of 0 means the header row is on screen; once the header
                // shows, moves in either direction resize it.
                if (getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // At the top: pulling down shows the header.
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // At the bottom: pulling up lifts the footer.
                    updateFooterHeight(-deltaY / OFFSET_RATIO);
                }
                break;
            default:
                // Any other action, including up and cancel, ends the gesture and decides on
                // refresh and load.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only when none is running and the header was pulled past
                    // its full content height; the header then settles at that height.
                    if (!mPullRefreshing
                            && getHeaderVisibleHeight() > mHeaderContentHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_WORKING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                // getCount includes the header and footer rows, so this holds when the footer row
                // is visible.
                if (getLastVisiblePosition() == getCount() - 1) {
                    // Loading starts when the footer margin passed the threshold, e.g. more than
                    // 100 px at density 2.
                    if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the animation runs; each frame posts another
        // invalidate, so computeScroll runs again until the animation ends.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
