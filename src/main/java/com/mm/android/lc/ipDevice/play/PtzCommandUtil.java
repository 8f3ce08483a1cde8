/*
 * Sends a NetSDK PTZ control call for a PtzReqParams: the direction picks a command code and which
 * bytes carry the speed, and the operation decides the stop flag. A Short-duration start is
 * followed at once by the same call with stop set, giving a brief move. appendUserToken
 * concatenates the signed-in user's token onto the given string.
 */
package com.mm.android.lc.ipDevice.play;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.PtzReqParams;

import app.provider.ProviderLocator;

public class PtzCommandUtil {
    public static String appendUserToken(String str) {
        // Plain string concatenation, so a null token is appended as the text null.
        return str + ProviderLocator.getUserProvider().getUserToken();
    }

    public static void controlPtz(PtzReqParams ptzReqParams) {
        // Stays true only for the Stop operation; every other operation sends a start.
        boolean stop = true;
        int command;
        byte param1;
        byte param2;

        // NetSDK PTZ command codes; the speed goes into param2, diagonal moves also use param1
        switch (ptzReqParams.getDirection()) {
            // Speed is cast to byte, so values outside -128 to 127 wrap; 200, for example, becomes
            // -56.
            case Left:
                command = 2;
                param2 = (byte) ptzReqParams.getSpeed();
                param1 = 0;
                break;
            case Right:
                command = 3;
                param2 = (byte) ptzReqParams.getSpeed();
                param1 = 0;
                break;
            case Up:
                param2 = (byte) ptzReqParams.getSpeed();
                command = 0;
                param1 = 0;
                break;
            case Down:
                param2 = (byte) ptzReqParams.getSpeed();
                command = 1;
                param1 = 0;
                break;
            case Left_up:
                command = 32;
                param1 = (byte) ptzReqParams.getSpeed();
                param2 = (byte) ptzReqParams.getSpeed();
                break;
            case Left_down:
                command = 34;
                param1 = (byte) ptzReqParams.getSpeed();
                param2 = (byte) ptzReqParams.getSpeed();
                break;
            case Right_up:
                command = 33;
                param1 = (byte) ptzReqParams.getSpeed();
                param2 = (byte) ptzReqParams.getSpeed();
                break;
            case Right_down:
                command = 35;
                param1 = (byte) ptzReqParams.getSpeed();
                param2 = (byte) ptzReqParams.getSpeed();
                break;
            case ZoomIn:
                command = 5;
                param2 = (byte) ptzReqParams.getSpeed();
                param1 = 0;
                break;
            case ZoomOut:
                command = 4;
                param2 = (byte) ptzReqParams.getSpeed();
                param1 = 0;
                break;
            // Directions without a case send command 0 with both bytes 0.
            default:
                command = 0;
                param1 = 0;
                param2 = 0;
                break;
        }
        if (ptzReqParams.getOperation() != PtzReqParams.Operation.Stop) {
            stop = false;
        }
        // The sixth argument is always 0; a Stop request repeats the direction's command and bytes
        // with stop set.
        INetSDK.SDKPTZControl(ptzReqParams.getLoginHandle(), ptzReqParams.getChannelId(), command, param1, param2, (byte) 0, stop);
        // A short move is stopped right after it was started
        if (ptzReqParams.getDuration() == PtzReqParams.Duration.Short && !stop) {
            // Runs only when the first call was a start, so a Short Stop request sends a single
            // call.
            INetSDK.SDKPTZControl(ptzReqParams.getLoginHandle(), ptzReqParams.getChannelId(), command, param1, param2, (byte) 0, true);
        }
    }
}
