/*
 * Shows the signed-in user's profile and, for parents, the child's guardian list, and opens
 * NewAccountActivity for every edit through one request code. onCreate fills the header from the
 * cached User. load then fetches a list, copies the user's own row's name and picture back into
 * the cached User and redraws. A RESULT_OK from the editor runs load again. The parent flag, taken
 * from app type 3, chooses the URL, the list that is filled and whether the adapter exists.
 */
package com.belviro.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.adapter.ConnectParentsAdapter;
import com.belviro.main.business.BusinessParseResponseData;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.image.GlideUtil;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.GuardianBean;
import com.belviro.main.model.TeacherItem;
import com.belviro.main.model.User;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料页面（设置页的个人信息卡片打开）：本人的头像、姓名、身份（家长为与孩子的关系，教职工为职务）和电话，
 * “编辑”为本人打开 NewAccountActivity。家长还看到孩子的亲友（ConnectParentsAdapter：电话、短号、聊天），
 * “添加”新增亲友，点一位亲友修改。保存后重新加载。
 */
public class DetailTeacherActivity extends BasicAppCompatActivity {

    /**
     * One request code is shared by the self-edit, guardian-edit and add paths; onActivityResult
     * reloads only when it comes back with RESULT_OK.
     */
    private static final int REQUEST_ACCOUNT = 1;

    private boolean parent;
    private ConnectParentsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_teacher);
        initLayout(TextUtils.isEmpty(pageTitle) ? "个人资料" : pageTitle, true, true, "编辑");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        // App type 3 is treated as a parent; any other type is shown as staff, with the user's
        // position as the role.
        parent = UserDataManager.getInstance().getAppType() == 3;
        findViewById(R.id.public_head_in).setOnClickListener(v -> {
            User user = UserDataManager.getInstance().getUser();
            // Packs the user's own data into a GuardianBean; the role field carries the relation
            // for parents and the position for staff, the same choice showUser makes.
            GuardianBean self = guardian(user.account_id, user.name, user.account_no,
                    parent ? user.relation : user.getPosition(), user.picture_url);
            edit(new Intent(this, NewAccountActivity.class).putExtra("self", true).putExtra("isnew", false)
                    .putExtra("item", self));
        });
        if (parent) {
            findViewById(R.id.detail_teacher_guardians).setVisibility(View.VISIBLE);
            // The adapter is created only for parents, so every later use of it has to be guarded
            // by the parent flag.
            adapter = new ConnectParentsAdapter(this);
            ListView list = (ListView) findViewById(R.id.detail_teacher_list);
            list.setAdapter(adapter);
            list.setOnItemClickListener((p, view, position, id) -> {
                // A tapped row is turned into the same GuardianBean shape as the self-edit case,
                // with teacher_id as account_id and telephone as account_no.
                TeacherItem item = (TeacherItem) adapter.getItem(position);
                edit(new Intent(this, NewAccountActivity.class).putExtra("item",
                        guardian(item.teacher_id, item.teacher_name, item.telephone, item.position, item.picture_url)));
            });
            // Adding opens the editor with isnew true and no item.
            findViewById(R.id.detail_teacher_add).setOnClickListener(
                    v -> edit(new Intent(this, NewAccountActivity.class).putExtra("isnew", true)));
        }
        // The cached user is drawn first, so the header is filled before the network reply
        // arrives.
        showUser();
        load();
    }

    private void edit(Intent intent) {
        startActivityForResult(intent, REQUEST_ACCOUNT);
    }

    private static GuardianBean guardian(long id, String name, String phone, String relation, String picture) {
        GuardianBean bean = new GuardianBean();
        bean.account_id = id;
        bean.account_name = name;
        bean.account_no = phone;
        bean.relation = relation;
        bean.picture_url = picture;
        return bean;
    }

    private void showUser() {
        User user = UserDataManager.getInstance().getUser();
        GlideUtil.showImage(this, user.picture_url, (ImageView) findViewById(R.id.detail_teacher_head));
        ((TextView) findViewById(R.id.detail_teacher_name)).setText(user.name);
        ((TextView) findViewById(R.id.detail_teacher_role)).setText(parent ? user.relation : user.getPosition());
        ((TextView) findViewById(R.id.detail_teacher_phone)).setText(user.account_no);
    }

    /**
     * 家长：孩子的亲友（Macro.getParents）；教职工：本园教职工（Macro.schoolTeachersUrl）。本人的姓名和头像取其中本人一项。
     */
    private void load() {
        final UserDataManager manager = UserDataManager.getInstance();
        String url = parent
                ? Macro.getParents + Util.buildGetParams(1, new String[]{"student_id"},
                new Object[]{manager.getStudentiterm().student_id})
                : Macro.schoolTeachersUrl + Util.buildGetParams(1, new String[]{"school_id"},
                new Object[]{manager.getCurrentSchoolId()});
        client.get(this, url, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // For parents, the manager's guardian list is cleared and refilled in place. For
                // staff, the result goes into a local list used only to find the user's own row.
                List<TeacherItem> list = parent ? manager.getGuardianListData() : new ArrayList<TeacherItem>();
                list.clear();
                BusinessParseResponseData.getInstance().parseTeacherlistJsonObject(response, list);
                User user = manager.getUser();
                // Rows are matched by id. If the user is absent, the cached name and picture stay
                // unchanged; if several rows match, the last one wins.
                for (TeacherItem item : list) {
                    if (item.teacher_id == user.account_id) {
                        user.name = item.teacher_name;
                        user.picture_url = item.picture_url;
                    }
                }
                showUser();
                if (parent) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                showToast("获取资料失败，请稍后重试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACCOUNT && resultCode == RESULT_OK) {
            load();
        }
    }
}
