package com.lorreno.videoview.command;

/**
 * Switches the sound of one window off.
 */
public class CloseSoundCommand extends StopAudioCommand {

    public CloseSoundCommand(int index) {
        super(index);
    }
}
