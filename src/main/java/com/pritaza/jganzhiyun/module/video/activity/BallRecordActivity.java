/*
 * A screen with two swipeable pages of BallPicRecordFragment: page 0 gets "type" VIDEO (1) and
 * page 1 gets IMAGE (3). The "picture" and "video" header texts jump to pages 1 and 0, and the
 * back button calls onBackPressed.
 */
package com.pritaza.jganzhiyun.module.video.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.new_work.adapter.MyPagerAdapter;
import com.pritaza.jganzhiyun.module.video.fragment.BallPicRecordFragment;

import java.util.ArrayList;

public class BallRecordActivity extends BaseActivity {
    private TextView tvPicture;
    private TextView tvVideo;
    /**
     * Integer codes that a fragment receives under the "type" argument.
     */
    int ALL = 0;
    int VIDEO = 1;
    int AUDIO = 2;
    int IMAGE = 3;
    private ImageView idBack;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_ball_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbVisible(false);
        // Registers the custom header as the title bar, because the toolbar is hidden on the line
        // above.
        ImmersionBar.setTitleBar(this, (RelativeLayout) findViewById(R.id.id_title_bar));
        tvPicture = findViewById(R.id.tv_picture);
        tvVideo = findViewById(R.id.tv_video);
        idBack = findViewById(R.id.bt_back);
        viewPager = findViewById(R.id.view_pager);

        BallPicRecordFragment ballVideoRecordFragment = new BallPicRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", VIDEO);
        ballVideoRecordFragment.setArguments(bundle);


        BallPicRecordFragment ballPicRecordFragment = new BallPicRecordFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", IMAGE);
        ballPicRecordFragment.setArguments(bundle1);


        FragmentManager ft = getSupportFragmentManager();
        // The order of adding sets the page index: 0 is video and 1 is picture, which matches
        // onClick.
        fragments.add(ballVideoRecordFragment);
        fragments.add(ballPicRecordFragment);
        MyPagerAdapter adapter = new MyPagerAdapter(ft, fragments);
        viewPager.setAdapter(adapter);
        // All three views route their clicks to onClick below.
        idBack.setOnClickListener(this);
        tvPicture.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                onBackPressed();
                break;
            case R.id.tv_picture:
                // true makes the pager scroll smoothly to the page.
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.tv_video:
                viewPager.setCurrentItem(0, true);
                break;
        }
    }
}
