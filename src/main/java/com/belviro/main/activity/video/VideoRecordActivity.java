/*
 * Records one video clip per visit from camera 0 into a new timestamped folder, then returns the
 * clip's path and a thumbnail's path to the caller. The surface callbacks open the camera for
 * preview when the SurfaceView appears. Pressing record reopens and unlocks the camera, builds a
 * MediaRecorder sized from the camera's preview sizes, and starts a TimerThread whose one-second
 * ticks drive mHandler, which updates the clock and progress bar. The state field moves from
 * STATE_PREVIEW to STATE_RECORDING to STATE_STOP. The Next button, or pausing mid-recording, saves
 * a frame as JPEG and finishes with RESULT_OK and both paths.
 */
package com.belviro.main.activity.video;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.main.BbcApplication;
import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.bitmap.CommonUtils;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.common.file.FileUtil;
import com.belviro.main.common.util.Macro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 视频录制
 */
public class VideoRecordActivity extends BasicAppCompatActivity {
    private Camera mCamera;
    private SurfaceView mSurfaceView;
    private TextView progress;
    private TextView total;
    private Button btnRecord;
    private Button btnNext;
    private ProgressBar mBar;
    private ImageView mBtnBack;
    private MediaRecorder mediaRecorder;
    private Context mApplication;
    /**
     * volatile because the UI thread writes it and TimerThread reads it to decide whether to keep
     * ticking.
     */
    private volatile boolean isRecording = false;
    private boolean isFocus = false;
    /**
     * Set by setCameraParams when camera 0 offers exactly default_width x default_height; it
     * selects initDefaultRecorder over initConfigRecorder.
     */
    private boolean isDefaultVGA = false;
    private int default_height = 288;
    private int default_width = 352;
    /**
     * Zero means no fallback size has been found; startRecord then uses the default recorder.
     */
    private int config_height = 0;
    private int config_width = 0;
    /**
     * Set by both back paths so onPause does not also stop, save and return a result while the
     * screen is closing.
     */
    private boolean backPressed = false;
    /**
     * Recording limit in seconds. It bounds TimerThread, sets the progress bar's range and
     * triggers stopRecord when count reaches it.
     */
    private int max;
    private String videoPath;
    /**
     * Per-visit folder holding video.mp4; onBackPressed deletes it as a whole.
     */
    private File folderFile;
    private String picPath;

    static final private int STATE_PREVIEW = 1;
    static final private int STATE_RECORDING = 2;
    static final private int STATE_STOP = 3;

