/*
 * Publishes a post with text plus either pictures or one recorded video. mPathShow holds the
 * chosen pictures, or only the video's cover once a video exists, and videoPath marks that a video
 * is present. Tapping the add cell opens a sheet that leads to the photo picker or the video
 * recorder, and onActivityResult merges their results. publish checks that there is something to
 * send. Pictures without video are compressed first on a ScaleThread, which reports back to
 * mHandler, and then send builds one multipart request. mReceiver reads the server answer and
 * finishes with RESULT_OK on success.
 */
package com.belviro.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.EditText;

import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.activity.video.VideoRecordActivity;
import com.belviro.main.adapter.PhotoAdapter;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.http.ConnectionHelper;
import com.belviro.main.common.http.PostFileBody;
import com.belviro.main.common.threadpool.ScaleThread;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.T;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.view.DialogIosSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布动态页面。调用方在 "businesstype" 中传入发布到哪里（PublishType）：班级空间或校园动态。
 * 文字加图片（图片选择器），或一段用 VideoRecordActivity 录制的视频（回传 video_path、pic_path）；
 * 发布成功后 RESULT_OK，动态列表随之刷新。
 */
public class RecordActivity extends BasicAppCompatActivity {

    /**
     * 发布类型：班级空间或校园动态。
     */
    public enum PublishType {
        CLASS_SPACE,
        SCHOOL_SHOW
    }

    /**
     * Request code for the video recorder. The photo picker and preview use the library's own
     * codes.
     */
    private static final int REQUEST_VIDEO = 1;

    private PublishType type;
    private EditText textView;
    private View mProgress;
    /** 选中的图片；有视频时为视频的封面 */
    public ArrayList<String> mPathShow = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // A missing extra leaves type null, and every check compares only against SCHOOL_SHOW, so
        // null publishes to the class space.
        type = (PublishType) getIntent().getSerializableExtra("businesstype");
        initLayout(type == PublishType.SCHOOL_SHOW ? "发布校园动态" : "发布班级空间", true, true, "发布");
        findViewById(R.id.public_head_back).setOnClickListener(v -> finish());
        findViewById(R.id.public_head_in).setOnClickListener(v -> publish());
        textView = (EditText) findViewById(R.id.edittext_record);
        mProgress = findViewById(R.id.progress_record_create);
        photoAdapter = new PhotoAdapter(this, mPathShow, new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // The position one past the last path is the trailing add cell.
                if (position == mPathShow.size()) {
                    showBottomDialog();
                } else if (videoPath == null) {
                    PhotoPreview.builder().setPhotos(mPathShow).setCurrentItem(position).start(RecordActivity.this);
                }
            }

