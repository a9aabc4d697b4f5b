/*
 * Plays a network video stream into a SurfaceView, turns touch gestures into numbered control
 * commands, and starts or stops recording of the stream. The constructor wires the surface
 * callback, and the first surfaceChanged starts a RenderTask on a pool executor. That task reads
 * the frame size from VideoDecoder and then decodes either into a Bitmap drawn on the canvas or
 * through AvcDecoder onto the surface itself. The running flag is shared between the UI thread and
 * the task and is the only stop signal. initData must run after construction and before
 * orientation changes or gestures, because it creates the display metrics and the gesture hint
 * images.
 */
package com.cyrevo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyrevo.client.Audio;
import com.cyrevo.client.AudioBorad;
import com.cyrevo.client.AudioPush;
import com.cyrevo.client.AvcDecoder;
import com.cyrevo.client.AvcDecoderData;
import com.cyrevo.client.R;
import com.cyrevo.client.ThreadPoolService;
import com.cyrevo.client.ThumbnailsThreadPool;
import com.cyrevo.omxvideo.ClientJNI;
import com.cyrevo.omxvideo.OMXVideoJNI;
import com.cyrevo.omxvideo.VideoControl;
import com.cyrevo.omxvideo.VideoDecoder;
import com.cyrevo.utils.DialogUtil;
import com.cyrevo.utils.Loger;

/**
 * video model
 */
public class VideoModel implements View.OnTouchListener {
	// 物理屏幕宽
	private int mScreenWidth;
	// 物理屏幕高
	private int mScreenHeight;
	// 是否是横屏
	private boolean isLand;
	// 默认显示宽高比
	public static final float SHOW_SCALE = 16 / 9f;
	// 拉升方式解码
	public static final int DEC_SF = 0;
	// mediacodec 解码
	public static final int DEC_MEDIACODEC = 1;


	private ClientJNI clientJNI;
	VideoDecoder decoder = new VideoDecoder();
	VideoControl controller = new VideoControl();
	// 当前解码方式
	int decodeMode = DEC_MEDIACODEC;
	// 音频播放接口
	static Audio audio;
	// 音频设备广播接收器
	AudioBorad audioBorad = new AudioBorad();
	// 音频发送
	static AudioPush sendAudio;
	// 是否允许播放音频
	public boolean canPlayAudio = false;
	// 是否保存视频
	public boolean isSaveVideo = false;
	// 时候添加资源
	public boolean isAdd = false;
	private boolean isChecked=false;
	// SurfaceView视图控件
	SurfaceView view;
	// 进度条
	ProgressBar progress;
	// 所在窗口
	public static Activity context;
	// 线程开关
	boolean running;
	AvcDecoder avcDecoder;
	AvcDecoderData avcDecoderData;
	GridView gridView;

	/**
	 * Last constructed instance, set by both constructors, so getInstance returns whichever model
	 * was built most recently.
	 */
	private static VideoModel videoModel;

	public static VideoModel getInstance() {
		return videoModel;
	}

	public VideoModel(Activity activity) {
		videoModel = this;
		context = activity;
	}

	/**
	 * Builds the playback model used with a surface; the decoder and callback set up here are what
	 * surfaceChanged and RenderTask later rely on.
	 */
	public VideoModel(Activity activity, SurfaceView sView, ProgressBar progress) {
		view = sView;
		this.progress = progress;

		context = activity;
		videoModel = this;
		if (decodeMode == DEC_MEDIACODEC) {
			avcDecoder = new AvcDecoder();
			avcDecoder.init();
		}
		if (TextUtils.isEmpty(Environment.getExternalStorageDirectory()
				.toString()))
			save_path = Constant.PICSPath;
		sView.getHolder().addCallback(new SurfaceViewCallback());
		sView.setOnTouchListener(this);
		avcDecoderData = new AvcDecoderData(this, activity);
	}

	public void setCanPlayAudio(boolean canPlayAudio) {
		this.canPlayAudio = canPlayAudio;
	}
	/**
	 * Needs sendAudio, which is only created in the first surfaceChanged, so calling this before
	 * the surface exists has no recorder to use.
	 */
	public void startAudioRecord(){
		sendAudio.startRecord();
	}
	public void stopAudioRecord(){
		sendAudio.stopRecord();
	}
	/**
	 * The headset and Bluetooth receiver is registered only when canPlayAudio is true, and onStop
	 * unregisters it under the same flag, so the flag must not change between onStart and onStop.
	 */
	public void onStart() {
		if (canPlayAudio) {
			// 注册音频监听模式
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			context.registerReceiver(audioBorad, filter);
		}
	}

