package com.lorreno.videoview.command;

/**
 * A play source whose stream may be encrypted with the device password: the password and the
 * encryption flag the play window opens the stream with.
 */
public interface CommandSink extends PasswordCommand {
    void setPassword(String password);

    boolean isEncrypt();

    void setEncrypt(boolean encrypt);
}
