package passwordreset;

import android.content.Context;

/**
 * The sound-and-vibration helper of the device initialisation screen: the feedback helper of the
 * same name, under the name that screen imports.
 */
public class PasswordResetHelper extends app.feedback.core.audio.beep.PasswordResetHelper {

    public PasswordResetHelper(Context context, boolean vibrate, int soundRes) {
        super(context, vibrate, soundRes);
    }
}
