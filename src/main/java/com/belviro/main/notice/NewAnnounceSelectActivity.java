package com.belviro.main.notice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.main.BbcApplication;
import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.component.ComponentManager;
import com.belviro.main.component.ComponentParent;
import com.belviro.main.manager.UserDataManager;

import java.util.ArrayList;

/**
 * 选择发送公告的界面
 */
public class NewAnnounceSelectActivity extends BasicAppCompatActivity {
	/**
	 * Request code for starting this screen for a result. When a new announce is sent, the result
	 * is RESULT_OK with the broadcast intent.
	 */
	public static final int REQUEST_CODE = 123;

	ArrayList<AnnounceBaseFragment.Type> mTypeList = new ArrayList<>();
	private ImageView mButtonBack;
	private TextView mButtonConfirm;
	private ViewPager mViewPager;
	private TabLayout mTabLayout;
	private ArrayList<AnnounceBaseFragment> mFragmentList;
	private NewAnnounceViewPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_announce_select);
		// initData must run before setView, because setView builds one page per entry of
		// mTypeList. initView must also run before setView, which uses the views it finds.
		initData();
		initView();

		setView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered only while this screen is resumed, so a broadcast sent while
		// it is paused is not seen.
		IntentFilter intentFilter = new IntentFilter(AnnounceBaseFragment.ACTION_NEW_ANNOUNCE);
		this.registerReceiver(mRececier, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with the registration in onResume. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		this.unregisterReceiver(mRececier);
	}

	private BroadcastReceiver mRececier = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The received intent is passed back unchanged, so its extras reach the caller as the
			// result data.
			NewAnnounceSelectActivity.this.setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private void initData() {
		mFragmentList = new ArrayList<>();

		initAnnounceType();
	}

	/**
	 * 初始化各个类型的公告
	 */
	private void initAnnounceType() {
		// Finds the "tAnnounce" node among the children of the personal page. If several nodes
		// match, the last one wins.
		ComponentManager componentManager = new ComponentManager(BbcApplication.context);
		ArrayList<ComponentParent> componentParents
				= componentManager.sycToParent("com.belviro.main.activity.MainPersonalFragment");
		ComponentParent componentParent = null;
		for (ComponentParent component : componentParents){
			if (component.getIdentify().equals("tAnnounce")){
				componentParent = component;
			}
		}
		if (componentParent != null){
			// Each known child of that node adds one type, in the order listed. Unknown
			// identifiers are ignored. Without a "tAnnounce" node, mTypeList stays empty and the
			// pager gets no pages.
			componentParents = componentManager.sycToParent(componentParent.getModuleClassName(),
					componentParents);
			for (ComponentParent child : componentParents){
				switch (child.getIdentify()){
					case "tTeamAnnounce": // 分组
						mTypeList.add(AnnounceBaseFragment.Type.TYPE_GROUP);
						break;
					case "tTeacherAnnounce": // 老师
						mTypeList.add(AnnounceBaseFragment.Type.TYPE_TEACHER);
						break;
					case "tClassAnnounce": // 班级
						mTypeList.add(AnnounceBaseFragment.Type.TYPE_CLASS);
						break;
					case "tStudentAnnounce": // 学生
						mTypeList.add(AnnounceBaseFragment.Type.TYPE_STUDENT);
						break;
				}
			}
		}
	}

	private void initView() {
		mButtonBack = (ImageView) findViewById(R.id.public_head_back);
		mButtonConfirm = (TextView) findViewById(R.id.public_head_in);
		mViewPager = (ViewPager) findViewById(R.id.new_announce_viewPager);
		mTabLayout = (TabLayout) findViewById(R.id.new_announce_tabLayout);
	}

	private void setView() {
		setTitle();
		setViewPager();
	}

	private void setTitle() {
		mButtonBack.setOnClickListener(mOnClickListener);
		mButtonConfirm.setOnClickListener(mOnClickListener);
		mButtonConfirm.setText(R.string.confirm);
	}

	private void setViewPager() {

		// Tabs follow mTypeList order. Only the class page is given the user's class list.
		for(AnnounceBaseFragment.Type type : mTypeList) {
			switch (type) {
				case TYPE_GROUP:
					AnnounceBaseFragment groupFragment = AnnounceBaseFragment.create(AnnounceBaseFragment.Type.TYPE_GROUP, null, "分组", false);
					mFragmentList.add(groupFragment);
					break;
				case TYPE_CLASS:
					AnnounceBaseFragment classFragment = AnnounceBaseFragment.create(AnnounceBaseFragment.Type.TYPE_CLASS, UserDataManager.getInstance().getUser().classList, "班级", false);
					mFragmentList.add(classFragment);
					break;
				case TYPE_STUDENT:
					AnnounceBaseFragment studentFragment = AnnounceBaseFragment.create(AnnounceBaseFragment.Type.TYPE_STUDENT, null, "学生", false);
					mFragmentList.add(studentFragment);
					break;
				case TYPE_TEACHER:
					AnnounceBaseFragment teacherFragment = AnnounceBaseFragment.create(AnnounceBaseFragment.Type.TYPE_TEACHER, null, "老师", false);
					mFragmentList.add(teacherFragment);
					break;
				default:
					break;
			}
		}

		mAdapter = new NewAnnounceViewPagerAdapter(getSupportFragmentManager(), mFragmentList);

		mViewPager.setAdapter(mAdapter);
		mTabLayout.setupWithViewPager(mViewPager);
		// MODE_FIXED gives every tab an equal width without scrolling.
		mTabLayout.setTabMode(TabLayout.MODE_FIXED);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.public_head_back:
					finish();
					break;
				case R.id.public_head_in:
					onConfirmClick();
					break;
				default:
					break;
			}
		}
	};

	private void onConfirmClick() {
		// The pager index maps directly into mFragmentList, because the adapter is built from the
		// same list. Without any notice kind the pager has no page, and confirm does nothing.
		if (mViewPager != null && !mFragmentList.isEmpty()) {
			int position = mViewPager.getCurrentItem();
			AnnounceBaseFragment currentFragment = mFragmentList.get(position);
			currentFragment.confirm();
		}
	}
}
