/*
 * Lets a user compose and publish a notice with optional photos. Recipients come back from
 * NewAnnounceSelectActivity into idList, nameList and announcetype. Photos come from the picker
 * and preview into mPathShow, which PhotoAdapter displays. On publish, the inputs are checked
 * first. The photos are then scaled on a ScaleThread, handed back through mHandler and uploaded
 * one request per path. Each upload response adds a server id to mPicIds, and once that count
 * equals the photo count, publishAnnounce posts the notice; with no photos it posts at once.
 * mReceiver handles the post response. A recipient selection must return before publishing,
 * because publishAnnounce reads idList and announcetype.
 */
package com.belviro.main.notice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnykov.fab.ObservableScrollView;
import com.umeng.analytics.MobclickAgent;
import com.belviro.main.BbcApplication;
import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.adapter.PhotoAdapter;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.file.FileUtil;
import com.belviro.main.common.http.ConnectionHelper;
import com.belviro.main.common.http.PostFileBody;
import com.belviro.main.common.http.UploadRequest;
import com.belviro.main.common.threadpool.ScaleThread;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.T;
import com.belviro.main.common.util.Util;
import com.belviro.main.config.AppRightUtil;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.view.DialogIosSheet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布通知
 */
public class NewAnnounceActivity extends BasicAppCompatActivity {


    /**
     * Holds the application context from BbcApplication, which is used for toasts and for hiding
     * the keyboard.
     */
    private Context mApplication;
    private ImageView mBtnBack;
    private TextView mBtnPublish, mPublishInfoName;

    private RecyclerView mRecyclerView;

    private PhotoAdapter photoAdapter;
    /**
     * Paths of the chosen photos, in display order, shared with PhotoAdapter, so every change must
     * be followed by notifyDataSetChanged. Its size is also compared with mPicIds to decide when
     * all uploads are done.
     */
    public ArrayList<String> mPathShow;

