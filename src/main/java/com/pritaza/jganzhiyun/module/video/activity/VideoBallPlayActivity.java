/*
 * Plays the live video stream of one device, chosen by intent extras, and offers snapshot,
 * recording to MP4, push-to-talk, sound playback, zoom, presets and light control. initView reads
 * device_id, resource_name and hard_dec, starts the network video through ClientJNI, and creates
 * AvcDecoder when hardware decoding is chosen. initData waits for the surface; surfaceCreated then
 * starts a RenderTask on the video-play executor. The volatile running flag links that background
 * loop to the lifecycle: startPlay sets it, onPause clears it, and the render loops check it on
 * every frame. onStop stops audio capture and the network video, then finishes the activity.
 */
package com.pritaza.jganzhiyun.module.video.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.module.video.adapter.VideoBallCruiseAdapter;
import com.pritaza.jganzhiyun.module.video.entity.VideoBallCruiseBean;
import com.pritaza.jganzhiyun.module.video.util.Sound;
import com.pritaza.jganzhiyun.module.video.util.Util;
import com.cyrevo.client.ThumbnailsThreadPool;
import com.pritaza.jganzhiyun.module.video.widget.ButtonPopupWindow;
import com.pritaza.jganzhiyun.module.video.widget.CustomDialogUtil;
import com.cyrevo.Constant;
import com.cyrevo.VideoModel;
import com.cyrevo.client.Audio;
import com.cyrevo.client.AudioBorad;
import com.cyrevo.client.AudioPush;
import com.cyrevo.client.AvcDecoder;
import com.cyrevo.client.AvcDecoderData;
import com.cyrevo.client.ThreadPoolService;
import com.cyrevo.omxvideo.ClientJNI;
import com.cyrevo.omxvideo.LightControl;
import com.cyrevo.omxvideo.OMXVideoJNI;
import com.cyrevo.omxvideo.PresetControl;
import com.cyrevo.omxvideo.VideoControl;
import com.cyrevo.omxvideo.VideoDecoder;
import com.cyrevo.utils.Loger;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class VideoBallPlayActivity extends BaseActivity {
    private    TextView btnStream;
    private View tvBottom;
    private    ImageView btnExamine1;
   private    Button btnVoiceTalk1 ;
   private    ImageView btnRecord ;
    private   LinearLayout mLayoutVideoEnd;
   private    ImageView btnScreenRatio ;
   private    ImageView btnSnapshot ;
   private    ImageView btCruise ;
    private   ImageView idSound;
   private    SurfaceView surfaceView;



    private Sound sound;
    private VideoModel mVideoModel;
    private int deviceId;
    private String resName;
    private String videoInfo;
    /**
     * Written on the UI thread by startPlay and onPause and read by the RenderTask worker thread;
     * volatile makes the worker see the change, so its loop ends at the next check after a pause.
     */
    private volatile boolean running;
    private ProgressBar progressBar;

    /**
     * Tracks whether audio playback is on; getAudioSound flips it together with the button icon
     * and the Audio start or stop call.
     */
    private boolean isSound=false;
    /**
     * Shared by RenderTask for the packed video size, raw frames and bitmap rendering, and used by
     * both decode paths.
     */
    VideoDecoder decoder = new VideoDecoder();
    AvcDecoder avcDecoder;
   AvcDecoderData avcDecoderData;
   private PopupWindow window;
   Audio audio = null;
   AudioPush sendAudio = null;
   /**
    * DEC_SF selects software rendering into a bitmap and DEC_MEDIACODEC selects the AvcDecoder
    * path; decodeMode starts as DEC_MEDIACODEC and stays so when the intent has no extras.
    */
   int DEC_SF = 0;
   int DEC_MEDIACODEC = 1;
   int decodeMode = DEC_MEDIACODEC;
   AudioBorad audioBorad = new AudioBorad();
    private ImageView btLight;
    private VideoControl videoControl;

    @Override
    protected int getLayout() {
        return R.layout.activity_video_ball_play;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("视频播放");

        btnStream=findViewById(R.id.btnStream);
        tvBottom=findViewById(R.id.bottom);
        btnExamine1=findViewById(R.id.btnExamine1);
        btnVoiceTalk1 =findViewById(R.id.btnVoiceTalk1);
        btnRecord = findViewById(R.id.btnRecord);
        mLayoutVideoEnd = findViewById(R.id.ll_end);
        btnScreenRatio = findViewById(R.id.btnScreenRatio);
        btnSnapshot = findViewById(R.id.btnSnapshot1);
        btCruise = findViewById(R.id.bt_cruise);
        idSound =  findViewById(R.id.bt_sound);
        surfaceView = findViewById(R.id.play_video_view);
        progressBar = findViewById(R.id.progress_bar);
        mVideoModel = new VideoModel(this,surfaceView,progressBar);
        btLight = findViewById(R.id.bt_light);
        videoControl = new VideoControl();
        btnStream.setOnClickListener(this);
        btnExamine1.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        btnScreenRatio.setOnClickListener(this);
        sound = new Sound(this);
        btnSnapshot.setOnClickListener(this);
        btCruise.setOnClickListener(this);
        idSound.setOnClickListener(this);
        findViewById(R.id.id_in).setOnClickListener(this);
        findViewById(R.id.id_out).setOnClickListener(this);
        btLight.setOnClickListener(this);
        btnVoiceTalk1.setOnTouchListener(mIntercomTouchLs);
        videoInfo = String.format("%s\n等待数据..",resName);
        initToast();

        Bundle bundle = getIntent().getExtras();
        // Without extras, deviceId stays 0, resName stays null and decodeMode keeps its
        // DEC_MEDIACODEC default.
        if (getIntent() != null && bundle != null) {
           deviceId = bundle.getInt("device_id");
           resName = bundle.getString("resource_name");
           boolean hardDec = bundle.getBoolean("hard_dec");
            decodeMode = hardDec ? DEC_MEDIACODEC : DEC_SF;
        }

        // The network stream is started here, but frames are only pulled later by RenderTask, once
        // the surface exists.
        ClientJNI.getInstance().startNetVideo(deviceId,true);

         // AvcDecoder exists only in hardware mode, and runMediaDecode depends on it; the software
         // path never touches it.
         if (decodeMode == DEC_MEDIACODEC) {
            avcDecoder = new AvcDecoder();
            avcDecoder.init();
        }
        avcDecoderData = new AvcDecoderData(mVideoModel,this);

        sound = new Sound(this);
    }

    @Override
    public void initData() {

        mVideoModel.initData(resName,decodeMode);
        // Playback starts only in surfaceCreated because both decode paths draw on surfaceView's
        // surface. sendAudio is created only once, on the first surface creation.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startPlay();
                if(sendAudio == null){
                    sendAudio = new AudioPush(VideoBallPlayActivity.this);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }



    @Override
    protected void onStart() {
        mVideoModel.onStart();
        super.onStart();
    }


    @Override
    protected void onPause() {
        // Clearing running ends the RenderTask loop, which then releases its bitmap or closes its
        // decoders on the worker thread.
        running = false;
        OMXVideoJNI.getInstance().stopSave();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // onStop always calls finish(), so leaving this screen ends the session rather than
        // pausing it.
        if (sendAudio != null) {
            sendAudio.stopRecord();
        }
        ClientJNI.getInstance().stopNetVideo();
            // finish() runs whether or not unregistering the receiver throws; any exception
            // here is swallowed.
            try {
                unregisterReceiver(audioBorad);
            }catch (Exception e){
            }
            finish();
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mVideoModel.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_back_all:
                onBackPressed();
                break;
            case R.id.id_in:
                // Zoom in and zoom out send fixed command codes 5 and 6 to VideoControl.
                videoControl.control(5);
                break;
            case R.id.id_out:
                videoControl.control(6);
                break;
            case R.id.btnStream:
                toast("暂不支持！");
                break;
            case R.id.btnExamine1:
                createPopupWindow();
                break;
            case R.id.btnRecord:
                // Toggles recording. Starting deletes any leftover easy.h264 so the new recording
                // does not start from a stale file. Stopping only does work when that file exists.
                mVideoModel.isSaveVideo = !mVideoModel.isSaveVideo;
                if (mVideoModel.isSaveVideo){
                    toast("开始录像");
                    File videoFile = new File(Constant.PICSPath + "/easy.h264");
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }
                } else {
                    // Converts the raw H.264 file to MP4: mp4parser reads it as an H264TrackImpl,
                    // DefaultMp4Builder wraps it in a Movie container, and the result goes to a
                    // file named by Util.getTime in the same folder. CreateSubFile is then called
                    // with that path.
                    File file = new File(Constant.PICSPath + "/easy.h264");
                    if (file.exists()) {
                        toast("停止录像");
                        FileDataSourceImpl dataSource = null;
                        try {
                            // isAdd is cleared before the raw file is parsed; VideoModel reads
                            // this flag.
                            mVideoModel.isAdd = false;
                            dataSource = new FileDataSourceImpl(file);
                            H264TrackImpl h264Track = new H264TrackImpl(dataSource);
                            Movie movie = new Movie();
                            movie.addTrack(h264Track);
                            Container mdat = new DefaultMp4Builder().build(movie);
                            String time = Util.getTime(Constant.PICSPath);
                            FileOutputStream fos = new FileOutputStream(new File(Constant.PICSPath + "/" + time));
                            FileChannel fc = fos.getChannel();
                            mdat.writeContainer(fc);
                            fc.close();
                            ThumbnailsThreadPool.CreateSubFile(Constant.PICSPath + "/" + time);
                        } catch(Exception e){
                            e.printStackTrace();
                            file.delete();
                            toast("录像生成出错！时间过短！");
                        } finally {
                            if (dataSource != null) {
                                try {
                                    dataSource.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (file.exists()){
                                file.delete();
                            }
                        }
                    }
                }
                break;
            case R.id.btnScreenRatio:
                changeOrientation();
                break;
            case R.id.btnSnapshot1:
                // The snapshot only sets a flag in VideoModel. The toast and shutter sound follow
                // at once, before any frame has been saved.
                mVideoModel.setNeedSavePic(true);
                toast("拍照成功");
                sound.playShutter();
                break;
            case R.id.bt_cruise:
                showPresetController();
                break;
            case R.id.bt_sound:
                getAudioSound();
                break;
            case R.id.bt_light:
                showLightContorller();
                break;
            default:
                break;
        }
    }

    private void initToast() {
        ImageView imgLeft = new ImageView(this);
        imgLeft.setImageResource(R.drawable.left);
        ImageView imgRight = new ImageView(this);
        imgRight.setImageResource(R.drawable.right);
        ImageView imgUp = new ImageView(this);
        imgUp.setImageResource(R.drawable.up);
        ImageView imgDown = new ImageView(this);
        imgDown.setImageResource(R.drawable.down);
    }

    /**
     * running is set before the task starts so that its loops do not exit at once. Audio is
     * created on the first call and reused after that.
     */
    private void startPlay() {
        running = true;
        // Runs on the dedicated video-play executor rather than AsyncTask's default serial
        // executor, so the long-running loop does not block other AsyncTasks.
        new RenderTask().executeOnExecutor(ThreadPoolService.getVideoPlayExecutor()
                ,new Void[0]);
        if (audio == null) {
            audio = new Audio(this);
        }
    }


    /**
     * Any requested orientation other than LANDSCAPE or SENSOR_LANDSCAPE, for example UNSPECIFIED
     * at first, switches to SENSOR_LANDSCAPE and hides the bottom controls. From either landscape
     * value it goes back to PORTRAIT and shows them again.
     */
    public void changeOrientation(){
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE&&this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mLayoutVideoEnd.setVisibility(View.GONE);
        } else if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mLayoutVideoEnd.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait; only in portrait does it close the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeOrientation();
        }else{
            finish();
        }
    }

    private void createPopupWindow() {
        View root = getLayoutInflater().inflate(
                R.layout.examine_ball_popupwindow, null);
        window = new PopupWindow(root, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // measure(0, 0) uses UNSPECIFIED specs, which gives the layout's natural size. That size
        // is used to centre the popup above tvBottom. For example, a bar at x=0 with width 1080
        // and a popup width of 1080 gives x = 0 + 540 − 540 = 0, and y is the bar's top minus the
        // popup height.
        root.measure(0, 0);
        int width = root.getMeasuredWidth();
        int hight = root.getMeasuredHeight();
        int location[] = new int[2];
        window.setAnimationStyle(R.style.popup_window_anim);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        tvBottom.getLocationOnScreen(location);

        // Show the popup horizontally centered just above the bottom bar
        window.showAtLocation(tvBottom,Gravity.NO_GRAVITY,location[0]+tvBottom.getWidth()/2-width/2, location[1] - hight);

        initPopupWindowViews(root);
    }
    /**
     * The video and photo-album buttons both open BallRecordActivity; only the cancel button just
     * closes the popup.
     */
    private void initPopupWindowViews(View root) {
        Button button1 = (Button) root.findViewById(R.id.bt_video);
        Button button2 = (Button) root.findViewById(R.id.bt_photo_album);
        Button buttoncancle = (Button) root.findViewById(R.id.popup_cancle);

        button1.setOnClickListener(xmpopupListerer);
        button2.setOnClickListener(xmpopupListerer);
        buttoncancle.setOnClickListener(xmpopupListerer);

    }
    private View.OnClickListener xmpopupListerer = new View.OnClickListener() {
        // A single Intent field is replaced with a fresh Intent on each navigating click, so no
        // flags or class carry over from an earlier click.
        Intent intent = new Intent();

        @Override
        public void onClick(View v) {
            // onPause runs first for the buttons that leave this screen, so the render loop ends
            // and saving stops.
            switch (v.getId()) {
                case R.id.bt_video:
                    onPause();
                    window.dismiss();
                    intent = new Intent();
                    intent.setClass(VideoBallPlayActivity.this, BallRecordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.bt_photo_album:
                    onPause();
                    window.dismiss();
                    intent = new Intent();
                    intent.setClass(VideoBallPlayActivity.this, BallRecordActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.popup_cancle:
                    window.dismiss();
                    break;
            }
        }
    };
    /**
     * 音频按钮监听事件
     */
    private View.OnTouchListener mIntercomTouchLs = new View.OnTouchListener() {
        // Press starts audio capture and release stops it, with the button background changed to
        // match. Exceptions are caught here, including the one thrown when sendAudio has not yet
        // been created because the surface is missing. Returning false leaves the event to the
        // button's own handling.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnVoiceTalk1.setBackgroundResource(R.mipmap.talk_pressed);
                    sendAudio.startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnVoiceTalk1.setBackgroundResource(R.mipmap.talk_video_scr);
                    sendAudio.stopRecord();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };
    /**
     * Each tap flips isSound, swaps the icon and starts or stops playback on the Audio object that
     * startPlay created.
     */
    private void getAudioSound() {
        if (isSound) {
            idSound.setImageResource(R.mipmap.aud_silent);
            isSound = false;
            audio.stopPlay();
        } else {
            idSound.setImageResource(R.mipmap.icon_sound);
            isSound = true;
            audio.startPlay();
        }
    }

    /**
     * When the light popup is dismissed, the activity window's alpha is set back to 1.0.
     */
    private void showLightContorller() {
        final ButtonPopupWindow mPopwindow = new ButtonPopupWindow(this);
        mPopwindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        mPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopwindow.backgroundAlpha(VideoBallPlayActivity.this,1.0f);
            }
        });

    }

    /**
     * Builds 16 grid entries by pairing cruiseName[i] with cruiseId[i]. Entries "1" to "13" use
     * ids 1 to 13, while "巡航", "扫描" and "停止" use 35, 99 and 16. With 4 columns the grid shows 4
     * rows.
     */
    private void showPresetController(){
        List<VideoBallCruiseBean> list = new ArrayList<>();
        String[] cruiseName = {"1","2","3","4","5","6","7","8","9","10","11","12","13","巡航","扫描","停止"};
        int[] cruiseId = {1,2,3,4,5,6,7,8,9,10,11,12,13,35,99,16};
        for (int i = 0;i<16;i++){
            VideoBallCruiseBean videoCruiseBean = new VideoBallCruiseBean();
            videoCruiseBean.setCruise_id(cruiseId[i]);
            videoCruiseBean.setCruise_name(cruiseName[i]);
            list.add(videoCruiseBean);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_cruise, null);
        RecyclerView videoRecyclerView = view.findViewById(R.id.id_recycler_view);
        videoRecyclerView.setLayoutManager(new GridLayoutManager(VideoBallPlayActivity.this, 4));
        VideoBallCruiseAdapter adapter = new VideoBallCruiseAdapter();
        videoRecyclerView.setAdapter(adapter);
        adapter.setNewData(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoBallCruiseBean videoBallCruiseBean = (VideoBallCruiseBean) adapter.getItem(position);
                // Only the "停止" entry has id 16 and sends LightControl code 8. Every other tap
                // calls preset with its id, so tapping "扫描" sends preset(99).
                if (16 == videoBallCruiseBean.getCruise_id()){
                    LightControl.getInstance().control(8);
                }else {
                    PresetControl.getInstance().preset(videoBallCruiseBean.getCruise_id());
                }
            }
        });

        CustomDialogUtil.showDialog(this,view);
    }

    /**
     * Works out the stream size, then runs the decode loop that decodeMode selects. Progress value
     * 0 hides the progress bar once video arrives; the values (1, type) report a codec that failed
     * to open.
     */
    class RenderTask extends AsyncTask<Void,Integer,Void>{
        int width;
        int height;
        int size;
        Bitmap bmp;
        Rect src;
        Rect dst;

        /**
         * The native size is one int packing the width in its low 16 bits and the height in its
         * high 16 bits. For example, 0x02D00500 gives width 0x0500 = 1280 and height 0x02D0 = 720.
         * A result of 0 leaves width and height unchanged.
         */
        void getSize() {
            size = decoder.getVideoSize();
            if (size == 0) {
                return;
            }
            width = (size & 0xffff);
            height = ((size >> 16) & 0xffff);
        }

        /**
         * The whole frame (src) is scaled onto the whole surface (dst). The surface size is read
         * each time this runs, so it is also refreshed when the bitmap is rebuilt.
         */
        void setupBitmap() {
            bmp = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            int sw = surfaceView.getWidth();
            int sh = surfaceView.getHeight();
            src = new Rect(0, 0, width - 1, height - 1);
            dst = new Rect(0, 0, sw - 1, sh - 1);
        }

        /**
         * Each updateBitmap call fills bmp with the next decoded picture. A result of -2 leads to
         * releasing the bitmap, reading the size again and binding a new bitmap; any other
         * negative result ends the loop.
         */
        void runSFDecode(){
            setupBitmap();

            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            decoder.setBitmap(bmp);
            boolean start = true;
            while (running){
                int error = decoder.updateBitmap();
                if (error < 0){
                    if (error != -2){
                        break;
                    }
                    decoder.releaseBitmap(bmp);
                    getSize();
                    setupBitmap();
                    decoder.setBitmap(bmp);
                }

                // Checks running again after the update, so nothing is drawn once onPause has
                // cleared the flag.
                if (!running){
                    break;
                }
                // Hides the progress bar only once, after the first picture.
                if (start){
                    start = false;
                    this.publishProgress(0);
                }

                // lockCanvas can return null, for example while the surface is being destroyed;
                // that frame is then skipped and only logged.
                Canvas canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    canvas.drawBitmap(bmp,src,dst,null);
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }else {
                    Log.e("render","lock canvas fail");
                }
            }

            // The bitmap in use when the loop ends is released here, whichever way the loop ended.
            decoder.releaseBitmap(bmp);
        }

        /**
         * The frame buffer holds width*height bytes and is reused for every frame. The first phase
         * skips frames until byte 4, the byte after a four-byte start code, is 0x67 (treated as
         * AVC) or 0x40 (treated as HEVC).
         */
        void runMediaDecode(){
            int type = -1;
            int frameSize = width * height;
            byte[] frameBuffer = new byte[frameSize];
            VideoDecoder.VideoFrame frame = decoder.new VideoFrame();
            frame.buffer = frameBuffer;

            while (running){
                int length = decoder.getVideoFrame(frame);
                // If the stream ends or fails before a matching frame arrives, the task ends
                // without opening any decoder.
                if (length <= 0){
                    return;
                }

                if (frame.buffer[4] == 0x67){
                    type = 0;
                }else if (frame.buffer[4] == 0x40){
                    type = 1;
                }else {
                    Log.i("",String.format("not an I-frame (%x)",frame.buffer[4]));
                    continue;
                }
                Loger.i("video type is "+(type == 0 ? "AVC" :"HEVC"));
                break;
            }
            if (type == -1){
                return;
            }

            // The progress bar is hidden as soon as the stream type is known, before the decoder
            // is opened.
            this.publishProgress(0);

            Surface surface = surfaceView.getHolder().getSurface();
            // If the decoder cannot open for this type, a toast names the codec, and neither
            // avcDecoder nor avcDecoderData is started.
            boolean opened = avcDecoder.open(type,width, height,surface);
            if (!opened){
                this.publishProgress(1,type);
                return;
            }
            avcDecoderData.open(type,width, height);
            avcDecoder.start();
            avcDecoderData.start();

            // The frame found in the detection loop is decoded first, so that opening frame is not
            // lost. Each frame goes to both decoders with the same buffer, length and timestamp
            // before the next one is read. The loop ends when running is cleared or a read returns
            // no data, and both decoders are then closed.
            while (running){
                avcDecoder.decodeVideo(frame.buffer,0,frame.length,frame.stamp);
                avcDecoderData.decodeVideo(frame.buffer,0,frame.length,frame.stamp);
                int length = decoder.getVideoFrame(frame);
                if (length <= 0){
                    break;
                }
            }
            avcDecoder.close();
            avcDecoderData.close();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // If no size is known yet, the task ends at once and the progress bar stays visible.
            getSize();
            if (size == 0){
                return null;
            }
            Log.i("","video size "+width +"x"+height);
            // videoInfo now holds the resource name and the real video size.
            videoInfo = String.format("%s\n视频尺寸: %dx%d",resName,width,height);
            if (decodeMode == DEC_SF){
                Loger.i("decodeMode == DEC_SF");
                runSFDecode();
            }else if (decodeMode == DEC_MEDIACODEC){
                Loger.i("decodeMode == DEC_MEDIACODEC");
                runMediaDecode();
            }
            Log.i("","render task end");
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread, so the progress bar and toast can be updated safely from
            // here.
            if (values[0] == 0){
                progressBar.setVisibility(View.GONE);
            }else if (values[0] == 1){
                int type = values[1];
                toast("Codec not found for "+(type == 0 ? "AVC" :"HEVC"));
            }
        }
    }
}
