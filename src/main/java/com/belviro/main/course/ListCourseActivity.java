/*
 * Shows a list of past timetables handed in through the launching Intent's "data" extra, and opens
 * a detail screen for the entry the user taps. onCreate reads the extra first and then builds the
 * header and list, so the adapter is created with whatever data arrived. When there is no data or
 * zero entries, an empty-state message is shown instead. onResume and onPause report page start
 * and end plus session time to the analytics agent under the same page name.
 */
package com.belviro.main.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;

/**
 * 课程表历史记录
 */
public class ListCourseActivity extends BasicAppCompatActivity {

    /**
     * Filled from the "data" extra in initData. It stays null when the extra is absent and is
     * still handed to the adapter in that case.
     */
    private CourseListData courseListData;
    private TextView headIn;
    private ImageView mBtnBack;
    private TextView   historyTitle;
    private CourseAdapter adapter = null;
    private ListView  listView = null;
    private RelativeLayout layoutProgress = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_cook);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initData must run before initView, because initView builds the adapter from
        // courseListData.
        initData();
        initView();
        if (courseListData==null||courseListData.getCount()==0) {
            showErrorLayout("暂无课程表");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page name must match the one passed to onPageEnd in onPause so the analytics start
        // and end pair up.
        MobclickAgent.onPageStart("教学计划列表");  //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("教学计划列表");
        MobclickAgent.onPause(this);
    }
    public void initData() {
        Intent intent=getIntent();
        if (intent!=null){
                // A missing extra yields null here, which onCreate treats the same as an empty
                // list.
                courseListData = (CourseListData) intent
                    .getSerializableExtra("data");
        }
    }

    private void showObtaining() {
        layoutProgress.setVisibility(View.VISIBLE);
    }

    private void dismissObtaining() {
        layoutProgress.setVisibility(View.GONE);
    }

    public void initView(){
        headIn = (TextView) findViewById(R.id.public_head_in);
        // Hides the header's right-hand action, which this list page has no use for.
        headIn.setVisibility(View.GONE);
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        historyTitle=(TextView)findViewById(R.id.public_head_title);
        historyTitle.setText("历史课程表");
        adapter=new CourseAdapter(this,courseListData);
        listView=(ListView)findViewById(R.id.cook_dynamic_list);
        listView.setAdapter(adapter) ;
        // 当listview上的控件捕获焦点后整个item会捕获不到点击事件, 下面这一行能够消除对焦点的捕获
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The adapter's entry at the tapped position goes to the detail screen under the
                // "item" extra. putExtra only accepts it because CourseDetailItem is Serializable
                // or Parcelable.
                CourseDetailItem item = (CourseDetailItem) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("item", item);
                intent.setClass(ListCourseActivity.this, DetailCourseActivity.class);
                startActivity(intent);

            }
        });
    }

}
