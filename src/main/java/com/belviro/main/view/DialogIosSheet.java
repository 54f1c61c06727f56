/*
 * Builds a bottom sheet in two stages. addSheetItem only records a name, color and listener in
 * sheetItemList; show turns that list into text rows inside the container that builder inflated.
 * builder must run first, since it creates the Dialog and the container that every other method
 * uses. A tapped row dismisses the dialog, then passes its zero-based insertion index to that
 * row's own listener. The cancel view only dismisses, with no callback.
 */
package com.belviro.main.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS风格的底部选择框：一列选项和一个"取消"。
 * 用法：new DialogIosSheet(ctx).builder().addSheetItem(..).show()；
 * 点选项先关闭对话框，再以选项的序号（按添加顺序从0开始）回调。
 */
public class DialogIosSheet {
    private Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;
    private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

    public DialogIosSheet(Context context) {
        this.context = context;
    }

    public DialogIosSheet builder() {
        View view = View.inflate(context, R.layout.view_ios_sheet, null);
        itemsLayout = (LinearLayout) view.findViewById(R.id.sheet_items);
        TextView txtCancel = (TextView) view.findViewById(R.id.sheet_cancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The transparent background leaves only the inflated layout drawn, and the window sits at
        // the bottom, spans the full width and wraps its height.
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public DialogIosSheet setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public DialogIosSheet setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public DialogIosSheet addSheetItem(String strItem, SheetItemColor color,
                                      OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void setSheetItems() {
        // Clearing first lets show run more than once without duplicating rows.
        itemsLayout.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 48 dp to pixels, rounded to nearest; density 2.0 gives (int) 96.5 = 96, and
        // density 1.5 gives (int) 72.5 = 72.
        int height = (int) (48 * density + 0.5F);
        for (int i = 0; i < sheetItemList.size(); i++) {
            // Copied to a final local so each click listener keeps its own row number.
            final int index = i;
            final SheetItem item = sheetItemList.get(i);
            // A one-pixel divider goes before every row except the first, so n items give n - 1
            // lines.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(0xffdddddd);
                itemsLayout.addView(line, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
            TextView textView = new TextView(context);
            textView.setText(item.name);
            // Size 18 is in sp, the TextView default unit.
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(item.color.getColor());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The listener is called without a null check, so each added item needs one.
                    item.itemClickListener.onClick(index);
                }
            });
            itemsLayout.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    public void show() {
        setSheetItems();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Only Blue exists; its value is a fully opaque ARGB int passed straight to setTextColor.
     */
    public enum SheetItemColor {
        Blue(0xff037bff);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }
}
