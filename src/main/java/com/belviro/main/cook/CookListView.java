/*
 * A ListView that adds a header view and a load-more footer. It registers itself as the framework
 * scroll listener and forwards scroll events to the listener set by the caller. When scrolling
 * settles with the footer as the last visible row, it sets mLoading, shows "加载中..." with a spinner
 * and calls OnLoadMoreListener.onLoadMore. The caller must call onLoadMoreComplete afterwards to
 * clear mLoading and update the footer. setAdapter must receive the BaseAdapter used, because
 * onLoadMoreComplete notifies it.
 */
package com.belviro.main.cook;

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

public class CookListView extends ListView implements AbsListView.OnScrollListener {
	private BaseAdapter mAdapter = null;
	
	private Scroller mScroller; // used for scroll back
	private OnScrollListener mScrollListener; // user's scroll listener
	
	private OnLoadMoreListener mOnLoadMoreListener;
	private OnRefreshListener mOnRefreshListener;
	
	private CookListViewHeader mHeaderView;
	private LinearLayout mHeaderViewContent;
	private int mHeaderViewHeight; // header view's height
	private int mScrollBack;
	private final static int SCROLLBACK_HEADER = 0;
	
	public LinearLayout.LayoutParams layoutParamsWW = null;
	private LinearLayout footerView;
	private TextView footerTextview;
	private ProgressBar footerProgressBar;
	private boolean mLoading; // a load runs until onLoadMoreComplete

	public CookListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public CookListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public CookListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The view itself is the real scroll listener. The overridden setOnScrollListener below
		// only stores the caller's listener, so the load-more check cannot be replaced from
		// outside.
		super.setOnScrollListener(this);

		// init header view
		mHeaderView = new CookListViewHeader(context);
		mHeaderViewContent = (LinearLayout) mHeaderView.findViewById(R.id.detail_cooklistview_header);
		// The header is added here, before any adapter is set.
		addHeaderView(mHeaderView);
		
		// init header height
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Records the header content height after the first layout pass, when it
						// is known, and then unregisters so this runs once.
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		updateHeaderHeight();
		
		layoutParamsWW = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		footerView.setGravity(Gravity.CENTER);
		footerTextview = new TextView(context);
	    footerTextview.setGravity(Gravity.CENTER_VERTICAL);
	    footerTextview.setTextColor(0xffe96164);
	    footerTextview.setTextSize(15);
	    footerTextview.setHeight(30);
	    footerProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleSmall);
	    footerProgressBar.setVisibility(View.GONE);
	    footerView.addView(footerProgressBar, layoutParamsWW);
	    footerView.addView(footerTextview, layoutParamsWW);
	    footerTextview.setText("更多...");
	    footerView.setVisibility(View.GONE);
	    // The footer is added as a non-selectable row and starts hidden until a load begins.
	    addFooterView(footerView,null,false);
	}

	public void setPullLoadEnable(boolean enable) {
    }
	
	public void setRefreshTime(String time) {
    }

	private void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener l = (OnXScrollListener) mScrollListener;
			l.onXScrolling(this);
		}
	}


	private void updateHeaderHeight() {
		mHeaderView.setVisibility(View.VISIBLE); 
		// Scrolls back to the first row, which is the header.
		setSelection(0); // scroll to top each time
	}

	@Override
	public void computeScroll() {
		// While the scroller is still animating, the view redraws and an OnXScrollListener, if one
		// was set, gets onXScrolling on each frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// When the list rests at the top, no load is started even if every row fits on the
			// screen.
			if(view.getFirstVisiblePosition()==0) {
				return;
			}
			// getCount includes header and footer, so this fires when the footer is the last
			// visible row and no load runs.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
		          // mLoading stays true until onLoadMoreComplete, so repeated idle events at the
		          // bottom cannot start overlapping loads.
		          if (mOnLoadMoreListener != null && !mLoading) {
		        	  mLoading = true;
		        	  footerProgressBar.setVisibility(View.VISIBLE);
		        	  footerView.setVisibility(VISIBLE);
		        	  footerTextview.setText(" 加载中...");
					  mOnLoadMoreListener.onLoadMore();
				  }
		    }
		    break;
		case OnScrollListener.SCROLL_STATE_FLING:
			  // Flinging hides the footer, and it shows again when the next load starts.
			  footerView.setVisibility(View.GONE);
		      break;
		default:
		      break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			// Caller listeners get every onScroll but no scroll-state changes, because
			// onScrollStateChanged does not forward them.
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * onXScrolling when header/footer scroll back.
	 */
	public interface OnXScrollListener extends OnScrollListener {
		public void onXScrolling(View view);
	}

	public void onLoadMoreComplete(boolean have) {
		// Clearing the flag first allows the next idle-at-bottom event to start another load.
		mLoading = false;
		if(have) {
			// With more data, the adapter is refreshed and the footer is hidden and reset for the
			// next load. Without more data, the footer stays visible with the spinner hidden and
			// "全部加载完成" shown.
			mAdapter.notifyDataSetChanged();
			footerProgressBar.setVisibility(View.VISIBLE);
      	  	footerView.setVisibility(View.GONE);
      	  	footerTextview.setText("加载中...");
		} else {
			footerProgressBar.setVisibility(View.GONE);
      	  	footerTextview.setText("全部加载完成");
		}
		
	}
	
	public void setAdapter(BaseAdapter adapter) {
		// The reference is kept so that onLoadMoreComplete can call notifyDataSetChanged. Until
		// this is called, mAdapter is null.
		this.mAdapter = adapter;
		super.setAdapter(mAdapter);
	}
	
	public interface OnRefreshListener {
		public void onRefresh();
	}

}
