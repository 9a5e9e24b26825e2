/*
 * Adapts a Timezable to TimerTask: each Timer run calls onTimer with the owning TimerEx, and does
 * nothing when no callback was given.
 */
package cat.lib.timers;

import java.util.TimerTask;

public class TimerTaskEx extends TimerTask {

    Timezable timezableObject=null;
    TimerEx sender=null;

    public TimerTaskEx(TimerEx sender,Timezable objecte){
        timezableObject=objecte;
        this.sender=sender;
    }

    public void run(){
        if (timezableObject!=null)
            timezableObject.onTimer(sender);
    }

}
