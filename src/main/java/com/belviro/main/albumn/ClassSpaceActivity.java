/*
 * Lists the current class's posts in a pull-to-refresh XListView. onRefresh asks for the first
 * page with tagid 0 and forward 1, onLoadMore asks again from the oldest id held with forward 0,
 * and each reply is merged into the one AlbumnData that the adapter reads. The listener given to
 * the adapter acts only on video and delete clicks, and a delete that returns RESULT_OK reloads
 * the list from the first page. Every request ends by stopping both the refresh and the load-more
 * indicators.
 */
package com.belviro.main.albumn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.belviro.main.CommandConstants;
import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.activity.video.VideoActivity;
import com.belviro.main.adapter.TeacherCommunityAdapter;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.BabyShowListener;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.school.ActivityDeleteConfirmActivity;
import com.belviro.main.view.XListView;

import org.json.JSONObject;

/**
 * 班级空间：当前班级的动态（班级相册，type 8），像校园动态一样逐条显示（TeacherCommunityAdapter），
 * 从新到旧分页加载；点视频由 VideoActivity 播放；发布者可经 ActivityDeleteConfirmActivity 删除，删除后重新获取。
 */
public class ClassSpaceActivity extends BasicAppCompatActivity implements XListView.IXListViewListener {

    /**
     * Matched in onActivityResult to tell the delete screen's result apart.
     */
    private static final int REQUEST_DELETE = 1;

    /**
     * The adapter reads this same object, so merging into it and then calling notifyDataSetChanged
     * is enough to update the rows.
     */
    private final AlbumnData albumnData = new AlbumnData();
    private XListView listView;
    private TeacherCommunityAdapter adapter;

    private final BabyShowListener mListener = new BabyShowListener() {
        @Override
        public void onOpenVideoClick(int position) {
            // Only the first address in the comma-separated videoUrls is played.
            startActivity(new Intent(ClassSpaceActivity.this, VideoActivity.class)
                    .putExtra("url", albumnData.getItem(position).videoUrls.split(",")[0]));
        }

        @Override
        public void onDeleteClick(int position) {
            // The post's message_id is sent as business_id with type BUSINESS_HOME_SHARE; the
            // answer comes back through onActivityResult with REQUEST_DELETE.
            startActivityForResult(new Intent(ClassSpaceActivity.this, ActivityDeleteConfirmActivity.class)
                    .putExtra("business_id", albumnData.getItem(position).message_id)
                    .putExtra("business_type", CommandConstants.BUSINESS_HOME_SHARE), REQUEST_DELETE);
        }

        @Override
        public void onGoodClik(int position) {
        }

        @Override
        public void onCommentClick(int position, long cmtId, String content, long replyId) {
        }

        @Override
        public void onMoreClick(int position) {
        }

        @Override
        public void onCollectClick(int position) {
        }

        @Override
        public void onShareClick(int position) {
        }

        @Override
        public void onDownLoadClick(int position) {
        }

        @Override
        public void onCommentDeleteClick(int position, int commentId) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_school_item);
        // The base class's pageTitle is used when set, otherwise 班级空间.
        initLayout(TextUtils.isEmpty(pageTitle) ? "班级空间" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        listView = (XListView) findViewById(R.id.school_item_list);
        adapter = new TeacherCommunityAdapter(this, mListener, albumnData);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // Loads the first page as soon as the screen opens.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        requestAlbumn(0, 1);
    }

    @Override
    public void onLoadMore() {
        // With an empty list getMinAlbumn gives 0, so this request behaves like a refresh and the
        // reply clears the list first.
        requestAlbumn(albumnData.getMinAlbumn(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DELETE && resultCode == RESULT_OK) {
            // Only a confirmed delete reloads; the full refresh clears the list and so drops the
            // deleted post.
            onRefresh();
        }
    }

    /**
     * 一页动态（与校园动态同一接口，type 为班级相册、reference_id 为班级）：tagid 0 取最新一页并替换已有的。
     */
    private void requestAlbumn(final long tagid, int forward) {
        // Keys and values are parallel arrays and must stay aligned index by index.
        String[] key = new String[]{"type", "reference_id", "tagid", "forward", "page_size"};
        Object[] value = new Object[]{Constants.CLASS_ALBUMN, UserDataManager.getInstance().getCurrentClassid(),
                tagid, forward, Constants.PAGE_SIZE};
        client.post(this, Macro.classalbumnUrl, Util.buildPostParams(key, value), new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // Clearing in the callback instead of before the request keeps the old posts on
                // screen until the reply arrives; a tagid 0 reply with a non-zero code still
                // clears, since parsing then adds nothing.
                if (tagid == 0) {
                    albumnData.clearData();
                }
                albumnData.parseAlbumListData(response);
                adapter.notifyDataSetChanged();
                // The empty notice depends on the merged list, so it appears only when nothing at
                // all is held.
                if (albumnData.getCount() == 0) {
                    showErrorLayout("暂无动态");
                } else {
                    hideErrorLayout();
                }
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                // A failed request only shows a toast and leaves the list as it was.
                Toast.makeText(ClassSpaceActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                // Both indicators are stopped because the same request method serves both refresh
                // and load-more.
                super.onEnd();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }
}
