/*
 * Event payload with an int type and, depending on the constructor, a command string or a start
 * and end time. Fields the chosen constructor does not set stay null.
 */
package com.pritaza.jganzhiyun.module.app.event;

public class CurrencyEvent {
    public String command;
    public String mStartTime;
    public String mEndTime;
    public int type;

    public CurrencyEvent(int type) {
        this.type = type;
    }

    public CurrencyEvent(int type, String command) {
        this.type = type;
        this.command = command;
    }

    public CurrencyEvent(int type, String mStartTime, String mEndTime) {
        this.type = type;
        this.mStartTime = mStartTime;
        this.mEndTime = mEndTime;
    }

    public int getType() {
        return type;
    }
}
