package com.lorreno.videoview.command;

/**
 * A play source that carries the device password its stream is opened with.
 */
public interface PasswordCommand {
    String getPassword();
}
