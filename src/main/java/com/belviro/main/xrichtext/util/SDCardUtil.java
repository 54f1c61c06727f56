/*
 * Gives the absolute path of the directory that FileUtil.getFileFile returns for the application
 * context.
 */
package com.belviro.main.xrichtext.util;

import com.belviro.main.BbcApplication;
import com.belviro.main.common.file.FileUtil;

/**
 * 图片存放目录
 */
public class SDCardUtil {

    /**
     * 压缩后待上传图片的目录（即 FileUtil.getFileFile，发布成功后清空），不存在时创建
     */
    public static String getPictureDir() {
        return FileUtil.getFileFile(BbcApplication.context).getAbsolutePath();
    }
}
