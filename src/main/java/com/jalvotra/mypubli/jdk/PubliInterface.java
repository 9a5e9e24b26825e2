/*
 * Callback receiving the app parameters, an event name and its parameter.
 */
package com.jalvotra.mypubli.jdk;

public interface PubliInterface {
    void onHandle(AppParams params, String event, String parameter);
}
