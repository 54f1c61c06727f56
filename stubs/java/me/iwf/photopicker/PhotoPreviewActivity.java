/*
 * Stand-in for the preview screen of me.iwf.photopicker (a photo picker library), which is not
 * served. Shows the given photos one per page, starting at the given one, with "n/total" on top;
 * "删除" removes the photo on show. Leaving the screen (返回 or Back) answers RESULT_OK with the
 * remaining paths under PhotoPreview.KEY_SELECTED_PHOTOS; removing the last photo leaves at once.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.main.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotoPreviewActivity extends Activity {

    private ArrayList<String> photos;
    private ViewPager pager;
    private TextView indexText;
    private PreviewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.__picker_activity_preview);
        if (savedInstanceState != null) {
            photos = savedInstanceState.getStringArrayList(PhotoPreview.KEY_SELECTED_PHOTOS);
        } else {
            photos = getIntent().getStringArrayListExtra(PhotoPreview.KEY_SELECTED_PHOTOS);
        }
        if (photos == null) {
            photos = new ArrayList<String>();
        }
        indexText = (TextView) findViewById(R.id.__picker_preview_index);
        pager = (ViewPager) findViewById(R.id.__picker_preview_pager);
        adapter = new PreviewAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        if (savedInstanceState == null) {
            pager.setCurrentItem(getIntent().getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0), false);
        }
        findViewById(R.id.__picker_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.__picker_preview_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCurrent();
            }
        });
        answer();
        showIndex();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(PhotoPreview.KEY_SELECTED_PHOTOS, photos);
    }

    /**
     * The photo is removed at once, with no confirmation and no undo. The library's preview asks
     * for confirmation before removing the last photo and offers an undo for the others.
     */
    private void removeCurrent() {
        if (photos.isEmpty()) {
            return;
        }
        int current = pager.getCurrentItem();
        photos.remove(current);
        answer();
        if (photos.isEmpty()) {
            finish();
            return;
        }
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(Math.min(current, photos.size() - 1), false);
        showIndex();
    }

    /** The result always holds the current list, so every way of leaving returns it. */
    private void answer() {
        Intent data = new Intent();
        data.putStringArrayListExtra(PhotoPreview.KEY_SELECTED_PHOTOS, new ArrayList<String>(photos));
        setResult(RESULT_OK, data);
    }

    private void showIndex() {
        indexText.setText(photos.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + photos.size());
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(PhotoPreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(PhotoPreviewActivity.this)
                    .load(photos.get(position))
                    .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                    .error(R.drawable.__picker_ic_broken_image_black_48dp)
                    .into(imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
