/*
 * Shows the current student's membership status and a list of membership features, with a button
 * to open or renew membership. onCreate runs initView, which binds the views and draws the status
 * from the stored student rights, then initData, which fetches the feature list and passes it back
 * through handler so the adapter is set on the main thread. Each onResume requests fresh
 * privileges from the server, stores them through AppRightUtil and redraws the status. Returning
 * from the payment screen therefore shows any change.
 */
package com.belviro.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belviro.main.R;
import com.belviro.main.adapter.RightInfoAdapter;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.image.GlideUtil;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.component.VipMoudleInfo;
import com.belviro.main.config.AppRightConfig;
import com.belviro.main.config.AppRightUtil;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.School;
import com.belviro.main.model.StudentItem;
import com.belviro.main.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListSettingVipActivity extends BasicAppCompatActivity {

	ScrollView scrollView;
	ListViewForScrollView listView;
	ImageView headImg, vipIcon;

	TextView txtVipExpire;
	ImageView btnBackPrev;

	Button btnVipPay;

	private boolean isTermPay;
	/**
	 * Filled only by the feature-list request. It stays empty, and no adapter is ever set, when
	 * the response has no "target" array or the request fails.
	 */
	List<VipMoudleInfo> vipMoudleInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting_vip);

		initView();
		initData();
	}
	/**
	 * Created with the looper of the thread that builds the activity, so handleMessage runs on the
	 * main thread. It ignores the message code and always builds a new adapter over the whole
	 * list.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			listView.setAdapter(new RightInfoAdapter(ListSettingVipActivity.this,vipMoudleInfoList));
		}
	};

	/**
	 * Must run after initView, because the handler uses listView, which initView assigns.
	 */
	private void initData() {

		vipMoudleInfoList = new ArrayList<>();

		School school = UserDataManager.getInstance().getSchool();
		String[] key = {"schoolId"};
		Object[] val = {school.school_id};
		// The leading 1 is the number of key/value pairs, matching the one-element arrays.
		String s = Util.buildGetParams(1, key, val);

		MyAsyncHttpClient.get(getApplicationContext(), Macro.getVipInfo + s, new MyJsonResponse() {
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				JSONArray array = response.optJSONArray("target");
				VipMoudleInfo vipMoudleInfo;
				if(array!=null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = array.optJSONObject(i);
						String introduce = temp.optString("introduce");
						String icon = temp.optString("icon");
						String identify = temp.optString("identify");
						String name = temp.optString("name");
						vipMoudleInfo = new VipMoudleInfo(introduce, icon, identify, name);
						vipMoudleInfoList.add(vipMoudleInfo);
					}
					// Sent only when the array exists, even if it holds zero items. In that case
					// an empty adapter is set.
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onMyFailure(JSONObject response) {

			}
		});
	}

	private void initView() {
		// Uses "我的会员" ("My membership") as the screen title.
		super.initLayout("我的会员",true,false,"确认");

		vipIcon = (ImageView) findViewById(R.id.icon_vip);
		txtVipExpire = (TextView) findViewById(R.id.txt_vip_expire);
		btnBackPrev = (ImageView) findViewById(R.id.public_head_back);
		btnBackPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		btnVipPay = (Button) findViewById(R.id.btn_pay_vip);
		isTermPay = AppRightUtil.getStudentRight().is_term_pay;

		// Pay mode 1 only shows a toast asking the user to activate membership at school. Any
		// other mode opens NewPayWebActivity.
		if(AppRightUtil.getPayMode()==1){
			btnVipPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(),"请到学校开通会员",Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			btnVipPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ListSettingVipActivity.this,NewPayWebActivity.class);
					startActivity(intent);
				}
			});
		}

		scrollView = (ScrollView) findViewById(R.id.main_setting_scroll);
		scrollView.smoothScrollTo(0, 0);

		listView = (ListViewForScrollView) findViewById(R.id.list_right_view);
		headImg = (ImageView) findViewById(R.id.img_stu_head);

		StudentItem item = UserDataManager.getInstance().getStudentiterm();
		GlideUtil.showImage(this, item.picture_url, headImg);
		// Every view that refreshVIPInfo touches is assigned above this call, so the order
		// matters.
		refreshVIPInfo();
	}

	/**
	 * Does nothing when no rights are stored. Non-members see the school payment notice and an
	 * "activate" label. Members see the expiry text and a "renew" label.
	 */
	public void refreshVIPInfo() {
		AppRightConfig appRight = AppRightUtil.getStudentRight();
		if (appRight != null) {
			if (appRight.is_vip) {
				vipIcon.setVisibility(View.VISIBLE);
				String s = "您是会员,会员到期时间：" + appRight.vip_expire_date;
				SpannableStringBuilder builder = new SpannableStringBuilder(s);
				// The prefix "您是会员,会员到期时间：" is 12 characters long. Span 2 to 4 colors "会员"
				// ("member"), and span 12 to the end colors only the expiry date that follows.
				builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_dark_orange)), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_dark_orange)), 12, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				txtVipExpire.setText(builder);
				btnVipPay.setText("立即续费");
			} else {
				txtVipExpire.setText(R.string.school_pay_notice);
				btnVipPay.setText("立即开通");
			}
		}
	}

	private void requestRight() {
		String[] key = {"student_id", "account_id"};
		Object[] val = {UserDataManager.getInstance().getStudentiterm().student_id, UserDataManager.getInstance().getUser().getAccount_id()};
		// Two pairs, so the count is 2: the student id and the account id.
		String s = Util.buildGetParams(2, key, val);

		MyAsyncHttpClient.get(getApplicationContext(), Macro.getStudentPrivileges + s, new MyJsonResponse() {
			@Override
			public void onMySuccess(JSONObject response) {
				super.onMySuccess(response);
				AppRightUtil.saveStudentRight(response);
				// The rights are saved first in every case, but the status is not redrawn when the
				// response status is 6 or 7.
				if (status != 6 && status != 7) {
					refreshVIPInfo();
				}
			}

			@Override
			public void onMyFailure(JSONObject response) {
				Toast.makeText(getApplicationContext(), "刷新vip权限失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the status refreshes after the payment
		// screen closes.
		requestRight();
		MobclickAgent.onPageStart("打开会员");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("打开会员");
		MobclickAgent.onPause(this);
	}
}
