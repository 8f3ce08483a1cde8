/*
 * Represents one player bound to a play source and keeps its settings in a Bundle created on first
 * use. Incoming events are routed by type. Player-window events and player result items are
 * checked against the current player id and handled here, while any other event goes to the child
 * dispatchers in an EventDispatcherGroup. A failure reported in a result item becomes a stop
 * command, a STOPPED play state and an error event, all sent to the root of the dispatcher tree.
 * Calling stopPlayback gives the player a fresh id, so later events still carrying the old id are
 * ignored.
 */
package com.lorreno.videoview;

import android.os.Bundle;
import android.text.TextUtils;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.command.BasePlaySource;
import com.lorreno.videoview.command.PlayerPlayCommand;
import com.lorreno.videoview.command.StopCommand;
import com.lorreno.videoview.event.CommandEvent;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayerResult;

import java.io.Serializable;

public class LCPlayer implements PlayerControl {
	/**
	 * Shared by every LCPlayer, so ids stay unique across players until resetPlayerIndex sets the
	 * counter back to 0.
	 */
	private static int playerIndexCounter = 0;
	private int playerID;
	private PlaySource playSource;
	private Bundle bundle;
	private EventDispatcherGroup dispatcher;
	
	public LCPlayer(PlaySource playSource) {
		this.playerID = nextPlayerId();
		Logger2.debug("apptest.LCPlayer", "resetPlayerID: mPlayerIDIndex == " + playerIndexCounter + " , mPlayerID == " + playerID);
		this.playSource = playSource;
		// Passing this makes the player the group's owner, so children added through the group get
		// this player as their parent.
		dispatcher = new EventDispatcherGroup(this);
		// This first write creates the Bundle. A later setBundle replaces that Bundle and drops
		// this value.
		putBooleanValue("lc.player.property.EPTZ_IS_OPENED", true);
	}
	
	/**
	 * Returns the counter and then increments it: with the counter at 3, this player gets id 3 and
	 * the next call gives 4.
	 */
	private int nextPlayerId() {
		return playerIndexCounter++;
	}
	
	/**
	 * PLAYER_BEGIN is consumed with no action, and PLAYER_FINISHED is answered with a stop
	 * command. Any other event id returns false and is not passed to the children.
	 */
	private boolean handlePlayerEvent(PlayerWinEvent e) {
		// An event tagged with a replaced player id is not handled.
		if(e.getPlayerId() != getPlayerId()) {
			return false;
		}
		if(e.getEventID() == EventID.PLAYER_BEGIN) {
			return true;
		}
		if(e.getEventID() == EventID.PLAYER_FINISHED) {
			processCommand(new StopCommand(e.getPlayerId()));
			return true;
		}
		return false;
	}

	/**
	 * Sends the command to the root dispatcher rather than to this player's children.
	 */
	private void processCommand(StopCommand stopCommand) {
		Logger2.debug("apptest.LCPlayer", "processCommand  ");
		dispatchEventToRoot(stopCommand);
	}

	/**
	 * After this call, ids handed out earlier can be given out again, starting from 0.
	 */
	static void resetPlayerIndex() {
		playerIndexCounter = 0;
	}
	
	/**
	 * Replaces the whole property store. Passing null is allowed, because getBundle then creates a
	 * new, empty Bundle.
	 */
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public Serializable getSerializableValue(String key) {
		// A missing key gives null here; the boolean, float, int and string getters fall back to
		// false, 0, 0 and null.
		return getBundle().getSerializable(key);
	}

	@Override
	public boolean dispatchEvent(Event2 e) {
		Logger2.debug("apptest.LCPlayer", "dispatchEvent: " + e.getEventID());
		// The type checks run first, so TextValueItem and PlayerWinEvent instances are answered
		// here and never reach the child dispatchers.
		if(e instanceof TextValueItem) {
			return handlePlayerResultEvent((TextValueItem)e);
		}
		if(e instanceof PlayerWinEvent) {
			return handlePlayerEvent((PlayerWinEvent) e);
		}
		return dispatcher.dispatchEvent(e);
	}
	

	@Override
	public void dispatchEventToRoot(Event2 event) {
		// The group walks parent links starting from this player, so the root is this player
		// itself when it has no parent.
		dispatcher.dispatchEventToRoot(event);
	}
	
	@Override
	public boolean getBooleanValue(String key) {
		return getBundle().getBoolean(key);
	}

	@Override
	public float getFloatValue(String key) {
		return getBundle().getFloat(key);
	}

	@Override
	public String getStringValue(String key) {
		return getBundle().getString(key);
	}

	public Bundle getBundle() {
		if(bundle == null){
			bundle = new Bundle();
		}
		return bundle;
	}

