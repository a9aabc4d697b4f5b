// Stand-in for the zbar QR scanner screen com.zbar.lib.CameraActivity (a vendor file, not a
// registry package) that reads a lock's code. No camera scanning here: the code is typed in, and
// OK returns it the way the scanner does, result code 2 with the extra "mac". Back returns
// nothing.
package com.zbar.lib;

public class CameraActivity extends CaptureActivity {
    public CameraActivity() {
        resultCode = 2;
        resultExtra = "mac";
    }
}
