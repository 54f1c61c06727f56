/*
 * Builds a comment form with a student picker over CheckboxAdapter, a text box and nine star
 * ratings kept in the ratings list. Each RatingBar listener writes its whole-star count into the
 * matching KeyValue. send takes the chosen student from the isSelected flags in UserDataManager's
 * student list and checks the input. It then posts the student, account, text and joined ratings
 * to Macro.publishCommentUrl. The page closes only when the server reports success.
 */
package com.belviro.main.student_comments;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RatingBar;

import com.belviro.main.R;
import com.belviro.main.adapter.CheckboxAdapter;
import com.belviro.main.adapter.CommentDetailAdapter;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.KeyValue;
import com.belviro.main.model.StudentItem;
import com.belviro.main.view.RigidListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建学生点评：在当前班级选一个学生（CheckboxAdapter），写点评，给九项打星（CommentDetailAdapter），发送。
 */
public class NewPointActivity extends BasicAppCompatActivity {

    /**
     * Holds one entry per rating item, with keys "1" to "9" in order and values holding the star
     * count as a string, starting at "0"; list index i matches rating row i.
     */
    private final ArrayList<KeyValue> ratings = new ArrayList<>();
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_point);
        initLayout(TextUtils.isEmpty(pageTitle) ? "新建点评" : pageTitle, true, true, "发送");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        findViewById(R.id.public_head_in).setOnClickListener(v -> send());
        content = (EditText) findViewById(R.id.point_content_value);

        final CheckboxAdapter studentAdapter = new CheckboxAdapter(this);
        // no student is chosen when the page opens
        studentAdapter.changeCheckState(-1);
        RigidListView students = (RigidListView) findViewById(R.id.point_students);
        students.setAdapter(studentAdapter);
        // The tapped row's position goes to changeCheckState, the same call that set the empty
        // choice on open.
        students.setOnItemClickListener((row, adapter, position) -> studentAdapter.changeCheckState(position));

        for (int key = 1; key <= 9; key++) {
            KeyValue rating = new KeyValue();
            rating.key = String.valueOf(key);
            rating.value = "0";
            ratings.add(rating);
        }
        RigidListView ratingList = (RigidListView) findViewById(R.id.point_ratings);
        ratingList.setAdapter(new CommentDetailAdapter(this, ratings));
        // Only rows that already exist as children at this point get a listener, and child i is
        // bound to ratings.get(i).
        for (int i = 0; i < ratingList.getChildCount(); i++) {
            final KeyValue rating = ratings.get(i);
            RatingBar bar = (RatingBar) ratingList.getChildAt(i).findViewById(R.id.comment_ratingbar);
            bar.setIsIndicator(false);
            // A step size of 1 keeps stars whole, so the (int) cast below loses nothing; three
            // stars store "3".
            bar.setStepSize(1);
            bar.setOnRatingBarChangeListener((b, stars, fromUser) -> rating.value = String.valueOf((int) stars));
        }
    }

    private void send() {
        StudentItem student = null;
        // There is no break, so if several students are flagged the last one in list order is
        // sent; if none is flagged, student stays null.
        for (StudentItem item : UserDataManager.getInstance().getStudentListData().getDataList()) {
            if (item.isSelected) {
                student = item;
            }
        }
        String text = content.getText().toString().trim();
        // The student is checked before the text, so when both are missing only the student prompt
        // shows.
        if (student == null) {
            showToast("请选择学生");
            return;
        }
        if (text.isEmpty()) {
            showToast("请输入点评内容");
            return;
        }
        // Ratings are joined as key:value pairs; three stars on item 1 and none elsewhere give
        // "1:3,2:0,3:0,4:0,5:0,6:0,7:0,8:0,9:0".
        List<String> points = new ArrayList<>();
        for (KeyValue rating : ratings) {
            points.add(rating.key + ":" + rating.value);
        }
        client.post(this, Macro.publishCommentUrl, Util.buildPostParams(
                new String[]{"student_id", "account_id", "content", "ratings"},
                new Object[]{student.student_id, UserDataManager.getInstance().getUser().account_id, text,
                        TextUtils.join(",", points)}),
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        showToast("发布成功");
                        finish();
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        // Shows the server's "text" field, or the default message when that field
                        // is missing; the page stays open with the input kept.
                        showToast(response.optString("text", "发布失败"));
                    }
                });
    }
}