	@Override
	public void putBooleanValue(String key, boolean b) {
		getBundle().putBoolean(key, b);		
	}

	@Override
	public int getPlayerId() {
		return playerID;
	}

	@Override
	public void stopPlayback() {
		// Only the id changes here; nothing is stopped. For example, when two players exist (ids 0
		// and 1), calling this on the first gives it id 2, and late results tagged 0 are then
		// dropped.
		playerID = nextPlayerId();
		Logger2.debug("apptest.LCPlayer", "increasePlayerID: mPlayerIDIndex == " + playerIndexCounter + " , mPlayerID == " + playerID);
	}

	@Override
	public void putFloatValue(String keyScaleFactor, float scaleFactor) {
		getBundle().putFloat(keyScaleFactor, scaleFactor);		
	}

	@Override
	public void putIntValue(String key, int i) {
		getBundle().putInt(key, i);
	}
	
	/**
	 * Maps a result code (the event tag) within a result type (the event priority) to an outcome.
	 * Every branch except seek success and code 13 takes the same four steps: mark
	 * AndroidPlayerResult as "fail", send a stop command to the root, set PLAY_STATE to STOPPED,
	 * then send the error event. The error event therefore goes out after the state is already
	 * STOPPED. Codes not listed for their type, and unlisted types, change nothing.
	 */
	boolean handlePlayerResultEvent(TextValueItem event) {
		Logger2.debug("apptest.LCPlayer", "processPlayerResultCallBackEvent: " + event.getEventID());
		if(event.getPlayerId() != getPlayerId()){
			return false;
		}
        // TextUtils.equals accepts null. A null tag matches no listed code, so it has an effect
        // only for type 99, where it falls into the catch-all branch.
        String code = event.getTag();
        int type = event.getPriority();
        if(type == 0){
            if (TextUtils.equals(code, "0") || TextUtils.equals(code, "1") || TextUtils.equals(code, "101") || TextUtils.equals(code, "12")) {
            	putStringValue(AndroidPlayerResult.class.getSimpleName(), "fail");
            	processCommand(new StopCommand(event.getPlayerId()));
            	putSerializableValue("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), code, type));
            } else if (TextUtils.equals(code, "7")) {
            	putStringValue(AndroidPlayerResult.class.getSimpleName(), "fail");
            	processCommand(new StopCommand(event.getPlayerId()));
            	putSerializableValue("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_KEY_MISMATCH, event.getPlayerId(), event.getWinId(), code, type));
            } else if (TextUtils.equals(code, "3")) {
            	putStringValue(AndroidPlayerResult.class.getSimpleName(), "fail");
            	processCommand(new StopCommand(event.getPlayerId()));
            	putSerializableValue("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                // This authorization event is built without the code and type, unlike the error
                // and key-mismatch events.
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_RTSP_AUTHORIZATION_FAIL, event.getPlayerId(), event.getWinId()));
            }
        }else if(type == 1){
            if (TextUtils.equals(code,"4")){
            	putStringValue(AndroidPlayerResult.class.getSimpleName(), "fail");
            	processCommand(new StopCommand(event.getPlayerId()));
            	putSerializableValue("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_SEEK_FAILED, event.getPlayerId(), event.getWinId(), code, type));
            }else if (TextUtils.equals(code,"3")){
                //seek 成功的回调
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_SEEK_SUCCESS, event.getPlayerId(), event.getWinId(), code, type));
            }else if(TextUtils.equals(code, "11")){
                putStringValue(AndroidPlayerResult.class.getSimpleName(), "fail");
                processCommand(new StopCommand(event.getPlayerId()));
                putSerializableValue("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_KEY_MISMATCH, event.getPlayerId(), event.getWinId(), code, type));
            }else if(TextUtils.equals(code, "0")){
            	putStringValue(AndroidPlayerResult.class.getSimpleName(), "fail");
            	processCommand(new StopCommand(event.getPlayerId()));
            	putSerializableValue("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), code, type));
            }else if(TextUtils.equals(code, "13")){
                // Code 13 under type 1 neither marks failure nor stops playback. Instead it issues
                // a new play command for the current id, which execute sends to the root.
                execute(new PlayerPlayCommand(getPlayerId(), 1, false));
            }
        }else if(type == 2){
            if (TextUtils.equals(code,"-1")){
            	Logger2.debug("apptest.LCPlayer", "processPlayerResultCallBackEvent: " + type);
            	putStringValue(AndroidPlayerResult.class.getSimpleName(), "fail");
            	processCommand(new StopCommand(event.getPlayerId()));
            	putSerializableValue("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), code, type));
            }
        }else if(type == 3){
            if (TextUtils.equals(code,"-1")){
            	putStringValue(AndroidPlayerResult.class.getSimpleName(), "fail");
            	processCommand(new StopCommand(event.getPlayerId()));
            	putSerializableValue("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                // For a BasePlaySource, the reported code is replaced by the LCSDK_Login error
                // number for the device serial, turned into a string. Other sources keep "-1".
                PlaySource playSource = getPlayerSource();
                if(playSource !=null && playSource instanceof BasePlaySource){
                	code = "" + LCSDK_Login.getInstance().getErrNo(((BasePlaySource) playSource).getDeviceSn());
                }
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), code, type));
            }
        }else if(type == 5){
            // Type 5 sorts codes by outcome: this list reports a generic error, 401000 an
            // authorization failure and 1000005 a key mismatch.
            if (TextUtils.equals(code,"400000")
                    ||TextUtils.equals(code,"-1")
                    ||TextUtils.equals(code,"403000")
                    ||TextUtils.equals(code,"404000")
                    ||TextUtils.equals(code,"408000")
                    ||TextUtils.equals(code,"500000")
                    ||TextUtils.equals(code,"503000")
                    ||TextUtils.equals(code,"504000")
                    ||TextUtils.equals(code,"503006")
                    ||TextUtils.equals(code,"1000000")){
            	putStringValue(AndroidPlayerResult.class.getSimpleName(), "fail");
            	processCommand(new StopCommand(event.getPlayerId()));
                putSerializableValue("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), code, type));
            }else if(TextUtils.equals(code,"401000")){
            	putStringValue(AndroidPlayerResult.class.getSimpleName(), "fail");
            	processCommand(new StopCommand(event.getPlayerId()));
            	putSerializableValue("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_RTSP_AUTHORIZATION_FAIL, event.getPlayerId(), event.getWinId()));
            }else if(TextUtils.equals(code,"1000005")){
            	putStringValue(AndroidPlayerResult.class.getSimpleName(), "fail");
            	processCommand(new StopCommand(event.getPlayerId()));
            	putSerializableValue("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_KEY_MISMATCH, event.getPlayerId(), event.getWinId(), code, type));
            }
        }else if(type == 99){
            // Under type 99, every code fails the player. Codes 9050 and 13005 report an
            // authorization failure. Any other code, null included, sends PLAYER_ERROR and then
            // PLAYER_ERROR_CALL_BACK.
            if(TextUtils.equals(code,"9050")
                    || TextUtils.equals(code,"13005")){
            	putStringValue(AndroidPlayerResult.class.getSimpleName(), "fail");
            	processCommand(new StopCommand(event.getPlayerId()));
            	putSerializableValue("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_RTSP_AUTHORIZATION_FAIL, event.getPlayerId(), event.getWinId(), code, type));

            }else {
            	putStringValue(AndroidPlayerResult.class.getSimpleName(), "fail");
            	processCommand(new StopCommand(event.getPlayerId()));
            	putSerializableValue("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), code, type));
                dispatchEventToRoot(new PlayerWinEvent(EventID.PLAYER_ERROR_CALL_BACK, event.getPlayerId(), event.getWinId(), code, type));
            }
        }
		// Returns false even after a handled failure, so dispatchEvent never reports a result item
		// as consumed.
		return false;
	}

	@Override
	public EventDispatcher getParentDispatcher() {
		return dispatcher.getParentDispatcher();
	}

	@Override
	public PlaySource getPlayerSource() {
		return playSource;
	}

	@Override
	public void putStringValue(String key, String value) {
		getBundle().putString(key, value);
	}

	@Override
	public int getIntValue(String key) {
		return getBundle().getInt(key);
	}
	
	@Override
	public void setParentDispatcher(EventDispatcher parent) {
		dispatcher.setParentDispatcher(parent);		
	}

	@Override
	public void addChildDispatcher(EventDispatcher child) {
		dispatcher.addChildDispatcher(child);
	}

	@Override
	public void removeChildDispatcher(EventDispatcher child) {
		dispatcher.removeChildDispatcher(child);
	}


	@Override
	public String toString() {
		// The shared counter can differ from this player's id once other players have been
		// created.
		return ";<playerID> : " + playerID + ";<playerIndex> : " + playerIndexCounter + ";<playSource> : " + playSource;
	}

	@Override
	public void putSerializableValue(String key, Serializable value) {
		getBundle().putSerializable(key, value);
	}

	@Override
	public void execute(PlayCommand command) {
		// The command must also be a CommandEvent, or the cast throws ClassCastException.
		dispatchEventToRoot((CommandEvent) command);
	}

}
