package com.belviro.main.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belviro.main.R;

/**
 * iOS风格的提示框：标题、内容和"取消"/"确定"两个按钮。
 * 和 common.util.Dialog 用同一个布局（R.layout.dialog）与样式（R.style.Theme_dialog）。
 * 用法：new DialogIosAlert(ctx).builder().setTitle(..).setMsg(..)
 * .setNegativeButton(..).setPositiveButton(..).show()；点任一按钮先关闭对话框再回调。
 */
public class DialogIosAlert {
    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private View line;
    private TextView btnPositive;
    private TextView btnNegative;
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPositive = false;
    private boolean showNegative = false;

    public DialogIosAlert(Context context) {
        this.context = context;
    }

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
        showTitle = !TextUtils.isEmpty(title);
        txtTitle.setText(showTitle ? title : "");
        return this;
    }

    public DialogIosAlert setMsg(String msg) {
        showMsg = !TextUtils.isEmpty(msg);
        txtMsg.setText(showMsg ? msg : "");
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

    public DialogIosAlert setPositiveButton(String text, final View.OnClickListener listener) {
        showPositive = true;
        btnPositive.setText(TextUtils.isEmpty(text) ? "确定" : text);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public DialogIosAlert setNegativeButton(String text, final View.OnClickListener listener) {
        showNegative = true;
        btnNegative.setText(TextUtils.isEmpty(text) ? "取消" : text);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    private void setLayout() {
        txtTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txtMsg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        line.setVisibility(showTitle && showMsg ? View.VISIBLE : View.GONE);
        btnPositive.setVisibility(showPositive ? View.VISIBLE : View.GONE);
        btnNegative.setVisibility(showNegative ? View.VISIBLE : View.GONE);
    }

    public void show() {
        setLayout();
        dialog.show();
    }
}
