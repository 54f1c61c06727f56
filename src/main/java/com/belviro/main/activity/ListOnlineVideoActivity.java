/*
 * Loads the current class's cameras once and opens the video player for the tapped one, passing
 * its url. The adapter and the click handler share the cameras list, so a clicked position maps
 * straight to its entry. An empty or failed load shows an error layout instead of the list.
 */
package com.belviro.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.belviro.main.R;
import com.belviro.main.activity.video.VideoActivity;
import com.belviro.main.adapter.CameraListAdapter;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.OlVideoItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线视频：当前班级的摄像头（CameraListAdapter），点一个摄像头选中它并播放它的视频（VideoActivity，"url"）。
 */
public class ListOnlineVideoActivity extends BasicAppCompatActivity {

    private final List<OlVideoItem> cameras = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        initLayout(TextUtils.isEmpty(pageTitle) ? "在线视频" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        final CameraListAdapter adapter = new CameraListAdapter(this, cameras, -1);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            adapter.changeSelected(position);
            Intent intent = new Intent(this, VideoActivity.class);
            intent.putExtra("url", cameras.get(position).videoUrl);
            startActivity(intent);
        });
        client.get(this, Macro.cameraListUrl + "?class_id=" + UserDataManager.getInstance().getCurrentClassid(),
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        // A missing target array is treated like an empty list and ends in the
                        // no-camera message.
                        JSONArray target = response.optJSONArray("target");
                        for (int i = 0; target != null && i < target.length(); i++) {
                            OlVideoItem camera = new OlVideoItem();
                            // A missing name or url becomes an empty string, and an empty url is
                            // still passed to the player when tapped.
                            camera.videoName = target.optJSONObject(i).optString("name");
                            camera.videoUrl = target.optJSONObject(i).optString("url");
                            cameras.add(camera);
                        }
                        adapter.notifyDataSetChanged();
                        // Checked after notifying, so the list is redrawn even when it ends up
                        // empty.
                        if (cameras.isEmpty()) {
                            showErrorLayout("本班暂无摄像头");
                        }
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        showErrorLayout("获取视频列表失败，请稍后重试");
                    }
                });
    }
}