            @Override
            public void onDeleteClickListener(int position) {
                // Any deletion also clears the video, because with a video present the only item
                // is its cover.
                mPathShow.remove(position);
                videoPath = null;
                photoAdapter.notifyDataSetChanged();
            }
        });
        RecyclerView grid = (RecyclerView) findViewById(R.id.addview_recycler_view);
        grid.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        grid.setAdapter(photoAdapter);
    }

    /**
     * 图片，或（还没有图片时）视频；已有视频时不能再添加。
     */
    private void showBottomDialog() {
        if (videoPath != null) {
            T.showShort(this, "只能发布一个视频");
            return;
        }
        DialogIosSheet sheet = new DialogIosSheet(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("图片", DialogIosSheet.SheetItemColor.Blue, which -> choosePhoto());
        // Video is offered only while nothing is chosen, so pictures and a video are never mixed.
        if (mPathShow.isEmpty()) {
            sheet.addSheetItem("视频", DialogIosSheet.SheetItemColor.Blue, which -> startActivityForResult(
                    new Intent(this, VideoRecordActivity.class), REQUEST_VIDEO));
        }
        sheet.show();
    }

    private void choosePhoto() {
        // Remaining slots equal the limit minus what is already chosen. If the limit were 9 with 4
        // chosen, the picker would allow 5 more.
        int count = Constants.PIC_MAX_SIZE - mPathShow.size();
        if (count > 0) {
            PhotoPicker.builder().setPhotoCount(count).setShowCamera(true).setShowGif(true).setPreviewEnabled(true)
                    .start(this, PhotoPicker.REQUEST_CODE);
        } else {
            T.showShort(this, R.string.toast_max_pic);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the selection as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE) {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            // Preview returns the whole list the user kept, so the current list is replaced. The
            // picker returns new picks, which are merged without duplicates, so [a, b] plus [b, c]
            // gives [a, b, c].
            if (requestCode == PhotoPreview.REQUEST_CODE) {
                mPathShow.clear();
            }
            for (String photo : photos) {
                if (!mPathShow.contains(photo)) {
                    mPathShow.add(photo);
                }
            }
        } else if (requestCode == REQUEST_VIDEO && data.getStringExtra("video_path") != null) {
            // 录制页的标题栏返回也回 RESULT_OK，只是不带视频
            videoPath = data.getStringExtra("video_path");
            // The cover becomes the single item shown in the grid.
            if (data.getStringExtra("pic_path") != null) {
                mPathShow.add(data.getStringExtra("pic_path"));
            }
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * 文字和图片/视频至少要有一样；图片先压缩，视频和封面直接上传。
     */
    private void publish() {
        // The text is trimmed first, so text made only of spaces counts as empty.
        if (textView.getText().toString().trim().isEmpty() && mPathShow.isEmpty() && videoPath == null) {
            T.showShort(this, R.string.toast_show_notnull);
            return;
        }
        mProgress.setVisibility(View.VISIBLE);
        // Only pictures without a video are compressed. A video and its cover, or text alone with
        // an empty list, go straight to send.
        if (videoPath == null && !mPathShow.isEmpty()) {
            new ScaleThread(getBaseContext(), mPathShow, mHandler).start();
        } else {
            send(mPathShow);
        }
    }

    /**
     * ScaleThread 的结果：压缩后的图片；空表示压缩失败，不发送。
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // ScaleThread is expected to post an ArrayList of paths as msg.obj.
            ArrayList<String> paths = (ArrayList<String>) msg.obj;
            if (paths.isEmpty()) {
                mProgress.setVisibility(View.GONE);
                T.showShort(getBaseContext(), "图片处理失败");
            } else {
                send(paths);
            }
        }
    };

    /**
     * 一个 multipart 请求：type 7 校园动态（学校）或 8 班级相册（班级），文字为 title，
     * 图片为 images[i]，视频为 video。
     */
    private void send(List<String> pictures) {
        boolean school = type == PublishType.SCHOOL_SHOW;
        UserDataManager data = UserDataManager.getInstance();
        List<NameValuePair> fields = new ArrayList<NameValuePair>();
        // Type is 7 with the school id for school posts, and Constants.CLASS_ALBUMN with the
        // current class id otherwise.
        fields.add(new BasicNameValuePair("type", String.valueOf(school ? 7 : Constants.CLASS_ALBUMN)));
        fields.add(new BasicNameValuePair("reference_id",
                String.valueOf(school ? data.getCurrentSchoolId() : data.getCurrentClassid())));
        fields.add(new BasicNameValuePair("publisher_id", String.valueOf(data.getUser().account_id)));
        fields.add(new BasicNameValuePair("title", textView.getText().toString().trim()));
        List<PostFileBody> files = new ArrayList<PostFileBody>();
        for (int i = 0; i < pictures.size(); i++) {
            // Files are named by index: images[0], images[1], and so on.
            files.add(new PostFileBody("images[" + i + "]", new File(pictures.get(i))));
        }
        if (videoPath != null) {
            files.add(new PostFileBody("video", new File(videoPath)));
        }
        ConnectionHelper.obtainInstance().httpPost(Macro.publishAlbumnUrl, 0, fields, files, mReceiver);
    }

    private final ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {
        @Override
        public void onResult(int resultCode, int reqId, Object tag, String resp) {
            // The spinner is hidden whatever the outcome.
            mProgress.setVisibility(View.GONE);
            JSONObject answer = null;
            try {
                // A null response or text that is not JSON ends as the network error toast.
                answer = resp == null ? null : new JSONObject(resp);
            } catch (JSONException e) {
                // not an answer of the server
            }
            if (answer == null) {
                T.showShort(getBaseContext(), R.string.net_error);
            } else if (answer.optInt("code", 1) == 0) {
                T.showShort(getBaseContext(), R.string.bbshow_all_success);
                // RESULT_OK tells the caller to refresh its list.
                setResult(RESULT_OK);
                finish();
            } else {
                T.showShort(getBaseContext(), answer.optString("message"));
            }
        }

        @Override
        public void onRequestCanceled(int reqId, Object tag) {
        }
    };
}