    /**
     * How many more photos may be picked: PIC_MAX_SIZE minus the photos already chosen. For
     * example, with a maximum of 9 and 4 chosen, the picker allows 5.
     */
    private int pictureSize;
    private ObservableScrollView mScrollView;
    public View mProgress;
    private TextView pubinfo_title_value, pubinfo_content_value;
    private CheckBox sendSMSBox;
    private int publish_type;
    private String groupIds = "", studentIds = "";
    /**
     * Ids returned by the recipient selection screen; null until a selection returns. Publishing
     * is refused while it is null or empty, and publishAnnounce joins it with commas into
     * relation_ids.
     */
    private ArrayList<Long> idList;
    /**
     * Names returned with idList, shown comma-joined in mPublishInfoName.
     */
    private ArrayList<String> nameList;
    private int request_select = 1000;
    /**
     * Server picture ids, one added per successful upload response, in the order the responses
     * reach mHandler.
     */
    public ArrayList<String> mPicIds = new ArrayList<>();
    /**
     * The school's "send_sms" right; only the value "1" turns on the 200-character content limit
     * in mPublishListener.
     */
    private String isSendSms = "";
    /**
     * Type code sent as "type": a class selection gives "1" or "2", a group "6", teachers "5" and
     * students "4".
     */
    String announcetype;
    PhotoAdapter.OnItemClickListener mOnItemClickListener = new PhotoAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int position) {
            // The last adapter position opens the picker sheet. Every other position previews
            // mPathShow starting at that photo.
            if (position == photoAdapter.getItemCount() - 1) {
                showBottomDialog();
            } else {
                // The preview's result comes back to onActivityResult under
                // PhotoPreview.REQUEST_CODE, where its list replaces mPathShow.
                PhotoPreview.builder()
                        .setPhotos(mPathShow)
                        .setCurrentItem(position)
                        .start(NewAnnounceActivity.this);

            }
        }

        @Override
        public void onDeleteClickListener(int position) {
            // The position indexes mPathShow directly, so adapter positions must match list
            // indexes. pictureSize is not updated here; choosePhoto recomputes it before the next
            // pick.
            mPathShow.remove(position);
            photoAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_announce);
        mApplication = BbcApplication.context;


        initData();
        // Runs after setContentView so the views exist. setRecyclerView creates mPathShow, so
        // nothing may touch that list before this call.
        initView();
        pictureSize = Constants.PIC_MAX_SIZE;
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            publish_type = intent.getIntExtra("type", 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one in onPause so the analytics start/end calls
        // pair up.
        MobclickAgent.onPageStart("发布通知");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发布通知");
        MobclickAgent.onPause(this);
    }

    public void initView() {
        initWidgets();
        initTitle();
        setSMSBox();
        setRecyclerView();
    }

    private void setSMSBox() {
        //发送短信
        isSendSms = (String) AppRightUtil.getSchoolRight().get("send_sms");
        sendSMSBox.setVisibility(View.GONE);
    }


    private void showBottomDialog() {
        // A one-item sheet; choosing "图片" goes to choosePhoto, which enforces the remaining photo
        // count.
        new DialogIosSheet(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("图片", DialogIosSheet.SheetItemColor.Blue,
                        new DialogIosSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                choosePhoto();
                            }
                        }).show();

    }


    private void initWidgets() {
        sendSMSBox = (CheckBox) findViewById(R.id.smsCheckBox);
        mPublishInfoName = (TextView) findViewById(R.id.pubinfo_name_value);
        mPublishInfoName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code is matched in onActivityResult to read the selected ids, names
                // and type.
                Intent intent = new Intent(NewAnnounceActivity.this, NewAnnounceSelectActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, NewAnnounceSelectActivity.REQUEST_CODE);
            }
        });
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnPublish = (TextView) findViewById(R.id.public_head_in);
        mScrollView = (ObservableScrollView) findViewById(R.id.record_scrollView);
        mRecyclerView = (RecyclerView) findViewById(R.id.addview_recycler_view);
        mProgress = findViewById(R.id.progress_record_create);
        pubinfo_title_value = (TextView) findViewById(R.id.pubinfo_title_value);
        pubinfo_content_value = (TextView) findViewById(R.id.pubinfo_content_value);

    }

    private void initTitle() {
        super.initLayout("新建通知", true, true, "发布");
        // mBtnBack and mBtnPublish are looked up in initWidgets, which therefore must run before
        // this method.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.hideKeyBoard(mApplication, pubinfo_title_value);
                Util.hideKeyBoard(mApplication, pubinfo_content_value);
                finish();
            }
        });
        mBtnPublish.setOnClickListener(mPublishListener);
        mProgress.setBackgroundColor(getResources().getColor(R.color.color_progress));
    }


    private void setRecyclerView() {
        mPathShow = new ArrayList<>();
        photoAdapter = new PhotoAdapter(this, mPathShow, mOnItemClickListener);
        // Shows the photos three per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(photoAdapter);

    }

    public void choosePhoto() {

        if (mPathShow != null) {
            // Recomputed on every pick, because deletions in the adapter do not update
            // pictureSize. For example, a maximum of 9 with 9 chosen gives 0, which shows the
            // limit toast instead of the picker.
            pictureSize = Constants.PIC_MAX_SIZE - mPathShow.size();//限制最多添加图片的张数
        } else {
            pictureSize = Constants.PIC_MAX_SIZE;
        }
        if (pictureSize > 0) {

            // The picker result returns to onActivityResult under PhotoPicker.REQUEST_CODE.
            PhotoPicker.builder()
                    .setPhotoCount(pictureSize)
                    .setShowCamera(true)
                    .setShowGif(true)
                    .setPreviewEnabled(true)
                    .start(this, PhotoPicker.REQUEST_CODE);

        } else {
            T.showShort(mApplication, getApplicationContext().getResources().getString(R.string.toast_max_pic));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, leaves all state unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == PhotoPicker.REQUEST_CODE) {
                ArrayList<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                if (photos != null) {
                    // New paths are appended and already-present ones are skipped with a toast
                    // each. For example, picking A and B when A is present adds only B.
                    for (String path : photos) {
                        if (!mPathShow.contains(path)) {
                            mPathShow.add(path);
                        } else {
                            T.showShort(mApplication, "重复的图片将不会添加");
                        }

                    }
                }
                // pictureSize is refreshed from the new list size.
                photoAdapter.notifyDataSetChanged();
                pictureSize = Constants.PIC_MAX_SIZE - mPathShow.size();
            } else if (requestCode == PhotoPreview.REQUEST_CODE) {
                ArrayList<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                if (photos != null) {
                    // The preview returns the full remaining list, so it replaces the current one
                    // instead of appending. A null list leaves the photos as they were.
                    mPathShow.clear();
                    mPathShow.addAll(photos);
                }
                photoAdapter.notifyDataSetChanged();
                pictureSize = Constants.PIC_MAX_SIZE - mPathShow.size();

            }

            // A separate if, not an else-if, so it relies on this request code differing from both
            // photo codes.
            if (requestCode == NewAnnounceSelectActivity.REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    AnnounceBaseFragment.Type type = (AnnounceBaseFragment.Type) data.getSerializableExtra("type");
                    idList = (ArrayList<Long>) data.getSerializableExtra("id");
                    nameList = (ArrayList<String>) data.getSerializableExtra("name");
                    switch (type) {
                        case TYPE_CLASS:
                            // "1" is chosen only for a manager-type app with a non-empty selection
                            // whose size equals the user's class count; anything else gives "2".
                            // For example, a manager with 3 classes who selects all 3 gets "1",
                            // and one who selects 2 gets "2".
                            if (idList == null || idList.isEmpty() || (UserDataManager.getInstance().getUser().classList.size() != idList.size()) || (UserDataManager.getInstance().getAppType() != Constants.APP_MANAGER)) {
                                announcetype = "2";
                            } else {
                                announcetype = "1";
                            }
                            break;
                        case TYPE_GROUP:
                            announcetype = "6";
                            break;
                        case TYPE_TEACHER:
                            announcetype = "5";
                            break;
                        case TYPE_STUDENT:
                            announcetype = "4";
                            break;
                    }
                    if (nameList != null) {
                        // Joins the names with commas, so ["A","B"] becomes "A,B".
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < nameList.size(); i++) {
                            if (i != 0) {
                                buffer.append(",");
                            }
                            buffer.append(nameList.get(i));
                        }
                        mPublishInfoName.setText(buffer.toString());
                    }
                }
            }
        }
    }

    @Override
    public void onResultOk(JSONObject job, int reqId) {
        super.onResultOk(job, reqId);
        // Deletes the file that FileUtil.getFileFile returns, then returns RESULT_OK with an empty
        // intent and closes the screen.
        FileUtil.deleteFile(FileUtil.getFileFile(getBaseContext()));
        Toast.makeText(this, R.string.bbshow_all_success, Toast.LENGTH_SHORT).show();

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Does nothing more here, because mReceiver has already hidden the progress view before
     * calling it.
     */
    public void onResultError(int reqId) {

    }

    /**
     * Routes every result back onto the UI thread. A message whose obj is an ArrayList is taken as
     * a list of file paths to upload (none: the compression failed). Code 259 or 276 is an upload
     * failure, and 275 is an upload response. Any other message, including the empty one sent
     * when there are no pictures, publishes the notice directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checked before the switch, so a path list is never treated as a what code.
            if (msg.obj != null && msg.obj instanceof ArrayList) {
                uploadImage((ArrayList<String>) msg.obj);
                return;
            }
            switch (msg.what) {
                case 259://图片上传失败
                case 276:
                    Toast.makeText(mApplication, "图片上传失败", Toast.LENGTH_SHORT).show();
                    // Discards the ids already collected so a later attempt does not count ids
                    // from this failed round; the progress cover goes so that attempt can be made.
                    mPicIds.clear();
                    mProgress.setVisibility(View.GONE);
                    break;
                case 275:
                    JSONObject obj = (JSONObject) msg.obj;
                    // arg1 is the identity 200 that uploadImage gives each request; PostFileTask
                    // reports any HTTP status other than 200 as 276.
                    if (msg.arg1 == 200) {
                        parseImageUpload(obj);
                    }
                    break;
                default:
                    publishAnnounce();
                    break;
            }
        }
    };

    /**
     * 上传图片
     */
    private void uploadImage(ArrayList<String> list) {
        // Starts one request per path back to back, without waiting. Their responses reach
        // mHandler one at a time.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                UploadRequest upRequest = new UploadRequest(mHandler, Macro.uploadUrl, 200,
                        list.get(i), "");
                upRequest.uploadRequest();
            }
        } else {
            // An empty list is ScaleThread's report of a failed compression: nothing is sent.
            Toast.makeText(mApplication, "图片处理失败", Toast.LENGTH_SHORT).show();
            mProgress.setVisibility(View.GONE);
        }

    }

    private void parseImageUpload(JSONObject json) {
        if (json != null) {
            // A missing "picture_id" makes optLong return 0, and that 0 is still counted as an id.
            JSONObject data = json.optJSONObject("target");
            if (data != null) {
                long fileId = data.optLong("picture_id");
                mPicIds.add(String.valueOf(fileId));

                // With 3 photos, only the third successful response triggers publishing.
                if (checkImageUploadIsFinish()) {
                    // 图片上传结束
                    publishAnnounce();
                }
            } else {
                // The server refused the picture (no "target"): the round fails as 276 does.
                mHandler.sendEmptyMessage(276);
            }
        }
    }

    private void publishAnnounce() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
        // Every type from "1" to "6" sets this to the school id; any other value leaves it at 0.
        Long referenceid = 0L;
        StringBuffer picture_ids = new StringBuffer();
        // Ids are joined with commas, and the parameter is added only at the last index, so
        // ["11","12"] gives "11,12". With no pictures, picture_ids is not sent at all.
        for (int i = 0; i < mPicIds.size(); i++) {
            picture_ids.append(mPicIds.get(i));
            if (i < mPicIds.size() - 1) {
                picture_ids.append(",");
            } else {
                params.add(new BasicNameValuePair("picture_ids", picture_ids.toString()));
            }
        }


        StringBuffer relationBuffer = new StringBuffer();
        // Joined the same way, but always added, even when empty.
        for (int i = 0; i < idList.size(); i++) {
            if (i != 0) {
                relationBuffer.append(",");
            }
            relationBuffer.append(idList.get(i));
        }
        String relation_ids = relationBuffer.toString();
        params.add(new BasicNameValuePair("relation_ids", relation_ids));
        if (announcetype.equals("1")) {       // 班级
            referenceid = UserDataManager.getInstance().getSchool().school_id;
        } else if (announcetype.equals("2")) {   // 班级
            referenceid = UserDataManager.getInstance().getSchool().school_id;
        } else if (announcetype.equals("3")) {
            referenceid = UserDataManager.getInstance().getSchool().school_id;
        } else if (announcetype.equals("4")) {      // 学生
            referenceid = UserDataManager.getInstance().getSchool().school_id;
        } else if (announcetype.equals("5")) {    //教师
            referenceid = UserDataManager.getInstance().getSchool().school_id;
        } else if (announcetype.equals("6")) {    // 组织
            referenceid = UserDataManager.getInstance().getSchool().school_id;
        }


        String title = pubinfo_title_value.getText().toString();
        String content = pubinfo_content_value.getText().toString();


        params.add(new BasicNameValuePair("school_id", String.valueOf(UserDataManager.getInstance().getSchool().school_id)));
        params.add(new BasicNameValuePair("title", title));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("type", announcetype));
        // "true" only when the checkbox is checked; otherwise the string "false".
        String sendSms = "false";
        if (sendSMSBox.isChecked()) {
            sendSms = "true";
        }
        params.add(new BasicNameValuePair("send_sms", sendSms));
        params.add(new BasicNameValuePair("account_id", String.valueOf(UserDataManager.getInstance().getUser().account_id)));
        params.add(new BasicNameValuePair("reference_id", String.valueOf(referenceid)));
        // Posts with no files and request type 0; the response is handled by mReceiver.
        ConnectionHelper.obtainInstance().httpPost(Macro.publishannounceURL,
                0, params, mapFiles, mReceiver);
    }

    private boolean checkImageUploadIsFinish() {
        // Requires at least one id, so the no-photo case never finishes here; it publishes through
        // the handler's default branch instead.
        if (mPicIds.size() == mPathShow.size() && mPicIds.size() != 0) {
            return true;
        }
        return false;
    }


    private View.OnClickListener mPublishListener = new View.OnClickListener() {
        public void onClick(View v) {
            String title = pubinfo_title_value.getText().toString();
            String content = pubinfo_content_value.getText().toString();

            // The checks run in order (recipients, title, SMS length). The first failure shows a
            // toast and returns before the progress view appears.
            if (idList == null || idList.isEmpty()) {
                Toast.makeText(NewAnnounceActivity.this, "请选择通知对象", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(title)) {
                Toast.makeText(NewAnnounceActivity.this, R.string.title_null, Toast.LENGTH_SHORT).show();
                return;
            } else if (sendSMSBox.isChecked() && "1".equals(isSendSms) && content.length() > 200) {
                Toast.makeText(NewAnnounceActivity.this, "发送短信，通知内容不能超过200个字符", Toast.LENGTH_SHORT).show();
                return;
            } else if (mPathShow.size() > 0) {
                // Each attempt counts its own picture ids: those of an attempt the server refused
                // would keep the count from ever matching the photos.
                mPicIds.clear();
                ScaleThread thread = new ScaleThread(getBaseContext(), mPathShow, mHandler);
                thread.start();
            } else {
                // A fresh Message has what 0 and no obj, so it reaches the handler's default
                // branch.
                mHandler.sendMessage(new Message());
            }
            // The progress view is shown after either path starts. It is hidden again in mReceiver
            // on any result, or when a picture fails.
            mProgress.setVisibility(View.VISIBLE);
        }
    };
    public ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {
        @Override
        public void onResult(int flag, int reqType, Object tag, String result) {
            // Hidden first, for every kind of result, so each branch below leaves the screen
            // usable.
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
            if (flag == ConnectionHelper.RESULT_NET_ERROR) {// 网络错误
                T.showShort(getBaseContext(),
                        R.string.net_error);
                onResultError(reqType);
            } else if (flag == 500) {// 服务器错误
                T.showShort(getBaseContext(), result);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                String dateString = formatter.format(System.currentTimeMillis());
                String fileUrl = FileUtil.getCacheDir(getBaseContext())
                        + "/error" + dateString + ".txt";
                FileUtil.writeFileSdcard(fileUrl, result);
                onResultError(reqType);
            } else if (flag == ConnectionHelper.RESULT_TIMEOUT) {// 请求超时
                T.showShort(getBaseContext(),
                        R.string.time_out);
                onResultError(reqType);
            } else {
                try {
                    JSONObject job = new JSONObject(result);
                    // getInt throws when "code" is missing; the catch below then calls
                    // onResultError.
                    int code = job.getInt("code");
                    JSONObject errors = job.optJSONObject("errors");
                    // Any "errors" object is shown, even when the code is a success.
                    if (errors != null) {
                        T.showShort(getBaseContext(), errors.toString());
                    }
                    if (code == Constants.JSON_CODE_SUCCESS) {
                        onResultOk(job, reqType);
                    } else if (code == 2) {
                        String text = job.optString("text");
                        new AlertDialog.Builder(NewAnnounceActivity.this).setTitle("提示")
                                .setMessage(text)
                                .setPositiveButton("确定", null)
                                .show();
                    } else {
                        // getString throws when "message" is missing, which also ends in the catch
                        // below.
                        T.showShort(getBaseContext(),
                                job.getString("message"));
                        onResultError(reqType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onResultError(reqType);
                }
            }
        }

        @Override
        public void onRequestCanceled(int reqId, Object tag) {
        }
    };

}
