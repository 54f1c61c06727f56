/*
 * Lets the user add a relative's account for the current student, or edit one passed in as the
 * "item" extra, and sends the result to the server. A chosen photo goes from the picker to
 * ClipImageActivity, then through ScaleThread, then to an upload; the returned picture id is kept
 * in headfileId for the later submit. Publishing checks the form, builds a JSON "parents" payload,
 * posts it to the add or modify endpoint and shows a progress overlay. EventHandler sends HTTP and
 * upload replies back to parsePublishsonObject or uploadCallback, so a photo upload must finish
 * before publishing for its id to be sent.
 */
package com.belviro.main.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.umeng.analytics.MobclickAgent;
import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.activity.image.ClipImageActivity;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.http.ConnectionTask;
import com.belviro.main.common.http.HttpRequest;
import com.belviro.main.common.http.UploadRequest;
import com.belviro.main.common.threadpool.ScaleThread;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.T;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.GuardianBean;
import com.belviro.main.model.StudentItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAccountActivity extends BasicAppCompatActivity {
	private ImageView mBtnBack;
	private Button mBtnPublish;
	public View mProgress;
	private TextView nameview,relationview,phoneview;
	private ImageView headview;
	/**
	 * When true, the payload sends parent_inout as 1; otherwise it sends 0.
	 */
	private boolean enabled = false;
	private boolean self = false;
	/**
	 * Set only by a successful upload reply; it stays 0 until then, so a submit with no photo
	 * sends picture_id 0.
	 */
	private long headfileId;
	private RelativeLayout layoutProgress = null;
	private GuardianBean guardian;
	private boolean isNew = true;
	private EventHandler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_account);
		// The handler is created before any request, so every HttpRequest and UploadRequest built
		// later reports to this instance.
		handler = new EventHandler(this);	
		isNew = getIntent().getBooleanExtra("isnew", true);
		self = getIntent().getBooleanExtra("self", false);
		guardian = (GuardianBean)getIntent().getSerializableExtra("item");
		
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
		initView();
	}	
	
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("邀请亲友");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("邀请亲友");
		MobclickAgent.onPause(this);
	}

	

	/**
	 * The screen title depends on whether a guardian was passed in; both cases use the same "完成"
	 * action text.
	 */
	public void initView() {
		if(guardian != null)
			super.initLayout("修改亲友账号", true, false,"完成");
		else
			super.initLayout("增加亲友账号", true, false,"完成");
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnPublish = (Button)findViewById(R.id.add_account_btn);
		nameview = (TextView) findViewById(R.id.text_edit_name);
		relationview = (TextView) findViewById(R.id.text_edit_relation);	
		phoneview = (TextView) findViewById(R.id.text_edit_phone);
		
		headview = (ImageView) findViewById(R.id.add_image_head);
		
		// A new entry unlocks relation and phone. An existing one locks them, and name and photo
		// stay editable only when the user's app right allow_class_space is true.
		if(isNew){
			relationview.setEnabled(true);
			phoneview.setEnabled(true);
		}else{
			relationview.setEnabled(false);
			phoneview.setEnabled(false);
			if(UserDataManager.getInstance().getAppRight().allow_class_space == false){
				headview.setEnabled(false);
				nameview.setEnabled(false);		
			}else{
				headview.setEnabled(true);
				nameview.setEnabled(true);
			}
		}
		
		if(guardian != null){
			nameview.setText(guardian.account_name);
			relationview.setText(guardian.relation);
			phoneview.setText(guardian.account_no);
			// A null or empty picture_url leaves the layout's default image in place.
			if(guardian.picture_url != null && !guardian.picture_url.equals(""))
				showImage(guardian.picture_url);
		}

		headview.setOnClickListener(mOnCLickListener);
		
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				finish();
			}
		});
		mBtnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishNotice();
			}
		});				
	}
	private View.OnClickListener mOnCLickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			choosePhoto();
		}
	};

	/**
	 * 选择照片
	 */
	public void choosePhoto() {
		// The permission request does not wait for the user's answer; the picker is started right
		// after it.
		initPermission();
		PhotoPicker.builder()
				.setPhotoCount(1)
				.setShowCamera(true)
				.setShowGif(true)
				.setPreviewEnabled(true)
				.start(this, PhotoPicker.REQUEST_CODE);
	}

	public static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 0x0001;

	/**
	 * Android 6.0动态权限适配
	 */
	private void initPermission() {
		// Runtime permissions exist only from API 23 (M); older devices grant them at install, so
		// nothing is asked there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int hasReadPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			List<String> permissions = new ArrayList<String>();
			if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			// Only the permissions still missing are requested, and no dialog is shown when both
			// are already granted.
			if (!permissions.isEmpty()) {
				requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker is limited to one photo, so only the first path is used and passed on for
		// cropping.
		if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
			List<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
			String path = photos.get(0);
			Intent intent = new Intent(this, ClipImageActivity.class);
			intent.putExtra("path",path);
			startActivityForResult(intent, Constants.REQUEST_CLIP);
		}
		// The crop result is handled whenever it returns data, without checking resultCode.
		if (requestCode == Constants.REQUEST_CLIP) {
			if(data != null){
				String url = data.getExtras().getString("path");
				if(url != null) {
					if (url.startsWith("file://"))
						url = url.substring(7, url.length());

					compressedPicture(url);
				}
			}

		}
	}

	private void compressedPicture(String path) {
		ArrayList<String> list = new ArrayList<>();
		list.add(path);
		// This Handler is created on the main thread during onActivityResult, so its handleMessage
		// runs on the UI thread. msg.obj is cast to a list of result paths, and an empty list
		// counts as a failed scaling.
		ScaleThread thread = new ScaleThread(getBaseContext(), list,
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						ArrayList<String> newList = (ArrayList<String>)msg.obj;
						if(newList.size() != 0){
							String resultUrl = newList.get(0);
							uploadImage(resultUrl);
						}else{
							T.showShort(NewAccountActivity.this,"图片处理失败");
						}
					}
				});
		thread.start();
	}

	private void showImage(String url) {
		// Glide shows default_head while loading and on error. The overridden setResource wraps
		// the loaded bitmap in a circular drawable instead of setting it as is.
		Glide.with(this)
				.load(url)
				.asBitmap()
				.centerCrop()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.default_head)
				.error(R.drawable.default_head)
				.into(new BitmapImageViewTarget(headview) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						headview.setImageDrawable(circularBitmapDrawable);
					}
				});
	}
	
	private void uploadImage(String filePath) {
		// The reply does not come back here; it reaches EventHandler as a message with what 275,
		// or 276 on failure.
		UploadRequest request = new UploadRequest(handler,
				Macro.uploadUrl, 0, filePath, "");
		request.uploadRequest();
	}

	private void uploadCallback(JSONObject json) {
		// An answer without a target (a refused upload) is a failure too.
		if (json != null && json.optJSONObject("target") != null) {			
			JSONObject target = json.optJSONObject("target");	
			// A missing picture_id falls back to 0 through optLong, the same as having no photo.
			headfileId = target.optLong("picture_id");
			String headurl = target.optString("picture_url");
			showImage(headurl);
			
		} else {
			Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void publishNotice() {

		Long accountid = UserDataManager.getInstance().getUser().account_id;
		StudentItem student = UserDataManager.getInstance().getStudentiterm();
		// Staff have no current student (when they edit their own account).
		long studentId = student == null ? 0 : student.student_id;
		
		String name = nameview.getText().toString();
		String relation = relationview.getText().toString();
		String phone = phoneview.getText().toString();

		if (name.equals("")) {
			Toast.makeText(this, "姓名不能够为空", Toast.LENGTH_SHORT).show();
		} else if(relation.equals("")){
			Toast.makeText(this, "关系未填写", Toast.LENGTH_SHORT).show();
		} else if(phone.equals("")||phone.length()!=11){
			Toast.makeText(this, "电话号码错误", Toast.LENGTH_SHORT).show();
		}else {
			
			// Both branches send the same keys and use the ADD_PARENT tag, so one reply handler
			// serves add and modify. Only the endpoint differs, and the modify payload also
			// carries the guardian's account_id.
			if(guardian == null){
				String parents = buildAddParents(name,relation,phone);
				String[] key = { "first_account_id","student_id","parents"};
				Object[] value = { accountid, studentId, parents };
				String params = Util.buildPostParams(3, key, value);
				new HttpRequest(handler, Macro.addParents,
		        		Constants.ADD_PARENT).postRequest(params);
				
			}else{
				String parents = buildModifyParents(name,relation,phone);
				String[] key = { "first_account_id","student_id","parents"};
				Object[] value = { accountid, studentId, parents };
				String params = Util.buildPostParams(3, key, value);
				new HttpRequest(handler, Macro.modifyParents,
		        		Constants.ADD_PARENT).postRequest(params);
			}
			// The overlay stays visible until parsePublishsonObject handles a non-null reply or
			// EventHandler a network error.
			showObtaining();
		}
	}
	
	/**
	 * Builds {"parents": [ {...} ]} with a single entry marked is_first false. If a put throws
	 * JSONException, the method returns an empty string.
	 */
	private String buildAddParents(String name,String relation,String phone){
		String result = "";
		JSONArray jsonArray = new JSONArray();
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("account_name", name);
			jsObj.put("account_no", phone);
			if(enabled){
				jsObj.put("parent_inout", 1);
			}else{
				jsObj.put("parent_inout", 0);
			}	
			jsObj.put("is_first", false);
			jsObj.put("relation", relation);
			jsObj.put("picture_id", headfileId);
			
			jsonArray.put(jsObj);
			result = "{\"parents\": " + jsonArray.toString() + "}";	
			
		} catch (JSONException e) {
			
		}
		return result;
	}
	/**
	 * Same as buildAddParents, with the existing guardian's account_id added so the server knows
	 * which account to update; guardian must be non-null here.
	 */
	private String buildModifyParents(String name,String relation,String phone){
		String result = "";
		JSONArray jsonArray = new JSONArray();
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("account_name", name);
			jsObj.put("account_id", guardian.account_id);
			jsObj.put("account_no", phone);
			if(enabled){
				jsObj.put("parent_inout", 1);
			}else{
				jsObj.put("parent_inout", 0);
			}	
			jsObj.put("is_first", false);
			jsObj.put("relation", relation);
			jsObj.put("picture_id", headfileId);
			
			jsonArray.put(jsObj);
			result = "{\"parents\": " + jsonArray.toString() + "}";	
			
		} catch (JSONException e) {
			
		}
		return result;
	}
	public void parsePublishsonObject(JSONObject json) {
		if (json != null) {
			// A reply without "code" defaults to 1 and is treated as an error. Only code 0 returns
			// RESULT_OK to the caller and closes the screen.
			int code = json.optInt("code", 1);
			dismissObtaining();
			if (code == 0) {				
				Toast.makeText(this, R.string.add_account_success, Toast.LENGTH_SHORT).show();	
				Intent data = new Intent();				
				setResult(RESULT_OK, data);		
				
				finish();				
			} else {
				Toast.makeText(this, R.string.add_account_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}
	

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}
		
	/**
	 * Static and holding only a weak reference, so pending messages do not keep a finished
	 * activity alive. Messages that arrive after it has been collected are dropped.
	 */
	private static class EventHandler extends Handler {
		private final WeakReference<NewAccountActivity> mActivity;
		public EventHandler(NewAccountActivity activity) {
			mActivity = new WeakReference<NewAccountActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NewAccountActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case ConnectionTask.MSG_SUCCESS:
					// Success messages for other request tags are ignored.
					if (msg.arg1 == Constants.ADD_PARENT) {
						JSONObject json = (JSONObject) msg.obj;
						activity.parsePublishsonObject(json);						
					}
					break;
				case 275:
					JSONObject jsonObject = (JSONObject) msg.obj;	
					activity.uploadCallback(jsonObject);					
					break;
				// Passing null makes uploadCallback show the upload failure toast.
				case 276:
					activity.uploadCallback(null);
					break;
				// Network errors hide the overlay that publishNotice showed, so the user can
				// submit again.
				case ConnectionTask.MSG_NET_ERROR:
					activity.dismissObtaining();
					Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}
}
