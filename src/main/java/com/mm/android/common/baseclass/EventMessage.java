/*
 * EventBus payload carrying either a text code or a Bundle of extras.
 */
package com.mm.android.common.baseclass;

import android.os.Bundle;

public class EventMessage<T> {
    private String text = "";
    public Bundle extras;
    /**
     * The text constructor leaves extras null; the Bundle constructor keeps the initial text.
     */
    public EventMessage(String text) {
        this.text = text;
    }
    public EventMessage(Bundle bundle) {
        this.extras = bundle;
    }
    public String getText() {
        return text;
    }
    /** The event's name: its text. */
    public String getEventCode() {
        return text;
    }
    public void setEventCode(String code) {
        this.text = code;
    }
    public void setText(String text) {
        this.text = text;
    }

}
