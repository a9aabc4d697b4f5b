/*
 * Full-screen pager of photos whose file names arrive in the "images" string-list extra. Each page
 * loads the file from the configured server into a zoomable PhotoView, and tapping a photo closes
 * the activity. With a null or empty list, no adapter is set and only a toast is shown.
 */
package com.pritaza.jganzhiyun.module.security_lock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.ImageLoaders;
import com.pritaza.jganzhiyun.util.ToastUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerActivity extends Activity {

    private ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        images = getIntent().getStringArrayListExtra("images");

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        if (images != null && images.size() > 0) {
            viewPager.setAdapter(new ImagePagerAdapter());
        } else {
            ToastUtil.showShort("无图片");
        }
    }


    /**
     * getCount reads images directly, so this adapter is only attached when the list is non-empty.
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());

            ImageLoaders.setsendimg("http://"+ Constants.SERVER_IP+":"+Constants.SERVER_PORT+"/locks_pic/"+images.get(position),photoView);

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object returned by instantiateItem is the view itself, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check, valid because instantiateItem uses the page view as its key object.
            return view == object;
        }
    }
}
