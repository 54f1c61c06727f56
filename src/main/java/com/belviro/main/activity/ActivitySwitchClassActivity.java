/*
 * Lists the user's classes and, once one is picked, loads that class's details before returning
 * it. The list comes from the cached User.classList. If that is null or empty, it comes from the
 * multi-class URL instead, and the reply is parsed, cached back on the user and shown. A pick
 * requests classInfoUrl for its class_id. On success it updates UserDataManager, saves "classId"
 * and finishes with the item; on failure it shows a toast and finishes. onStop cancels pending
 * requests and onRestart loads the list again.
 */
package com.belviro.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.belviro.main.R;
import com.belviro.main.adapter.SwitchClassAdapter;
import com.belviro.main.common.base.BasicActivity;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.ShareUtil;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.ClassItem;
import com.belviro.main.model.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySwitchClassActivity extends BasicActivity{
	/**
	 * classes is static, so it is shared by every instance and outlives each one.
	 */
	private ListView listView = null;
	private AsyncHttpClient client;
	private SwitchClassAdapter adapter;
	static List<ClassItem> classes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pub_switch_submenu);
		client = MyAsyncHttpClient.createClient(this);
		// initView must run before initData, because when the list is cached, notifyClass sets the
		// adapter on listView straight away.
		initView();
		initData();
	}
	
	private void initView(){
		listView = (ListView)findViewById(R.id.switch_listview);
	}
	
	private void initData(){
		// classes points at the user's cached list itself, so this screen shows exactly what
		// UserDataManager holds.
		classes = UserDataManager.getInstance().getUser().classList;
		if(classes==null || classes.isEmpty()){
			requestMultiyClassRoom();
		}else{
			notifyClass();
		}
	}
	
	private void notifyClass(){
		adapter = new SwitchClassAdapter(this, classes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClassItem item = (ClassItem) adapter.getItem(position);
				returnAndFinish(item);
			}
		});
		adapter.notifyDataSetChanged();
	}

	private void returnAndFinish(final ClassItem item){
	// The class details are fetched before the activity returns, so the caller regains control
	// only after UserDataManager has parsed that class.
	client.get(this, Macro.classInfoUrl+"?class_id="+item.class_id, 
			new MyJsonResponse(){
				
				@Override
				public void onMySuccess(JSONObject response) {
					super.onMySuccess(response);
					UserDataManager.getInstance().parseClassInfosJsonObject(response);
					// This is saved after the parse, so it stores whatever current class id that
					// parse left in UserDataManager.
					ShareUtil.getInstance().saveLong("classId", UserDataManager.getInstance().getCurrentClassid());
					Intent intent = new Intent();
					intent.putExtra("class", item);
					// Result code 0 has the value of RESULT_CANCELED, the same code the failure
					// path produces. A caller can tell a successful pick apart only by the "class"
					// extra.
					setResult(0, intent);
					finish();
				}
				
				@Override
				public void onMyFailure(JSONObject response) {
					super.onMyFailure(response);
					Toast.makeText(getApplicationContext(), "获取班级信息失败！", Toast.LENGTH_SHORT).show();
					finish();
				}});
	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	public void requestMultiyClassRoom(){
		User user = UserDataManager.getInstance().getUser();
		String url = Macro.multyClassInfoUrl +"?account_id="+
				user.getAccount_id();
				
		client.get(this, url, new MyJsonResponse(){

					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						classes = parseMulityClassInfosJsonObject(response);
						// The cast holds because the parser always builds an ArrayList. Caching
						// the list lets the next visit skip this request.
						UserDataManager.getInstance().getUser().classList = (ArrayList<ClassItem>) classes;
						notifyClass();
					}
					
					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						Toast.makeText(ActivitySwitchClassActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					}
		});
	}
	
	/**
	 * Returns an empty list, never null, when json is null, code is not 0, or target is absent. A
	 * missing code reads as 0 and counts as success. Elements that are not objects are skipped,
	 * and missing fields take optX defaults such as 0 or "".
	 */
	public List<ClassItem> parseMulityClassInfosJsonObject(JSONObject json){
		List<ClassItem> classes = new ArrayList<ClassItem>();
		if(json != null){
			int code = json.optInt("code");
			if(code == 0){
				JSONArray array = json.optJSONArray("target");
				if(array != null){
					int len = array.length();
					for(int i=0 ; i<len ; i++){
						JSONObject temp = array.optJSONObject(i);
						if(temp!=null){
							ClassItem singleclass = new ClassItem();
							singleclass.class_id = temp.optLong("class_id");
							singleclass.class_name = temp.optString("class_name");
							singleclass.class_type = temp.optString("class_type");
							singleclass.class_state = temp.optInt("class_state");
							singleclass.school_id = temp.optString("school_id");
							singleclass.student_number = temp.optInt("student_number");
							singleclass.teacher_number = temp.optInt("teacher_number");
							singleclass.absence_count = temp.optInt("absence_count");
							singleclass.attend_school = temp.optInt("attend_school");
							classes.add(singleclass);
						}
					}
				}
			}
		}
		return classes;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The list request that onStop cancelled is made again.
		initData();
	}

	@Override
	protected void onStop() {
		// Passing true interrupts requests already running, so no callback finishes the activity
		// or changes the list after the screen is hidden.
		client.cancelAllRequests(true);
		super.onStop();
	}
}
