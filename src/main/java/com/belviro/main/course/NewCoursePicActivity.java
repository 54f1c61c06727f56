/*
 * Lets the user pick a begin date, an end date and one timetable picture, then uploads them in
 * three chained asynchronous steps. submit checks that both dates are set and in order and that a
 * picture was chosen. compressedPicture then scales the image on a ScaleThread, whose handler
 * calls submitPic to upload the file. The activity's handler receives the upload reply and passes
 * the returned picture id to submitContent, which posts the dates, class and user fields plus
 * anything addContent appends. The url field is the shared state: it holds the picked path, is
 * replaced by the compressed path, and is cleared on delete or on a failed post, while updateView
 * switches between the add button and the preview.
 */
package com.belviro.main.course;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.belviro.main.R;
import com.belviro.main.activity.ImagePagerActivity;
import com.belviro.main.activity.calendar.DatePickerFragment;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.http.UploadRequest;
import com.belviro.main.common.image.GlideUtil;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.threadpool.ScaleThread;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.T;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;

/**
 * 提交课程表
 */
public class NewCoursePicActivity extends BasicAppCompatActivity implements
        DatePickerFragment.TheListener {

    @BindView(R.id.public_head_back)
    ImageView publicHeadBack;
    @BindView(R.id.public_head_title)
    TextView publicHeadTitle;
    @BindView(R.id.public_head_in)
    TextView publicHeadIn;
    @BindView(R.id.public_head)
    RelativeLayout publicHead;
    @BindView(R.id.datePicker1)
    TextView       datePicker1;
    @BindView(R.id.ig_arrow)
    ImageView      igArrow;
    @BindView(R.id.select_date1)
    RelativeLayout selectDate1;
    @BindView(R.id.datePicker2)
    TextView       datePicker2;
    @BindView(R.id.ig_arrow2)
    ImageView      igArrow2;
    @BindView(R.id.select_date2)
    RelativeLayout selectDate2;
    @BindView(R.id.imageview_add)
    ImageView      imageviewAdd;
    @BindView(R.id.v_selected)
    ImageView      vSelected;
    @BindView(R.id.rl_new_cours_pic)
    RelativeLayout rlNewCoursPic;
    @BindView(R.id.title_layout)
    LinearLayout   titleLayout;
    @BindView(R.id.imageview_url)
    ImageView      imageviewUrl;

    /**
     * Created in setView during onCreate and shared by every upload step, so one dialog stays up
     * from compression to the final post.
     */
    private ProgressDialog loadingDialog;

    /**
     * Request code used when initPermission asks for the storage permissions.
     */
    public static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_course_pic);
        // Binding must happen before setView and setListen, since both use the @BindView fields;
        // without it those fields stay null.
        ButterKnife.bind(this);

        setView();
        setListen();
    }

    /**
     * Local path of the chosen picture; empty or null means no picture is chosen, and submit and
     * updateView both test it that way.
     */
    private String url;

    private void setListen() {
        //返回
        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择第一个日期
        selectDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "begin" and "end" are the button types that returnDate matches to decide which
                // date text to fill.
                showDatePickerDialog("begin");
            }
        });
        //选择第二个日期
        selectDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog("end");
            }
        });
        //上传课程表
        imageviewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto();
            }
        });
        //删除了课程表
        vSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing url makes submit refuse to continue until a new picture is picked.
                url = null;
                updateView();
            }
        });
        publicHeadIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's right-hand text serves as the submit button on this screen.
                submit();
            }
        });
        imageviewUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a picture chosen, a tap opens the pager on a one-image list at index 0.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(NewCoursePicActivity.this, ImagePagerActivity.class);
                    ArrayList<String> images = new ArrayList<String>();
                    images.add(url);
                    intent.putExtra("images", images);
                    intent.putExtra("index", 0);
                    intent.putExtra("need_download", true);
                    startActivity(intent);
                }
            }
        });
    }

    private void submit() {
        // Both date texts stay empty until returnDate fills them, so this catches a period that is
        // only half chosen.
        if (TextUtils.isEmpty(datePicker1.getText().toString()) || TextUtils.isEmpty(datePicker2.getText().toString())) {
            T.showShort(NewCoursePicActivity.this, "请选择教学计划周期");
            return;
        } else {
            //判断时间顺序是否正确
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Equal dates pass. If either text does not parse as yyyy-MM-dd, the order check
                // is skipped and submission continues.
                Date endDate = sdf.parse(datePicker2.getText().toString());
                Date beginDate = sdf.parse(datePicker1.getText().toString());
                // Example: a begin on day 10 and an end on day 9 of the same month gives a smaller
                // end time, so the message is shown and nothing is sent.
                if (endDate.getTime() < beginDate.getTime()) {
                    Toast.makeText(this, "开始时间大于结束时间，请重新设置", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (ParseException e) {
            }
        }
        // Reaching here means both dates are set and either ordered or unparseable.
        if (TextUtils.isEmpty(url)) {
            T.showShort(NewCoursePicActivity.this, "请上传您的课表");
        } else {
            // Compression always comes first; submitPic is only reached from the compression
            // handler.
            compressedPicture();
        }
    }

    private void showProgress() {
        // The isShowing check matters because submitPic calls showProgress again while the dialog
        // from compressedPicture is still up.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideProgress() {
        loadingDialog.dismiss();
    }

    private void compressedPicture() {
        ArrayList<String> pictures = new ArrayList<String>();
        pictures.add(url);
        // A Handler made with no Looper binds to the calling thread's looper, here the main
        // thread, so handleMessage runs on the UI thread. msg.obj is read as the list of output
        // paths, and an empty list means compression failed.
        ScaleThread thread = new ScaleThread(getBaseContext(), pictures, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ArrayList<String> path = (ArrayList<String>) msg.obj;
                if (path.size() != 0) {
                    // From here on url points to the compressed file, so that file is what gets
                    // uploaded.
                    url = path.get(0);
                    //压缩完成，提交图片
                    submitPic();
                } else {
                    T.showShort(NewCoursePicActivity.this, "图片处理失败");
                    hideProgress();
                }
            }
        });
        thread.start();
        // The handler's message can only be handled after this method returns on the main thread,
        // so the dialog is always shown before the result arrives even though the thread starts
        // first.
        showProgress();
    }

    /**
     * 提交图片
     */
    private void submitPic() {
        showProgress();
        // The reply comes back through the activity's handler field, which expects message what
        // 275 for the upload result.
        new UploadRequest(handler, Macro.uploadUrl,
                200, url, "").uploadRequest();
    }

    private void submitContent(String pictureId) {
        // An empty id covers a reply whose target has no picture_id, since optString then gives an
        // empty string.
        if (TextUtils.isEmpty(pictureId)) {
            T.showShort(NewCoursePicActivity.this, "图片提交失败，请检查网络");
            hideProgress();
            return;
        }
        User user = UserDataManager.getInstance().getUser();

        // Keys and values pair by index, so both arrays must keep the same length and order; for
        // example the fourth key, begin_date, takes datePicker1's text.
        String[] key = {"class_id", "account_id", "account_name", "begin_date", "end_date", "pic_id"};
        Object[] value = {UserDataManager.getInstance().getClassiterm().class_id, user.account_id, user.name,
                datePicker1.getText().toString(), datePicker2.getText().toString(), pictureId};
        RequestParams params = Util.buildPostParams(key, value);
        // Called after the base fields are built and before the post, so a subclass's extra fields
        // travel in the same request.
        addContent(params);
        MyAsyncHttpClient.post(NewCoursePicActivity.this, Macro.uploadTeachUrl, params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                T.showShort(NewCoursePicActivity.this, "提交成功");
                // RESULT_OK tells the calling screen that a timetable was submitted.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                T.showShort(NewCoursePicActivity.this, "提交失败，请检查网络");
                // url held the compressed path; clearing it sends the user back to the add button
                // to pick a picture again.
                url = null;
                updateView();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                // The dialog is hidden here rather than in the success or failure callbacks.
                hideProgress();
            }
        });
    }

    /**
     * Lets a subclass send more of the timetable with it (NewCourseActivity: its time slots).
     */
    protected void addContent(RequestParams params) {
    }

    /**
     * Created as a field, so it binds to the main looper when the activity is constructed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 275 is the upload result, and any other what is treated as an upload
            // failure. A reply with code "0" gives the picture id under target.picture_id; a null
            // reply or another code is a failure too.
            switch (msg.what) {
                case 275:
                    /* 图片上传结果 */
                    JSONObject json = (JSONObject) msg.obj;
                    String code = json == null ? null : json.optString("code");
                    // Comparing with "0".equals also handles a null code. The break sits inside
                    // the if, so any other code falls through into default on purpose.
                    if ("0".equals(code)) {
                        JSONObject target = json.optJSONObject("target");
                        String picId = target.optString("picture_id");
                        submitContent(picId);
                        break;
                    }
                default:
                    hideProgress();
                    T.showShort(NewCoursePicActivity.this, "图片提交失败，请检查网络");
                    break;
            }
        }

    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the photo picker changes url; a cancel leaves the current
        // picture as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                /* 选择图片 */
                if (data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    // The picker is limited to one photo, so the first entry is the user's pick.
                    url = images.get(0);
                    updateView();
                    // Only the displayed path has each "/s/" segment swapped for "/b/"; url keeps
                    // the original path for upload.
                    GlideUtil.showAngleImage(this, url.replaceAll("/s/", "/b/"), imageviewUrl);
                }
            }
        }
    }

    private void choosePhoto() {

        initPermission();

        // One photo, with the camera and GIFs allowed; the result returns to onActivityResult
        // under PhotoPicker.REQUEST_CODE.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(true)
                .start(NewCoursePicActivity.this, PhotoPicker.REQUEST_CODE);

    }

    private void setView() {
        publicHeadTitle.setText("课程表");
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("图片上传中");
        // The dialog does not close on an outside touch, so it stays up while an upload runs.
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    //选择日期
    private void showDatePickerDialog(String type) {
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setButtonType(type);
        datePicker.show(getFragmentManager(), "datePicker");
    }

    /**
     * 返回日期
     */
    @Override
    public void returnDate(String date, String buttonType) {
        // Any button type other than "begin" or "end" leaves both date texts untouched.
        if (buttonType.equals("begin")) {
            datePicker1.setText(date);
        } else if (buttonType.equals("end")) {
            datePicker2.setText(date);
        }
    }

    private void updateView() {
        // No picture shows the add button and hides the preview container; a chosen picture does
        // the reverse.
        if (TextUtils.isEmpty(url)) {
            imageviewAdd.setVisibility(View.VISIBLE);
            rlNewCoursPic.setVisibility(View.GONE);
        } else {
            imageviewAdd.setVisibility(View.GONE);
            rlNewCoursPic.setVisibility(View.VISIBLE);
        }
    }

    //动态申请权限
    private void initPermission() {
        // Runtime permission checks apply from API 23 on; earlier versions grant these permissions
        // at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int hasWritePermission = this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadPermission = this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();

            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // Only the permissions still missing are requested; if both are granted, no request is
            // made.
            if (!permissions.isEmpty()) {
                this.requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }

    }

}
