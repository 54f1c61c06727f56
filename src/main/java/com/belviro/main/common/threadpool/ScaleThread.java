package com.belviro.main.common.threadpool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.belviro.main.bitmap.BitmapUtils;
import com.belviro.main.bitmap.CompressPhotoListener;
import com.belviro.main.common.util.ImageFactory;
import com.belviro.main.xrichtext.util.SDCardUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.bither.util.CompressTools;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ScaleThread extends Thread implements CompressPhotoListener {
    private static final String TAG = "ScaleThread";
    private Context mContext;
    /**
     * Result list that the compression callbacks fill; this same instance becomes msg.obj, so the
     * receiver gets the live list rather than a copy made here.
     */
    private ArrayList<String> mPath;
    /**
     * Kept by reference to the caller's list and read only in run, so its contents should not
     * change while the thread runs.
     */
    private ArrayList<String> mSourcePath;
    private Handler mHandler;
    private File compressFile;
    private ImageFactory imageFactory = new ImageFactory();
    public ScaleThread(Context context, ArrayList<String> path, Handler handler) {
        this.mContext = context;
        this.mSourcePath = path;
        this.mHandler = handler;
        this.mPath = new ArrayList<String>();
    }

    @Override
    public void run() {
        super.run();
        try {
            List<String> filePaths = new ArrayList<>();
            for (int i=0;i<mSourcePath.size();i++){
                String path = mSourcePath.get(i);
                if(path.startsWith("file://")){
                    path=path.substring(7,path.length());
                }
                filePaths.add(path);
            }
            // run ends once compressImg returns; results and errors arrive later through the
            // listener callbacks, not as return values.
            compressImg(filePaths);
        }catch (Exception e){
            // Logs the cause when there is one, otherwise the exception itself.
            Log.e("error:",String.valueOf(e.getCause() != null ? e.getCause() : e));
            // For example, a null entry in mSourcePath throws on startsWith and ends here, so the
            // handler receives an empty list instead of results.
            reportFailure();
        }
    }

    private void compressImageFiles(List<String> filePaths){
        if(filePaths == null || filePaths.isEmpty()){
            return;
        }
        for (int i=0;i<filePaths.size();i++){
            String curFilePath = filePaths.get(i);
            String fileName = System.currentTimeMillis()+".jpg";
            String targetFilePath = SDCardUtil.getPictureDir()+ File.separator+fileName;
            compressImageFile(curFilePath,targetFilePath);
        }
    }
    private void compressImageFile(String curFilePath,String targetFilePath){
        BitmapUtils.compressBitmap(curFilePath,targetFilePath);
        Log.d("compress image","compress success"+targetFilePath);
    }

    private void compressImg(List<String> filePaths) {
        if(filePaths == null || filePaths.isEmpty()){
            return;
        }
        // A one-element array, so the anonymous listener can increment a counter that a captured
        // local int would not allow.
        final int[] count = {0};
        // ignoreBy(250) passes Luban its size threshold; files smaller than it are not
        // recompressed.
        Luban.with(mContext)
                .load(filePaths)
                .ignoreBy(250)
                .setTargetDir(SDCardUtil.getPictureDir())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                        Log.d(TAG,"compress image is start:");

                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        count[0] = count[0] +1;
                        mPath.add(file.getAbsolutePath());
                        // With three inputs, only the third onSuccess sends the list; an input
                        // that ends in onError adds nothing to count, so after any error only the
                        // empty failure list is sent.
                        if(count[0] == filePaths.size()){
                            // The message carries no what code, so receivers can tell success from
                            // failure only by whether obj is empty.
                            Message msg = new Message();
                            msg.obj = mPath;
                            mHandler.sendMessage(msg);
                        }
                        Log.d(TAG,"compress image is success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        Log.d(TAG,"compress image is onError:");
                        reportFailure();
                    }
                }).launch();    //启动压缩


    }

    /**
     * Set by the first failure so that later exceptions or error callbacks send nothing more.
     */
    private boolean failed;

    /** A failed compression is reported once, as an empty path list. */
    private synchronized void reportFailure() {
        if (!failed) {
            failed = true;
            Message msg = new Message();
            msg.obj = new ArrayList<String>();
            mHandler.sendMessage(msg);
        }
    }

    private void compressImg(List<String> filePaths,int maxWidth,int maxHeight,int quality) {
        if(filePaths == null || filePaths.isEmpty()){
            return;
        }
        for(int i=0;i<filePaths.size();i++){
            String filePth = filePaths.get(i);
            File file = new File(filePth);
            String newFileName = "" +System.currentTimeMillis();
            String newFilePath =  SDCardUtil.getPictureDir();
        Log.d("","compress image is start:");
        CompressTools.newBuilder(mContext)
                .setMaxWidth(maxWidth)
                .setMaxHeight(maxHeight)
                .setQuality(quality)
                .setBitmapFormat(Bitmap.CompressFormat.JPEG)
                .setFileName(newFileName)
                .setDestinationDirectoryPath(newFilePath)
                .build()
                .compressToFile(file, new CompressTools.OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                        Log.d("","compress image is start");
                    }

                    @Override
                    public void onFail(String s) {
                        // 压缩失败后调用，返回失败信息
                        Log.d("","compress image is error:"+s);
                        reportFailure();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Log.d("","compress image is Success:"+file.getAbsolutePath());
                        mPath.add(file.getAbsolutePath());
                        if(mPath.size() == filePaths.size()){
                            Message msg = new Message();
                            msg.obj = mPath;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
        }
    }

    private boolean checkIsRightImg(String fileName){
        return fileName.indexOf(".jpg") != -1 || fileName.indexOf(".jpeg") != -1 || fileName.indexOf(".JPG") != -1
                || fileName.indexOf(".JPEG") != -1;
    }




    @Override
    public void onSuccess(List<String> paths) {

    }


        /**
         * Holds the callback through a WeakReference, so the handler does not keep the callback's
         * owner alive and skips delivery once that owner has been collected.
         */
        public static class CompressHandler extends Handler{

            private WeakReference<CallBack> reference;

            public CompressHandler(@NonNull CallBack callBack){
                this.reference = new WeakReference<>(callBack);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ArrayList<String> path;
                try {
                    // The cast checks only that obj is an ArrayList, not its element type; any
                    // other object type falls to the catch and becomes an empty list, while a null
                    // obj passes through as null.
                    path = (ArrayList<String>) msg.obj;
                }catch (ClassCastException e){
                    e.printStackTrace();
                    path = new ArrayList<>();
                }
                // With no callback set or a collected one, the message is dropped silently.
                if(reference!=null && reference.get()!=null){
                    reference.get().call(path);
                }
            }


            public interface CallBack{

                void call(ArrayList<String> path);

            }
        }


}
