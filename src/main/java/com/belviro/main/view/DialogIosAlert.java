/*
 * Wraps one Dialog whose views are inflated and cached by builder(). Every setter and show
 * dereferences those cached fields, so builder() must be called first. Setters only write text,
 * listeners or cancel flags.
 */
package com.belviro.main.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belviro.main.R;

/**
 * iOS风格的提示框：标题、内容和"取消"/"确定"两个按钮。
 * 和 common.util.Dialog 用同一个布局（R.layout.dialog）与样式（R.style.Theme_dialog）。
 * 用法：new DialogIosAlert(ctx).builder().setTitle(..).setMsg(..)
 * .setNegativeButton(..).setPositiveButton(..).show()；点任一按钮先关闭对话框再回调。
 * 没有设置的标题或内容不显示，分割线只在两者都有时显示。
 */
public class DialogIosAlert {
    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private View line;
    private TextView btnPositive;
    private TextView btnNegative;

    public DialogIosAlert(Context context) {
        this.context = context;
    }

    /**
     * Calling builder again creates a new Dialog and view set and discards all earlier settings.
     */
    public DialogIosAlert builder() {
        View view = View.inflate(context, R.layout.dialog, null);
        txtTitle = (TextView) view.findViewById(R.id.dialog_title);
        txtMsg = (TextView) view.findViewById(R.id.dialog_msg);
        line = view.findViewById(R.id.dialog_line);
        btnPositive = (TextView) view.findViewById(R.id.btn_sure);
        btnNegative = (TextView) view.findViewById(R.id.btn_cancel);

        dialog = new Dialog(context, R.style.Theme_dialog);
        dialog.setContentView(view);
        return this;
    }

    public DialogIosAlert setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public DialogIosAlert setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    public DialogIosAlert setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public DialogIosAlert setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public DialogIosAlert setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btnPositive, text, listener);
        return this;
    }

    public DialogIosAlert setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btnNegative, text, listener);
        return this;
    }

    /**
     * Dismissing first means the dialog is already closed when the listener runs; the listener is
     * called without a null check, so it must be non-null.
     */
    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
    }

    public void show() {
        // Visibility follows the text length at this call, so text changed after show does not
        // hide or reveal a part.
        boolean showTitle = txtTitle.length() > 0;
        boolean showMsg = txtMsg.length() > 0;
        txtTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txtMsg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        line.setVisibility(showTitle && showMsg ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
