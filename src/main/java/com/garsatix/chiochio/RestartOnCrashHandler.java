/*
 * Installed as an uncaught-exception handler. It gives the app object's pendingIntent to the alarm
 * service and then ends its own process, so nothing after killProcess runs.
 */
package com.garsatix.chiochio;

import android.app.AlarmManager;
import android.content.Context;

class RestartOnCrashHandler implements Thread.UncaughtExceptionHandler {
    final AppBase	app;
    
    RestartOnCrashHandler(AppBase app) {
        this.app = app;
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // schedule a restart one second later, then kill the process
        AlarmManager 					manager = (AlarmManager)app.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake the device, so on a sleeping device the
        // intent fires only when it next wakes.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000L, app.pendingIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
