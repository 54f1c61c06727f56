/*
 * Shows a paged list of notices fetched from the server, opens a tapped notice in a detail screen,
 * and lets its publisher delete it after a confirmation dialog. onCreate builds the views and then
 * calls onRefresh, which empties noticeListData and posts a request with forward 1. Pull-up
 * loading posts the same request with forward 0, passing the smallest id held as tagid. Each
 * successful response is parsed into the shared noticeListData that the adapter reads, and onEnd
 * hides the progress layout and stops both list animations whatever the outcome. An event tagged
 * "REFRESH_RESEND_NOTICE" reruns the refresh.
 */
package com.belviro.main.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.belviro.main.CommandConstants;
import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.User;
import com.belviro.main.view.XListView;

import java.io.Serializable;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ListAnnounceActivity extends BasicAppCompatActivity implements XListView.IXListViewListener, Serializable {
    /**
     * The adapter is built on this same instance, so clearing, parsing or deleting here changes
     * what the list shows once notifyDataSetChanged is called.
     */
    private NoticeListData noticeListData = new NoticeListData();
    private NoticeAdapter adapter = null;
    private XListView listView = null;
    private RelativeLayout layoutProgress = null;
    private TextView publicHeadTitle;
    /**
     * Page name reported to the analytics calls in onResume and onPause; initData sets it to the
     * same value again.
     */
    private String pageName = "通知";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_notice);
        // Registration lets refreshAnnounce receive "REFRESH_RESEND_NOTICE" events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        initData();
        initView();
        initDynamic();
        // onRefresh must come last: its request callbacks use layoutProgress from initView and
        // listView and adapter from initDynamic, which would still be null if it ran earlier.
        onRefresh();
    }


    /*****************************************************
     * 统计
     *****************************************************/
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData() {
        pageName = "通知";
    }


    private ImageView mBtnBack;
    private TextView mBtnPublish;

    private void showObtaining() {
        layoutProgress.setVisibility(View.VISIBLE);
    }

    private void dismissObtaining() {
        layoutProgress.setVisibility(View.GONE);
    }

    private void initDynamic() {
        listView = findViewById(R.id.notice_dynamic_list);
        adapter = new NoticeAdapter(this, noticeListData);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one before reading the adapter, so tapping
                // position 3 opens adapter item 2 and sends "index" 2.
                NoticeItem item = (NoticeItem) adapter.getItem(position - 1);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", item);

                bundle.putSerializable("index", position - 1);
                intent.putExtras(bundle);
                intent.setClass(ListAnnounceActivity.this, DetailAnnounceActivity.class);
                // With SINGLE_TOP, a DetailAnnounceActivity already at the top of the task is
                // reused instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                ListAnnounceActivity.this.startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                final NoticeItem item = (NoticeItem) adapter.getItem(position - 1);
                User user = UserDataManager.getInstance().getUser();

                // Only the notice's publisher gets the delete dialog; returning true consumes the
                // long press either way, so no item click follows it.
                if (item.publisher_id == user.account_id) {
                    deleteItem(item);
                }
                return true;
            }
        });
    }


    public void deleteItem(final NoticeItem item) {
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setTitle("提示");
        commonDialog.setMessage("删除该条记录?");
        commonDialog.setPositive("确认");
        commonDialog.setNegtive("取消");
        commonDialog.setSingle(false);
        commonDialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                String[] key = new String[]{"business_id", "business_type"};
                Object[] value = new Object[]{item.message_id,
                        CommandConstants.BUSINESS_NOTICE};
                // The count 2 matches the two key/value pairs, the notice id and the notice
                // business type, whose query string is appended to the delete URL.
                String params = Util.buildGetParams(2, key, value);
                MyAsyncHttpClient.get(ListAnnounceActivity.this, Macro.deleteBusiness + params,
                        new MyJsonResponse() {
                            @Override
                            public void onMySuccess(JSONObject response) {
                                super.onMySuccess(response);
                                // The row is removed locally once the server has deleted it; a
                                // failed delete leaves it in the list.
                                noticeListData.delNoticeItem(item.message_id);
                                adapter.notifyDataSetChanged();
                            }
                        });

                // The dialog closes as soon as the request is sent, without waiting for the
                // server's answer.
                commonDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    public void initView() {
        super.initLayout(pageTitle, true, true, "");
        mBtnBack = findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnPublish = findViewById(R.id.public_head_in);
        // The parents app cannot publish notices, so its publish button is hidden.
        if (UserDataManager.getInstance().getAppType() == Constants.APP_PARENTS) {
            mBtnPublish.setVisibility(View.GONE);
        }
        mBtnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ListAnnounceActivity.this,
                        NewAnnounceActivity.class);
                // onActivityResult only defers to super, so returning from NewAnnounceActivity
                // does not reload the list here.
                startActivityForResult(intent, Constants.RESULT_ADD_ANNOUNCE);
            }
        });
        layoutProgress = findViewById(R.id.layout_progress);
    }

    @Override
    public void onRefresh() {
        // Data is cleared before getMinId is read, so a refresh always asks with whatever tagid
        // the empty data reports, together with forward 1.
        noticeListData.clearData();
        requestNotice(noticeListData.getMinId(), 1);
    }

    private void stopRefresh() {
        listView.stopRefresh();
    }

    private void stopLoadMore() {
        listView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // forward 0 with the smallest id currently held asks for the page beyond the rows already
        // loaded, without clearing them.
        requestNotice(noticeListData.getMinId(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void requestNotice(long tagid, int forward) {
        String[] key;
        Object[] value;
        // Parent requests carry a seventh key, the selected student's id, next to the six fields
        // sent for other app types.
        if (UserDataManager.getInstance().getAppType() == Constants.APP_PARENTS) {
            key = new String[]{"school_id", "account_id", "page_size", "tagid", "forward", "app_type",
                    "student_id"};
            value = new Object[]{UserDataManager.getInstance().getCurrentSchoolId(), UserDataManager.getInstance().getUser().account_id,
                    Constants.PAGE_SIZE, tagid, forward, UserDataManager.getInstance().getAppType(),
                    UserDataManager.getInstance().getStudentiterm().student_id};
        } else {
            key = new String[]{"school_id", "account_id", "page_size", "tagid", "forward", "app_type"};
            value = new Object[]{UserDataManager.getInstance().getCurrentSchoolId(), UserDataManager.getInstance().getUser().account_id,
                    Constants.PAGE_SIZE, tagid, forward, UserDataManager.getInstance().getAppType()};
        }
        // Keys and values are paired by position, so both arrays must keep the same order and
        // length.
        RequestParams requestParams = Util.buildPostParams(key, value);
        MyAsyncHttpClient.post(this, Macro.announceURL, requestParams, new MyJsonResponse() {

            @Override
            public void onStart() {
                super.onStart();
                showObtaining();
            }

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                noticeListData.parseNoticeJsonObject(response);
                adapter.notifyDataSetChanged();
                // The empty-state message is shown only when the data holds no rows after parsing,
                // and hidden again as soon as any exist.
                if (noticeListData.getCount() == 0) {
                    showErrorLayout("暂无通知");
                } else {
                    hideErrorLayout();
                }
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                // Rows already loaded stay on screen after a failure; the error layout replaces
                // the list only when nothing has been loaded.
                Toast.makeText(ListAnnounceActivity.this, R.string.net_error, Toast.LENGTH_SHORT)
                        .show();
                if (noticeListData != null && noticeListData.getCount() == 0) {
                    showErrorLayout("网络错误，请稍后再试");
                }
            }

            @Override
            public void onEnd() {
                // One request method serves both refresh and load-more, so both list animations
                // are stopped here regardless of which one started it.
                super.onEnd();
                dismissObtaining();
                stopRefresh();
                stopLoadMore();
            }
        });
    }

    /**
     * Any post with this tag reloads the list from the first page by clearing the data and calling
     * onRefresh.
     */
    @Subscriber(tag = "REFRESH_RESEND_NOTICE")
    public void refreshAnnounce(Object object) {
        onRefresh();
    }
}
