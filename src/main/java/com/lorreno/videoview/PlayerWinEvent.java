/*
 * Event tied to a player id and a window id, optionally with a tag and a priority. Its toString
 * appends both ids to the base event text.
 */
package com.lorreno.videoview;

public class PlayerWinEvent extends BaseEvent {
    private int playerId;
    private int winId;
    private String tag;
    private int priority;

    /**
     * Leaves the event type to BaseEvent's no-argument constructor. The tag stays null and the
     * priority 0.
     */
    public PlayerWinEvent(int playerId, int windowId) {
        this.playerId = -1;
        this.winId = -1;

        this.playerId = playerId;
        this.winId = windowId;
    }

    public PlayerWinEvent(EventID type, int playerId, int windowId) {
        super(type);
        this.playerId = -1;
        this.winId = -1;

        this.playerId = playerId;
        this.winId = windowId;
    }

    public PlayerWinEvent(EventID type, int playerId, int windowId,
            String tag, int priority) {
        // Only this constructor sets the tag and priority. The other two leave them null and 0.
        super(type);
        this.playerId = -1;
        this.winId = -1;

        this.playerId = playerId;
        this.winId = windowId;
        this.tag = tag;
        this.priority = priority;
    }

    public String getTag() {
        return this.tag;
    }

    public int getPlayerId() {
        return this.playerId;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getWinId() {
        return this.winId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    /**
     * setWinId and setWinID write the same field.
     */
    public void setWinId(int windowID) {
        this.winId = windowID;
    }

    public void setWinID(int windowID) {
        this.winId = windowID;
    }

    @Override
    public String toString() {
        return super.toString() + ";<PlayerID> : " + this.playerId
                + ";<WinID> : " + this.winId;
    }
}
