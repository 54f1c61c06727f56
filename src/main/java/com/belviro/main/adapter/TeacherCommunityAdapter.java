/*
 * Feeds album posts from an AlbumnData source into a list, rendering each one with a ShowView. The
 * count and the items are delegated to AlbumnData. Each ShowView gets the shared BabyShowListener
 * once, when it is inflated, and is tagged with its current position on every bind, so click
 * handling can find out which post was touched.
 */
package com.belviro.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belviro.main.R;
import com.belviro.main.albumn.AlbumnData;
import com.belviro.main.albumn.AlbumnItem;
import com.belviro.main.common.util.BabyShowListener;
import com.belviro.main.view.ShowView;

public class TeacherCommunityAdapter extends BaseAdapter {

	private Context mContext;
	private AlbumnData mAlbumnData;
	private BabyShowListener mListener;
	private int mTouchItemPosition = -1;

	public TeacherCommunityAdapter(Context context, BabyShowListener listener,
                                   AlbumnData albumnData) {
		super();
		this.mContext = context;
		this.mListener = listener;
		this.mAlbumnData = albumnData;
	}

	@Override
	public int getCount() {
		return mAlbumnData.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAlbumnData.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertview == null) {
			mViewHolder = new ViewHolder();

			convertview = View.inflate(mContext, R.layout.item_babyshow_layout,
					null);
			mViewHolder.mShowView = (ShowView) convertview
					.findViewById(R.id.item_babyshow_showview);
			// Set only on first inflation, because a recycled view keeps its listener.
			mViewHolder.mShowView.setOnShowItemClick(this.mListener);
			convertview.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertview.getTag();
		}
		// Reset on every bind so that a recycled ShowView reports its new position, not the one it
		// was created for.
		mViewHolder.mShowView.setTag(position);
		// The cast requires AlbumnData to hold AlbumnItem objects.
		AlbumnItem albumnItem = (AlbumnItem) getItem(position);
		mViewHolder.mShowView.setData(albumnItem, true, 1);
		return convertview;
	}

	class ViewHolder {
		ShowView mShowView;
	}
}
