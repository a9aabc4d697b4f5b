/*
 * Reroutes audio on system broadcasts through Audio's static helpers. A Bluetooth connection-state
 * change picks Bluetooth on connect and the speaker on disconnect. A headset plug event picks the
 * headset for state 1 and the speaker for 0; other actions and states change nothing.
 */
package com.cyrevo.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioBorad extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent in) {

        String action = in.getAction();

        switch(action){
            case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                // A missing extra yields -1, which matches neither state, so routing is left as it
                // is.
                int con_status = in.getIntExtra ( BluetoothAdapter.EXTRA_CONNECTION_STATE, -1 );
                if(con_status == BluetoothProfile.STATE_CONNECTED)
                    Audio.changeToBluetooth();
                if(con_status == BluetoothProfile.STATE_DISCONNECTED)
                    Audio.changeToSpeaker();
                break;
            case Intent.ACTION_HEADSET_PLUG:
                int state = in.getIntExtra("state", 0);
                if(state == 1)
                    Audio.changeToHeadset();
                else if(state == 0)
                    Audio.changeToSpeaker();
                break;
        }

    }
}
