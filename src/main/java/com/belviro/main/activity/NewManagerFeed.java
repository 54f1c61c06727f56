/*
 * Lets the signed-in parent send a free-text message to the principal's mailbox. The form posts
 * the parent, school and student ids from UserDataManager plus the text through HttpRequest,
 * tagged PUBLISH. The reply comes back to EventHandler, which passes success replies to
 * parsePublishsonObject. A code of 0 shows a confirmation and closes the screen; any other outcome
 * shows a network-error toast and keeps the text for another try.
 */
package com.belviro.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.http.ConnectionTask;
import com.belviro.main.common.http.HttpRequest;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.School;
import com.belviro.main.model.StudentItem;
import com.belviro.main.model.User;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class NewManagerFeed extends BasicAppCompatActivity {

    private ImageView mBtnBack;
    private Button mBtnPublish;
    /**
     * Tag sent with the request and compared with msg.arg1 in EventHandler.
     */
    private int PUBLISH = 1;
    public final int TEACHER_TEACHERS = 4;
    private EventHandler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_manager_feed);
        handler = new EventHandler(this);
        // Set at creation, so the caller receives RESULT_OK however the screen closes, including
        // through the back button.
        setResult(RESULT_OK);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("新建校长信箱");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("新建校长信箱");
        MobclickAgent.onPause(this);
    }

    public void initView() {
        super.initLayout("校长信箱", true, false, "确认");
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnPublish = (Button) findViewById(R.id.submit);
        mBtnPublish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void publish() {
        TextView leave_message_value = (TextView) findViewById(R.id.leave_message_value);
        String content = leave_message_value.getText().toString();
        // Only an exactly empty string is rejected; text made only of spaces is still sent.
        if (content.equals("")) {
            Toast.makeText(this, "请填写留言内容", Toast.LENGTH_SHORT).show();
        } else {
            // The user, school and current student must all be loaded in UserDataManager, because
            // their ids are read directly without checks.
            final User user = UserDataManager.getInstance().getUser();
            final School school = UserDataManager.getInstance().getSchool();
            final StudentItem student = UserDataManager.getInstance()
                    .getStudentiterm();

            // key[i] pairs with value[i], and paramCount must match both array lengths whenever a
            // field is added.
            final String[] key = new String[]{"parent_id", "school_id",
                    "student_id", "content"};
            final Object[] value = new Object[]{user.account_id,
                    school.school_id, student.student_id, content};
            final int paramCount = 4;
            String params = Util.buildPostParams(paramCount, key, value);
            // EventHandler parses the reply only when it is a success message whose arg1 equals
            // PUBLISH.
            new HttpRequest(handler, Macro.feedLeaveMessage, PUBLISH).postRequest(params);
        }
    }

    public void parsePublishsonObject(JSONObject json) {

        if (null != json) {
            // A missing code defaults to 1, so only an explicit 0 counts as delivered.
            int code = json.optInt("code", 1);
            if (code == 0) {
                Toast.makeText(NewManagerFeed.this,
                        R.string.submit_to_manager, Toast.LENGTH_SHORT).show();
                finish();

            } else {
                Toast.makeText(NewManagerFeed.this, R.string.net_error,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Holds the activity weakly so a late reply cannot keep a closed screen alive; if the activity
     * has been collected, the message is ignored.
     */
    private static class EventHandler extends Handler {
        private final WeakReference<NewManagerFeed> mActivity;

        public EventHandler(NewManagerFeed activity) {
            mActivity = new WeakReference<NewManagerFeed>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final NewManagerFeed activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case ConnectionTask.MSG_SUCCESS:  // 成功
                        final JSONObject root = (JSONObject) msg.obj;
                        if (msg.arg1 == activity.PUBLISH) {
                            activity.parsePublishsonObject(root);
                        }
                        break;
                    case ConnectionTask.MSG_NET_ERROR:
                        Toast.makeText(activity, R.string.net_error,
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
}
