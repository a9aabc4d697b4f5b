// Stand-in for the Ezviz SDK's EZOpenSDKListener (not served by any registry): the callback of a
// local recording.
package com.videogo.openapi;

public class EZOpenSDKListener {
    public enum EZStreamDownloadError {
    }

    public interface EZStreamDownloadCallback {
        void onSuccess(String filePath);

        void onError(EZStreamDownloadError error);
    }
}
