/*
 * Declares six logging levels, trace through fatal, each taking any object as the message.
 */
package cat.lib.logs;

public abstract interface Loggable {

    public abstract void debug(Object ms);
    public abstract void error(Object ms);
    public abstract void fatal(Object ms);
    public abstract void info(Object ms) ;
    public abstract void trace(Object ms) ;
    public abstract void warning(Object ms) ;    
    
}
