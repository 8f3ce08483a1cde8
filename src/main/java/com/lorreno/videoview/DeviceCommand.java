/*
 * Carries a device id, an enabled flag and an optional result callback as a command value built on
 * BaseCommand. The one-argument constructor sets enabled to true, and the callback stays null
 * unless the three-argument constructor supplies it.
 */
package com.lorreno.videoview;

import com.lorreno.videoview.command.BaseCommand;
import com.lorreno.videoview.command.callback.CommandResultCallback;

public class DeviceCommand extends BaseCommand {
    private CommandResultCallback callback;
    private String did;
    private boolean enabled;

    public DeviceCommand(String did) {
        this.did = did;
        enabled = true;
    }

    public DeviceCommand(String did, boolean enabled) {
        this.did = did;
        this.enabled = enabled;
    }

    public DeviceCommand(String did, boolean enabled,
            CommandResultCallback resultCallback) {
        // Chains to the two-argument constructor, so the id and the flag are set before the
        // callback is stored.
        this(did, enabled);
        this.callback = resultCallback;
    }

    public CommandResultCallback getCallback() {
        return this.callback;
    }

    public String getDid() {
        return this.did;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
