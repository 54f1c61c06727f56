/*
 * Connects the views of a school fragment layout to that fragment's fields and releases them
 * again. The constructor looks up each required view in the given root by id, casting where a type
 * is given, and assigns it to the fragment. unbind clears the stored fragment and sets those same
 * fields back to null. It must therefore run once, after the constructor, and a second call
 * throws.
 */
package com.belviro.main.school;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belviro.main.R;
import com.belviro.main.banner.BannerView;
import com.belviro.main.view.InputMessageView;

/**
 * ButterKnife 是运用了注解技术简化代码的开源 Library.
 *代码直接初始化控件，省去findviewbyid(),直接与控件建立关联。
 */
public class MainPubSchoolFragment_ViewBinding implements Unbinder {
    private MainPubSchoolFragment target;

    @UiThread
    public MainPubSchoolFragment_ViewBinding(MainPubSchoolFragment target, View source) {
        this.target = target;
        // Utils.findRequiredViewAsType throws if the id is absent or the view has another type;
        // the quoted text names the field in that error.
        target.publishBtn = Utils.findRequiredViewAsType(source, R.id.public_head_in, "field 'publishBtn'", TextView.class);
        target.public_head_title = Utils.findRequiredViewAsType(source, R.id.public_head_title, "field 'public_head_title'", TextView.class);
        target.layout_head_school = Utils.findRequiredViewAsType(source, R.id.layout_head_school, "field 'layout_head_school'", RelativeLayout.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BannerView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listview_school_fragment, "field 'mListView'", MainSchoolListView.class);
        // Kept as a plain View, so no type cast is checked for this field.
        target.mProgress = Utils.findRequiredView(source, R.id.progress_school_fragment, "field 'mProgress'");
        target.mInputView = Utils.findRequiredViewAsType(source, R.id.inputview_school_show, "field 'mInputView'", InputMessageView.class);
        target.mainschool_top = Utils.findRequiredViewAsType(source, R.id.mainschool_top, "field 'mainschool_top'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainPubSchoolFragment target = this.target;
        // Clearing this.target before nulling the fields makes a second unbind call fail here
        // instead of touching the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.publishBtn = null;
        target.public_head_title = null;
        target.layout_head_school = null;
        target.banner = null;
        target.mListView = null;
        target.mProgress = null;
        target.mInputView = null;
        target.mainschool_top = null;
    }
}
