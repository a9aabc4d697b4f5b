/*
 * Reads the camera info, verify code, date and name in initView, but creates the player only once
 * the surface exists. surfaceCreated builds it through the application's open SDK, attaches the
 * handler and the surface, and plays back the whole chosen day. Player messages reach mHandler on
 * the main looper, which updates the state text. surfaceDestroyed stops and releases the player
 * and clears the field, so the next surfaceCreated builds a new one.
 */
package com.pritaza.jganzhiyun.module.camera.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.util.DateUtil;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * Ezviz camera from the list's back-play button: plays back the camera's recordings
 * ("com.videogo.EXTRA_CAMERA_INFO", "verifyCode") of the day asked for ("queryDate") in the Ezviz
 * player under the device name. The player reports 102 (playing) or 103 (failed).
 */
public class PlayBackActivity extends BaseActivity implements SurfaceHolder.Callback {
    private EZCameraInfo mCameraInfo;
    private String mVerifyCode;
    private EZPlayer mPlayer;
    private TextView mTvState;
    private Date mQueryDate;
    /**
     * Bound to the main looper, so the text view is updated on the UI thread whichever thread the
     * player posts from. Every message is marked handled; codes other than the two shown change
     * nothing.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 102) {
            mTvState.setText(R.string.xmcam_playing);
        } else if (msg.what == 103) {
            ErrorInfo errorInfo = (ErrorInfo) msg.obj;
            // When the player sends an ErrorInfo, its description is appended after a space;
            // otherwise only the failure text is shown.
            mTvState.setText(getString(R.string.xmcam_play_failed) + (errorInfo == null ? "" : " " + errorInfo.description));
        }
        return true;
    });

    @Override
    protected int getLayout() {
        return R.layout.activity_camera_play_back;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle(getIntent().getStringExtra("deviceName"));
        mCameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        mVerifyCode = getIntent().getStringExtra("verifyCode");
        Date queryDate = (Date) getIntent().getSerializableExtra("queryDate");
        // Without a queryDate, today is played back.
        mQueryDate = queryDate == null ? new Date() : queryDate;
        TextView tvDate = findViewById(R.id.play_back_date);
        tvDate.setText(DateUtil.formatDate(mQueryDate, "yyyy-MM-dd"));
        mTvState = findViewById(R.id.play_back_state);
        SurfaceView surfaceView = findViewById(R.id.play_back_surface);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Without camera info, no player is made; surfaceDestroyed then finds null and skips the
        // release.
        if (mCameraInfo == null) {
            mTvState.setText(R.string.xmcam_play_failed);
            return;
        }
        mPlayer = BaseApplication.getOpenSDK().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
        mPlayer.setPlayVerifyCode(mVerifyCode);
        mPlayer.setHandler(mHandler);
        mPlayer.setSurfaceHold(holder);
        // Example: a queryDate of 14:30 gives a start of 00:00:00 that day, and a stop one day
        // later minus one second, which is 23:59:59 of the same day.
        Calendar start = Calendar.getInstance();
        start.setTime(mQueryDate);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        Calendar stop = (Calendar) start.clone();
        stop.add(Calendar.DAY_OF_MONTH, 1);
        stop.add(Calendar.SECOND, -1);
        mPlayer.startPlayback(start, stop);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The check covers the early return in surfaceCreated, and a second destroy after the
        // field was cleared.
        if (mPlayer != null) {
            mPlayer.stopPlayback();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
