/*
 * Builds a confirm dialog whose texts and button mode are stored by chained setters and applied to
 * the views only inside show(). onCreate inflates the shared layout, finds the views and wires
 * both buttons to the OnClickBottomListener. Clicks never dismiss the dialog, so the listener has
 * to call dismiss() itself. Touching outside does not cancel it. A setter called while the dialog
 * is showing takes effect on the next show().
 */
package com.belviro.main.notice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belviro.main.R;

/**
 * 通用确认框：标题、内容、确认和取消按钮；setSingle(true) 时只有确认按钮。
 * 和 common.util.Dialog 用同一个布局（R.layout.dialog）与样式（R.style.Theme_dialog）。
 * 按钮只回调 OnClickBottomListener，关闭对话框由调用者决定（dismiss()）。
 * 文字和按钮在每次 show() 时按当前设置显示。
 */
public class CommonDialog extends Dialog {
    /**
     * These views are filled by initView() during onCreate, so they are null until the first
     * show() creates the dialog.
     */
    private TextView titleTv;
    private TextView messageTv;
    private View lineView;
    private TextView positiveBn;
    private TextView negtiveBn;

    /**
     * A null or empty title or message hides that view. Empty button texts fall back to 确定 and 取消
     * at show time.
     */
    private String title;
    private String message;
    private String positive;
    private String negtive;
    private boolean isSingle = false;
    private OnClickBottomListener onClickBottomListener;

    public CommonDialog(Context context) {
        super(context, R.style.Theme_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.dialog_title);
        messageTv = (TextView) findViewById(R.id.dialog_msg);
        lineView = findViewById(R.id.dialog_line);
        positiveBn = (TextView) findViewById(R.id.btn_sure);
        negtiveBn = (TextView) findViewById(R.id.btn_cancel);
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after show() still
                // receives the click.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    private void refreshView() {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
            messageTv.setVisibility(View.VISIBLE);
        } else {
            messageTv.setVisibility(View.GONE);
        }
        // The divider line shows only when both title and message are present; a dialog with only
        // a message has no line.
        lineView.setVisibility(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)
                ? View.VISIBLE : View.GONE);
        positiveBn.setText(!TextUtils.isEmpty(positive) ? positive : "确定");
        negtiveBn.setText(!TextUtils.isEmpty(negtive) ? negtive : "取消");
        // In single mode the negative button still gets its text but is hidden, leaving only the
        // positive button.
        negtiveBn.setVisibility(isSingle ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        // super.show() must come first because the first call runs onCreate, which finds the
        // views; refreshing before it would use null fields.
        super.show();
        refreshView();
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) for String arguments. It only stores the text for
     * refreshView and never sets a window title.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public CommonDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
