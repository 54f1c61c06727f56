/*
 * Lists parent messages for the current class and student, and opens NewParentMessageActivity for
 * posting. The adapter is built over the model's own list. Each onResume requests the messages
 * again, clears that list, parses the response into it and refreshes the adapter, so coming back
 * from posting reloads the list. The progress overlay shows when a request starts and hides when
 * it ends, and a failure shows an error layout.
 */
package com.belviro.main.parent_message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.StudentItem;

import org.json.JSONObject;

/**
 * 家长留言列表activity
 */
public class ParentMessageActivity extends BasicAppCompatActivity {

    @BindView(R.id.public_head_title)
    TextView publicHeadTitle;
    @BindView(R.id.public_head_in)
    TextView publicHeadIn;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.layout_progress)
    RelativeLayout layoutProgress;

    /**
     * mAdapter wraps mModel.getList(), so initData must run before setView.
     */
    private ParentMessageAdapter mAdapter;
    private MessageModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_message);
        ButterKnife.bind(this);
        initData();
        setView();
    }

    /**
     * 初始化数据模型
     */
    private void initData() {
        mModel = new MessageModel();
    }

    /**
     * 设置各个控件
     */
    private void setView() {
        // pageTitle is inherited from the base activity; when it is non-empty it replaces the
        // default title.
        if (!Util.isEmptyText(pageTitle)) {
            publicHeadTitle.setText(pageTitle);
        } else {
            publicHeadTitle.setText("家长留言");
        }
        publicHeadIn.setText("发布留言");

        mAdapter = new ParentMessageAdapter(mModel.getList(), this);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestMessage();
    }

    /**
     * 请求网络
     */
    private void requestMessage() {
        StudentItem student = UserDataManager.getInstance().getStudentiterm();
        // With no current student, studentId is sent as 0.
        long student_id = student == null ? 0 : student.student_id;
        Long classid = UserDataManager.getInstance().getCurrentClassid();
        String[] key = new String[]{"classId", "studentId"};
        Object[] value = new Object[]{classid, student_id};

        // The two pairs become a query string appended to Macro.getParentMessage for a GET
        // request.
        String params = Util.buildGetParams(2, key, value);
        client.get(this, Macro.getParentMessage + params, new MyJsonResponse() {

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // The list must be cleared before parse because parse appends; without this, each
                // resume would duplicate every message.
                mModel.getList().clear();
                mModel.parse(response);
                mAdapter.refresh(mModel.getList());
            }

            @Override
            public void onStart() {
                super.onStart();
                layoutProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                showErrorLayout("获取留言信息失败，请稍后重试");
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // The overlay is hidden in onEnd rather than in the success or failure callbacks.
                layoutProgress.setVisibility(View.GONE);
            }

        });

    }

    @OnClick({R.id.public_head_back, R.id.public_head_in})
    public void onViewClicked(View view) {
        // A fast double click is ignored, so neither finishing nor opening the new-message screen
        // happens twice.
        if (Util.isFastDoubleClick()) {
        } else {
            switch (view.getId()) {
                case R.id.public_head_back:
                    finish();
                    break;
                case R.id.public_head_in:
                    turnPageNewMessage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 跳转到新建留言页面
     */
    private void turnPageNewMessage() {
        Intent intent = new Intent(this, NewParentMessageActivity.class);
        startActivity(intent);
    }
}
