package com.belviro.main.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.main.CommandConstants;
import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.BaseItem;
import com.belviro.main.school.ActivityDeleteConfirmActivity;
import com.belviro.main.view.NineGridView;
import com.belviro.main.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 作业列表：当前班级的作业（标题、内容、图片、老师、时间），从新到旧分页加载；
 * 老师可经 ActivityDeleteConfirmActivity 删除自己布置的作业，删除后重新获取。
 */
public class ListHomeWorkActivity extends BasicAppCompatActivity implements XListView.IXListViewListener {

    private static final int REQUEST_DELETE = 1;

    private final ArrayList<BaseItem> list = new ArrayList<>();
    private XListView listView;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(ListHomeWorkActivity.this).inflate(R.layout.item_homework, parent, false);
            }
            final BaseItem item = list.get(position);
            ((TextView) view.findViewById(R.id.homework_title)).setText(item.title);
            ((TextView) view.findViewById(R.id.homework_content)).setText(item.content);
            ((TextView) view.findViewById(R.id.homework_teacher)).setText(item.publisher_name);
            ((TextView) view.findViewById(R.id.homework_time)).setText(Util.getRightDisplayTime(item.publish_time));
            NineGridView images = (NineGridView) view.findViewById(R.id.homework_images);
            images.setAdapter(new ArrayList<>(Arrays.asList(TextUtils.split(item.picurls, ","))));
            images.setNeedDownload(true);
            View delete = view.findViewById(R.id.homework_delete);
            delete.setVisibility(item.publisher_id == UserDataManager.getInstance().getUser().account_id
                    ? View.VISIBLE : View.GONE);
            delete.setOnClickListener(v -> startActivityForResult(
                    new Intent(ListHomeWorkActivity.this, ActivityDeleteConfirmActivity.class)
                            .putExtra("business_id", item.message_id)
                            .putExtra("business_type", CommandConstants.BUSINESS_HOMEWORK), REQUEST_DELETE));
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_paged);
        initLayout(TextUtils.isEmpty(pageTitle) ? "作业" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        listView = (XListView) findViewById(R.id.class_list);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        requestHomework(0, 1);
    }

    @Override
    public void onLoadMore() {
        requestHomework(list.isEmpty() ? 0 : list.get(list.size() - 1).message_id, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DELETE && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    /**
     * 一页作业：tagid 0 取最新一页（替换已有的），forward 0 取比 tagid 更早的。
     * keys: target[] { message_id, title, content, picurls (逗号分隔), publisher_id, publisher_name, publish_time }
     */
    private void requestHomework(final long tagid, int forward) {
        String params = Util.buildGetParams(4, new String[]{"class_id", "tagid", "forward", "page_size"},
                new Object[]{UserDataManager.getInstance().getCurrentClassid(), tagid, forward, Constants.PAGE_SIZE});
        client.get(this, Macro.getHomeworkList + params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                if (tagid == 0) {
                    list.clear();
                }
                JSONArray array = response.optJSONArray("target");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject data = array.optJSONObject(i);
                    BaseItem item = new BaseItem();
                    item.message_id = data.optLong("message_id");
                    item.title = data.optString("title");
                    item.content = data.optString("content");
                    item.picurls = data.optString("picurls");
                    item.publisher_id = data.optLong("publisher_id");
                    item.publisher_name = data.optString("publisher_name");
                    item.publish_time = data.optString("publish_time");
                    list.add(item);
                }
                adapter.notifyDataSetChanged();
                if (list.isEmpty()) {
                    showErrorLayout("暂无作业");
                } else {
                    hideErrorLayout();
                }
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(ListHomeWorkActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }
}
