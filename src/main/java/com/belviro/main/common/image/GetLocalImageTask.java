/*
 * Reads one image file through FileMgr.readImageFile with the given scale and posts the result to
 * the handler.
 */
package com.belviro.main.common.image;

import android.graphics.Bitmap;
import android.os.Handler;

import com.belviro.main.common.file.FileMgr;
import com.belviro.main.common.threadpool.TaskObject;

public class GetLocalImageTask implements TaskObject{

	private Handler handler;
	private boolean canceled;
	/**
	 * Passed unchanged to FileMgr.readImageFile.
	 */
	private int scale;
	private String path;
	
	public GetLocalImageTask(Handler handler,String path,int scale)
	{
		this.handler=handler;
		this.path=path;
		this.scale=scale;
	}
	public void runTask() {
		// canceled is checked only here, so a cancel after the read has begun still lets a message
		// be sent.
		if(canceled)
		{
			return;
		}
		try
		{
			// 257 carries the bitmap, 260 a null obj (also when reading throws); neither carries
			// the path.
			Bitmap bitmap=FileMgr.readImageFile(path, scale);
			if(bitmap!=null)
			{
				handler.sendMessage(handler.obtainMessage(257, bitmap));
			}
			else
			{
				handler.sendMessage(handler.obtainMessage(
						260, null));
			}
		}
		catch(Exception e)
		{
			handler.sendMessage(handler.obtainMessage(260, null));
		}

	}

	public void onCancelTask() {
		canceled=true;

	}

}
