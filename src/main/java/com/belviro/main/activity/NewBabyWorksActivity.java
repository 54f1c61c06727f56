/*
 * Lets a user pick one student and a set of pictures, then publishes them with an optional
 * description as that student's work. Publishing runs as a chain. submitImage hands the shown
 * paths to a ScaleThread, whose result message reaches ImagePressdHandler, which starts one
 * UploadRequest per scaled file. Each upload reports back to EventHandler, which gathers the
 * returned picture ids and, once the count of pending uploads reaches zero, posts the final record
 * in uploadBabyWorks. Pictures arrive from PhotoPicker and PhotoPreview through onActivityResult,
 * and the student arrives from a selection screen started with request code 123.
 */
package com.belviro.main.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.melnykov.fab.ObservableScrollView;
import com.belviro.main.BbcApplication;
import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.adapter.PhotoAdapter;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.file.FileUtil;
import com.belviro.main.common.http.UploadRequest;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.threadpool.ScaleThread;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.T;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.StudentItem;
import com.belviro.main.model.StudentListData;
import com.belviro.main.model.User;
import com.belviro.main.notice.AnnounceBaseFragment;
import com.belviro.main.view.DialogIosSheet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBabyWorksActivity extends BasicAppCompatActivity{
    private ImageButton add_student;
    private ImageView mBtnBack;
    private TextView mBtnPublish;
    private EditText mEditText;
    private RecyclerView mRecyclerView;
    /**
     * Made visible on publish and kept up across scaling and uploads; the callbacks that end the
     * chain hide it.
     */
    public View mProgress;
    /**
     * Paths of the chosen pictures. photoAdapter is given this same list, so every edit here must
     * be followed by notifyDataSetChanged to show.
     */
    public ArrayList<String> mPathShow;
    private PhotoAdapter photoAdapter;

    /**
     * Remaining picture slots, PIC_MAX_SIZE minus the paths shown; recomputed after each picker or
     * preview result and again in choosePhoto.
     */
    private int pictureSize;
    /**
     * Chosen student id; 0 means no student has been chosen, and publishing is refused.
     */
    private long selectdStudentid;
    private String select_name;
    private StudentListData studentlist;
    private Context mApplication;
    private TextView point_selects_student;
    /**
     * Uploads still awaiting a reply. It is set to the number of scaled paths before they start
     * and decremented per 275 message, and the final post is sent when it reaches zero. It holds
     * -1 until the first batch.
     */
    private int imgUploadCounter = -1;

    /**
     * Picture ids returned by the server for the current submission, later joined into the img_ids
     * parameter.
     */
    private List<Long> imgIds = new ArrayList<Long>();

    /**
     * Set once the current submission has handled an upload failure, so a batch with several
     * failed files shows a single toast.
     */
    private boolean isFailed = false;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Both handlers are created before anything can start scaling or uploads. initView runs
        // before getStudentInfoByClass because it fills studentlist, which the fetch tests for
        // emptiness. Only app role 1 fetches the class's students.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_babyworks);
        mHandler = new ImagePressdHandler(this);
        handler = new EventHandler(this);
        mApplication = BbcApplication.context;
        initView();
        pictureSize = Constants.PIC_MAX_SIZE;
        if (Macro.getCurrentAppRole() == 1) {
            getStudentInfoByClass();
        }
    }

    private void initView() {
        // initWidgets must come first, since the later steps set listeners and adapters on the
        // views it looks up.
        initWidgets();
        initTitle();
        setCheckList();
        setRecyclerView();
    }

    private void initWidgets() {
        mScrollView = (ObservableScrollView) findViewById(R.id.record_scrollView);
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnPublish = (TextView) findViewById(R.id.public_head_in);
        mEditText = (EditText) findViewById(R.id.edittext_record);
        mRecyclerView = (RecyclerView) findViewById(R.id.addview_recycler_view);
        mProgress = findViewById(R.id.progress_record_create);
        add_student = (ImageButton) findViewById(R.id.add_student);
        point_selects_student = (TextView) findViewById(R.id.point_selects_student);
    }

    private void initTitle() {
        super.initLayout("学生作品", true, true, "发布");
        mBtnBack.setOnClickListener(mBackListener);
        mBtnPublish.setOnClickListener(mPublishListener);
        mProgress.setBackgroundColor(getResources().getColor(R.color.color_progress));
    }
    class CheckBoxClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final String[] choiceItems;
            
            String[] studentIds;
            String[] studentNames;
            int k = 0;
            int listSize = studentlist.getCount();

            studentIds = new String[listSize];
            studentNames = new String[listSize];
            for (k = 0; k < listSize; k++) {
                StudentItem item = studentlist.getItem(k);
                studentIds[k] = String.valueOf(item.student_id);
                studentNames[k] = item.student_name;
            }
            choiceItems = studentNames;
            
            AlertDialog ad = new AlertDialog.Builder(NewBabyWorksActivity.this)
                    .setTitle("选择学生")
                    .setIcon(R.drawable.icon)// 设置图标
                    .setItems(choiceItems,new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int index) {
                            selectdStudentid =  studentlist.getItem(index).student_id;
                            point_selects_student.setText(choiceItems[index]);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", null).create();
            ad.show();
        }
    }

    private void setCheckList() {
        // Opens the single-student selection with request code 123, handled in onActivityResult.
        // SINGLE_TOP avoids a second copy if that screen is already on top.
        add_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewBabyWorksActivity.this,SelectSingleStudentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
                startActivityForResult(intent, 123);
            }
        });
        // Takes the student list held by UserDataManager, not a copy, so parseStudentsJsonObject's
        // refill is seen here.
        studentlist = UserDataManager.getInstance().getStudentListData();
    }

    /*底部弹出框*/
    private void showBottomDialog() {
        // The sheet has one item, which leads to choosePhoto.
        new DialogIosSheet(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("图片", DialogIosSheet.SheetItemColor.Blue, new DialogIosSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        choosePhoto();
                    }
                }).show();
    }

    private void setRecyclerView() {
        mPathShow = new ArrayList<>();
        photoAdapter = new PhotoAdapter(this, mPathShow, mOnItemClickListener);
        // Three-column vertical staggered grid.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(photoAdapter);
    }
    /*发布学生作品*/
    private View.OnClickListener mPublishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The checks run in order. With no text and no pictures the not-null toast shows;
            // otherwise a student must be chosen and at least one picture added, so text alone
            // never publishes. For example, text with a chosen student but no pictures gives
            // "请上传图片".
            String src = mEditText.getText().toString();
            if ((TextUtils.isEmpty(src)) && (mPathShow.size() == 0)) {
                T.showShort(getBaseContext(), R.string.toast_show_notnull);
            }else{
                if(selectdStudentid==0){
                    Toast.makeText(NewBabyWorksActivity.this, "请选择学生", Toast.LENGTH_SHORT).show();
                }else if(mPathShow.size()==0){
                    Toast.makeText(NewBabyWorksActivity.this, "请上传图片", Toast.LENGTH_SHORT).show();
                }else{
                    mProgress.setVisibility(View.VISIBLE);

                    submitImage();
                }
            }

        }

    };

    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Util.hideKeyBoard(NewBabyWorksActivity.this.mApplication, NewBabyWorksActivity.this.mEditText);
            onBackPressed();
        }
    };

    PhotoAdapter.OnItemClickListener mOnItemClickListener = new PhotoAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int position) {
            // The last adapter position opens the picture-source sheet. Any other position opens
            // PhotoPreview over the whole list at that picture, and its result returns as
            // PhotoPreview.REQUEST_CODE.
            if (position == photoAdapter.getItemCount() - 1) {
                showBottomDialog();
            } else {
                PhotoPreview.builder()
                        .setPhotos(mPathShow)
                        .setCurrentItem(position)
                        .start(NewBabyWorksActivity.this);
            }
        }

        @Override
        public void onDeleteClickListener(int position) {
            // pictureSize is not recomputed here; choosePhoto recomputes it before opening the
            // picker.
            mPathShow.remove(position);
            photoAdapter.notifyDataSetChanged();
        }
    };

    private void getStudentInfoByClass(){
        // Fetches only when the cached list is empty; the progress view covers the request from
        // onStart to onEnd.
        if(studentlist.getCount()==0){
            client.get(this, Macro.classStudentsUrl + "?class_id=" + UserDataManager.getInstance().getCurrentClassid(), new MyJsonResponse() {
                @Override
                public void onMySuccess(JSONObject response) {
                    super.onMySuccess(response);
                    parseStudentsJsonObject(response);
                }
                @Override
                public void onStart() {
                    super.onStart();
                    mProgress.setVisibility(View.VISIBLE);
                }
                @Override
                public void onMyFailure(JSONObject response) {
                    super.onMyFailure(response);
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    mProgress.setVisibility(View.GONE);
                }
            });
        }
    }

    private void parseStudentsJsonObject(JSONObject json){
        // Re-reads the shared list before parsing into it, then sorts its data list in place by
        // StudentItem's natural order.
        studentlist = UserDataManager.getInstance().getStudentListData();
        studentlist.parseStudentListData(json);
        Collections.sort(studentlist.getDataList());
    }

    private void uploadSuccess(){
        // Callers that pass isFromTeacherMe get RESULT_OK; all others get RESULT_CANCELED, even
        // after a successful publish.
        if(getIntent().getBooleanExtra("isFromTeacherMe", false)){
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
            finish();
        }else{
            setResult(RESULT_CANCELED);
            finish();  
        }
      
    }

    private void uploadBabyWorks(){
        User user = UserDataManager.getInstance().getUser();
        // Reached only from EventHandler when imgIds holds at least one id, which the
        // trailing-comma trim below needs. For example, ids 12 and 34 build "12,34," and become
        // "12,34". The local string imgIds shadows the field.
        StringBuilder ids = new StringBuilder();

        for (Long id : imgIds) {
            ids.append(id).append(",");
        }

        String imgIds = ids.deleteCharAt(ids.length() - 1).toString();

        String[] key={"account_id","student_id","school_id","img_ids","description"};
        // Values pair with keys by position in the two arrays.
        Object[] value = {user.account_id, selectdStudentid, UserDataManager.getInstance().getCurrentSchoolId(), imgIds, mEditText.getText().toString()};
        RequestParams params = Util.buildPostParams(key, value);
        client.post(this,Macro.uploadBabyWorks,params,new MyJsonResponse(){
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                Toast.makeText(NewBabyWorksActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                uploadSuccess();
                

            }

            @Override
            public void onStart() {
                super.onStart();
                // Usually already visible from the publish click.
                if (mProgress.getVisibility() != View.VISIBLE) {
                    mProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
            }
            @Override
            public void onEnd() {
                super.onEnd();
                mProgress.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Receives the ScaleThread result; assigned in onCreate.
     */
    private ImagePressdHandler mHandler = null;

    /*
    *调用相册选图界面
    */
    public void choosePhoto(){
        // Remaining slots are PIC_MAX_SIZE minus the pictures shown, so with three shown the
        // picker allows PIC_MAX_SIZE minus three more. At zero only the limit toast appears.
        if(mPathShow != null){
            pictureSize = Constants.PIC_MAX_SIZE - mPathShow.size();
        }else{
            pictureSize = Constants.PIC_MAX_SIZE;
        }
        //还可以选图片
        if(pictureSize > 0){
            PhotoPicker.builder()
                    .setPhotoCount(pictureSize)
                    .setShowCamera(true)
                    .setShowGif(true)
                    .setPreviewEnabled(true)
                    .start(this, PhotoPicker.REQUEST_CODE);
        }else {
            T.showShort(mApplication,getApplicationContext().getResources().getString(R.string.toast_max_pic));
        }
    }

    /*
    *选图界面返回结果处理
    */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three request codes are handled only on RESULT_OK, so a cancelled picker, preview or
        // student choice leaves state unchanged.
        if (resultCode == RESULT_OK ) {
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                if (photos != null) {
                    for(String picPath : photos){
                        // Picker results are appended; a path already shown is skipped with a
                        // toast.
                        if(!mPathShow.contains(picPath)){
                            mPathShow.add(picPath);
                        }else {
                            T.showShort(mApplication,"重复的图片将不会添加");
                        }
                    }
                }
                //通知适配器，数据改变
                photoAdapter.notifyDataSetChanged();
                pictureSize = Constants.PIC_MAX_SIZE - mPathShow.size();
            }else if (requestCode == PhotoPreview.REQUEST_CODE) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                if (photos != null) {
                    // The preview returns the whole remaining list, so it replaces mPathShow
                    // rather than appending.
                    mPathShow.clear();
                    mPathShow.addAll(photos);
                }
                //通知适配器，数据改变
                photoAdapter.notifyDataSetChanged();
                pictureSize = Constants.PIC_MAX_SIZE - mPathShow.size();
            }
            if (requestCode == 123) {
				AnnounceBaseFragment.Type select_type = (AnnounceBaseFragment.Type) data.getSerializableExtra("type");
				// The selection screen returns lists under "id" and "name"; only their first
				// entries are used.
				selectdStudentid = (Long) ((ArrayList)data.getSerializableExtra("id")).get(0);
				select_name = (String) ((ArrayList)data.getSerializableExtra("name")).get(0);
				point_selects_student.setText(select_name);
            }

        }

    }
    /**
     * Handles the ScaleThread result on the main thread. The weak reference lets a pending message
     * outlive the activity without holding it.
     */
    private static class ImagePressdHandler extends android.os.Handler {
        private final WeakReference<NewBabyWorksActivity> mActivity;

        public ImagePressdHandler(NewBabyWorksActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            NewBabyWorksActivity activity = mActivity.get();
            // The screen may be gone (and collected) before the scaling ends.
            if (activity == null) return;

            // A null obj, as sent by submitImage when there are no paths, does nothing.
            ArrayList<String> paths = (ArrayList<String>)msg.obj;
            // An empty list is ScaleThread's report of a failed compression.
            if (paths != null && paths.isEmpty()) {
                activity.mProgress.setVisibility(View.GONE);
                T.showShort(activity, "图片处理失败");
                return;
            }
            if (paths != null) {
                // The counter is set before any upload starts, so no early reply can bring it to
                // zero before all files are sent.
                activity.imgUploadCounter = paths.size();

                for (String path : paths) {
                    if (path.startsWith("file://"))
                    {
                        path = path.substring(7,path.length());
                    }
                    activity.uploadFile(path);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void uploadFile(String path) {
        // The reply goes to EventHandler through the handler field.
        new UploadRequest(handler, Macro.uploadUrl, 0, path, "").uploadRequest();
    }
    private EventHandler handler = null;

    /**
     * Receives UploadRequest replies on the main thread, told apart by msg.what.
     */
    private static class EventHandler extends android.os.Handler {
        private final WeakReference<NewBabyWorksActivity> mActivity;

        public EventHandler(NewBabyWorksActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            NewBabyWorksActivity activity = mActivity.get();
            if (activity != null) {

                switch (msg.what) {
                    case 275:
                        JSONObject json = (JSONObject) msg.obj;
                        // A reply adds an id only when its code is "0" and picture_id is nonzero.
                        // Every 275 message still decrements the counter.
                        if (json != null && "0".equals(json.optString("code"))) {

                            JSONObject target = json.optJSONObject("target");

                            long fileId = target.optLong("picture_id");
                            if (fileId != 0) {
                                activity.imgIds.add(fileId);
                            }

                        }

                        activity.imgUploadCounter--;

                        // When the last reply arrives, the record is posted if at least one id
                        // came back; otherwise the progress is hidden and the failure toast shown.
                        if (activity.imgUploadCounter == 0) {
                            if (activity.imgIds.size() > 0)
                            {
                                activity.uploadBabyWorks();
                                activity.photoAdapter.notifyDataSetChanged();
                            } else {
                                activity.mProgress.setVisibility(View.GONE);
                                Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;

                    case 276:
                        // Only the first 276 failure of a submission shows the toast and clears the
                        // collected ids; its later failures change nothing (submitImage resets
                        // isFailed).
                        if (!activity.isFailed) {
                            activity.isFailed = true;
                            activity.mProgress.setVisibility(View.GONE);

                            Toast.makeText(activity, "图片上传失败", Toast.LENGTH_SHORT).show();
                            // Resets the remaining-slot count to the full limit and drops the ids
                            // gathered so far in this submission.
                            activity.pictureSize = Constants.PIC_MAX_SIZE;
                            activity.imgIds.clear();
                            activity.photoAdapter.notifyDataSetChanged();
                        }

                        break;

                    case 259:
                        // Only shows the network-error toast; the counter and progress view are
                        // left unchanged.
                        Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    @Override
    public void onResultOk(JSONObject object, int reqId) {
        super.onResultOk(object, reqId);
        FileUtil.deleteFile(FileUtil.getFileFile(getBaseContext()));
        try {
            T.showShort(getBaseContext(),object.getString("message"));
        } catch (JSONException e) {
        }
        setResult(RESULT_OK);
        finish();
    }


    private ObservableScrollView mScrollView;
    /*提交界面*/
    private void submitImage() {
        // Each submission gathers its own picture ids and failure.
        imgIds.clear();
        isFailed = false;
        // The publish listener only calls this with pictures shown; with none, the handler
        // receives a message whose obj is null and does nothing.
        if (mPathShow.size() > 0) {
            ScaleThread thread = new ScaleThread(getBaseContext(), mPathShow, mHandler);
            thread.start();
        } else {
            mHandler.sendMessage(new Message());
        }
        mProgress.setVisibility(View.VISIBLE);
    }
}
