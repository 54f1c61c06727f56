/*
 * Loads images by URL into ImageViews with Glide, caching both source and transformed results on
 * disk. showImage center-crops the image and shows the default head drawable while loading and on
 * error. showAngleImage passes the bitmap first through CenterCrop and then through
 * RoundTransform, so the corners are cut on the cropped edges that are actually shown.
 */
package com.belviro.main.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.belviro.main.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Glide 3 图片加载
 */
public class GlideUtil {

    /**
     * 圆角半径（dp）
     */
    private static final int ANGLE_RADIUS_DP = 6;

    /**
     * 头像等图片：居中裁剪，加载中和失败时显示默认头像
     */
    public static void showImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * 圆角图片：居中裁剪后切圆角
     */
    public static void showAngleImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .transform(new CenterCrop(context), new RoundTransform(context, ANGLE_RADIUS_DP))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * 圆角变换
     */
    private static class RoundTransform extends BitmapTransformation {
        private final float radius;

        RoundTransform(Context context, int radiusDp) {
            super(context);
            // Converts dp to pixels with the screen density; for example, 6 dp at density 3.0
            // gives an 18 px corner radius.
            this.radius = context.getResources().getDisplayMetrics().density * radiusDp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            if (source == null) {
                return null;
            }
            // Reuses a bitmap of the same size from Glide's pool when one is available and
            // allocates only on a miss; ARGB_8888 has the alpha channel the corners need.
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // Painting through a CLAMP shader of the source fills the rounded rectangle with the
            // source pixels and draws nothing outside it.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so it carries the pixel radius and bitmaps
            // rounded with different radii are cached apart.
            return "GlideUtil.RoundTransform(" + radius + ")";
        }
    }
}
