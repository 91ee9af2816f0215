package com.lanrano.expansion;

import android.app.Activity;

import com.lanrano.helper.EnvInfo;

import java.io.File;

public class ExpansionManager {
    private final Activity activity;

    public ExpansionManager(Activity activity, String key, byte[] salt, int notificationIcon) {
        this.activity = activity;
    }

    /**
     * Reports the path of this version's main or patch expansion file in the OBB folder, or an
     * error when it is not there; onProgress is not called.
     */
    public void loadFile(boolean main, ExpansionManagerCallback callback) {
        File file = getFile(main);
        if (file.isFile()) callback.onFinished(file.getAbsolutePath(), null);
        else callback.onFinished(null, "Expansion file not found: " + file.getName());
    }

    private File getFile(boolean main) {
        String name = (main ? "main." : "patch.") + EnvInfo.getVersionCode(activity) + "." + activity.getPackageName() + ".obb";
        return new File(activity.getObbDir(), name);
    }

    public void onPause() {}
    public void onResume() {}
    public void onDestroy() {}
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
    public void unloadFile(boolean main) {
        getFile(main).delete();
    }

    public interface ExpansionManagerCallback {
        void onProgress(int percent);
        /**
         * filePath is null whenever errorMessage is set.
         */
        void onFinished(String filePath, String errorMessage);
    }
}
