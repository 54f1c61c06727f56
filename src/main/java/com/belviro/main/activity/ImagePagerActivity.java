/*
 * Pages through a list of picture paths in a gallery widget, showing a position counter and
 * optionally saving the current picture. onCreate first sets the no-refresh result, then reads the
 * list, start index and download flag from the intent. It attaches an adapter that loads each page
 * with Glide at screen size. Network paths are rewritten to their large variant both for display
 * and for saving. Saving downloads through Glide, copies the file into the public Pictures
 * directory and asks the media scanner to index it.
 */
package com.belviro.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.view.MyImageGallery;
import com.belviro.main.view.MyImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 图片浏览：左右滑动查看 "images" 中的图片，从第 "index" 张开始，双指缩放；点图片关闭。
 * "need_download" 为 true 时可把当前图片保存到系统的 Pictures 目录。
 * 返回结果码 Constants.RESULT_NO_REFRESH，打开它的页面据此不刷新。
 */
public class ImagePagerActivity extends BasicAppCompatActivity {

    /**
     * Paths in display order, read once from the intent and never changed afterwards.
     */
    private ArrayList<String> mImages;
    private MyImageGallery mGallery;
    private TextView mIndexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // Set before anything else, so every way of leaving, whether a tap on a picture or the
        // back key, returns this code.
        setResult(Constants.RESULT_NO_REFRESH);

        mImages = getIntent().getStringArrayListExtra(Constants.KEY_IMAGE_LIST);
        int index = getIntent().getIntExtra(Constants.KEY_IMAGE_INDEX, 0);
        boolean needDownload = getIntent().getBooleanExtra("need_download", false);

        mIndexText = (TextView) findViewById(R.id.image_pager_index);
        mGallery = (MyImageGallery) findViewById(R.id.image_pager_gallery);
        mGallery.setAdapter(new ImageAdapter());
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The counter is 1-based: position 0 of 5 pictures shows 1/5.
                mIndexText.setText((position + 1) + "/" + mImages.size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finish();
            }
        });
        // An out-of-range index is ignored, and the gallery starts at its default item.
        if (index >= 0 && index < mImages.size()) {
            mGallery.setSelection(index);
        }
        // Sets the counter at once instead of waiting for a selection callback; an empty list
        // shows 0/0.
        mIndexText.setText((mImages.isEmpty() ? 0 : mGallery.getSelectedItemPosition() + 1) + "/" + mImages.size());

        TextView download = (TextView) findViewById(R.id.image_pager_download);
        if (needDownload) {
            download.setVisibility(View.VISIBLE);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = mGallery.getSelectedItemPosition();
                    // Guards against there being no selection, which getSelectedItemPosition
                    // reports as -1.
                    if (position >= 0 && position < mImages.size()) {
                        saveImage(mImages.get(position));
                    }
                }
            });
        } else {
            download.setVisibility(View.GONE);
        }
    }

    /**
     * Network pictures are shown in their large size ("/b/"), as the nine-picture grid loads them.
     */
    private static String bigUrl(String path) {
        // Only paths starting with http change, and String.replace swaps every /s/ segment, so a
        // path ending in /s/a.jpg ends in /b/a.jpg; local paths pass through unchanged.
        return path.startsWith("http") ? path.replace("/s/", "/b/") : path;
    }

    /**
     * Fetches the picture through Glide's cache and copies it into the public Pictures directory.
     */
    private void saveImage(final String path) {
        // downloadOnly hands back a file in Glide's cache; it is copied out rather than moved, so
        // the cache stays intact.
        Glide.with(this).load(bigUrl(path)).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                // The saved file keeps the original path's last segment when that has an
                // extension; otherwise a millisecond timestamp with .jpg is used. A file of the
                // same name already in Pictures is overwritten.
                String name = Uri.parse(path).getLastPathSegment();
                if (name == null || !name.contains(".")) {
                    name = System.currentTimeMillis() + ".jpg";
                }
                File target = new File(dir, name);
                try {
                    copy(resource, target);
                    // Asks the media scanner to add the new file so that it appears in gallery
                    // apps.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
                    Toast.makeText(ImagePagerActivity.this, "图片已保存到" + target.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(ImagePagerActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                Toast.makeText(ImagePagerActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Reads until end of stream; read on a non-empty buffer returns -1 there and never 0,
            // so testing > 0 ends the loop correctly.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed after the copy, also when it fails partway.
            in.close();
            out.close();
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view per page, so a page never keeps the zoom of another.
            final MyImageView imageView = (MyImageView) LayoutInflater.from(ImagePagerActivity.this)
                    .inflate(R.layout.item_image_pager, parent, false);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Each page is decoded to fit the screen size rather than at full resolution, and the
            // bitmap is set on the view once Glide delivers it.
            Glide.with(ImagePagerActivity.this).load(bigUrl(mImages.get(position))).asBitmap().fitCenter()
                    .into(new SimpleTarget<Bitmap>(dm.widthPixels, dm.heightPixels) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            imageView.setImageBitmap(resource);
                        }
                    });
            return imageView;
        }
    }
}
