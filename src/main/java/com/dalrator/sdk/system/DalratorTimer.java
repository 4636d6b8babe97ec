package com.dalrator.sdk.system;

import java.util.Timer;
import java.util.TimerTask;

/** A timer on a background (daemon) thread. */
public class DalratorTimer extends Timer {
    public DalratorTimer() {
        super(true);
    }

    /** Runs the task after delay ms, then every period ms. */
    public void aySchedule(TimerTask task, long delay, long period) {
        schedule(task, delay, period);
    }

    /** Stops the task and the timer. */
    public static void cancelTimer(DalratorTimer timer, TimerTask task) {
        task.cancel();
        timer.cancel();
    }
}
