/*
 * Keeps one pending share in four fields. Each share method overwrites title, content and link and
 * replaces the picture, and openShare later turns whatever is stored into an ACTION_SEND chooser.
 * A share method must run before openShare; calling openShare first sends an empty text. Only
 * content, file and android.resource image addresses become an attachment, so network images are
 * dropped and the share falls back to plain text.
 */
package com.belviro.main.service.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 分享：先用 shareImgAndLink / shareVideo 设置内容（标题、文字、链接、图片），
 * 再用 openShare 通过系统分享（ACTION_SEND）发出。
 * 图片为本地资源时作为附件分享；网络图片无法作为附件，只分享文字和链接。
 */
public class SocialShareService {

    private final Activity activity;
    private String title;
    private String content;
    private String link;
    /**
     * Null means openShare sends text/plain with no attachment; every share method reassigns it,
     * so an earlier image never carries over.
     */
    private Uri picture;

    public SocialShareService(Activity activity) {
        this.activity = activity;
    }

    /**
     * 使用默认分享平台（系统分享列表）
     */
    public SocialShareService configDefaultPlatform() {
        // Changes nothing and returns this so a call chain can start here.
        return this;
    }

    /**
     * 图文链接，图片为网络地址
     */
    public void shareImgAndLink(String imgUrl, String url, String content, String title) {
        setContent(url, content, title);
        // For an http or https address localUri returns null, so this share has no attachment.
        this.picture = localUri(imgUrl);
    }

    /**
     * 图文链接，图片为本地资源
     */
    public void shareImgAndLink(int imgRes, String url, String content, String title) {
        setContent(url, content, title);
        this.picture = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + activity.getPackageName() + "/" + imgRes);
    }

    /**
     * 视频链接，imgUrl 为封面
     */
    public void shareVideo(String videoUrl, String content, String imgUrl, String title) {
        setContent(videoUrl, content, title);
        this.picture = localUri(imgUrl);
    }

    /**
     * 从 from 页面弹出分享列表（调用者都传 direct = false）
     */
    public void openShare(Activity from, boolean direct) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // 标题、文字、链接中非空的几项，各占一行
        StringBuilder text = new StringBuilder();
        // Parts go in the fixed order title, content, link, and null or empty parts are skipped;
        // for example title "A", empty content and link "L" give "A\nL".
        for (String part : new String[]{title, content, link}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (picture != null) {
            intent.putExtra(Intent.EXTRA_STREAM, picture);
            intent.setType("image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        // If no app can take the intent, a short toast is shown in place of the crash the
        // exception would cause.
        try {
            from.startActivity(Intent.createChooser(intent, "分享到"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(from, "没有可用的分享应用", Toast.LENGTH_SHORT).show();
        }
    }

    private void setContent(String url, String content, String title) {
        this.link = url;
        this.content = content;
        this.title = title;
    }

    /**
     * 本地图片（content:// file:// android.resource://）转为 Uri，网络地址返回 null
     */
    private static Uri localUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)
                || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            return uri;
        }
        return null;
    }
}
