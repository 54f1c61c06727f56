/*
 * Loads the MediaStore micro thumbnail for one image id and posts it to the handler as message
 * 274.
 */
package com.belviro.main.common.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;

import com.belviro.main.BbcApplication;
import com.belviro.main.common.threadpool.TaskObject;

public class GetPhotoTask implements TaskObject{

    private Handler handler;
    private boolean canceled;
    /**
     * The int id is widened to the long that getThumbnail takes.
     */
    private int bitmapId;


    public GetPhotoTask(
            Handler handler,
            int bitmapId) {

        this.handler = handler;
        this.bitmapId = bitmapId;
    }

    public void runTask() {
        // The canceled flag is checked only before the query starts.
        if(canceled) {
            return;
        }
        try{
            // Uses the application context's ContentResolver, so the query does not depend on any
            // Activity. The null options mean default decoding.
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(BbcApplication.context.getContentResolver(), bitmapId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
            // 274 is sent whatever getThumbnail returns, so obj may be null; an exception sends
            // it with a null obj.
            handler.sendMessage(handler.obtainMessage(274, bitmap));
        }catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(274, null));
        }
        
        
    }

    public void onCancelTask() {
        canceled = true;
    }
}