	/**
	 * Clearing running makes the render loop exit on its next check; saving is stopped too.
	 */
	public void onPause() {
		running = false;
		OMXVideoJNI.getInstance().stopSave();
	}

	public void onStop() {
		// 停止音频发送
		sendAudio.stopRecord();
		// 停止视频接收
		ClientJNI.getInstance().stopNetVideo();
		if (canPlayAudio) {
			context.unregisterReceiver(audioBorad);
		}
	}

	/**
	 * Reuses displayMetrics from initData, so initData must have run first.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		isLand = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mScreenWidth = displayMetrics.widthPixels;
		mScreenHeight = displayMetrics.heightPixels;
		//判断横竖屏的显示大小
		resetSize();
	}

	private DisplayMetrics displayMetrics;

	/**
	 * Captures the screen size, records the decode mode RenderTask will pick, and builds both
	 * toasts before sizing the view.
	 */
	public void initData(String resname, int decodeMode) {
		displayMetrics = new DisplayMetrics();
		//获取屏幕宽高像素
		context.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		mScreenWidth = displayMetrics.widthPixels;
		mScreenHeight = displayMetrics.heightPixels;
		infoToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		resName = resname;
		this.decodeMode = decodeMode;
		videoInfo = String.format("%s\n等待数据..", resname);
		// 设置显示提示信息
		initToast();
		//判断横竖屏的显示大小
		this.initView();
	}

	private void initView() {
		//判断横竖屏的显示大小
		resetSize();
		view.setOnTouchListener(this);

	}

