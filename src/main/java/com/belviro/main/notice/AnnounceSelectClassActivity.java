/*
 * Lets the user pick one of their classes from a single-choice list and hands it back to the
 * caller. onCreate reads the classes from the current user and pre-checks the row whose id matches
 * the current class id. A tap packs the chosen class into one-element lists and finishes with
 * RESULT_OK. Leaving through the back button finishes without setResult, so the caller gets
 * RESULT_CANCELED.
 */
package com.belviro.main.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.ClassItem;

import java.util.ArrayList;

/**
 * 单选班级：列出当前用户的班级，点一个即返回 RESULT_OK，带 "type"（TYPE_CLASS）、
 * "id"（ArrayList&lt;Long&gt;）和 "name"（ArrayList&lt;String&gt;），各含所选的一个班级。
 */
public class AnnounceSelectClassActivity extends BasicAppCompatActivity {

    public static final int REQUEST_CODE = 125;

    private ArrayList<ClassItem> mClassList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        // pageTitle comes from the base activity; an empty one falls back to the default title.
        initLayout(TextUtils.isEmpty(pageTitle) ? "选择班级" : pageTitle, true, false, "");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());

        mClassList = UserDataManager.getInstance().getUser().classList;
        // With no classes only the error layout is shown and no list is built; the back handler is
        // wired above this check so the empty screen can still be left.
        if (mClassList == null || mClassList.isEmpty()) {
            showErrorLayout("暂无班级");
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        // Stays -1 when no class matches the current class id, and then no row is pre-checked; if
        // several ids match, the last one wins.
        int checked = -1;
        long currentClassId = UserDataManager.getInstance().getCurrentClassid();
        for (int i = 0; i < mClassList.size(); i++) {
            names.add(mClassList.get(i).class_name);
            if (mClassList.get(i).class_id == currentClassId) {
                checked = i;
            }
        }
        ListView listView = (ListView) findViewById(R.id.select_listview);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes names, which was built from mClassList in the same order, so it
                // maps straight back to the tapped ClassItem.
                ClassItem item = mClassList.get(position);
                ArrayList<Long> idList = new ArrayList<>();
                idList.add(item.class_id);
                ArrayList<String> nameList = new ArrayList<>();
                nameList.add(item.class_name);
                Intent intent = new Intent();
                intent.putExtra("type", AnnounceBaseFragment.Type.TYPE_CLASS);
                intent.putExtra("id", idList);
                intent.putExtra("name", nameList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
