/*
 * Time picker dialog in 24-hour mode that opens on the current time and hands the choice, as
 * HH:mm, to the host activity's returnTime together with the tag set by setButtonType; the host
 * must implement TimeListener or the cast throws ClassCastException.
 */
package com.belviro.main.activity.calendar;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择时间的对话框（24小时制），从现在开始选。选好后把 "HH:mm" 和 setButtonType 设的类型
 * 交给所在Activity（须实现 TimeListener）的 returnTime。
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    /**
     * Stays null when setButtonType is never called, and that null is passed on to returnTime as
     * is.
     */
    private String buttonType;

    /** 调用者用来区分是哪个时间（如"begin"/"end"） */
    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // The last argument true selects 24-hour mode, so hourOfDay arrives as 0 to 23.
        return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Both fields are zero-padded, so hour 9 and minute 5 give "09:05".
        String time = String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute);
        ((TimeListener) getActivity()).returnTime(time, buttonType);
    }

    public interface TimeListener {
        void returnTime(String value, String type);
    }
}
