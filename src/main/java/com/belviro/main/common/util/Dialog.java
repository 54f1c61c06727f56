/*
 * Builds and shows a styled dialog from the dialog layout with a title, a message and two buttons,
 * and returns it to the caller. An empty title hides the title view, and the divider line shows
 * only when title and message are both non-empty. An empty message or button text keeps whatever
 * the layout defines. The cancel button always dismisses the dialog, while the positive button
 * runs only the caller's listener.
 */
package com.belviro.main.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.main.R;

public class Dialog {
    /**
     * 一个确定按钮的AlertDialog
     * @param context
     * @param title
     * @param msg
     * @param positive
     * @param onPositiveClick
     * @return
     */
    public static android.app.Dialog showAlertDialog(Context context, String title, String msg,
                                              String positive, View.OnClickListener onPositiveClick) {
        // Passing an empty negative text keeps the layout's cancel label; the cancel button still
        // shows and still dismisses.
        return showAlertDialog(context,title,msg,positive,"",onPositiveClick);
    }


    public static android.app.Dialog showAlertDialog(Context context,String title,
                                                   String msg, String positive, String negative,
                                                   final View.OnClickListener onPositiveClick) {
        // Declared final so the cancel listener below can capture it and dismiss it.
        final android.app.Dialog dialog = new android.app.Dialog(context, R.style.Theme_dialog);

        View view = View.inflate(context, R.layout.dialog, null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
        if (!TextUtils.isEmpty(title)){
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }else {
            tv_title.setVisibility(View.GONE);
        }
        TextView tv_msg = (TextView) view.findViewById(R.id.dialog_msg);
        if (!TextUtils.isEmpty(msg)){
            tv_msg.setText(msg);
        }
        ImageView lineview = (ImageView)view.findViewById(R.id.dialog_line);
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(msg)){
            lineview.setVisibility(View.VISIBLE);
        }else{
            lineview.setVisibility(View.GONE);
        }

        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        if (!TextUtils.isEmpty(positive)){
            btn_sure.setText(positive);
        }
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(negative)){
            btn_cancel.setText(negative);
        }

        // The dialog is not dismissed here, so a caller whose listener should close it must call
        // dismiss on the returned dialog.
        btn_sure.setOnClickListener(onPositiveClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
}
