/*
 * Callback invoked on the Timer thread at each TimerEx tick.
 */
package cat.lib.timers;

public interface Timezable {

    void onTimer(TimerEx sender);

}