    private OrientationEventListener orientationEventListener;
    private int frontRotate;
    private int frontOri;
    private int flashType;
    /**
     * Overlay made visible while the thumbnail is produced after Next is pressed.
     */
    public View mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        mApplication = BbcApplication.context;
        initPermission();
        initView();
        setClickListener();
        // setRecordTime must run after initView, which finds the total label it writes, and before
        // setMax, which reads max.
        setRecordTime();
        mBar.setMax(max);
        FileUtil.getVideoTakeFile(this);
        // The folder is named by the current time in milliseconds, so each visit writes a fresh
        // video.mp4 and never overwrites an earlier clip.
        String folder = FileUtil.getVideoTakeDir(this)+"/"+ System.currentTimeMillis();
        folderFile = new File(folder);
        if(!folderFile.exists()){
            folderFile.mkdirs();
        }
        videoPath = folderFile.getAbsolutePath() +"/video.mp4";
        // The callback is registered last, after videoPath and the widgets exist, because surface
        // events may follow as soon as the holder is wired.
        initSurfaceHolder();
    }


    private void initSurfaceHolder(){
        doStartSize();
        // 获取holder
        mHolder = mSurfaceView.getHolder();
        // 添加回调
        mHolder.addCallback(recordCallback);
        // 设置类型
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Only STATE_PREVIEW lets the record button start a recording.
        state = STATE_PREVIEW;
        rotationUIListener();
    }


    private void doStartSize() {
        int width = CommonUtils.getScreenWidth(this);
        int height = CommonUtils.getScreenHeight(this);
        // The width is scaled by 640/480 to match a 4:3 preview in portrait: a 1080-pixel-wide
        // screen gives a 1440-pixel-wide surface, and the height is the full screen height.
        CommonUtils.setViewSize(mSurfaceView,width*640/480, height);
    }


    private void rotationUIListener() {
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Orientation changes are ignored during recording, so the values in effect at
                // start stay fixed.
                if (!isRecording) {
                    // Degrees map to flag/record pairs: 0–30 or 330–359 gives 0/90, 230–310 gives
                    // 90/0, and 31–94 gives 270/180. Any other angle, including the -1 reported
                    // when the device lies flat, keeps the current pair.
                    if ((orientation >= 0 && orientation <= 30) || orientation >= 330){
                        if (rotationFlag != 0){
                            rotationAnimation(rotationFlag, 0);
                            rotationRecord = 90;
                            rotationFlag = 0;
                        }
                    }else if (orientation >= 230 && orientation <= 310){
                        if (rotationFlag != 90){
                            rotationAnimation(rotationFlag, 90);
                            rotationRecord = 0;
                            rotationFlag = 90;
                        }
                    }else if (orientation > 30 && orientation < 95){
                        if (rotationFlag != 270){
                            rotationAnimation(rotationFlag, 270);
                            rotationRecord = 180;
                            rotationFlag =270;
                        }
                    }
                }
            }
        };
    }

    /**
     * 旋转动画
     * @param start 起始角度
     * @param end 结束角度
     */
    private void rotationAnimation(int start, int end){
        // Animates from the old angle to the new one over 300 ms, starting from the flag value
        // held before the change.
        ValueAnimator rotationAnimator = ValueAnimator.ofInt(start, end);
        rotationAnimator.setDuration(300);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
            }
        });

        rotationAnimator.start();
    }


    private void initPermission() {
        // Only CAMERA is checked here. If it is missing, a request with code 101 is issued and
        // onCreate continues without waiting for the answer.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PermissionChecker.PERMISSION_GRANTED){
            requestPermission(Manifest.permission.CAMERA,getString(R.string.permission_CAMERA),101);
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen mid-recording delivers the partial clip instead of discarding it.
        // After a back press nothing is returned here, because the back handlers already set the
        // result.
        if (isRecording && !backPressed) {
            stopRecord();
            picPath = createVideoThumbnail(new File(videoPath));
            Intent returnintent = new Intent();
            returnintent.putExtra("video_path",videoPath);
            returnintent.putExtra("pic_path",picPath);
            setResult(RESULT_OK,returnintent);
            finish();
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // The rationale dialog appears only after an earlier denial; its confirm button re-issues
        // the same request and its cancel button does nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_title_rationale));
            builder.setMessage(rationale);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(VideoRecordActivity.this, new String[]{permission}, requestCode);
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }


    private void setRecordTime(){
        int identity = Macro.getCurrentAppRole();
        // If the role matches none of the three cases, max stays 0, the progress bar has no range
        // and TimerThread ends without ticking.
        switch (identity) {
            case Constants.APP_MANAGER:
                max = Constants.VIDEORECORD_TIME_MANAGER;
                total.setText("03:00");
                break;
            case Constants.APP_TEACHER:
                max = Constants.VIDEORECORD_TIME_TEACHER;
                total.setText("03:00");
                break;
            case Constants.APP_PARENTS:
                max = Constants.VIDEORECORD_TIME_PARENTS;
                total.setText("03:00");
                break;
        }
    }

    private void initView() {
        initWidgets();
        super.initLayout("录制视频", true, false, "");
        mProgress.setBackgroundColor(getResources().getColor(R.color.color_progress));
        progress.setText("00:00");


    }

    private void initWidgets() {
        btnRecord = findViewById(R.id.btn_video);
        progress = findViewById(R.id.textview_video_progress);
        total = findViewById(R.id.textview_video_total);
        mBar = findViewById(R.id.progress_video);
        mBtnBack = findViewById(R.id.public_head_back);
        btnNext = findViewById(R.id.btnNext);
        mProgress = findViewById(R.id.progress_record_create);
        mSurfaceView = findViewById(R.id.video_surface_view);
    }


    private void setClickListener(){
        btnRecord.setOnClickListener(mOnClickListener);
        btnNext.setOnClickListener(mNextClick);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike onBackPressed, the header back button keeps the session folder; both
                // return RESULT_OK with no extras.
                backPressed =true;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private View.OnClickListener mOnClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_video:
                    // STATE_STOP has no case, so after one recording the button does nothing; a
                    // second take needs a new visit.
                    switch (state) {
                        case STATE_PREVIEW:
                            startRecord();
                            break;
                        case STATE_RECORDING:
                            stopRecord();
                            break;
                    }
                    break;
            }
        }

    };



    private void startRecord() {
        // initCamera releases the preview camera and reopens it so it can be handed to the
        // recorder in an unlocked state.
        initCamera();
        if (null == mCamera) return;
        // Example: when camera 0 lists 352x288, the QVGA profile path runs. When it lists only
        // 640x480 and larger, 640x480 is passed to initConfigRecorder. When neither is found,
        // config_width stays 0 and the default path runs.
        if (!isDefaultVGA && config_width > 0) initConfigRecorder(config_width, config_height); else initDefaultRecorder();
        // isRecording is set before the thread starts; otherwise TimerThread's loop would exit at
        // once.
        isRecording = true;
        mediaRecorder.start();
        btnRecord.setText("录制中");
        //启动计时线程
        TimerThread th = new TimerThread();
        th.start();
        state = STATE_RECORDING;
        // The button is disabled at start and re-enabled by mHandler once count reaches min, so a
        // clip is at least two seconds long.
        btnRecord.setOnClickListener(null);
    }

    private void stopRecord() {
        if (null != mediaRecorder) {
            // Clearing isRecording first ends TimerThread's loop and stops mHandler from updating
            // the clock.
            isRecording = false;
            state = STATE_STOP;
            mediaRecorder.stop();
            // The camera was unlocked for the recorder; locking it again gives this app control
            // back after the recorder stops.
            mCamera.lock();
            btnRecord.setText("录制完成");
            // The listener is restored, but with state at STATE_STOP a further click has no
            // effect.
            btnRecord.setOnClickListener(mOnClickListener);
        }
    }

    private void initCamera() {
        if (null != mCamera) {
            freeCameraResource();
        }
        try {
            // Opens the first camera by index. A failure lands in the RuntimeException handler
            // below.
            mCamera = Camera.open(0);
            if (null == mCamera) {
                showCameraPermission();
            } else {
                mCamera.lock();
                setCameraParams();
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
                if (isFocus) {
                    mCamera.autoFocus(null);
                }
                // MediaRecorder.setCamera needs an unlocked camera, so the parameters and preview
                // are set up first and the camera is unlocked last.
                mCamera.unlock();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            // Camera.open throws when the camera is busy or its permission is denied.
            freeCameraResource();
            showCameraPermission();
        }

    }

    private void showCameraPermission(){
        Toast.makeText(this,"您没有开启相机权限或者录音权限",Toast.LENGTH_SHORT).show();
    }

    private void freeCameraResource() {
        try {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                // lock() comes before release() because the camera may still be unlocked from the
                // recording or preview setup; exceptions are printed and swallowed.
                mCamera.lock();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCameraParams() {
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
            for (Camera.Size size:supportedPreviewSizes) {
                // The method looks first for an exact 352x288 preview size. Failing that, it takes
                // the first size with height in 289–487 and width under 700; 640x480 qualifies,
                // for example. The chosen size is not applied to params: startRecord gives it to
                // the recorder. isDefaultVGA is never reset once set.
                if (size.height == default_height&&size.width==default_width){
                    isDefaultVGA =true;
                    break;
                }
            }
            if (!isDefaultVGA){
                for (Camera.Size size:supportedPreviewSizes) {
                    if (size.height > default_height && size.height < (default_height+200)&&size.width<700) {
                        config_height =size.height;
                        config_width =size.width;
                        break;
                    }
                }

            }
            // isFocus lets later preview starts trigger one autofocus pass, but only when the
            // camera supports auto focus.
            List<String> supportedFocusModes = params.getSupportedFocusModes();
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
                isFocus =true;
            }
            // The parameters are written back unchanged.
            mCamera.setParameters(params);
        }
    }

    private void getDisplayRotation(Activity activity) {
    }

    @SuppressLint("NewApi")
    private void initDefaultRecorder() {
        mediaRecorder = new MediaRecorder();
        // The camera must be given to the recorder before the sources are set; the order of these
        // calls follows MediaRecorder's required sequence.
        mediaRecorder.setCamera(mCamera);
        // 设置音频采集方式
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置视频的采集方式
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // Marks the file as rotated 90 degrees so players show it upright in portrait, matching
        // the preview's display orientation.
        mediaRecorder.setOrientationHint(90);
        CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_QVGA);
        // The profile supplies output format, encoders, frame size and bit rates in one call, so
        // none is set separately on this path.
        mediaRecorder.setProfile(camcorderProfile);
        // 设置预览画面
        mediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
        mediaRecorder.setOutputFile(videoPath);

        try {
            //准备
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void initConfigRecorder(int width, int height) {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setCamera(mCamera);
        // 设置音频采集方式
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置视频的采集方式
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        //设置输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //设置音频编码
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // 设置视频编码方式
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // width and height come from setCameraParams' fallback search, so the recorded frame
        // matches a preview size camera 0 supports.
        mediaRecorder.setVideoSize(width,height);
        mediaRecorder.setOrientationHint(90);
        mediaRecorder.setVideoEncodingBitRate(629145);
        // 设置预览画面
        mediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
        mediaRecorder.setOutputFile(videoPath);

        try {
            //准备
            mediaRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Seconds elapsed in the current recording; TimerThread increments it and mHandler reads it.
     * It is never reset, which fits the one-recording-per-visit flow.
     */
    private volatile int count = 0;
    private int min = 2;
    /**
     * Created on the UI thread, so handleMessage runs there and may touch views that TimerThread
     * must not.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(isRecording) {
                // Example: count 75 falls into the 70–119 branch and shows "01:15"; count 65 shows
                // "01:05"; 180 and above show "03:00".
                if (count <= max) {
                    mBar.setProgress(count);
                    // 设置当前时间
                    if(count < 10){
                        StringBuffer sb = new StringBuffer("00:");
                        sb.append("0"+ count);
                        progress.setText(sb.toString());
                    }else if(count >= 10 && count < 60){
                        StringBuffer sb = new StringBuffer("00:");
                        sb.append(""+ count);
                        progress.setText(sb.toString());
                    }else if(count >= 60 && count < 1*60+10){
                        StringBuffer sb = new StringBuffer("01:");
                        sb.append("0"+ (count-1*60));
                        progress.setText(sb.toString());
                    }else if(count >= 1*60+10 && count < 2*60){
                        StringBuffer sb = new StringBuffer("01:");
                        sb.append(""+ (count-1*60));
                        progress.setText(sb.toString());
                    }else if(count >= 2*60 && count < 2*60+10){
                        StringBuffer sb = new StringBuffer("02:");
                        sb.append("0"+ (count-2*60));
                        progress.setText(sb.toString());
                    }else if(count >= 2*60+10 && count < 3*60){
                        StringBuffer sb = new StringBuffer("02:");
                        sb.append(""+ (count-2*60));
                        progress.setText(sb.toString());
                    } else {
                        progress.setText("03:00");
                    }
                    if (count < min) {
                        btnRecord.setText("录制中");
                        btnRecord.setOnClickListener(null);
                    }else {
                        btnRecord.setText("录制中");
                        btnRecord.setOnClickListener(mOnClickListener);
                    }
                    // Reaching the limit stops the recorder here on the UI thread; TimerThread's
                    // own loop ends on count < max.
                    if(count == max){
                        stopRecord();
                    }
                }
            }

        }
    };

    /**
     *  完成按钮
     */
    View.OnClickListener mNextClick =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Next is refused during recording; after a stop, or before any recording, it checks
            // the output file.
            if (state == STATE_RECORDING) {
                Toast.makeText(VideoRecordActivity.this,R.string.video_on_record,Toast.LENGTH_SHORT).show();
            }else {
                File videoFile =new File(videoPath);
                // If no recording was made, video.mp4 does not exist and the screen stays open.
                if (!videoFile.exists()) {
                    Toast.makeText(VideoRecordActivity.this,R.string.video_not_success,Toast.LENGTH_SHORT).show();
                }else {
                    mProgress.setVisibility(View.VISIBLE);
                    // The thumbnail is made on the UI thread before the result is returned.
                    // pic_path is null if no frame was read or saving the JPEG failed.
                    picPath =createVideoThumbnail(new File(videoPath));
                    // The camera is released before finishing so the caller can use it at once.
                    freeCameraResource();
                    Intent returnintent = new Intent();
                    returnintent.putExtra("video_path",videoPath);
                    returnintent.putExtra("pic_path",picPath);
                    setResult(RESULT_OK,returnintent);
                    finish();
                }
            }
        }
    };

    /**
     * Posts one message per second of recording; it touches no views itself.
     */
    private class TimerThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The loop ends when stopRecord clears isRecording or count reaches max. A stop during
            // a sleep still adds one last tick, which mHandler ignores.
            while (isRecording && count < max) {
                if (isRecording) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    count++;
                    mHandler.sendEmptyMessage(0);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The recorder is released before the camera because it holds the camera while it exists.
        if (null != mediaRecorder) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (mCamera != null) {
            freeCameraResource();
        }
        mSurfaceView = null;
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        backPressed =true;
        // Going back discards the whole session folder, including any clip already recorded.
        FileUtil.deleteFile(folderFile);
        setResult(RESULT_OK);
        // super.onBackPressed already finishes the activity; the following finish() has no further
        // effect.
        super.onBackPressed();

        finish();
    }

    private SurfaceHolder mHolder;
    private int rotationRecord = 90;
    private int rotationFlag = 90;
    private int cameraType = 0;
    private int cameraFlag = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * SurfaceHolder.Callback事件
     */
    private SurfaceHolder.Callback recordCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // 释放MediaRecorder
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            // 释放Camera资源
            if (mCamera != null) {
                freeCameraResource();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // 初始化Camera资源
            if (mCamera == null) {
                try {
                    // Opens camera 0 only if no camera is held. Preview is not started here;
                    // surfaceChanged starts it once the surface size is known.
                    mCamera = Camera.open(0);
                    if (null != mCamera) {
                        mCamera.setDisplayOrientation(90);
                        mCamera.setPreviewDisplay(holder);
                    }
                } catch (Exception e) {
                    freeCameraResource();
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mCamera != null) {
                // Each surface change reapplies parameters, restarts the preview and unlocks the
                // camera, leaving it unlocked as startRecord expects.
                setCameraParams();
                mCamera.startPreview();
                if (isFocus) {
                    mCamera.autoFocus(null);
                }
                mCamera.unlock();
            }
        }
    };

    /**
     * Holds one of STATE_PREVIEW, STATE_RECORDING or STATE_STOP; initSurfaceHolder sets it to
     * STATE_PREVIEW.
     */
    private int state;

    /**
     * 生成视频截图
     */
    private String createVideoThumbnail(final File videoFile){
        Bitmap bitmap =null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile.getPath());
            // getFrameAtTime takes microseconds, so 30000 asks for a frame about 0.03 s in; a
            // failure leaves bitmap null.
            bitmap = retriever.getFrameAtTime(30000);
        } catch (IllegalArgumentException ex) {
        } catch (RuntimeException ex) {
        } finally {
            try {
                // release is wrapped so that a failure while freeing the retriever cannot lose the
                // frame already read.
                retriever.release();
            } catch (RuntimeException ex) {
            } catch (java.io.IOException ex) {
            }
        }
        // Returns null when no frame was read; otherwise it returns the saved JPEG's path, which
        // may itself be null.
        return null == bitmap ? null : saveBitmap(bitmap);
    }


    public void onResultError(int reqId) {

    }

    public String saveBitmap(Bitmap bitmap){
        String folder = FileUtil.getImageCacheDir(this);
        // The millisecond prefix gives each capture a distinct name; the existence check below
        // clears a leftover file with the same name.
        File imageFile =new File(folder, System.currentTimeMillis()+"video_capture.jpg");
        if(imageFile.exists()){
            imageFile.delete();
        }
        try{
            FileOutputStream out=new FileOutputStream(imageFile);
            // JPEG quality 65 on the 0–100 scale. An IOException returns null, so callers must
            // accept a missing thumbnail.
            bitmap.compress(Bitmap.CompressFormat.JPEG,65,out);
            out.flush();
            out.close();
        } catch(IOException e){
            return null;
        }
        return imageFile.getAbsolutePath();
    }

}
