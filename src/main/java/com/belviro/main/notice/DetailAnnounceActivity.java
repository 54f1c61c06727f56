/*
 * Shows one notice passed as the serializable extra "item": its title, publisher, formatted
 * publish time, content, and a picture grid built from the comma-separated picurls. Without that
 * extra the page keeps only its header and back button.
 */
package com.belviro.main.notice;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.util.Util;
import com.belviro.main.view.NineGridView;

import java.util.ArrayList;

/**
 * 通知详情：显示通知列表传入的 "item"（NoticeItem）的标题、发布人、发布时间、内容和图片。
 */
public class DetailAnnounceActivity extends BasicAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_announce);
        // A non-empty inherited pageTitle replaces the default title.
        initLayout(TextUtils.isEmpty(pageTitle) ? "通知详情" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());

        NoticeItem item = (NoticeItem) getIntent().getSerializableExtra("item");
        // The back listener is already attached, so a page opened without an item can still be
        // closed.
        if (item == null) {
            return;
        }
        ((TextView) findViewById(R.id.detail_announce_title)).setText(item.title);
        ((TextView) findViewById(R.id.detail_announce_publisher)).setText(item.publisher_name);
        ((TextView) findViewById(R.id.detail_announce_time)).setText(Util.TimeFormat(item.publish_time));
        ((TextView) findViewById(R.id.detail_announce_content)).setText(item.content);

        // Splitting "a,,b" gives an empty middle entry, which is skipped. An empty picurls gives
        // an empty list and an empty grid.
        ArrayList<String> pictures = new ArrayList<>();
        if (!TextUtils.isEmpty(item.picurls)) {
            for (String url : item.picurls.split(",")) {
                if (url.length() > 0) {
                    pictures.add(url);
                }
            }
        }
        NineGridView pictureGrid = (NineGridView) findViewById(R.id.detail_announce_pictures);
        pictureGrid.setAdapter(pictures);
    }
}
