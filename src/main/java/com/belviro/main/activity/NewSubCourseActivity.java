/*
 * Collects one timed entry, made of begin and end times plus text, and hands it back to the caller
 * as a NewCourseItem. Each time button opens a TimePickerFragment tagged "begin" or "end", which
 * reports back through returnTime and sets that button's text. Publishing requires all three
 * values, splits both times at ':', and rejects a begin later than the end. Otherwise it returns
 * the item under "key" with RESULT_OK, with its belong field copied from the "add" launch extra.
 */
package com.belviro.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belviro.main.R;
import com.belviro.main.activity.calendar.TimePickerFragment;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.model.NewCourseItem;

public class NewSubCourseActivity extends BasicAppCompatActivity implements TimePickerFragment.TimeListener {
    private Button mBtnPublish;
    private Button beginTime;
    private Button endTime;
    private Button btnCancle;
    private EditText contentView;
    private Integer addtype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_subcourse);
        // Defaults to 0 when the caller passes no "add" extra.
        addtype = getIntent().getIntExtra("add", 0);
        initView();
    }

    public void initView() {
        mBtnPublish = (Button) findViewById(R.id.publish_courese);
        btnCancle = (Button) findViewById(R.id.btn_cancle);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        beginTime = (Button) findViewById(R.id.begin_time_value);
        beginTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTimePickerDialog(v, "begin");
            }
        });
        endTime = (Button) findViewById(R.id.end_time_value);
        endTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTimePickerDialog(v, "end");
            }
        });
        contentView = (EditText) findViewById(R.id.courese_content);
        mBtnPublish.setOnClickListener(mPublishListener);
    }

    private View.OnClickListener mPublishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String begin = beginTime.getText().toString();
            String end = endTime.getText().toString();
            String content = contentView.getText().toString();
            if (TextUtils.isEmpty(begin) || TextUtils.isEmpty(end) || TextUtils.isEmpty(content)) {
                Toast.makeText(NewSubCourseActivity.this, "请填写内容", Toast.LENGTH_SHORT).show();
            } else {
                // Each time is split at ':' into hour and minute and compared hour first. "10:00"
                // against "09:59" fails on 10 > 9; "09:30" against "09:15" has equal hours and
                // fails on 30 > 15; equal times are accepted.
                String[] beginParts = begin.split(":");
                int beginHour = getMinute(beginParts[0]);
                int beginMinute = getMinute(beginParts[1]);
                String[] endParts = end.split(":");
                int endHour = getMinute(endParts[0]);
                int endMinute = getMinute(endParts[1]);
                if (beginHour > endHour) {
                    Toast.makeText(NewSubCourseActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                } else if (beginHour == endHour) {
                    if (beginMinute > endMinute) {
                        Toast.makeText(NewSubCourseActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                    } else {

                        NewCourseItem courseItem = new NewCourseItem();
                        courseItem.beginTime = begin;
                        courseItem.endTime = end;
                        courseItem.content = content;
                        courseItem.belong = addtype;
                        Intent intent = new Intent();
                        intent.putExtra("key", courseItem);
                        NewSubCourseActivity.this.setResult(RESULT_OK, intent);
                        NewSubCourseActivity.this.finish();
                    }
                } else {

                    // The begin hour is earlier than the end hour, so the minutes are not
                    // compared.
                    NewCourseItem courseItem = new NewCourseItem();
                    courseItem.beginTime = begin;
                    courseItem.endTime = end;
                    courseItem.content = content;
                    courseItem.belong = addtype;
                    Intent intent = new Intent();
                    intent.putExtra("key", courseItem);
                    NewSubCourseActivity.this.setResult(RESULT_OK, intent);
                    NewSubCourseActivity.this.finish();
                }
            }
        }
    };

    /**
     * Turns a two-digit field into a number, dropping a leading zero: "07" gives 7 and "23" gives
     * 23. It is used for hours as well as minutes.
     */
    private int getMinute(String minute) {
        int value;
        if (minute.charAt(0) == '0') {
            value = Integer.parseInt(String.valueOf(minute.charAt(1)));
        } else {
            value = Integer.parseInt(minute);
        }
        return value;
    }

    public void showTimePickerDialog(View v, String type) {
        TimePickerFragment newFragment = new TimePickerFragment();
        // The type string comes back unchanged in returnTime and decides which button receives the
        // chosen time.
        newFragment.setButtonType(type);
        newFragment.show(NewSubCourseActivity.this.getFragmentManager(), "timePicker");
    }

    @Override
    public void returnTime(String value, String type) {
        // Only "begin" and "end" are recognised; any other type leaves both buttons unchanged.
        if (type.equals("begin")) {
            beginTime.setText(value);
        } else if (type.equals("end")) {
            endTime.setText(value);
        }
    }
}
