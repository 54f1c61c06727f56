package com.belviro.main.common.util;

import android.view.View;

import com.belviro.main.view.RigidListView;

/**
 * 学霸报告：上滑、下滑事件回调接口
 */
public interface AnalyseReportListener {

    //上滑 ： 0 下滑 ：1
    void onUpDownClik(int type, View v, RigidListView killAppListView);

}
