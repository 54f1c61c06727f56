/*
 * An activity that only runs the base class's onCreate and sets no layout or state of its own.
 */
package com.belviro.main.cook;

import android.os.Bundle;

import com.belviro.main.common.base.BasicAppCompatActivity;

public class CookiesActivity extends BasicAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
