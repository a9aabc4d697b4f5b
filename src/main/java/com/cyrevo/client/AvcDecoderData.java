/*
 * Decodes an incoming compressed video stream with one MediaCodec and re-encodes each decoded
 * frame to AVC with a second one, so frames can be saved as pictures or recorded to an .h264 file.
 * open picks the start-code bytes for the stream type, starts the decoder and builds the encoder;
 * start then launches this thread. Callers push compressed data through decodeVideo on their own
 * thread. run drains the decoder, converts each frame to NV21, serves picture and recording
 * requests from the VideoModel, and feeds the encoder. close ends the loop, joins it and releases
 * both codecs.
 */
package com.cyrevo.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.cyrevo.Constant;
import com.cyrevo.VideoModel;
import com.cyrevo.client.hw.EncoderDebugger;
import com.cyrevo.client.hw.NV21Convertor;
import com.cyrevo.client.hw.Util;
import com.cyrevo.omxvideo.OMXVideoJNI;
import com.cyrevo.utils.FileUtils;
import com.cyrevo.utils.Loger;
import com.cyrevo.utils.MyTimer;
import com.cyrevo.utils.YUVUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AvcDecoderData extends Thread{
    private MediaCodec mediaCodec;
    int width;
    int height;
    int videoType;

    /**
     * Byte values expected right after a 00 00 00 01 start pattern. open sets them from videoType,
     * and decodeVideo and getCodecConfigLength compare against them.
     */
    int spsCode;
    int iCode;

    /**
     * Encoder side: the convertor and the encoder come from the same EncoderDebugger, and
     * initMediaCodec rebuilds them together.
     */
    NV21Convertor mConvertor;
    MediaCodec mMediaCodec;

    int framerate;
    int bitrate;
    volatile boolean running;

    String path = Constant.PICSPath+"/easy.h264";//H264文件存储路径
    private VideoModel videoModel;
    /**
     * Latest encoder output with the stored sps joined in front; it stays null until the first
     * such frame.
     */
    byte[] iframeData;
    private Context context;


    public AvcDecoderData(VideoModel videoModel,Context context){
         this.videoModel=videoModel;
         this.context=context;
    }

    // 将字节数组转换为String类型
    public static String bytesToHexStringPrint(byte[] bArray)
    {
        // Each byte becomes two uppercase hex digits and a space, e.g. {0x0A, 0xFF} gives "0A FF
        // "; null or empty input is logged and returns null.
        if( bArray == null || bArray.length == 0 ){
            Loger.d("bArray is null");
            return null;
        }

        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;

        for(int i = 0;i < bArray.length;i++)

        {
            sTemp= Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length()<2)
                sb.append(0);
            sb.append(sTemp.toUpperCase()+" ");
        }

        return sb.toString();

    }

    /**
     * Stores the size and picks the start-code bytes for type 0 or 1; any other type returns false
     * before a codec is made. It then starts a decoder with no output surface and builds the
     * encoder. If a decoder step throws, it releases the half-made decoder and returns false.
     */
    public boolean open(int videoType,int width,int height)
    {
        this.videoType = videoType;
        this.width = width;
        this.height = height;

        String mime_type = com.cyrevo.omxvideo.VideoType.getMimeType(videoType);

        if( videoType == 0 ){
            spsCode = 0x67;
            iCode = 0x65;
        }
        else if( videoType == 1 ){
            spsCode=0x40;
            iCode=0x26;
        } else
            return false;


        try {
            mediaCodec = MediaCodec.createDecoderByType( mime_type );

            MediaFormat meidaFormat = MediaFormat.createVideoFormat( mime_type, this.width, this.height );

            mediaCodec.configure(meidaFormat, null, null, 0);

            mediaCodec.start();

        } catch (Exception e) {
            e.printStackTrace();
            if( mediaCodec != null )
                mediaCodec.release();
            mediaCodec = null;
        }

        if( mediaCodec == null)
            return false;

        initMediaCodec();

        return true;
    }

    @Override
    public void start(){
        if(running)
            return;
        running = true;
        super.start();
    }

    public void close(){
        try {
            // The loop exits at its next check of running, and the join comes before the codecs
            // are stopped, so run is no longer using them.
            if(running)
            {
                running = false;
                this.join();
            }
            if(mediaCodec != null )
            {
                mediaCodec.stop();
                mediaCodec.release();
            }
            if(mMediaCodec != null )
            {
                mMediaCodec.stop();
                mMediaCodec.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getCodecConfigLength( byte[] b,int b_offset,int len )
    {
        // Scans from index 4 for a 00 00 00 01 pattern followed by iCode. It returns that index
        // relative to b_offset, which is the length of the data before that frame, or 0 when none
        // is found.
        for(int i = 4; i<len; i++) {
            if (b[b_offset + i + 0] == 0 && b[b_offset + i + 1] == 0 && b[b_offset + i + 2] == 0 && b[b_offset + i + 3] == 1
                    && b[b_offset + i + 4] == iCode)
            {
                return i;
            }
        }

        return 0;
    }

    public void decodeVideo(byte[] videoData,int offset,int length,long pts )
    {

        // 0x67或 0x40
        if( videoData[offset + 4] == spsCode ){

            // A buffer that starts with spsCode is split into codec config and a sync frame with
            // the same pts. E.g. length 1000 with the pattern at 30 gives 30 config bytes and a
            // 970-byte frame. If none is found, i is 0 and an empty config precedes the whole
            // buffer.
            int i= getCodecConfigLength(videoData,offset, length);

            Log.i( "AvcDecoder", "codec config length "+i+" / "+length );

            inputVideo(videoData,offset,i, pts,MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
            inputVideo(videoData,offset+i,length-i, pts,MediaCodec.BUFFER_FLAG_SYNC_FRAME);
        }
        else{
            inputVideo(videoData,offset,length, pts,0);
        }

    }

    private void inputVideo(byte[] videoData,int offset,int length,long pts,int flag )
    {

        ByteBuffer inputBuffers[] = mediaCodec.getInputBuffers();

        int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1); //获取可用的inputBuffer -1代表一直等待，0表示不需要等待 建议-1,避免丢帧

        if(inputBufferIndex>=0)
        {
            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();



            inputBuffer.put(videoData,offset,length);

            mediaCodec.queueInputBuffer(inputBufferIndex, 0, length, pts,flag);
        }
        else
        {
            Log.w( "AvcDecoder", "out of input buffers" );
        }
    }

    @Override
    public void run() {
        // The output buffer array is cached here and replaced when the decoder reports
        // INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        // 最近一次编码输出的sps，拼接在其后的I帧之前
        byte[] sps = new byte[0];

        while( running )
        {
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer( bufferInfo ,10000 ); //超时10ms
            if (outputBufferIndex >= 0) {

                ByteBuffer buffer = outputBuffers[outputBufferIndex];//这样可以取到decoder output data.


                final byte[] arrayY = new byte[bufferInfo.size];
                buffer.get(arrayY);

                Image img = null;

                // An Image is taken only on Lollipop and later; on older versions img stays null
                // and each frame is released unprocessed.
                if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                    img = mediaCodec.getOutputImage( outputBufferIndex );
                else {
                    mediaCodec.getOutputFormat();
                }

                if( img== null ) {
                    mediaCodec.releaseOutputBuffer( outputBufferIndex, false );
                    continue;
                }



                byte[] arr = YUVUtils.getDataFromImage(img,YUVUtils.COLOR_FormatNV21);

                if( arr==null){
                    Loger.i("data is NULL");
                    mediaCodec.releaseOutputBuffer( outputBufferIndex, false );
                    continue;
                }
                // A picture request saves one frame: two MyTimer.GetData strings and getDevId form
                // the path. CreateSubFile is called, only the file name is logged, and the flag is
                // cleared so that later frames do not save again.
                if (videoModel.isNeedSavePicture())
                {
                    String data = MyTimer.GetData(1);
                    String videoTime=MyTimer.GetData(0);
                    String uid = OMXVideoJNI.getInstance().getDevId();
                    String path = Constant.PICSPath + "/" +data+"/"+uid+"_"+videoTime+ "_vPic.jpg";

                    Bitmap bitmap=YUVUtils.nv21ToBitmap(arr ,img.getWidth(), img.getHeight());

                    Loger.d("img.width:"+img.getWidth()+" img.Height:"+img.getHeight());
                    FileUtils.savePNG_After( bitmap, path, null);
                    ThumbnailsThreadPool.CreateSubFile(path);
                    String picture=DislodgePath(path);
                    OMXVideoJNI.getInstance().addVideoLog( 9, picture);
                    videoModel.setNeedSavePic( false );
                }



                // Waits up to 5 s (5000000 us) for an encoder input buffer and queues the
                // converted frame stamped with System.nanoTime in microseconds. It then drains
                // every ready output without waiting.
                ByteBuffer[] inputBuffers2 =mMediaCodec.getInputBuffers();
                ByteBuffer[] outputBuffers2 = mMediaCodec.getOutputBuffers();
                int outputBufferIndex2 = -1;
                try {
                    long time = 5000000;
                    int inputBufferIndex2 = mMediaCodec.dequeueInputBuffer(time);
                    if (inputBufferIndex2 >= 0) {
                        //输入YUV数据
                        inputBuffers2[inputBufferIndex2].clear();
                        mConvertor.convert(arr, inputBuffers2[inputBufferIndex2]);
                        mMediaCodec.queueInputBuffer(inputBufferIndex2, 0, inputBuffers2[inputBufferIndex2].position(), System.nanoTime() / 1000, 0);
                        MediaCodec.BufferInfo bufferInfo2 = new MediaCodec.BufferInfo();
                        outputBufferIndex2 = mMediaCodec.dequeueOutputBuffer(bufferInfo2, 0);
                        while (outputBufferIndex2 >= 0) {
                            ByteBuffer outputData = outputBuffers2[outputBufferIndex2];
                            byte[] encoded = new byte[bufferInfo2.size];
                            outputData.get(encoded);

                            // 解析 sps pps 信息
                            Loger.i(bytesToHexStringPrint(encoded));


                            // Output with 103 after the start pattern is kept as sps, and output
                            // with 101 gets the latest sps put in front. E.g. a 20-byte sps and a
                            // 5000-byte frame make a 5020-byte iframeData, which replaces encoded.
                            if (encoded[0]==0&&encoded[1]==0&&encoded[2]==0&&encoded[3]==1&&encoded[4]==103) // sps
                            {
                                sps=encoded;
                            }
                            else if (encoded[0]==0&&encoded[1]==0&&encoded[2]==0&&encoded[3]==1&&encoded[4]==101) // H264 data
                            {
                                iframeData=new byte[sps.length+encoded.length];
                                System.arraycopy(sps,0,iframeData,0,sps.length);
                                System.arraycopy(encoded,0,iframeData,sps.length,encoded.length);
                                encoded=iframeData;

                            }

                            // On the first recorded output (isAdd false), any earlier joined frame
                            // is saved first unless it is this output, and a bitmap of this frame
                            // goes to Constant.bitmap. After that every output is saved to path.
                            if(videoModel.isSaveVideo){
                                if(!videoModel.isAdd){
                                    if (iframeData != null && encoded != iframeData)
                                        Util.save(iframeData, 0, iframeData.length, path, true);
                                    Constant.bitmap =  YUVUtils.nv21ToBitmap(arr,img.getWidth(), img.getHeight());
                                    videoModel.isAdd=true;
                                }
                                Util.save(encoded, 0, encoded.length, path, true);
                            }


                            // 释放掉内存中的编码输出缓冲数据，防止内存一直无法回收
                            mMediaCodec.releaseOutputBuffer(outputBufferIndex2, false);
                            outputBufferIndex2 = mMediaCodec.dequeueOutputBuffer(bufferInfo2, 0);
                        }
                    }
                    else {
                        Log.e("easypusher", "No buffer available !");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (outputBufferIndex2 >= 0) {
                        try {
                            mMediaCodec.releaseOutputBuffer(outputBufferIndex2, false);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }

                mediaCodec.releaseOutputBuffer( outputBufferIndex,true );

                MediaFormat newFormat = mediaCodec.getOutputFormat();

                int newWidth = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                int newHeight = newFormat.getInteger(MediaFormat.KEY_HEIGHT);

                // The decoder's output size is checked after every frame. If it changes, e.g.
                // 1280x720 to 1920x1080, the encoder is stopped, released and rebuilt at the new
                // size.
                if( width==newWidth && height==newHeight )
                    continue;

                width = newWidth;
                height = newHeight;

                if( mMediaCodec != null ) {
                    mMediaCodec.stop();
                    mMediaCodec.release();
                }
                initMediaCodec();

            }
            else if(outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
                outputBuffers = mediaCodec.getOutputBuffers();
            }
            else if(outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED){
                mediaCodec.getOutputFormat();
            }
        }
    }
    public static String DislodgePath(String picture){
        // Returns the text after the last '/', e.g. "a/b/c.jpg" gives "c.jpg". Text with no '/'
        // comes back whole, and because split drops trailing empty strings, "a/b/" gives "b".
        String[] s=picture.split("\\/");
        return s[s.length-1];
    }

    private void initMediaCodec(){


        framerate = 30;

        // Works out to 3*width*height bits per second; 1280x720 gives 2*1280*720*30/20 = 2764800.
        bitrate = 2*width*height*framerate / 20;

        // The encoder name, color format and NV21 convertor all come from this one debugger for
        // the current size, so they match each other.
        EncoderDebugger debugger = EncoderDebugger.debug(context,width,height);

        mConvertor = debugger.getNV21Convertor();
        try

        {
            mMediaCodec=MediaCodec.createByCodecName(debugger.getEncoderName());//根据对应的编码器

            MediaFormat mediaFormat= MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,width,height);
            Loger.d("height:"+height+" width:"+width );
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE,bitrate);
            //设置帧率
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE,framerate);
            //设置颜色格式
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,debugger.getEncoderColorFormat());
            //设置关键帧间隔
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,1);

            mMediaCodec.configure(mediaFormat,null,null,MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();
        }
        catch(

                IOException e1)

        {e1.printStackTrace();}

    }

}
