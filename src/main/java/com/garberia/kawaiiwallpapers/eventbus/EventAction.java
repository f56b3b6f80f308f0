/*
 * Carries one action string, fixed at construction and read back through getAction.
 */
package com.garberia.kawaiiwallpapers.eventbus;

public class EventAction {

    private String action;

    public EventAction(String action) {
        this.action = action;
    }


    public String getAction() {
        return action;
    }

}
