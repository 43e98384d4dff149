/*
 * Answers whether the calling process has a given name by finding its own pid among the running
 * app processes and comparing that entry's name.
 */
package com.calbetor.lib.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class Tools {
    /**
     * True when the running process is named processName. The app's main process carries the
     * package name; its other processes add a ":suffix".
     */
    public static boolean inProcess(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // No service or no process list gives false, as does a pid missing from the list.
        // processName must not be null.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return processName.equals(info.processName);
            }
        }
        return false;
    }
}
