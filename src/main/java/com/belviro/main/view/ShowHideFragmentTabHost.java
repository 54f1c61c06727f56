/*
 * Keeps one fragment per tab inside an outside container and switches tabs by hiding the previous
 * fragment and showing the next. A tab's fragment is added under its tag the first time that tab
 * is shown. The host is TabHost's own change listener and forwards each change to the listener
 * given through setOnTabChangedListener. setup must run before addTab, because tab content and
 * fragment work use the context and manager it stores. Fragment work waits until the view is
 * attached; onAttachedToWindow then adopts fragments already in the manager by tag.
 */
package com.belviro.main.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * 底部菜单的TabHost，用法同support库的FragmentTabHost：
 * setup(context, fragmentManager, containerId)，再 addTab(tabSpec, fragmentClass, args)。
 * 不同的是切换标签时只隐藏(hide)旧的Fragment、显示(show)新的，Fragment和它的界面一直保留，
 * 切回来不会重建；Fragment通过 onHiddenChanged 得知自己被切走或切回。
 * 每个Fragment以标签的tag加入FragmentManager，可以用 findFragmentByTag(tag) 找到。
 */
public class ShowHideFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private OnTabChangeListener mOnTabChangeListener;
    /**
     * Tab whose fragment is currently shown; doTabChanged hides that fragment when another tab is
     * chosen.
     */
    private TabInfo mLastTab;
    /**
     * False until attached, so tab changes raised while tabs are being added create no fragments
     * yet.
     */
    private boolean mAttached;

    static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    public ShowHideFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param containerId 放Fragment的容器id（在Activity的布局里）
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // Registers through super because this class's own setOnTabChangedListener only stores the
        // outside listener.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        mOnTabChangeListener = l;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // The tab's own content is an empty view; the real content is the fragment in containerId.
        tabSpec.setContent(tag -> new View(mContext));
        // Recorded before super.addTab, so a tab change raised during that call already finds this
        // tab by its tag.
        mTabs.add(new TabInfo(tabSpec.getTag(), clss, args));
        addTab(tabSpec);
    }

    /**
     * 清空标签，同时移除这些标签的Fragment，之后可以重新addTab
     */
    @Override
    public void clearAllTabs() {
        FragmentTransaction ft = null;
        for (TabInfo tab : mTabs) {
            if (tab.fragment != null) {
                if (ft == null) {
                    ft = mFragmentManager.beginTransaction();
                }
                ft.remove(tab.fragment);
            }
        }
        if (ft != null) {
            // Executed at once so the removed fragments are gone before tabs with the same tags
            // are added again.
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
        mTabs.clear();
        mLastTab = null;
        super.clearAllTabs();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTag = getCurrentTabTag();

        // Fragments already in the manager (restored state) are picked up; all but the current
        // one are hidden.
        FragmentTransaction ft = null;
        for (TabInfo tab : mTabs) {
            // Fragments are looked up again by tag, which survives state restore; a tab with no
            // match keeps null and gets its fragment created on first selection.
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null) {
                if (tab.tag.equals(currentTag)) {
                    mLastTab = tab;
                    if (tab.fragment.isHidden()) {
                        if (ft == null) {
                            ft = mFragmentManager.beginTransaction();
                        }
                        ft.show(tab.fragment);
                    }
                } else if (!tab.fragment.isHidden()) {
                    if (ft == null) {
                        ft = mFragmentManager.beginTransaction();
                    }
                    ft.hide(tab.fragment);
                }
            }
        }

        mAttached = true;
        // The pending transaction is passed on, so adopting fragments and creating the current
        // tab's fragment commit together; if the current tab was adopted above, mLastTab already
        // equals it and nothing more is added.
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Before attachment only the outside listener is told; the current tab's fragment is then
        // handled in onAttachedToWindow.
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commitAllowingStateLoss();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    /**
     * 隐藏上一个标签的Fragment，显示（第一次时创建并加入）新标签的Fragment
     */
    private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
                break;
            }
        }
        // An unknown tag leaves both the fragments and the given transaction unchanged.
        if (newTab == null) {
            return ft;
        }
        // Example: with tabs A and B and A shown, choosing B hides A's fragment and adds or shows
        // B's. Choosing A while A is shown adds nothing and returns the given transaction, which
        // may be null.
        if (mLastTab != newTab) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }
            if (mLastTab != null && mLastTab.fragment != null) {
                ft.hide(mLastTab.fragment);
            }
            if (newTab.fragment == null) {
                newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
                ft.add(mContainerId, newTab.fragment, newTab.tag);
            } else {
                ft.show(newTab.fragment);
            }
            mLastTab = newTab;
        }
        return ft;
    }
}
