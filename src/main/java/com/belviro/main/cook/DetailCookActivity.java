/*
 * Shows the school's menus in a paged list and lets non-parents publish new ones. onCreate wires
 * the header buttons, the adapter and the load-more callback, then loads the first page with tagid
 * 0. Every response is parsed into the shared cookData, which WeekAdapter reads. A tagid-0
 * response clears cookData first, while load-more appends to it. Coming back from
 * NewCookPicActivity with RESULT_OK reloads from the top.
 */
package com.belviro.main.cook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.T;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.view.NineGridView;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 本周菜谱页面：学校的食谱，新的在前（标题、日期、图片、每天的菜），滑到底加载更早的；
 * 老师和园长可发布（NewCookPicActivity），发布成功后重新加载。
 */
public class DetailCookActivity extends BasicAppCompatActivity {

    /**
     * Number of menus asked for per request.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Request code that onActivityResult checks to recognise a finished publish.
     */
    private static final int REQUEST_PUBLISH = 1;

    /**
     * Shared by the response callbacks and WeekAdapter. It is final, so clearing it never swaps
     * out the instance the adapter reads.
     */
    private final CookListData cookData = new CookListData();
    private CookListView listView;
    private WeekAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_cook);
        // The third argument is true for every app type except APP_PARENTS. It goes with the 发布
        // label of the publish button.
        initLayout(TextUtils.isEmpty(pageTitle) ? "本周菜谱" : pageTitle, true,
                UserDataManager.getInstance().getAppType() != Constants.APP_PARENTS, "发布");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        findViewById(R.id.public_head_in).setOnClickListener(v ->
                startActivityForResult(new Intent(this, NewCookPicActivity.class), REQUEST_PUBLISH));
        listView = (CookListView) findViewById(R.id.cook_listview);
        adapter = new WeekAdapter();
        listView.setAdapter(adapter);
        // Load-more passes cookData.getMinId() as tagid, so each page continues after the entries
        // already listed.
        listView.setOnLoadMoreListener(() -> request(cookData.getMinId()));
        // tagid 0 asks for the newest page.
        request(0);
    }

    /**
     * 取 tagid 之前（更旧）的一页；tagid 为 0 时取最新的一页并替换已有的
     */
    private void request(final long tagid) {
        // Keys and values pair by index, and the 4 passed to Util.buildGetParams must match the
        // length of both arrays.
        String[] key = {"school_id", "tagid", "forward", "page_size"};
        Object[] value = {UserDataManager.getInstance().getCurrentSchoolId(), tagid, 0, PAGE_SIZE};
        client.get(this, Macro.cookListUrl + Util.buildGetParams(4, key, value), new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // A tagid of 0 means a fresh load, on first open or after a publish, so the old
                // entries are dropped before the new page is parsed in.
                if (tagid == 0) {
                    cookData.clearData();
                }
                // Comparing the count before and after parsing tells whether this page added
                // anything. Example: 10 before and 10 after gives false to onLoadMoreComplete, and
                // 10 before and 20 after gives true.
                int before = cookData.getCount();
                cookData.parseCookJsonObject(response);
                adapter.notifyDataSetChanged();
                listView.onLoadMoreComplete(cookData.getCount() > before);
                // The empty message depends on the total count. It appears only when there is no
                // menu at all, not when a later page comes back empty.
                if (cookData.getCount() == 0) {
                    showErrorLayout("暂无食谱");
                } else {
                    hideErrorLayout();
                }
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                T.showShort(DetailCookActivity.this, R.string.net_error);
                // A failure is reported to the list the same way as a page that added nothing.
                listView.onLoadMoreComplete(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a publish that returned RESULT_OK reloads. A cancelled publish keeps the current
        // list and scroll state.
        if (requestCode == REQUEST_PUBLISH && resultCode == RESULT_OK) {
            request(0);
        }
    }

    /**
     * 一行一份食谱；每天的菜由 CookHeadAdapter 生成
     */
    private class WeekAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cookData.getCount();
        }

        @Override
        public Object getItem(int position) {
            return cookData.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when a reload shifts entries.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, but every child is rebound on each call, so no ViewHolder is
            // kept.
            if (convertView == null) {
                convertView = LayoutInflater.from(DetailCookActivity.this).inflate(R.layout.item_cook_week, parent, false);
            }
            CookDetailItem item = cookData.getItem(position);
            ((TextView) convertView.findViewById(R.id.cook_week_title)).setText(item.title);
            ((TextView) convertView.findViewById(R.id.cook_week_date)).setText(item.begin_time + " 至 " + item.end_time);
            ((NineGridView) convertView.findViewById(R.id.cook_week_pictures)).setAdapter(new ArrayList<>(item.pic_urls));
            LinearLayout days = (LinearLayout) convertView.findViewById(R.id.cook_week_days);
            // Removes day rows left over from a recycled row before this menu's days are added.
            days.removeAllViews();
            // A new CookHeadAdapter serves only as a view factory. Each of its positions yields
            // one day view, created with no convertView, so every bind inflates all the day rows
            // again.
            CookHeadAdapter dayAdapter = new CookHeadAdapter(DetailCookActivity.this, item);
            for (int i = 0; i < dayAdapter.getCount(); i++) {
                days.addView(dayAdapter.getView(i, null, days));
            }
            return convertView;
        }
    }
}
