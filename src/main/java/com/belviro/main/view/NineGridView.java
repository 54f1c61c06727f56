/*
 * A FrameLayout that wraps a CommonGridView and shows image thumbnails, up to PIC_MAX_SIZE cells,
 * then sizes its own height to fit them. setAdapter copies the path list and picks 1, 2 or 3
 * columns from its size; init derives the square cell width from AppConfig.screenWidth.
 * setLayoutParams turns the row count and cell width into a fixed height. GridAdapter and
 * setLayoutParams share mPaths, add, column, spacing and width, so a change of paths must be
 * followed by an adapter refresh and a height recalculation. Tapping a cell opens
 * ImagePagerActivity at that index, and long presses are consumed.
 */
package com.belviro.main.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.main.AppConfig;
import com.belviro.main.R;
import com.belviro.main.activity.ImagePagerActivity;
import com.belviro.main.common.image.GlideUtil;
import com.belviro.main.common.util.Util;

import java.util.ArrayList;

public class NineGridView extends FrameLayout {
    /**
     * KEY_IMAGE_LIST, KEY_IMAGE_INDEX and KEY_NEED_DOWNLOAD name the extras that
     * mOnItemClickListener puts on its Intent.
     */
    public static final String KEY_IMAGE_LIST = "images";
    public static final String KEY_SELECT_IMAGE_LIST = "select_images";
    public static final String KEY_IMAGE_INDEX = "index";
    public static final String KEY_NEED_DOWNLOAD = "need_download";

