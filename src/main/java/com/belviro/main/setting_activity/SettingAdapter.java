/*
 * Turns the list of MainButtonEntity items into rows of the settings list, reusing each recycled
 * row's ViewHolder through the view tag.
 */
package com.belviro.main.setting_activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belviro.main.BbcApplication;
import com.belviro.main.R;
import com.belviro.main.common.file.FileUtil;
import com.belviro.main.model.MainButtonEntity;

import java.io.File;
import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MainButtonEntity> buttonEntities;

	public SettingAdapter(Context context, ArrayList<MainButtonEntity> buttonEntities) {
		super();
		this.context = context;
		this.buttonEntities = buttonEntities;
	}

	@Override
	public int getCount() {
		return buttonEntities.size();
	}

	@Override
	public MainButtonEntity getItem(int position) {
		return buttonEntities.get(position);
	}

	/**
	 * Every row reports id 0; the fragment's click listener picks entries by position instead.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MainButtonEntity buttonEntity = buttonEntities.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.setting_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The clear-cache row ignores its stored name and shows the cache directory's current
		// size, recomputed each time the row is drawn; this is why the fragment's clear() only
		// needs notifyDataSetChanged.
		if ("tClearCache".equals(buttonEntity.getTAG()) || "sClearCache".equals(buttonEntity.getTAG())) {
			long size = FileUtil.getDirSize(new File(FileUtil.getCacheDir(BbcApplication.context)));
			holder.textCard.setText("清理缓存(" + FileUtil.getDirSizeToString(size) + ")");
		} else {
			holder.textCard.setText(buttonEntity.getName());
		}

		holder.ivCard.setImageDrawable(buttonEntity.getImage());
		// Only the last row hides its divider; for example, with 5 entries only position 4 has
		// none.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		@BindView(R.id.text_card)
		TextView textCard;
		@BindView(R.id.iv_card)
		ImageView ivCard;
		@BindView(R.id.divider)
		View divider;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