	/**
	 * First sizes the view for orientation: in portrait the height is width divided by 16/9, for
	 * example 1080 wide gives 607. If the decoder already knows the stream size, that layout is
	 * replaced by one fitting the video aspect inside the screen and centred.
	 */
	private void resetSize() {
		//判断横竖屏获取屏幕宽或高
		int screenHeight = isLand ? mScreenHeight
				: (int) (mScreenWidth / SHOW_SCALE);
		//设置视频显示参数
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight);
		view.setLayoutParams(params);
		ClientJNI.getInstance();
		//获取decoder中保存的视频宽高值
		int size = decoder.getVideoSize();
		// A zero size means no stream size is known yet, so the orientation-based layout from
		// above is kept.
		if(size == 0) return;
		// The packed size keeps width in the low 16 bits and height in the high 16, for example
		// 0x02D00500 gives 1280 by 720.
		int width = size & 0xFFFF;
		int height = (size >> 16) & 0xFFFF;
		//获得缩放视图比例
		float aspect = (height > 0) ? (float) width / (float) height : SHOW_SCALE;
		int h = mScreenHeight;
		int w = mScreenWidth;
		// Fits by the limiting side: on a 1080 by 2340 portrait screen with aspect 1.778, 2340
		// times 1.778 exceeds 1080, so h becomes 1080 / 1.778 = 607; on 2340 by 1080 landscape, w
		// becomes 1080 times 1.778 = 1920.
		if((float) h * aspect > (float) w) {
			h = (int) ((float) w / aspect);
		} else {
			w = (int) ((float) h * aspect);
		}
		final RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				w, h);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		view.setLayoutParams(params1);
	}

	class SurfaceViewCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}
		@Override
		// 改变分辨率时候执行
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// Runs on every surface change; a RenderTask still running keeps drawing, so a second
			// one does not decode the same stream into the same surface.
			if (!running)
				startPlay();
			if (sendAudio == null)
				sendAudio = new AudioPush(context);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The render task ends with its surface; the next surface change starts a new one.
			running = false;
		}
	}

	public void changeOrientation() {
		int ori = context.getResources().getConfiguration().orientation;
		if ( ori == Configuration.ORIENTATION_LANDSCAPE )
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	/**
	 * running is set before the task is queued so the task's loops see it as true; the static
	 * audio player is created once and started only if canPlayAudio was true at that moment.
	 */
	private void startPlay() {
		running = true;
		new RenderTask().executeOnExecutor(ThreadPoolService.getVideoPlayExecutor());
		if (audio == null) {
			audio = new Audio(context);
			if (canPlayAudio)
				audio.startPlay();
		}
	}

	Toast infoToast;

	String resName;

	String videoInfo;

	/**
	 * Runs decoding off the UI thread; progress value 0 closes the loading dialog and value 1 with
	 * a type reports that no codec opened.
	 */
	class RenderTask extends AsyncTask<Void, Integer, Void> {
		Bitmap bmp;
		Rect src;
		Rect dst;
		int size;
		int width;
		int height;

		void getSize() {
			size = decoder.getVideoSize();
			if(size == 0) return;
			width = size & 0xFFFF;
			height = (size >> 16) & 0xFFFF;
		}
		/**
		 * src spans the whole bitmap and dst the whole view, so drawBitmap stretches the frame to
		 * the view size.
		 */
		void setupBitmap() {
			bmp = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			int w = view.getWidth();
			int h = view.getHeight();
			int l = 0;
			int t = 0;
			src = new Rect(l, t, l + width - 1, t + height - 1);
			dst = new Rect(l, t, l + w - 1, t + h - 1);
		}

		/**
		 * Software path: the decoder writes each frame into bmp, which is then drawn onto the
		 * locked canvas.
		 */
		void runSFDecode() {
			setupBitmap();
			SurfaceHolder holder = view.getHolder();
			decoder.setBitmap(bmp);
			Canvas canvas;
			boolean firstFrame = true;
			while (running) {
				int ret = decoder.updateBitmap();
				// A return of -2 signals a new frame size, so the bitmap is released and rebuilt
				// at the new size; any other negative return ends the loop.
				if(ret < 0) {
					if(ret != -2) break;
					// 视频尺寸变化，重建位图
					decoder.releaseBitmap(bmp);
					getSize();
					setupBitmap();
					decoder.setBitmap(bmp);
				}
				// Checked again because running may have been cleared while updateBitmap was
				// blocked.
				if (!running) break;
				if (firstFrame) {
					publishProgress(0);
					firstFrame = false;
				}
				canvas = holder.lockCanvas();
				// If the surface cannot be locked the frame is skipped and the loop keeps going.
				if (canvas != null) {
					canvas.drawBitmap(bmp, src, dst, null);
					holder.unlockCanvasAndPost(canvas);
				} else
					Log.e("render", "lock canvas fail");
			}
			decoder.releaseBitmap(bmp);
		}

		/**
		 * Hardware path: waits for a key frame to detect the codec, opens AvcDecoder on the
		 * surface, then feeds each frame to both AvcDecoder and AvcDecoderData.
		 */
		void runMediaDecode(){
			// One byte per pixel is the buffer size given to getVideoFrame for each compressed
			// frame.
			byte[] videoBuffer = new byte[width*height];
			VideoDecoder.VideoFrame videoFrame = decoder.new VideoFrame();
			videoFrame.buffer = videoBuffer;

			int videoType;
			//循环获取视频帧，并根据数据判断视频类型
			while(true) {
				if(!running) {
					videoType = -1;
					break;
				}
				// A non-positive result ends the task without closing the loading dialog.
				if(decoder.getVideoFrame(videoFrame) <= 0) return;
				// The byte at index 4 picks the type: 0x67 gives type 0, logged as AVC, and 0x40
				// gives type 1, logged as HEVC; any other frame is skipped until one of these
				// arrives.
				byte nal = videoFrame.buffer[4];
				if(nal == 0x67) {
					videoType = 0;
				} else if(nal == 0x40) {
					videoType = 1;
				} else {
					Log.i("", String.format("not an I-frame (%x)", nal));
					continue;
				}
				Loger.i("video type is " + (videoType == 0 ? "AVC" : "HEVC"));
				break;
			}

			// 0-准备好 1-出错
			publishProgress(0);
			SurfaceHolder holder = view.getHolder();
			Surface surface = holder.getSurface();
			/*打开解码器*/
			boolean ret = avcDecoder.open(videoType, width, height, surface);
			// On failure the error is posted and neither decoder is started.
			if(!ret) {
				publishProgress(1, videoType);
				return;
			}
			avcDecoderData.open(videoType, width, height);
			avcDecoder.start();
			avcDecoderData.start();
			// Each pass decodes the frame already held and then fetches the next, so the key frame
			// found above is the first one decoded.
			while (running) {
				avcDecoder.decodeVideo(videoFrame.buffer, 0, videoFrame.length, videoFrame.stamp);
				avcDecoderData.decodeVideo(videoFrame.buffer, 0, videoFrame.length, videoFrame.stamp);
				/*获取视频帧*/
				if(decoder.getVideoFrame(videoFrame) <= 0) {
					break;
				}
			}
			// Both decoders are closed once running is cleared or the frame source stops returning
			// data.
			avcDecoder.close();
			avcDecoderData.close();
		}

		@Override
		protected Void doInBackground(Void... params) {
			getSize();
			// Without a known frame size neither decode path can size its buffers, so the task
			// ends at once.
			if(size == 0) return null;
			Log.i("", "video size " + width + "x" + height);
			videoInfo = String.format("%s\n视频尺寸: %dx%d", resName, width, height);

			if(decodeMode == DEC_SF) {
				Loger.i("decodeMode == DEC_SF");
				runSFDecode();
			} else if(decodeMode == DEC_MEDIACODEC) {
				Loger.i("decodeMode == DEC_MEDIACODEC");
				runMediaDecode();
			}

			Log.i("", "render task end");
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread, which is why the dialog is closed here and not in
			// doInBackground.
			if(values[0] == 0) {
				DialogUtil.closeLoadingDialog();
			} else if(values[0] == 1) {
				int videoType = values[1];
				Loger.d("Codec not found for " + (videoType == 0 ? "AVC" : "HEVC"));
			}
		}

	}

	ImageView leftImage;
	ImageView rightImage;
	ImageView upImage;
	ImageView downImage;
	ImageView zoominImage;
	ImageView zoomoutImage;

	Toast showToast;

	private void initToast() {
		showToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		leftImage = new ImageView(context);
		leftImage.setImageResource(R.drawable.left);
		rightImage = new ImageView(context);
		rightImage.setImageResource(R.drawable.right);
		upImage = new ImageView(context);
		upImage.setImageResource(R.drawable.up);
		downImage = new ImageView(context);
		downImage.setImageResource(R.drawable.down);
		zoominImage = new ImageView(context);
		zoominImage.setImageResource(R.drawable.in);
		zoomoutImage = new ImageView(context);
		zoomoutImage.setImageResource(R.drawable.out);
	}

	private void showImage(ImageView image, int location) {
		showToast.setView(image);
		showToast.setGravity(location, 0, 0);
		showToast.show();
	}

	enum TouchState {
		Idle, Scroll, Scale
	}

	/**
	 * Scroll and Scale exclude each other until ACTION_UP returns to Idle, so one finger gesture
	 * sends at most one kind of command.
	 */
	TouchState touchState = TouchState.Idle;
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX and distanceY are previous minus current position, so a positive value
			// means the finger moved left or up; horizontal motion wins when both exceed 10
			// pixels.
			if(touchState == TouchState.Scale) return true;
			int direction = -1;
			if(Math.abs(distanceX) > 10) {
				if(distanceX > 0) {
					direction = 0;
				} else {
					direction = 1;
				}
			} else if(Math.abs(distanceY) > 10) {
				if(distanceY > 0) {
					direction = 2;
				} else {
					direction = 3;
				}
			} else {
				return true;
			}

			if(direction == 1 || direction == 3) {
				// scrollCount acts as a debounce between -4 and 4: right or down events count up,
				// left or up count down. Starting at 0, the fourth right event brings it to 4 and
				// falls through, and opposite moves cancel earlier ones.
				if(scrollCount < 4 && ++scrollCount < 4) return true;
			} else if(direction == 0 || direction == 2) {
				if(scrollCount > -4 && --scrollCount > -4) return true;
			}

			// Repeating the command already sent in this gesture is suppressed; a change of
			// direction sends a new one.
			if(touchState == TouchState.Scroll && scrollDir == direction) {
				return true;
			}
			Log.i("", "scroll " + direction);
			touchState = TouchState.Scroll;
			scrollDir = direction;
			scrollCount = 0;
			// Commands 3, 4, 1 and 2 go with the left, right, up and down hint images.
			if(direction == 0) {
				controller.control(3);
				showImage(leftImage, Gravity.LEFT);
			} else if(direction == 1) {
				controller.control(4);
				showImage(rightImage, Gravity.RIGHT);
			} else if(direction == 2) {
				controller.control(1);
				showImage(upImage, Gravity.TOP);
			} else if(direction == 3) {
				controller.control(2);
				showImage(downImage, Gravity.BOTTOM);
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			return true;
		}
	}

	class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Zoom is only handled when no scroll has started in this gesture.
			if(touchState == TouchState.Idle || touchState == TouchState.Scale) {
				int direction;
				// A shrinking span between fingers is direction 0 and sends command 6 with the
				// zoom-out image; a growing span sends command 5 with zoom-in.
				if(detector.getCurrentSpan() < detector.getPreviousSpan()) {
					direction = 0;
				} else {
					direction = 1;
				}

				// Same four-step debounce as scrolling, using scaleCount.
				if(direction == 1) {
					if(scaleCount < 4 && ++scaleCount < 4) return true;
				} else {
					if(scaleCount > -4 && --scaleCount > -4) return true;
				}

				if(touchState == TouchState.Scale && scaleDir == direction) {
					return true;
				}
				Log.i("", "scale " + direction);
				touchState = TouchState.Scale;
				scaleDir = direction;
				scaleCount = 0;
				if(direction == 1) {
					controller.control(5);
					showImage(zoominImage, Gravity.RIGHT | Gravity.TOP);
				} else {
					controller.control(6);
					showImage(zoomoutImage, Gravity.RIGHT | Gravity.TOP);
				}
			}

			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	GestureDetector gest;
	ScaleGestureDetector scale;

	/**
	 * Shared by both listeners; reset on every ACTION_UP and after each command sent.
	 */
	int scrollDir = 0;
	int scrollCount = 0;
	int scaleDir = 0;
	int scaleCount = 0;

	/**
	 * Detectors are created lazily on the first touch; always returns true so the view keeps
	 * receiving the rest of the gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.i("", "idle");
			touchState = TouchState.Idle;
			scrollCount = 0;
			scaleCount = 0;
		}
		if(gest == null) gest = new GestureDetector(context, new MyGestureListener());
		if(scale == null) scale = new ScaleGestureDetector(context, new MyScaleGestureListener());
		// The non-short-circuit & makes both detectors see every event, even when the first
		// returns true.
		if(gest.onTouchEvent(event) & scale.onTouchEvent(event));
		return true;
	}

	private boolean isNeedSavePic=false;
	public boolean isNeedSavePicture(){
		return isNeedSavePic;
	}
	public void setNeedSavePic(boolean isNeed){
		isNeedSavePic=isNeed;
	}

	/**
	 * Folder handed to initSave when recording starts; changing it affects only the next
	 * recording.
	 */
	public static String save_path = Constant.PICSPath;

	public static void setSavePath(String path) {
		save_path = path;
	}

	/**
	 * Set only after initSave and startSave both run, so a failed initSave leaves it false.
	 */
	private boolean isNeedSaveVideo=false;
	/*是否需要保存*/
	public boolean isNeedSaveVideo() {
		return isNeedSaveVideo;
	}
	/*设置保存*/
	public void setNeedSaveVideo(boolean isNeed) {
		/*true 开始保存*/
		if (isNeed) {

			/*设置视频保存参数*/
			if(!OMXVideoJNI.getInstance().initSave(save_path,
					64,        // 分段时间
					5,        // 视频压缩比
					false,         // storage group

					48000,        // audio Samplerate
					onNewFileListener) )
				return;

			// Reached only when initSave accepted the path, segment time, ratio and 48000 Hz
			// sample rate above.
			OMXVideoJNI.getInstance().startSave();
			isNeedSaveVideo = true;
		} else {
			// The file path is read while saving is still active and then passed to thumbnail
			// creation after stopSave.
			String path = OMXVideoJNI.getInstance().getSendSaveDataFilePath();
			OMXVideoJNI.getInstance().stopSave();
			isNeedSaveVideo = false;
			/*生成截图*/
			ThumbnailsThreadPool.CreateSubFile(path);
		}
	}

	/**
	 * Called by OMXVideoJNI when a new save file begins, for example at each segment boundary;
	 * here it only logs.
	 */
	private OMXVideoJNI.OnNewFileListener onNewFileListener=new OMXVideoJNI.OnNewFileListener() {
		@Override
		public void onNewFile() {
			Log.i("", "new save file");
		}
	};

}
