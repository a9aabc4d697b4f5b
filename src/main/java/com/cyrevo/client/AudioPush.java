/*
 * Captures microphone audio at 8000 Hz, mono 16-bit, and sends it on. startRecord passes the rate
 * to setSendAudioRate, creates an AudioRecord and starts a new thread. The thread reads fixed-size
 * chunks, runs each through getAMRAudio and hands the result to ClientJNI.sendAudio. stopRecord
 * clears the flag, joins the thread and releases the recorder, so the next start builds a new one.
 */
package com.cyrevo.client;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.cyrevo.omxvideo.ClientJNI;
import com.cyrevo.omxvideo.OMXVideoJNI;
import com.cyrevo.utils.Loger;

public class AudioPush {



    int rate = 8000;
    int channel = AudioFormat.CHANNEL_IN_MONO;
    int bit = AudioFormat.ENCODING_PCM_16BIT;
    AudioRecord record = null;
    byte[] buffer;
    int audioBufferSize = 0;

    volatile boolean isRecording = false;
    Activity activity ;
    private Thread recordThread;

    OMXVideoJNI omxVideoJni = OMXVideoJNI.getInstance();

    ClientJNI clientJNI = ClientJNI.getInstance();

    public AudioPush(Activity a)
    {
        this.activity = a;
        rate = 8000;
        // 320 bytes of 16-bit mono at 8000 Hz is 160 samples, which is 20 ms of audio per chunk.
        audioBufferSize = 320;
    }

    public void startRecord() {
        if(isRecording)
            return;


        if (record == null) {
            // The native send rate is set before each recorder is created; stopRecord releases the
            // recorder, so a later start creates a new one.
            omxVideoJni.setSendAudioRate( rate );
            int buf_size = AudioRecord.getMinBufferSize(rate, channel, bit);
            record = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    rate,
                    channel,
                    bit,
                    buf_size * 2
            );
            Log.i("", "audio rec buf size " + buf_size);
            buffer = new byte[audioBufferSize];
        }

        isRecording = true;
        // A new thread per start.
        recordThread = new RecordThread();
        recordThread.start();
    }

    public  void doRecord()
    {
        try {
            record.startRecording();

            while (isRecording) {
                // Only full 320-byte reads are passed on; a shorter read, e.g. 200/320, is logged
                // and dropped.
                int l = record.read(buffer, 0, audioBufferSize);
                long ts = System.currentTimeMillis();
                if (l == audioBufferSize) {
                    // A new 500-char buffer takes the native output for each chunk and is passed
                    // whole to sendAudio.
                    char amr_buf[] = new char[500];
                    Loger.i("=====>>AudioPush");
                    omxVideoJni.getAMRAudio(buffer, l, ts, amr_buf);
                    clientJNI.sendAudio(amr_buf);
                } else
                    Log.i("read audio", String.format("audio read too short %d/%d", l, audioBufferSize));

            }

            record.stop();
        }
        catch (Exception e)
        {
            Loger.e("ERROR : "+e.getMessage());
            e.printStackTrace();
            // On failure the recorder is released here, so the null check in stopRecord skips a
            // second release.
            if (record != null) {
                record.release();
                record = null;
            }
            isRecording = false;
        }
    }



    public void stopRecord()
    {
        // Clearing the flag first lets the loop exit after its current read. The join then waits
        // for it, so the recorder is released only after the loop's last read.
        isRecording = false;
        try {
            if (recordThread !=null){
                recordThread.join();
            }
            if (record != null) {
                record.release();
                record = null;
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    class RecordThread extends Thread{
        @Override
        public void run() {
            doRecord();
        }
    }
}
