/*
 * Builds a homework post from a title, body text and a bounded set of photo paths, then uploads it
 * as one multipart request. Photos come in through the adapter's add cell, a bottom sheet and
 * PhotoPicker, or are replaced as a whole by PhotoPreview. They all land in mPathShow, which the
 * adapter renders and the upload reads. Publishing checks the title, then either hands mPathShow
 * to ScaleThread or, with no photos, posts an empty message straight away; in both cases mHandler
 * builds the form and file parts on the main thread and sends them. mReceiver then hides the
 * progress view and reports errors, or on success clears cached files, returns RESULT_OK and
 * closes.
 */
package com.belviro.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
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
import com.belviro.main.common.http.ConnectionTask;
import com.belviro.main.common.http.PostFileBody;
import com.belviro.main.common.threadpool.ScaleThread;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.T;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.view.DialogIosSheet;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHomeWorkActivity extends BasicAppCompatActivity {

    private Context mApplication;
    private ImageView mBtnBack;
    private TextView mBtnPublish;
    private ObservableScrollView mScrollView;
    /**
     * Request tag that EventHandler compares with msg.arg1 before parsing a publish reply.
     */
    private int PUBLISH = 1;
    private RecyclerView mRecyclerView;
    /**
     * Selected image paths in display order, passed to the adapter; each change to it is followed
     * by notifyDataSetChanged, and its order sets each file's images[i] index on upload.
     */
    public ArrayList<String> mPathShow;
    private PhotoAdapter photoAdapter;
    /**
     * Slots left for new photos: PIC_MAX_SIZE minus the paths already held, recomputed in
     * choosePhoto and after each picker or preview result.
     */
    private int pictureSize;
    private TextView pubinfo_title_value;
    private TextView pubinfo_content_value;
    private TextView viewBaby;
    /**
     * Recipient selections returned under request_select; when both are empty the label shows the
     * whole class.
     */
    private String groupIds = "";
    private String studentIds = "";
    /**
     * Request code for the recipient-selection screen, matched in onActivityResult.
     */
    private int request_select = 1000;
    /**
     * Progress view shown while a publish is in flight; mReceiver hides it, and so does a failed
     * image compression.
     */
    public View mProgress;
    private EventHandler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_homework);
        handler = new EventHandler(this);
        mApplication = BbcApplication.context;
        initView();
        // Starts at the full limit because mPathShow is still empty at this point.
        pictureSize = Constants.PIC_MAX_SIZE;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause so the analytics start and end
        // calls pair up.
        MobclickAgent.onPageStart("新建作业");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("新建作业");
        MobclickAgent.onPause(this);
    }


    private void showBottomDialog() {

        new DialogIosSheet(this).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("图片", DialogIosSheet.SheetItemColor.Blue,
                        new DialogIosSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                choosePhoto();
                            }
                        })
                .show();
    }

    /**
     * Order matters: initTitle wires listeners onto views that initWidgets looks up, and
     * setRecyclerView creates the mPathShow list that every later photo handler uses.
     */
    public void initView() {
        initWidgets();
        initTitle();
        setRecyclerView();
    }

    private void initWidgets() {
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnPublish = (TextView) findViewById(R.id.public_head_in);
        mScrollView = (ObservableScrollView) findViewById(R.id.record_scrollView);
        mRecyclerView = (RecyclerView) findViewById(R.id.addview_recycler_view);
        mProgress = findViewById(R.id.progress_record_create);
        pubinfo_title_value = (TextView) findViewById(R.id.point_title_value);
        pubinfo_content_value = (TextView) findViewById(R.id.point_content_value);
    }

    private void initTitle() {
        super.initLayout("新建作业", true, true, "发布");
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismisses the soft keyboard from both input fields before closing.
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
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(photoAdapter);
    }


    /**
     * Only a non-empty title is required; content and photos may be empty. With photos,
     * ScaleThread processes them off the main thread and reports to mHandler. Without photos, an
     * empty Message with a null obj goes to mHandler directly, so both paths end in the same
     * upload code.
     */
    private View.OnClickListener mPublishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String title = pubinfo_title_value.getText().toString();
            if (TextUtils.isEmpty(title)) {
                Toast.makeText(NewHomeWorkActivity.this, R.string.title_null, Toast.LENGTH_SHORT).show();
            } else {
                if (mPathShow.size() > 0) {
                    ScaleThread thread = new ScaleThread(getBaseContext(), mPathShow, mHandler);
                    thread.start();
                } else {
                    mHandler.sendMessage(new Message());
                }
                // Runs before mHandler's handleMessage, because that message is dispatched later
                // on this thread's looper, so the progress view stays visible for the whole
                // request.
                mProgress.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Created as an activity field on the main thread, so handleMessage runs there and can touch
     * views even when ScaleThread posts from its own thread. msg.obj is either the processed path
     * list or null when there were no photos.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ArrayList<String> paths = (ArrayList<String>) msg.obj;
            // An empty list is ScaleThread's report of a failed compression: nothing is sent.
            if (paths != null && paths.isEmpty()) {
                mProgress.setVisibility(View.GONE);
                T.showShort(getBaseContext(), "图片处理失败");
                return;
            }
            // Each processed file becomes a part named images[0], images[1] and so on, in list
            // order; when obj is null this list stays empty and only the text fields are sent.
            List<PostFileBody> mapFiles = new ArrayList<PostFileBody>();
            if (paths != null) {
                for (int i = 0; i < paths.size(); i++) {
                    String path = paths.get(i);
                    File file = new File(path);
                    PostFileBody fileBody = new PostFileBody(
                            "images[" + i + "]", file);
                    mapFiles.add(fileBody);
                }
            }
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String title = pubinfo_title_value.getText().toString();
            String content = pubinfo_content_value.getText().toString();

            // class_id and teacher_id are read from the current class and user in UserDataManager,
            // so both must be loaded before publishing.
            params.add(new BasicNameValuePair("class_id", String.valueOf(UserDataManager.getInstance().getClassiterm().class_id)));
            params.add(new BasicNameValuePair("title", title));
            params.add(new BasicNameValuePair("content", content));
            params.add(new BasicNameValuePair("teacher_id", String.valueOf(UserDataManager.getInstance().getUser().account_id)));
            ConnectionHelper.obtainInstance().httpPost(Macro.publicPicHomework, 0, params, mapFiles, mReceiver);
        }

    };
    /**
     * 发布请求回调
     */
    public ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {

        @Override
        public void onResult(int resultCode, int reqId, Object tag, String resp) {
            // Hidden first so that every outcome, success or failure, clears the progress view.
            if (null != mProgress) {
                mProgress.setVisibility(View.GONE);
            }
            // The codes -1, 500 and 408 are handled as transport results before any parsing; every
            // other code is treated as a JSON body.
            if (resultCode == -1) {
                T.showShort(getBaseContext(), R.string.net_error);
            } else if (resultCode == 500) {
                T.showShort(getBaseContext(), resp);
                // The raw reply is also saved to the cache directory as "error" plus a 14-digit
                // year-to-second stamp plus ".txt", so each failure gets its own file unless two
                // arrive in the same second.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                String dateString = formatter.format(System.currentTimeMillis());
                String errorPath = FileUtil.getCacheDir(getBaseContext()) + "/" + "error" + dateString + ".txt";
                FileUtil.writeFileSdcard(errorPath, resp);
            } else if (resultCode == 408) {
                T.showShort(getBaseContext(), R.string.time_out);
            } else {
                try {
                    JSONObject json = new JSONObject(resp);
                    // getInt throws when code is absent or not numeric, which lands in the catch
                    // below and shows "发布失败".
                    int code = json.getInt("code");
                    // Any errors object is shown before code is checked, so it appears even next
                    // to a success code.
                    JSONObject errors = json.optJSONObject("errors");
                    if (null != errors) {
                        T.showShort(getBaseContext(), errors.toString());
                    }
                    if (code == Constants.JSON_CODE_SUCCESS) {
                        NewHomeWorkActivity.this.onResultOk(json, reqId);
                    } else {
                        T.showShort(getBaseContext(), json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(getBaseContext(), "发布失败");
                }
            }
        }

        @Override
        public void onRequestCanceled(int reqId, Object tag) {
        }
    };

    /**
     * Recomputes the remaining slots from the current list so deletions since the last pick are
     * counted. For example, if the limit is 9 and 4 paths are held, the picker allows 5 more; at 0
     * only a toast is shown.
     */
    public void choosePhoto() {
        if (null != mPathShow) {
            pictureSize = Constants.PIC_MAX_SIZE - mPathShow.size();
        } else {
            pictureSize = Constants.PIC_MAX_SIZE;
        }

        if (pictureSize > 0) {
            PhotoPicker.builder().setPhotoCount(pictureSize).setShowCamera(true).setShowGif(true).setPreviewEnabled(true).start(NewHomeWorkActivity.this, PhotoPicker.REQUEST_CODE);
        } else {
            T.showShort(mApplication, getApplicationContext().getResources().getString(R.string.toast_max_pic));
        }
    }

    /**
     * Counts as success only when code is 0; a missing code defaults to 1 and is shown as a
     * network error, and a null object is ignored. EventHandler calls this for PUBLISH replies.
     */
    public void parsePublishsonObject(JSONObject json) {
        if (null != json) {
            int code = json.optInt("code", 1);
            if (code == 0) {
                Toast.makeText(NewHomeWorkActivity.this, R.string.bbshow_all_success, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(NewHomeWorkActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the photo list and the recipient fields keep their
        // values.
        if (RESULT_OK == resultCode) {
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                if (photos != null) {
                    // New picks are appended; a path already present is skipped with one toast per
                    // duplicate, so the same photo is never uploaded twice.
                    for (String s : photos) {
                        if (!mPathShow.contains(s)) {
                            mPathShow.add(s);
                        } else {
                            T.showShort(mApplication, "重复的图片将不会添加");
                        }
                    }
                }
                photoAdapter.notifyDataSetChanged();
                pictureSize = Constants.PIC_MAX_SIZE - mPathShow.size();
            } else if (requestCode == PhotoPreview.REQUEST_CODE) {
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                }
                if (photos != null) {
                    // Preview returns the full kept list, so it replaces mPathShow rather than
                    // being merged; a null extra leaves the list unchanged.
                    mPathShow.clear();
                    mPathShow.addAll(photos);
                }
                photoAdapter.notifyDataSetChanged();
                pictureSize = Constants.PIC_MAX_SIZE - mPathShow.size();
            } else if (requestCode == request_select) {
                if (data != null) {
                    if (data.getExtras() != null) {
                        // A missing key resets that selection to an empty string instead of
                        // keeping the previous value.
                        if (data.getExtras().getString("group_id") != null) {
                            groupIds = data.getExtras().getString("group_id");
                        } else {
                            groupIds = "";
                        }
                        if (data.getExtras().getString("student_id") != null) {
                            studentIds = data.getExtras().getString("student_id");
                        } else {
                            studentIds = "";
                        }

                    }
                }

                // With neither group nor student ids the label reads as the whole class; any id at
                // all switches it to a partial selection.
                if (TextUtils.isEmpty(groupIds) && TextUtils.isEmpty(studentIds)) {
                    viewBaby.setText(R.string.all_class);
                } else {
                    viewBaby.setText(R.string.some_baby);
                }


            }

        }
    }


    @Override
    public void onResultOk(JSONObject jsonObject, int requestCode) {
        super.onResultOk(jsonObject, requestCode);
        // Deletes whatever FileUtil.getFileFile names for this context, then reports success and
        // returns RESULT_OK to the caller.
        FileUtil.deleteFile(FileUtil.getFileFile(getBaseContext()));
        Toast.makeText(NewHomeWorkActivity.this, R.string.bbshow_all_success, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Static and holding only a weak reference, so a queued message cannot keep a finished
     * activity alive; if the activity is gone the message is dropped. Only success messages tagged
     * PUBLISH are parsed, and network errors only show a toast.
     */
    private static class EventHandler extends Handler {
        private final WeakReference<NewHomeWorkActivity> mActivity;

        public EventHandler(NewHomeWorkActivity activity) {
            mActivity = new WeakReference<NewHomeWorkActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final NewHomeWorkActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case ConnectionTask.MSG_SUCCESS:  // 成功
                        JSONObject root = (JSONObject) msg.obj;
                        if (msg.arg1 == activity.PUBLISH) {
                            activity.parsePublishsonObject(root);
                        }
                        break;
                    case ConnectionTask.MSG_NET_ERROR:
                        Toast.makeText(activity, R.string.net_error,
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }


    PhotoAdapter.OnItemClickListener mOnItemClickListener = new PhotoAdapter.OnItemClickListener() {
        @Override
        public void onItemClickListener(int position) {
            // A tap on the adapter's last position opens the add sheet. Any other position opens a
            // preview at that index, whose result returns under PhotoPreview.REQUEST_CODE.
            if (position == photoAdapter.getItemCount() - 1) {
                showBottomDialog();
            } else {
                PhotoPreview.builder()
                        .setPhotos(mPathShow)
                        .setCurrentItem(position)
                        .start(NewHomeWorkActivity.this);
            }
        }

        @Override
        public void onDeleteClickListener(int position) {
            // Removes by index and redraws; pictureSize is not updated here, but choosePhoto
            // recomputes it before the next pick.
            mPathShow.remove(position);
            photoAdapter.notifyDataSetChanged();
        }

    };

    public FileFilter fileFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            // Lower-casing first lets ".JPG" match as well; names ending in ".jpeg" do not match.
            String name = file.getName().toLowerCase();
            return name.endsWith(".jpg");
        }
    };

    public class FileComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            // The arguments are swapped so the most recently modified file sorts first; for
            // example, times 200 and 100 sort as 200, 100.
            return Long.compare(file2.lastModified(), file1.lastModified());// 按时间递序排
        }
    }


}
