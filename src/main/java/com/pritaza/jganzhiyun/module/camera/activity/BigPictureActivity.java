/*
 * Reads the picture list and the start index from the intent. It gives the list to a ViewPager
 * whose adapter builds one zoomable PhotoView per page and loads the picture's path into it with
 * the shared ImageLoader. The page-change listener and the setup both call showTitle, so the
 * toolbar shows the 1-based position over the total.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.camera.entity.PictureInfo;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows pictures full screen, one per page, zoomable; "data" holds the pictures (paths as
 * "file://..." URIs) and "index" the one shown first.
 */
public class BigPictureActivity extends BaseActivity {
    private List<PictureInfo> mPictures;

    @Override
    protected int getLayout() {
        return R.layout.activity_camera_big_picture;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initView(Bundle savedInstanceState) {
        // With no list extra, an empty list is used, so getCount returns 0 and no page is built.
        mPictures = (List<PictureInfo>) getIntent().getSerializableExtra("data");
        if (mPictures == null) {
            mPictures = new ArrayList<>();
        }
        ViewPager pager = findViewById(R.id.big_picture_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPictures.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are matched by the view itself, because instantiateItem returns the
                // PhotoView it added.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                ImageLoader.getInstance().displayImage(mPictures.get(position).getPath(), photoView);
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The page's view leaves the container when the pager drops that page.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        // For index 0 the pager is already on that page and reports no selection, so the title is
        // also set directly below.
        pager.setCurrentItem(index);
        showTitle(index);
    }

    private void showTitle(int position) {
        // Example: position 2 of 5 pictures gives "3/5".
        setTbTitle((position + 1) + "/" + mPictures.size());
    }
}
