/*
 * Lets the user switch between the students linked to their account. onCreate fetches the students
 * from focusStudentsUrl, parses them into StudentItems and lists them. Picking a student from the
 * current school saves "studentId", starts an openId lookup, and loads that student's class before
 * returning the item with RESULT_OK. Picking a student from another school sets app type 3, saves
 * the id, and restarts at Login in a new task with the id as an extra. onStop cancels the requests
 * made on client.
 */
package com.belviro.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.belviro.main.BbcApplication;
import com.belviro.main.R;
import com.belviro.main.adapter.SwitchStudentAdapter;
import com.belviro.main.common.base.BasicActivity;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.ShareUtil;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.StudentItem;
import com.belviro.main.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySwitchStudentActivity extends BasicActivity {
	/**
	 * listView and adapter are static, so all instances share them; each onCreate and
	 * notifyStudents call assigns them again.
	 */
	private static ListView listView = null;
	private AsyncHttpClient client;
	private TextView switch_txt;
	private static SwitchStudentAdapter adapter;
	static List<StudentItem> students = new ArrayList<StudentItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pub_switch_submenu);
		client = MyAsyncHttpClient.createClient(this);
		switch_txt = (TextView)findViewById(R.id.switch_txt);
		switch_txt.setText("切换学生");
		// notifyStudents needs listView, which is assigned on the next line. This works because
		// the response callback runs only after onCreate returns.
		requestMulityStudent();
		listView = (ListView)findViewById(R.id.switch_listview);
	}

	
	private void requestMulityStudent(){
        User user = UserDataManager.getInstance().getUser();
        // onCreate has already set client, so this rebuild matters only if the method is reached
        // some other way.
        if(client == null){
			client = MyAsyncHttpClient.createClient(this);
		}
        
        client.get(this, Macro.focusStudentsUrl+"?account_id="+user.getAccount_id(), new MyJsonResponse(){
            
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // The static list is replaced, not appended to, so each response fully decides
                // which rows appear.
                students = parseMultiStudentJsonObject(response);
                notifyStudents();
            }
            
            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(ActivitySwitchStudentActivity.this, "获取学生信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
	
	private void notifyStudents() {
		adapter = new SwitchStudentAdapter(this, students);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				StudentItem item = (StudentItem) adapter.getItem(position);
				String schoolNameNow = UserDataManager.getInstance().getSchool()
						.getSchool_name();
				Util.getTime();

				// A student from the current school is switched in place; any other student needs
				// a rebuilt session through Login. The parser fills school_name with optString, so
				// it is never null here.
				if (item.school_name.equals(schoolNameNow)) {
					ShareUtil.getInstance().saveLong("studentId",
							item.student_id);
					// The openId lookup and the class request run at the same time, and the class
					// request may finish the activity before the openId reply arrives.
					getStuOpenId();
					returnAndFinish(item);

				}else {

					// Sets the same value 3 that getStuOpenId tests to choose the student
					// relation.
					UserDataManager.getInstance().setAppType(3);
					ShareUtil.getInstance().saveLong("studentId",
							item.student_id);
					reLogin(item.student_id);

				}
			}

		});
		adapter.notifyDataSetChanged();
	}

	private void getStuOpenId() {
		long relation_id;
		int relation_type;

		// With app type 3, the relation is the student UserDataManager currently holds (type 1);
		// otherwise it is the account (type 2).
		if (UserDataManager.getInstance().getAppType() == 3) {
			relation_id = UserDataManager.getInstance().getStudentiterm().student_id;
			relation_type = 1;
		} else {
			relation_id = UserDataManager.getInstance().getUser()
					.getAccount_id();
			relation_type = 2;
		}

		String[] key = { "relationId", "relationType" };
		Object[] value = { relation_id, relation_type };
		RequestParams params = Util.buildPostParams(key, value);
		MyAsyncHttpClient.post(ActivitySwitchStudentActivity.this,
				Macro.getStuOpenId, params, new MyJsonResponse() {

					@Override
					public void onMySuccess(JSONObject response) {

						super.onMySuccess(response);
						// optJSONObject returns null when target is absent, and Long.parseLong
						// throws if openId is empty or not numeric.
						long openId = Long.parseLong(response.optJSONObject(
								"target").optString("openId"));

						UserDataManager.getInstance().openId = openId;

					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						// The previous student's openId is not kept for this one.
						UserDataManager.getInstance().openId = 0;
					}

					@Override
					public void onEnd() {
						super.onEnd();
					}
				});
	}

	/**
	 * Passes the chosen studentId to Login. Starting an activity from the application context
	 * requires FLAG_ACTIVITY_NEW_TASK, and CLEAR_TASK drops the old screens.
	 */
	private void reLogin(long studentId){
		Intent rLoginIntent = new Intent();
		rLoginIntent.putExtra("studentId", studentId);
		UserDataManager.getInstance();
		rLoginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		rLoginIntent.setClass(BbcApplication.context, Login.class);
		BbcApplication.context.startActivity(rLoginIntent);
		finish();
	}
	private void returnAndFinish(final StudentItem item) {
		// Loads the student's class into UserDataManager before returning the item. On failure it
		// shows a toast and finishes without setting a result, so the caller sees RESULT_CANCELED
		// with no data.
		client.get(this, Macro.classInfoUrl + "?class_id=" + item.class_id, new MyJsonResponse() {

					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						UserDataManager.getInstance().parseClassInfosJsonObject(response);
						Intent intent = new Intent();
						intent.putExtra("student", item);
						setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						Toast.makeText(getApplicationContext(), "获取班级信息失败！",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
	}

	/**
	 * Returns an empty list, never null, when json is null, code is not 0 (a missing code reads as
	 * 0), or target is absent. Elements that are not objects are skipped, and missing fields take
	 * defaults such as 0 or "".
	 */
	public List<StudentItem> parseMultiStudentJsonObject(JSONObject json) {
		List<StudentItem> students = new ArrayList<>();
		if (json != null) {
			int code = json.optInt("code");
			if (code == 0) {
				JSONArray array = json.optJSONArray("target");
				if (array != null) {
					int len = array.length();
					for (int i = 0; i < len; i++) {
						JSONObject data = array.optJSONObject(i);
						if (data != null) {
							StudentItem student = new StudentItem();
							student.student_id = data.optLong("student_id");
							student.student_name = data
									.optString("student_name");
							student.sex = data.optInt("sex");
							student.birthday = data.optString("birthday");
							student.picture_id = data.optLong("picture_id");
							student.picture_url = data.optString("picture_url");
							student.class_id = data.optLong("class_id");
							student.class_name = data.optString("class_name");
							student.school_id = data.optLong("school_id");
							student.school_name = data.optString("school_name");
							// The first_parent fields are read from the JSON keys first_account_id
							// and first_account_name.
							student.first_parent_id = data
									.optLong("first_account_id");
							student.first_parent_name = data
									.optString("first_account_name");
							student.first_account_no = data
									.optString("first_account_no");
							student.state = data.optInt("state");
							student.point_number = data.optInt("point_number");
							student.albumn_number = data.optInt("albumn_number");
							student.absence_number = data
									.optInt("absence_number");
							student.relation_name = data.optString("relation_name");
							student.student_no = data.optString("student_no");
							students.add(student);
						}
					}
				}
			}
		}
		return students;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	protected void onStop() {
		// Cancels only requests made on client; getStuOpenId posts through the static
		// MyAsyncHttpClient.post instead.
		client.cancelAllRequests(true);
		super.onStop();
	}

}
