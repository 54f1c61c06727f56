/*
 * Shows the student-space submenu layout and closes on any touch that no view in it consumes.
 */
package com.belviro.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.belviro.main.R;

public class ActivityStuSpaceSubmenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_space_submenu);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	
	
}
