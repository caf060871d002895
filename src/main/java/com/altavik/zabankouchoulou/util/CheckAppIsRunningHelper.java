/*
 * Static queries on ActivityManager about running processes and tasks, each fetching the system
 * service from the given Context on every call.
 */
package com.altavik.zabankouchoulou.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CheckAppIsRunningHelper {



    /**
     * True only when some running process is named packageName and the process list has fewer than
     * three entries; a null process list gives false.
     */
    public static boolean isAppRunning(final Context context, final String packageName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null) {
            for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                if (processInfo.processName.equals(packageName) && procInfos.size() < 3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares activityClass's canonical name with each task's base activity class name, ignoring
     * case, across all tasks the system returns.
     */
    public static boolean isActivityRunning(Context context, Class activityClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }

    /**
     * Sums numActivities over at most 10 running tasks; with no tasks the result is 0.
     */
    public static int getCountRunningActivity(Context mContext) {
        int count = 0;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo task : taskList) {
            String name = task.topActivity.getShortClassName();
            count += task.numActivities;
        }

        return count;
    }

}
