/*
 * A ListView with a fixed header of component shortcuts on top and a load-more footer at the
 * bottom. It registers itself as the underlying scroll listener and keeps any listener set from
 * outside. It forwards onScroll to that listener and, while the scroller is running, calls
 * onXScrolling on listeners of that subtype. When scrolling stops at the last row with the header
 * off screen, it shows the footer in loading state and asks the load-more listener for data. The
 * caller answers through onLoadMoreComplete, which either refreshes the adapter and hides the
 * footer or shows the all-loaded message.
 */
package com.belviro.main.school;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.belviro.main.R;

public class MainSchoolListView extends ListView implements AbsListView.OnScrollListener {

    private static final int SCROLLBACK_HEADER = 0;
    /**
     * Height of the header's content block, measured after the first layout; it reads 0 until
     * then.
     */
    private int mHeaderViewHeight; // 头布局高度
    public LinearLayout.LayoutParams layoutParamsWW = null;

    // 核心部件
    private Scroller mScroller; //  滚动器
    private OnScrollListener mScrollListener; //滚动监听
    private int mScrollBack;

    private MainSchoolListViewHeader mHeaderView;
    private LinearLayout mHeaderViewContent;
    private OnRefreshListener mOnRefreshListener; //下拉监听
    private OnLoadMoreListener mOnLoadMoreListener; //上拉监听



    //尾布局
    private LinearLayout footerView;
    private TextView footerTextview; //更多...
    private ProgressBar footerProgressBar;

    /**
     * Set only through the BaseAdapter overload of setAdapter; onLoadMoreComplete(true)
     * dereferences it.
     */
    private BaseAdapter mAdapter = null;


    public MainSchoolListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public MainSchoolListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public MainSchoolListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    public MainSchoolListViewHeader getmHeaderView() {
        return mHeaderView;
    }

    public void setmHeaderView(MainSchoolListViewHeader mHeaderView) {
        this.mHeaderView = mHeaderView;
    }

    private void initWithContext(Context context) {
        //滚动器用于计算滚动时间，滚动高度
        mScroller = new Scroller(context, new DecelerateInterpolator());
        //监听Listview滚动
        super.setOnScrollListener(this);

        // init header view 加载头布局
        mHeaderView = new MainSchoolListViewHeader(context);
        mHeaderViewContent = (LinearLayout) mHeaderView
                .findViewById(R.id.mainschool_top);
        addHeaderView(mHeaderView);
        // init header height
        //获取头布局高度
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Reads the content block's height once real layout has happened and then
                        // unregisters, so later layouts do not update the value.
                        mHeaderViewHeight = mHeaderViewContent.getHeight();
                        getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
        // This only makes the header visible and selects position 0; the measured height is not
        // applied here.
        updateHeaderHeight();


        //初始化尾布局
        layoutParamsWW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);

        footerTextview = new TextView(context);
        footerTextview.setGravity(Gravity.CENTER_VERTICAL);
        footerTextview.setTextColor(0xffe96164);
        footerTextview.setTextSize(15);
        footerTextview.setPadding(2, 2, 2, 2);
        footerTextview.setHeight(72);
        footerProgressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleSmall);
        footerProgressBar.setVisibility(View.GONE);

        footerView.addView(footerProgressBar, layoutParamsWW);
        footerView.addView(footerTextview, layoutParamsWW);
        footerTextview.setText("更多...");
        footerView.setVisibility(View.GONE);
        // Added with isSelectable false so the footer cannot be clicked as a list item; it starts
        // GONE and appears only when loading more.
        addFooterView(footerView, null, false);
    }

    public void setPullLoadEnable(boolean enable) {
    }
    
    public void setRefreshTime(String time) {
    }

    /**
     * 正在滚动时回调
     */
    private void invokeOnScrolling() {
        // Only listeners implementing OnXScrollListener get this call; plain OnScrollListener
        // instances are skipped.
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    private void updateHeaderHeight() {
        mHeaderView.setVisibility(View.VISIBLE);
        setSelection(0); // scroll to top each time
    }


    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the scroller is still animating; postInvalidate
        // then schedules another draw, so this method runs again on the next frame.
        if (mScroller.computeScrollOffset()) {
            // mScroller滚动时会调用
            if (mScrollBack == SCROLLBACK_HEADER) {
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    /**
     * The list's real scroll listener stays this object, set in initWithContext. An outside
     * listener is only stored here and receives onScroll and onXScrolling, but not
     * onScrollStateChanged.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        //监听滑动
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //当滚动停止时触发加载更多...并不是直接拉到就刷新的
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            // Load more starts only when scrolling settles, the first visible position is not 0,
            // and the last visible position is the final one. getCount includes header and footer,
            // so with 10 data rows the count is 12 and position 11, the footer, must be visible. A
            // list short enough to show its header at the same time never triggers this.
            case OnScrollListener.SCROLL_STATE_IDLE:
                //getLastVisiblePosition; 返回当前屏幕上可见的最后一项的位置(从0起)

                if (view.getFirstVisiblePosition() != 0) {
                    // 滑动到了最后一个条目的时候回调的方法。用于加载更多

                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        //getCount是获取Listview中item总条数

                        // 当滑动停止，并且条目显示出来了，才去加载更多

                        // 监听不为空
                        if (mOnLoadMoreListener != null) {
                            // The footer enters the loading state before the callback, so a
                            // callback that calls onLoadMoreComplete synchronously still has its
                            // reset applied last.
                            footerProgressBar.setVisibility(View.VISIBLE);
                            footerView.setVisibility(View.VISIBLE);
                            footerTextview.setText(" 加载中...");
                            mOnLoadMoreListener.onLoadMore();
                        }
                    }
                }
                break;
            // A new drag hides the footer, including the all-loaded message.
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                //点击滚动的时候执行
                footerView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        //正在滚动执行这个方法
        if (mScrollListener != null) {
            //在滚动正在改变时调用
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    /**
     * you can listen Listview.OnScrollListener or this one. it will invake
     * onXScrolling when header/footer scroll back.
     */
    public interface OnXScrollListener extends OnScrollListener {
        public void onXScrolling(View view);
    }

    public interface OnRefreshListener {

        public void onRefresh();
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * With have true, the adapter is refreshed and the footer hidden, while spinner and text are
     * reset for the next load. With have false, the footer stays showing, the spinner hides, and
     * the all-loaded text replaces the loading text.
     */
    public void onLoadMoreComplete(boolean have) {
        if (have) {
            mAdapter.notifyDataSetChanged();
            footerProgressBar.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
            footerTextview.setText("加载中...");
        } else {
            footerProgressBar.setVisibility(View.GONE);
            footerTextview.setText("全部内容已经加载完成咯~");
        }
    }

    /**
     * This overloads ListView.setAdapter(ListAdapter) instead of overriding it, so a call made
     * through a ListAdapter-typed reference skips it and leaves mAdapter unset.
     */
    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(mAdapter);
    }

    public int getHeaderViewHeight() {
        return mHeaderViewHeight;
    }

}
