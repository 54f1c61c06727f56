/*
 * Lets a user pick up to five pictures, choose a begin date and an end date, and submit them as a
 * weekly cookbook entry. submit checks the dates and the selection. compressedPicture then starts
 * ScaleThread over mPathShow with mHandler, and a message carrying an ArrayList makes uploadImage
 * start one UploadRequest per path on that same handler. Each reply either adds a picture id to
 * mPicIds or increments mFailedUploads. Once the ids cover every selected picture, submitContent
 * posts them joined by commas; once a failure is counted and all replies are in, the batch ends
 * with a toast. mPathShow is shared with PhotoAdapter, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.belviro.main.cook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.umeng.analytics.MobclickAgent;
import com.belviro.main.R;
import com.belviro.main.activity.calendar.DatePickerFragment;
import com.belviro.main.adapter.PhotoAdapter;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.http.ConnectionTask;
import com.belviro.main.common.http.UploadRequest;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.threadpool.ScaleThread;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.T;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.User;
import com.belviro.main.view.DialogIosSheet;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class NewCookPicActivity extends BasicAppCompatActivity implements DatePickerFragment.TheListener {

    /**
     * Maximum number of pictures one entry can hold; choosePhoto and onActivityResult subtract the
     * current selection count from it.
     */
    private static final int PIC_SIZE = 5;
    @BindView(R.id.public_head_back)
    ImageView publicHeadBack;
    @BindView(R.id.public_head_title)
    TextView publicHeadTitle;
    @BindView(R.id.public_head_in)
    TextView publicHeadIn;
    @BindView(R.id.public_head)
    RelativeLayout publicHead;
    @BindView(R.id.datePicker1)
    TextView datePicker1;
    @BindView(R.id.ig_arrow)
    ImageView igArrow;
    @BindView(R.id.select_date1)
    RelativeLayout selectDate1;
    @BindView(R.id.datePicker2)
    TextView datePicker2;
    @BindView(R.id.ig_arrow2)
    ImageView igArrow2;
    @BindView(R.id.select_date2)
    RelativeLayout selectDate2;

    @BindView(R.id.addview_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.title_layout)
    LinearLayout titleLayout;

    /**
     * Picture ids returned by the server for the current upload batch, in reply order; cleared
     * when each batch starts and joined by getPicIdsStr for submission.
     */
    private ArrayList<String> mPicIds = new ArrayList<>();
    /** Uploads of the current batch that failed; with the ids they count the batch's replies. */
    private int mFailedUploads;

    private String url;
    private PhotoAdapter photoAdapter;
    /**
     * The same list instance is handed to PhotoAdapter in setRecyclerView, so it must be changed
     * in place, never reassigned, for the grid to follow it.
     */
    public ArrayList<String> mPathShow; //图片路径集合
    /**
     * Remaining picture slots, PIC_SIZE minus the selected count; for example three selected
     * pictures leave 2 for the picker.
     */
    private int pictureSizeLimit;

    /**
     * Bound to the looper of the thread that constructs the activity, so its messages run where
     * views and the progress dialog may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object obj = msg.obj;
            // An ArrayList payload is the compressed path list and starts the uploads; any other
            // message is dispatched by its what code.
            if (obj != null && obj instanceof ArrayList) {
                uploadImage((ArrayList<String>) obj);
            } else {
                int what = msg.what;
                switch (what) {
                    case 275:
                        // For 275, obj carries the response JSON and arg1 the request's identity
                        // (200). A reply without target (the server refused the file) is a failed
                        // upload like 276.
                        JSONObject json = (JSONObject) msg.obj;
                        // The passing branch breaks; otherwise there is no break, so control falls
                        // through into the 276 case and the reply is counted as a failure.
                        if (msg.arg1 == 200 && json.optJSONObject("target") != null) {
                            parseImageUpload(json);
                            break;
                        }
                    case 276: // PostFileTask's upload failure
                    case ConnectionTask.MSG_NET_ERROR:
                        // Every failure kind increments the same counter, so
                        // checkImageUploadFailed treats network errors and refused files alike.
                        mFailedUploads++;
                        checkImageUploadFailed();
                        break;
                }

            }
        }
    };

    /**
     * Records one successful upload and decides whether the batch is over. For example, with three
     * pictures where the first upload failed, the third reply gives 2 ids, which is not 3, so it
     * goes on to the failure check: 2 + 1 = 3 ends the batch with the toast.
     */
    private void parseImageUpload(JSONObject json) {
        if (json != null) {
            JSONObject data = json.optJSONObject("target");
            // The handler counts a reply without target as a failed upload and passes only the
            // others here.
            if (data != null) {
                long fileId = data.optLong("picture_id");
                mPicIds.add(String.valueOf(fileId));
            }
            if (checkImageUploadIsFinish()) {
                submitContent(getPicIdsStr(mPicIds));
            } else {
                checkImageUploadFailed();
            }
        }
    }

    /**
     * A batch with a failed upload ends once all its uploads have replied, so no later reply of it
     * is counted into a retry.
     */
    private void checkImageUploadFailed() {
        // With no failure counted this never fires, which leaves completion to
        // checkImageUploadIsFinish; for example 3 selected, 2 ids and 1 failure gives 3 == 3, so
        // the toast shows and the dialog is dismissed.
        if (mFailedUploads != 0 && mPicIds.size() + mFailedUploads == mPathShow.size()) {
            Toast.makeText(NewCookPicActivity.this, "食谱上传失败", Toast.LENGTH_SHORT).show();
            hideProgress();
        }
    }

    /**
     * Joins the ids with commas and no trailing separator, so ["101","102"] gives "101,102"; an
     * empty list gives an empty string, which submitContent rejects.
     */
    private String getPicIdsStr(List<String> picIds) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < picIds.size(); i++) {
            if (i > 0) {
                buffer.append(",");
            }
            buffer.append(picIds.get(i));
        }
        return buffer.toString();
    }

    private boolean checkImageUploadIsFinish() {
        // The non-zero check keeps an empty selection from counting as finished; the count is
        // compared with mPathShow, the selected list, not with the list that was uploaded.
        return mPicIds.size() == mPathShow.size() && mPicIds.size() != 0;
    }

    PhotoAdapter.OnItemClickListener mOnItemClickListener = new PhotoAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int position) {
            // The last adapter position is treated as the add entry and opens the source sheet.
            // Any other position previews the selection from that picture, and the preview's
            // result comes back through onActivityResult under PhotoPreview.REQUEST_CODE.
            if (position == (photoAdapter.getItemCount() - 1)) {
                showBottomDialog();
            } else {
                PhotoPreview.builder().setPhotos(mPathShow).setCurrentItem(position).start(NewCookPicActivity.this);
            }
        }

        @Override
        public void onDeleteClickListener(int position) {
            // Removing from the shared list and then notifying is what drops the cell;
            // pictureSizeLimit is recomputed the next time the picker opens.
            mPathShow.remove(position);
            photoAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Offers a single choice that opens the photo picker; cancelling the sheet or touching outside
     * it closes it without any change.
     */
    private void showBottomDialog() {
        new DialogIosSheet(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("图片", DialogIosSheet.SheetItemColor.Blue, new DialogIosSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        choosePhoto();
                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cook_pic);
        // ButterKnife.bind must follow setContentView so that the views exist. setView creates
        // loadingDialog before anything can show it, and setRecyclerView creates mPathShow, which
        // the listeners and the handler read.
        ButterKnife.bind(this);
        pictureSizeLimit = PIC_SIZE;
        setView();
        setListen();
        setRecyclerView();
    }

    private void setListen() {
        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewCookPicActivity.this.finish();
            }
        });

        selectDate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "begin" and "end" strings must match the values returnDate compares against,
                // or the chosen date is dropped.
                showDatePickerDialog("begin");
            }
        });

        selectDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog("end");
            }
        });

        publicHeadIn.setOnClickListener(new View.OnClickListener() {
            /**
             * 提交内容：日期  图片 不能为空
             * @param view
             */
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    private void setRecyclerView() {
        mPathShow = new ArrayList<>();
        photoAdapter = new PhotoAdapter(this, mPathShow, mOnItemClickListener);
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(photoAdapter);
    }

    private void submit() {
        // Both date fields must be filled before any other check; they hold the text set by
        // returnDate, which is parsed back below.
        if (TextUtils.isEmpty(datePicker1.getText().toString()) || TextUtils.isEmpty(datePicker2.getText().toString())) {
            T.showShort(NewCookPicActivity.this, "请选择食谱时间");
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Only an end earlier than the begin is rejected, so the same day for both is
                // accepted.
                Date endDate = sdf.parse(datePicker2.getText().toString());
                Date beginDate = sdf.parse(datePicker1.getText().toString());
                // An end day before the begin day stops here, before any compression or upload
                // starts.
                if (endDate.getTime() < beginDate.getTime()) {
                    Toast.makeText(NewCookPicActivity.this, "开始时间大于结束时间，请重新设置", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (ParseException e) {

            }
            // Only a non-empty selection goes on to compression; the progress dialog is shown from
            // compressedPicture.
            if (mPathShow == null || mPathShow.isEmpty()) {
                T.showShort(NewCookPicActivity.this, "请上传您的食谱");
            } else {
                compressedPicture();
            }
        }
    }

    private void showProgress() {
        // The isShowing guard lets several steps, such as compressedPicture and the onStart
        // callbacks, call this without showing the dialog twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideProgress() {
        // Dismisses unconditionally; loadingDialog is created in onCreate through setView, so it
        // is set once the activity exists.
        loadingDialog.dismiss();
    }

    private void compressedPicture() {
        if (mPathShow != null) {
            // The thread gets the selected paths and the handler, and its result list comes back
            // through handleMessage into uploadImage.
            ScaleThread thread = new ScaleThread(getBaseContext(), mPathShow, mHandler);
            thread.start();
        } else {
            mHandler.sendMessage(new Message());
        }
        // The dialog is shown right after the thread starts, while the compression runs off the UI
        // thread.
        showProgress();
    }

    private void uploadImage(ArrayList<String> pathList) {
        if (pathList != null && !pathList.isEmpty()) {
            // Each batch counts its replies from zero.
            mPicIds.clear();
            mFailedUploads = 0;
            // Every path gets its own UploadRequest on the shared handler with the identity 200;
            // replies are not tied to a path and are matched only by count.
            for (int i = 0; i < pathList.size(); i++) {
                UploadRequest request = new UploadRequest(mHandler, Macro.uploadUrl, 200, pathList.get(i), "");
                request.uploadRequest();
            }
        } else {
            // An empty list is ScaleThread's report of a failed compression.
            hideProgress();
            T.showShort(this, "图片处理失败");
        }
    }

    private void requestUploadFile(@NonNull ArrayList<String> filePath) {
        RequestParams params = new RequestParams();
        // i advances only after a file is added, so a file that cannot be opened is skipped
        // without leaving a gap: images[0], images[1], and so on.
        int i = 0;
        for (String path : filePath) {
            File f = new File(path);
            try {
                params.put("images[" + i + "]", f);
                i++;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        client.post(this, Macro.uploadFiles, params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                parseUploadResult(response);
            }


            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                hideProgress();
            }
        });
    }

    /**
     * Reads fileId from each object in the target array and joins the values with commas. index
     * places separators only between real objects, so entries that are not objects are skipped
     * cleanly, and a missing array gives an empty string.
     */
    private String parseUploadResult(@NonNull JSONObject json) {
        StringBuffer buffer = new StringBuffer();
        JSONArray array = json.optJSONArray("target");
        if (array != null) {
            int index = 0;
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    if (index != 0) {
                        buffer.append(",");
                    }
                    long fileId = object.optLong("fileId");
                    buffer.append(fileId);
                    index++;
                }
            }
        }
        return buffer.toString();
    }

    /**
     * An empty id string means no picture id was collected, so nothing is posted. Otherwise the
     * account id, both dates as shown, the ids and an empty content are posted as parallel key and
     * value arrays.
     */
    private void submitContent(String picId) {
        if (StringUtils.isEmpty(picId)) {
            T.showShort(this, "图片提交失败，请检查网络");
            hideProgress();
            return;
        }
        User user = UserDataManager.getInstance().getUser();
        String[] key = new String[]{
                "account_id", "begin_date", "end_date", "pic_id", "content"
        };
        // Values must line up with the key array position by position, because buildPostParams
        // pairs them by index.
        Object[] value = new Object[]{user.account_id, datePicker1.getText().toString(),
                datePicker2.getText().toString(), picId, ""
        };
        RequestParams params = Util.buildPostParams(key, value);
        MyAsyncHttpClient.post(this, Macro.setCookPic, params, new MyJsonResponse() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                T.showShort(NewCookPicActivity.this, "提交成功");
                // RESULT_OK tells the calling activity that an entry was saved before this screen
                // closes.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                T.showShort(NewCookPicActivity.this, "提交失败，请检查网络");
                // After a failed submission the selection is emptied, so the user has to choose
                // the pictures again before resubmitting.
                mPathShow.clear();
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                hideProgress();
            }
        });
    }

    private void showDatePickerDialog(String type) {
        DatePickerFragment datePicker = new DatePickerFragment();
        // returnDate receives this type string as buttonType and uses it to decide which field to
        // fill.
        datePicker.setButtonType(type);
        datePicker.show(getFragmentManager(), "datePicker");
    }

    private ProgressDialog loadingDialog;

    private void setView() {
        publicHeadTitle.setText("每周食谱");
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("图片上传中");
        // Touches outside the dialog do not dismiss it, so during an upload it closes through
        // hideProgress.
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    private void choosePhoto() {
        // For example two selected pictures leave 3 slots; with five selected the limit is 0 and
        // the picker is not opened.
        if (mPathShow != null) {
            pictureSizeLimit = PIC_SIZE - mPathShow.size();
        } else {
            pictureSizeLimit = PIC_SIZE;
        }
        // Permissions are requested without waiting for the answer, and the picker starts right
        // after.
        initPermission();
        if (pictureSizeLimit > 0) {
            PhotoPicker.builder().setPhotoCount(pictureSizeLimit).setShowCamera(true)
                    .setShowGif(true).setPreviewEnabled(true).start(this, PhotoPicker.REQUEST_CODE);
        }
    }

    public static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;

    private void initPermission() {
        // Runtime permission checks apply only from Android M on. Only the missing permissions are
        // collected, and they are requested in a single call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWritePermission = checkSelfPermission(WRITE_EXTERNAL_STORAGE);
            int hasReadPermission = checkSelfPermission(READ_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<String>();
            if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(WRITE_EXTERNAL_STORAGE);
            }
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(READ_EXTERNAL_STORAGE);
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the grid each time the activity returns to the front, and pairs this page
        // start with the page end in onPause for analytics.
        photoAdapter.notifyDataSetChanged();
        MobclickAgent.onPageStart("发布页面");
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发布页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes the selection, so cancelling the picker or the preview leaves it
        // as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                if (photos != null) {
                    for (String photo : photos) {
                        // Paths already selected are skipped with a notice, so the list holds each
                        // path once.
                        if (!mPathShow.contains(photo)) {
                            mPathShow.add(photo);
                        } else {
                            T.showShort(this, "重复的图片将不会添加");
                        }
                    }
                }
                photoAdapter.notifyDataSetChanged();
                pictureSizeLimit = PIC_SIZE - mPathShow.size();
            } else if (requestCode == PhotoPreview.REQUEST_CODE) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPreview.KEY_SELECTED_PHOTOS);
                }
                if (photos != null) {
                    // The preview's returned list replaces the whole selection instead of being
                    // merged into it.
                    mPathShow.clear();
                    mPathShow.addAll(photos);
                }
                photoAdapter.notifyDataSetChanged();
                pictureSizeLimit = PIC_SIZE - mPathShow.size();
            }
        }
    }

    @Override
    public void returnDate(String date, String buttonType) {
        // Any other button type is ignored and leaves both fields unchanged.
        if (buttonType.equals("begin")) {
            datePicker1.setText(date);
        } else if (buttonType.equals("end")) {
            datePicker2.setText(date);
        }
    }

}