    private Context mContext;
    private CommonGridView mGridView;
    private GridAdapter mAdapter;
    private ArrayList<String> mPaths;
    private int column;
    /**
     * Being static and not final, this cap is shared by every NineGridView instance.
     */
    public static int PIC_MAX_SIZE = 9;
    /**
     * While true, getCount and setLayoutParams cap the cell count at PIC_MAX_SIZE; setAdapter
     * always sets it back to true.
     */
    private boolean add = true;
    private int spacing;
    private boolean need_download = false;
    private OnDeleteListener mDeleteListener;
    /**
     * Side length in px of each square cell, recomputed by init and by setAdapter(int, ArrayList).
     */
    private int width;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.nine_grid_view, this, true);
        this.mContext = context;
        mGridView = (CommonGridView) findViewById(R.id.nine_gridview);
        // These defaults stay until setOnItemClickListener, setOnItemLongClickListener or
        // setListener replace them.
        mGridView.setOnItemClickListener(mOnItemClickListener);//加入点击监听器
        mGridView.setOnItemLongClickListener(mOnItemLongClickListener);
        // Before any adapter is set the grid uses 3 columns with 10 px spacing.
        init(3, 10);
    }

    /**
     * 设置列数和图片间距(px)
     */
    public void init(int column, int spacing) {
        this.column = column;
        this.spacing = spacing;
        int textWidth = AppConfig.screenWidth;
        // Screen width 1080, spacing 10 and 3 columns give (1080 - 20) / 3 = 353 px; integer
        // division drops the remainder.
        width = (textWidth - spacing * (column - 1)) / column;
        mGridView.setNumColumns(column);
        mGridView.setHorizontalSpacing(spacing);//列间距
        mGridView.setVerticalSpacing(spacing);//行间距
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mGridView.setOnItemClickListener(onItemClickListener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        mGridView.setOnItemLongClickListener(onItemLongClickListener);
    }

    public void setListener(AdapterView.OnItemClickListener onItemClickListener, AdapterView.OnItemLongClickListener onItemLongClickListener) {
        mGridView.setOnItemClickListener(onItemClickListener);
        mGridView.setOnItemLongClickListener(onItemLongClickListener);
    }

    public void setAdapter(int w, ArrayList<String> paths) {
        // Two secure_margins are subtracted here. The width is taken after setAdapter(paths), whose
        // init sets the columns and a width from AppConfig.screenWidth, and the layout follows it.
        float margin = this.mContext.getResources().getDimension(R.dimen.secure_margin) * 2.0F;
        // With w 1080 and a margin of 16 px, textWidth is 1048 and three columns give (1048 - 20)
        // / 3 = 342 px cells.
        float textWidth = w - margin;
        setAdapter(paths);
        this.width = (int) ((textWidth - spacing * (column - 1)) / column);
        setLayoutParams();
    }

    /**
     * 创建适配器并设置到GridView上
     */
    public void setAdapter(ArrayList<String> paths) {
        add = true;
        // The paths are copied into a fresh list, so later edits to the caller's list only show
        // after notifyDataSetChanged; a null list yields an empty grid and keeps the previous
        // column count.
        mPaths = new ArrayList<>();
        if (paths != null) mPaths.addAll(paths);
        if (paths != null) {
            // One image gets one column, two get two, and any other count gets three; init then
            // recalculates width.
            if (paths.size() == 1) {
                width = Util.dp2px(mContext, AppConfig.screenWidth);
                init(1, 10);
            } else if (paths.size() == 2) {
                init(2, 10);
            } else {
                init(3, 10);
            }
        }
        mAdapter = new GridAdapter(mPaths);
        mGridView.setAdapter(mAdapter);
        setLayoutParams();
    }

    //刷新数据
    public void notifyDataSetChanged(ArrayList<String> paths) {
        // setAdapter must have run first, because mPaths and mAdapter are null until then; the
        // column count and width stay as that call set them.
        mPaths.clear();
        mPaths.addAll(paths);
        mAdapter.notifyDataSetChanged();
        setLayoutParams();
    }

    //动态设置GridView布局
    private void setLayoutParams() {
        int allCount;
        if (mPaths.size() <= PIC_MAX_SIZE) {
            allCount = mPaths.size();
        } else {
            if (add) {
                allCount = PIC_MAX_SIZE;
            } else {
                allCount = mPaths.size();
            }
        }
        // This is a rounded-up division, e.g. 7 cells in 3 columns give 2 + 1 = 3 rows.
        int line = allCount / column + (allCount % column == 0 ? 0 : 1);
        int verticalSpacing = (line - 1) * spacing;
        int gridViewHeight;
        if (mPaths.size() != 1) {
            // With cell width 353, 3 rows and spacing 10, the height is 1059 + 20 + 15 = 1094; a
            // single image instead uses 0.586 of the first value from Util.getScreenHW, which
            // requires mContext to be an Activity.
            gridViewHeight = width * line + verticalSpacing+15;
        } else {
            gridViewHeight = (int) (Util.getScreenHW((Activity) mContext)[0] * 0.586);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridViewHeight);
        if (allCount == 0) {
            params.topMargin = 0;
        } else {
            // A 12 dp top margin separates a non-empty grid from the content above it.
            params.topMargin = (int) (12 * AppConfig.density);
        }
        setLayoutParams(params);
    }

    public class GridAdapter extends BaseAdapter {
        private ArrayList<String> mPaths;

        public GridAdapter(ArrayList<String> paths) {
            this.mPaths = paths;
        }

        @Override
        public int getCount() {
            int allCount;
            // With add set, 12 paths yield 9 cells; with add cleared, every path gets a cell.
            if (add) {
                if (mPaths.size() <= PIC_MAX_SIZE) {
                    allCount = mPaths.size();
                } else {
                    allCount = PIC_MAX_SIZE;
                }
            } else {
                allCount = mPaths.size();
            }
            return allCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nine_gridview, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // A single image is sized from the screen rather than the cell width, so it can fill
            // the row.
            vh.textView.setLayoutParams(new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(width, width)));
            if (mPaths.size() == 1) {
                vh.imageView.getLayoutParams().height = (int) (Util.getScreenHW((Activity) mContext)[0] * 0.586);
                vh.imageView.getLayoutParams().width = Util.getScreenHW((Activity) mContext)[0];
            } else {
                vh.imageView.setLayoutParams(new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(width, width)));
            }
            // The last visible cell shows how many images are hidden, e.g. 12 paths put "+3" on
            // position 8.
            if (add && mPaths.size() > PIC_MAX_SIZE && position == PIC_MAX_SIZE - 1) {
                vh.textView.setText("+" + (mPaths.size() - PIC_MAX_SIZE));
                vh.textView.setVisibility(View.VISIBLE);
            } else {
                vh.textView.setVisibility(View.GONE);
            }
            String path = mPaths.get(position);
            // Every "/s/" segment in the path is swapped for "/b/" before GlideUtil loads the
            // image.
            GlideUtil.showAngleImage(mContext, path.replace("/s/", "/b/"), vh.imageView);
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView textView;

            public ViewHolder(@NonNull View convertView) {
                textView = (TextView) convertView.findViewById(R.id.textView);
                imageView = (ImageView) convertView.findViewById(R.id.imageView);
            }
        }
    }

    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };

    public void setNeedDownload(boolean need_download) {
        this.need_download = need_download;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.mDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        void delete(int pos);
    }

    private int deletePos;
    /**
     * deletePos must be set before this dialog button fires; the listener receives the index that
     * was just removed.
     */
    private DialogInterface.OnClickListener deleteClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mPaths.remove(deletePos);
            mAdapter.notifyDataSetChanged();
            setLayoutParams();
            if (mDeleteListener != null) {
                mDeleteListener.delete(deletePos);
            }

        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Util.isFastDoubleClick filters out repeated taps, and the size check ignores
            // positions without a path.
            if (!Util.isFastDoubleClick()) {
                if (position < mPaths.size()) {
                    Intent intent = new Intent(mContext, ImagePagerActivity.class);
                    // The full list is sent, including paths beyond the visible cap; an Activity
                    // context starts the pager with request code 11.
                    intent.putExtra(KEY_IMAGE_LIST, mPaths);
                    intent.putExtra(KEY_IMAGE_INDEX, position);
                    intent.putExtra(KEY_NEED_DOWNLOAD, need_download);
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).startActivityForResult(intent, 11);
                    } else {
                        mContext.startActivity(intent);
                    }
                }
            }
        }
    };

}
