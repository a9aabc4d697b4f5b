/*
 * Plays received mono 16-bit PCM audio. On first use startPlay builds an AudioTrack on the
 * voice-call stream and passes the rate to setRecvAudioResample. It then routes output to
 * Bluetooth, a wired headset or the loudspeaker, based on the current AudioManager state. A pool
 * task loops, pulling chunks from OMXVideoJNI into playbuf, writing them to the track and
 * forwarding the same bytes with a timestamp. stopPlay only clears a flag; the loop sees it, stops
 * the track and ends. The static routing helpers share the AudioManager that startPlay stores.
 */
package com.cyrevo.client;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.cyrevo.omxvideo.OMXVideoJNI;
import com.cyrevo.utils.MyTimer;

public class Audio {
    AudioTrack track;
    int rate = 48000;
    int bit = AudioFormat.ENCODING_PCM_16BIT;
    byte[] playbuf;
    public static AudioManager am;
    Activity activity;

    OMXVideoJNI omxVideoJni = OMXVideoJNI.getInstance();
    /**
     * Volatile because the caller's thread sets it and the playback loop on a pool thread polls
     * it.
     */
    volatile boolean isPlaying = false;
    /**
     * Guarded by this object's monitor so that at most one playback loop runs at a time.
     */
    boolean loopRunning = false;

    public Audio(Activity a) {
        activity=a;
    }

    public void startPlay()
    {
        if( isPlaying )
            return;

        if(track == null) {
            // With the default 48000 this always calls the native setup; at 8000 it would be
            // skipped.
            if(rate>8000)
            {
                omxVideoJni.setRecvAudioResample(rate);
            }
            int buf_size = AudioTrack.getMinBufferSize(
                    rate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    bit
            );

            Log.i("", "audio play buf size " + buf_size);

            track = new AudioTrack(
                    AudioManager.STREAM_VOICE_CALL,
                    rate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    bit,
                    buf_size * 2,
                    AudioTrack.MODE_STREAM
            );

            playbuf = new byte[2048];


            if(am==null)
                am=(AudioManager) activity.getSystemService( Context.AUDIO_SERVICE );

            // Routing priority: Bluetooth (A2DP or SCO) first, then a wired headset, otherwise the
            // loudspeaker.
            if(am.isBluetoothA2dpOn()||am.isBluetoothScoOn())
            {
                Log.i("","wired or bluetooth on");
                changeToBluetooth();
            }
            else if(am.isWiredHeadsetOn())
            {
                Log.i("","wired or headset on");
                changeToHeadset();
            }
            else
            {
                Log.i("","turn speaker on");
                changeToSpeaker();
            }

        }

        // If stopPlay ran but the old loop has not exited yet, setting isPlaying under the lock
        // keeps that loop going instead of starting a second one. Once the loop has cleared
        // loopRunning, a new task is started.
        synchronized (this) {
            isPlaying = true;
            if (loopRunning)
                return;
            loopRunning = true;
        }
        new PlayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void stopPlay(){
        isPlaying = false;
    }


    public static void changeToReceiver() {
        am.setSpeakerphoneOn(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        else
            am.setMode(AudioManager.MODE_IN_CALL);
    }

    public static void changeToBluetooth() {
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        am.startBluetoothSco();
        am.setBluetoothScoOn(true);
        am.setSpeakerphoneOn(false);
    }
    public static void changeToHeadset() {
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        am.stopBluetoothSco();
        am.setBluetoothScoOn(false);
        am.setSpeakerphoneOn(false);
    }
    public static void changeToSpeaker() {
        am.setMode(AudioManager.MODE_NORMAL);
        am.stopBluetoothSco();
        am.setBluetoothScoOn(false);
        am.setSpeakerphoneOn(true);
    }


    public void doPlay() {
        track.play();
        while(true) {
            // Unlocked read first, then a recheck under the same lock startPlay uses, so a restart
            // that lands in between is not lost.
            if (!isPlaying) {
                synchronized (this) {
                    if (!isPlaying) {
                        track.stop();
                        loopRunning = false;
                        return;
                    }
                }
            }

            // A zero or negative count writes nothing, and the loop polls again at once.
            int l = omxVideoJni.recvAudio(playbuf);
            if (l>0){
                track.write(playbuf,0,l);
                OMXVideoJNI.getInstance().sendSaveAudioData(playbuf, l, MyTimer.GetSystemTime());
            }
        }
    }

    class PlayTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            doPlay();
            return null;
        }
    }



}
