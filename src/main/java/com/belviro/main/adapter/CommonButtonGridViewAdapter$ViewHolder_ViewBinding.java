/*
 * Binds the three views of one CommonButtonGridViewAdapter.ViewHolder from a row view, and clears
 * them again, using Butter Knife's Unbinder contract. The constructor looks up each id in source
 * and assigns the typed view to the matching holder field. findRequiredViewAsType fails if an id
 * is missing or has the wrong view type. unbind works only once.
 */
package com.belviro.main.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belviro.main.R;

public class CommonButtonGridViewAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind; null afterwards marks the binding as cleared.
     */
    private CommonButtonGridViewAdapter.ViewHolder target;

    @UiThread
    public CommonButtonGridViewAdapter$ViewHolder_ViewBinding(CommonButtonGridViewAdapter.ViewHolder target, View source) {
        this.target = target;

        target.itemStudentButtonImage = Utils.findRequiredViewAsType(source, R.id.item_student_button_image, "field 'itemStudentButtonImage'", ImageView.class);
        target.itemStudentButtonDot = Utils.findRequiredViewAsType(source, R.id.item_student_button_dot, "field 'itemStudentButtonDot'", ImageView.class);
        target.itemStudentButtonText = Utils.findRequiredViewAsType(source, R.id.item_student_button_text, "field 'itemStudentButtonText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonButtonGridViewAdapter.ViewHolder target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields makes the holder drop its references to the row's views.
        target.itemStudentButtonImage = null;
        target.itemStudentButtonDot = null;
        target.itemStudentButtonText = null;
    }
}
