/*
 * Base for paged lists of school items. Subclasses supply the title, list URL, business type and
 * red-dot key, and may change the scope parameter. onRefresh loads the newest page and replaces
 * the items, while onLoadMore asks for items before the last item's id; each success appends the
 * parsed items and keeps load-more enabled only after a full page. showItems records the first
 * item's id in RedDataUtil. A confirmed delete removes the matching item locally without
 * reloading.
 */
package com.belviro.main.school;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.file.RedDataUtil;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.T;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.BaseItem;
import com.belviro.main.view.NineGridView;
import com.belviro.main.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园模块的图文列表（校园新闻、学生作品）：按页显示学校的条目和图片，新的在前；
 * 发布者可经 ActivityDeleteConfirmActivity 删除自己的条目。
 */
public abstract class SchoolItemListActivity extends BasicAppCompatActivity implements XListView.IXListViewListener {

    /**
     * A page shorter than this is treated as the end of the list.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Request code for the delete confirmation; its result carries the deleted business_id.
     */
    private static final int REQUEST_DELETE = 2;

    /**
     * Kept in the server's page order. onLoadMore sends the last entry's message_id as tagid, so
     * the order must not be changed.
     */
    private final List<BaseItem> items = new ArrayList<>();
    private XListView listView;
    private ItemAdapter adapter;

    protected abstract String defaultTitle();

    /** 列表接口（GET scopeKey(), tagid, forward, page_size） */
    protected abstract String listUrl();

    /** 列表属于谁：学校的条目按 school_id 取（班级的作业改为 class_id） */
    protected String scopeKey() {
        // A subclass that overrides this should also override scopeId, so the parameter name and
        // its value stay matched.
        return "school_id";
    }

    protected long scopeId() {
        return UserDataManager.getInstance().getCurrentSchoolId();
    }

    /** 删除时的业务类型 */
    protected abstract int businessType();

    /** 模块红点的键：看过的最新 id 记在 RedDataUtil 里 */
    protected abstract String redDotKey();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_school_item);
        initLayout(TextUtils.isEmpty(pageTitle) ? defaultTitle() : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        listView = (XListView) findViewById(R.id.school_item_list);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // The first load goes through onRefresh, so it uses tagid 0.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        request(0);
    }

    @Override
    public void onLoadMore() {
        // With no items, load-more sends tagid 0 and so behaves like a refresh that clears the
        // list.
        request(items.isEmpty() ? 0 : items.get(items.size() - 1).message_id);
    }

    /**
     * 取 tagid 之前（更旧）的一页；tagid 为 0 时取最新的一页并替换已有的
     */
    private void request(final long tagid) {
        // There are four pairs here: the scope, tagid, forward and page_size. The key and value
        // arrays must stay aligned by index.
        String[] key = {scopeKey(), "tagid", "forward", "page_size"};
        Object[] value = {scopeId(), tagid, 0, PAGE_SIZE};
        client.get(this, listUrl() + Util.buildGetParams(4, key, value), new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // Clearing happens only on success, so a failed refresh keeps the old items.
                if (tagid == 0) {
                    items.clear();
                }
                JSONArray array = response.optJSONArray("target");
                for (int i = 0; array != null && i < array.length(); i++) {
                    items.add(parse(array.optJSONObject(i)));
                }
                // For example, 10 returned items keep load-more on, while 7 items or none turn it
                // off. A full last page leaves it on until the next request returns a short page.
                listView.setPullLoadEnable(array != null && array.length() == PAGE_SIZE);
                showItems();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                // On failure the code only shows a toast; the items and the error layout stay as
                // they were.
                T.showShort(SchoolItemListActivity.this, R.string.net_error);
            }

            @Override
            public void onEnd() {
                // Stops both the refresh and the load-more indicators, whichever one started this
                // request.
                super.onEnd();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    /**
     * keys: business_id, title, content, pic_urls (逗号分隔), account_id, account_name, publish_time
     */
    private static BaseItem parse(JSONObject json) {
        BaseItem item = new BaseItem();
        // business_id becomes message_id, which also serves as the paging cursor, the red-dot
        // value and the delete key.
        item.message_id = json.optLong("business_id");
        item.title = json.optString("title");
        item.content = json.optString("content");
        // A missing pic_urls gives the empty string, which the adapter's split turns into no
        // pictures.
        item.picurls = json.optString("pic_urls");
        item.publisher_id = json.optLong("account_id");
        item.publisher_name = json.optString("account_name");
        item.publish_time = json.optString("publish_time");
        return item;
    }

    private void showItems() {
        adapter.notifyDataSetChanged();
        // An empty list shows the placeholder and leaves the stored red-dot id unchanged.
        if (items.isEmpty()) {
            showErrorLayout("暂无内容");
        } else {
            hideErrorLayout();
            // The first item's id is stored under redDotKey(), so RedData's comparison sees it as
            // already viewed.
            RedDataUtil.getInstance().put(redDotKey(), items.get(0).message_id);
            RedDataUtil.getInstance().commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DELETE && resultCode == RESULT_OK) {
            // Only the first item with this id is removed. An id of 0, or one not in the list,
            // removes nothing, but showItems still runs.
            long id = data.getLongExtra("business_id", 0);
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).message_id == id) {
                    items.remove(i);
                    break;
                }
            }
            showItems();
        }
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SchoolItemListActivity.this).inflate(R.layout.item_school_item, parent, false);
            }
            final BaseItem item = items.get(position);
            ((TextView) convertView.findViewById(R.id.school_item_title)).setText(item.title);
            ((TextView) convertView.findViewById(R.id.school_item_content)).setText(item.content);
            ((TextView) convertView.findViewById(R.id.school_item_publisher))
                    .setText(item.publisher_name + "  " + Util.TimeFormat(item.publish_time));
            ArrayList<String> pictures = new ArrayList<>();
            // Empty entries from split, as in "a,,b", are skipped, so an empty picurls gives an
            // empty grid.
            for (String url : item.picurls.split(",")) {
                if (url.length() > 0) {
                    pictures.add(url);
                }
            }
            ((NineGridView) convertView.findViewById(R.id.school_item_pictures)).setAdapter(pictures);
            View delete = convertView.findViewById(R.id.school_item_delete);
            // The visibility is reset for every bound row, so a recycled row never keeps the
            // delete view of a different publisher.
            delete.setVisibility(item.publisher_id == UserDataManager.getInstance().getUser().account_id
                    ? View.VISIBLE : View.GONE);
            // The lambda captures this row's item; rebinding a recycled view replaces the listener
            // with one for the new item.
            delete.setOnClickListener(v -> {
                Intent intent = new Intent(SchoolItemListActivity.this, ActivityDeleteConfirmActivity.class);
                intent.putExtra("business_id", item.message_id);
                // The business type is sent along with the id so the confirm screen receives both
                // values for the delete.
                intent.putExtra("business_type", businessType());
                startActivityForResult(intent, REQUEST_DELETE);
            });
            return convertView;
        }
    }
}
