/*
 * Repeats a Timezable callback on a java.util.Timer background thread. start does nothing while a
 * task exists. stop cancels both the task and the thread, after which start may run again, and
 * status tracks which of the two states the object is in.
 */
package cat.lib.timers;

import java.util.Timer;

public class TimerEx {

    public static final int STOPPED = 0;
    public static final int STARTED = 1;

    int status=STOPPED;

    TimerTaskEx task = null;
    Timer timer = null;

    /**
     * A cancelled TimerTask can't be scheduled again, so each start builds a new one. Fixed-rate
     * runs keep to the original schedule, while schedule times each run from the actual start of
     * the previous one.
     */
    public void start(Timezable timerObj, int startAfterMillis, int repeatTimeMillis, boolean atFixedRate){
        if (task==null){
            task = new TimerTaskEx(this, timerObj);
            // Each start creates a new Timer thread, and stop ends it with the task.
            timer = new Timer();
            if (atFixedRate) {
                timer.scheduleAtFixedRate(task, startAfterMillis, repeatTimeMillis);
            }
            else{
                timer.schedule(task, startAfterMillis, repeatTimeMillis);
            }
            status=STARTED;
        }
    }

    public void start(Timezable timerObj, int startAfterMillis, int repeatTimeMillis){
        start(timerObj, startAfterMillis, repeatTimeMillis, true);
    }

    public void start(Timezable timerObj, int startAfterAndRepeatTimeMillis){
        start(timerObj,startAfterAndRepeatTimeMillis,startAfterAndRepeatTimeMillis, true);
    }

    public void stop(){
        if (task!=null) {
            task.cancel();
            timer.cancel();
            task = null;
            status=STOPPED;
        }
    }

    public int getStatus(){
        return status;
    }

}
