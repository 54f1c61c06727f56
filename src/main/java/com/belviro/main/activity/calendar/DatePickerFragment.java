/*
 * Date picker dialog that opens on today's date and hands the chosen date, as yyyy-MM-dd, to the
 * host activity's returnDate together with the tag set by setButtonType; the host must implement
 * TheListener or the cast throws ClassCastException.
 */
package com.belviro.main.activity.calendar;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期的对话框，从今天开始选。选好后把 "yyyy-MM-dd" 和 setButtonType 设的类型
 * 交给所在Activity（须实现 TheListener）的 returnDate。
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Stays null when setButtonType is never called, and that null is passed on to returnDate as
     * is.
     */
    private String buttonType;

    /** 调用者用来区分是哪个日期（如"begin"/"end"） */
    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePickerDialog gives a zero-based month, hence the +1; month 0 and day 5 become
        // "-01-05", and Locale.CHINA keeps the digits ASCII.
        String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
        ((TheListener) getActivity()).returnDate(date, buttonType);
    }

    public interface TheListener {
        void returnDate(String date, String buttonType);
    }
}
