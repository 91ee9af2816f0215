package com.lanrano.expansion;

import android.app.Activity;

public class ExpansionManager {

    public ExpansionManager(Activity activity, String key, byte[] salt, int aapt) {}

    public void loadFile(boolean checkWifi, ExpansionManagerCallback callback) {
        // Always reports failure at once with a null path and never calls onProgress.
        callback.onFinished(null, "Stub error");
    }

    public void onPause() {}
    public void onResume() {}
    public void onDestroy() {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    public void unloadFile(boolean takeBackup) {}

    public interface ExpansionManagerCallback {
        void onProgress(int percent);
        /**
         * filePath is null whenever errorMessage is set.
         */
        void onFinished(String filePath, String errorMessage);
    }
}
