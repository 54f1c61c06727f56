/*
 * The mails list is shared: load() clears and refills it inside the success callback and then
 * notifies the adapter, which reads the same list in getCount and getView. onCreate must create
 * the adapter before calling load(), because the callback uses it. A failed request keeps the rows
 * already shown and displays the error layout. Only app type 3 gets the header button, and a
 * RESULT_OK from the write screen triggers another load().
 */
package com.belviro.main.report.managermailreport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belviro.main.R;
import com.belviro.main.activity.NewManagerFeed;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.view.ShowView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 校长信箱列表页面：管理者看到本园的来信，家长看到自己写的信（Macro.managerMailList），每封信由
 * ShowView.setLeaveMessageData 显示。家长右上角“写信”打开 NewManagerFeed，返回后重新加载。
 */
public class ListManagerMailActivity extends BasicAppCompatActivity {

    /**
     * This request code ties the write screen's result back to onActivityResult.
     */
    private static final int REQUEST_WRITE = 1;

    private final List<ManagerMailItem> mails = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_manager_mail);
        // App type 3 decides whether initLayout shows the right-hand 写信 button.
        boolean parent = UserDataManager.getInstance().getAppType() == 3;
        initLayout(TextUtils.isEmpty(pageTitle) ? "校长信箱" : pageTitle, true, parent, "写信");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        // The write screen is started for a result so that a successful send can trigger a reload.
        findViewById(R.id.public_head_in).setOnClickListener(
                v -> startActivityForResult(new Intent(this, NewManagerFeed.class), REQUEST_WRITE));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mails.size();
            }

            @Override
            public Object getItem(int position) {
                return mails.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as ShowView. The position tag is reset so it matches
                // the mail now shown.
                ShowView view = convertView == null ? new ShowView(ListManagerMailActivity.this) : (ShowView) convertView;
                view.setTag(position);
                view.setLeaveMessageData(mails.get(position));
                return view;
            }
        };
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled write, leaves the list as it is.
        if (requestCode == REQUEST_WRITE && resultCode == RESULT_OK) {
            load();
        }
    }

    /**
     * keys: target[] { publisher_id, account_name, picture_url, publish_time, content, num_of_reply }
     */
    private void load() {
        String[] key = {"account_id"};
        // Only account_id is sent; which mails come back for that account is decided by the
        // server.
        Object[] value = {UserDataManager.getInstance().getUser().account_id};
        client.get(this, Macro.managerMailList + Util.buildGetParams(1, key, value), new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // Clearing inside the callback keeps the old rows visible until new data arrives.
                // An empty or missing target then leaves an empty list.
                mails.clear();
                JSONArray target = response.optJSONArray("target");
                // The null check in the loop condition covers a response without a target array.
                for (int i = 0; target != null && i < target.length(); i++) {
                    JSONObject data = target.optJSONObject(i);
                    ManagerMailItem mail = new ManagerMailItem();
                    mail.publisher_id = data.optLong("publisher_id");
                    mail.account_name = data.optString("account_name");
                    mail.picture_url = data.optString("picture_url");
                    mail.publish_time = data.optString("publish_time");
                    mail.content = data.optString("content");
                    mail.num_of_reply = data.optInt("num_of_reply");
                    mails.add(mail);
                }
                // The adapter is notified after the refill, so getCount and getView see the new
                // contents together.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                showErrorLayout("获取信件失败，请稍后重试");
            }
        });
    }
}
