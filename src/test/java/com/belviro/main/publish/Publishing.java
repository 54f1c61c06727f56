package com.belviro.main.publish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belviro.main.AppHost;
import com.belviro.main.R;

import me.iwf.photopicker.PhotoPickerActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/** What a user does on the publishing screens: pick photos, dates and times. */
public final class Publishing {

    /** A camera-sized JPEG photo (over Luban's 250 KB threshold, so it gets compressed). */
    public static File photo(String name) throws IOException {
        int[] pixels = new int[800 * 600];
        Random random = new Random(name.hashCode());
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        Bitmap bitmap = Bitmap.createBitmap(pixels, 800, 600, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** Taps the grid's add cell, then "图片" in the sheet, and picks the files in the picker. */
    public static void addPhotos(AppHost host, Activity screen, File... files) {
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.addview_recycler_view);
        host.click(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_photo));
        host.click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items)).getChildAt(0));
        pick(host, files);
    }

    /** Answers the system image picker (that the photo picker opens) as the system would. */
    public static void pick(AppHost host, File... files) {
        Activity picker = host.runUntilTop(PhotoPickerActivity.class, 5000);
        Intent data = new Intent().setData(Uri.fromFile(files[0]));
        if (files.length > 1) {
            data.setClipData(ClipData.newRawUri("", Uri.fromFile(files[0])));
            for (int i = 1; i < files.length; i++) data.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        shadowOf(picker).receiveResult(new Intent(Intent.ACTION_CHOOSER), Activity.RESULT_OK, data);
        host.runUntil(() -> host.top() != picker, 5000);
        host.run(100);
    }

    /** Starts the screen that the top screen opened (Robolectric logs each start in two lists). */
    static Activity startRequested(AppHost host) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity();
        return host.start(next.intent, next.requestCode);
    }

    /** Taps a date row and sets the date in the date picker. */
    static void pickDate(AppHost host, View row, int year, int month, int day) {
        host.click(row);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        host.click(dialog.getButton(DatePickerDialog.BUTTON_POSITIVE));
    }

    /** Taps a time button and sets the time in the time picker. */
    static void pickTime(AppHost host, View button, int hour, int minute) {
        host.click(button);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        host.click(dialog.getButton(TimePickerDialog.BUTTON_POSITIVE));
    }
}
