package com.mm.android.lc.ipDevice.reset;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_DESCRIPTION_FOR_RESET_PWD;
import com.company.NetSDK.NET_IN_RESET_PWD;
import com.company.NetSDK.NET_OUT_DESCRIPTION_FOR_RESET_PWD;
import com.company.NetSDK.NET_OUT_RESET_PWD;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.bridge.BusinessRunnable;

/**
 * Password reset of a device on the local network, through the device SDK: the device's reset
 * description (its QR code and bound phone), and the reset itself with the security code. Every
 * call runs in the background and answers its handler with what 1 and the result in obj, or
 * what 2 with the error in arg1 (and, for queryResetDescription, the code in obj as well).
 */
public class ResetPwdRepositoryImpl implements ResetPwdModel {

    private static final int TIMEOUT = 5000;

    private volatile boolean loading;
    private volatile boolean released;

    private static void copy(String value, byte[] target) {
        if (value == null || target == null) {
            return;
        }
        byte[] bytes = value.getBytes();
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length));
    }

    private static NET_OUT_DESCRIPTION_FOR_RESET_PWD describe(String mac, byte initStatus) throws BusinessException {
        NET_IN_DESCRIPTION_FOR_RESET_PWD in = new NET_IN_DESCRIPTION_FOR_RESET_PWD();
        copy(mac, in.szMac);
        copy("admin", in.szUserName);
        in.byInitStatus = initStatus;
        NET_OUT_DESCRIPTION_FOR_RESET_PWD out = new NET_OUT_DESCRIPTION_FOR_RESET_PWD();
        if (!INetSDK.GetDescriptionForResetPwd(in, out, TIMEOUT, null)) {
            throw new BusinessException(INetSDK.GetLastError() & 0x7FFFFFFF);
        }
        return out;
    }

    /**
     * The device's reset description; a failure answers what 2 with the code in arg1 and obj.
     */
    public void queryResetDescription(final String mac, final byte initStatus, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NET_OUT_DESCRIPTION_FOR_RESET_PWD out = describe(mac, initStatus);
                    if (handler != null && !released) {
                        handler.obtainMessage(1, out).sendToTarget();
                    }
                } catch (BusinessException e) {
                    if (handler != null && !released) {
                        handler.obtainMessage(2, e.errorCode, 0, e.errorCode).sendToTarget();
                    }
                }
            }
        }).start();
    }

    /**
     * Asks the device again for its reset description, which makes it send a new code.
     */
    @Override
    public void sendSmsCode(final String mac, final byte initStatus, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                NET_OUT_DESCRIPTION_FOR_RESET_PWD out = describe(mac, initStatus);
                Handler target = getHandler();
                if (target != null && !released) {
                    target.obtainMessage(1, out).sendToTarget();
                }
            }
        };
    }

    /**
     * Sending the QR code to the service that texts the security code: this build has no such
     * service, so the request fails as unreachable (BusinessException 9).
     */
    @Override
    public void checkQrCode(String pwdResetXml, String phone, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                throw new BusinessException(9);
            }
        };
    }

    /**
     * Sets the new password with the security code the user received.
     */
    @Override
    public void resetPassword(final ResetPwdInfo info, final String newPassword, final String securityCode,
                              final boolean modifyCurrentPwd, final String phone, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                NET_IN_RESET_PWD in = new NET_IN_RESET_PWD();
                copy(info.getMac(), in.szMac);
                copy("admin", in.szUserName);
                copy(newPassword, in.szPwd);
                copy(securityCode, in.szSecurity);
                in.byInitStatus = info.getInitStatus();
                in.byPwdResetWay = info.getPwdResetWay();
                NET_OUT_RESET_PWD out = new NET_OUT_RESET_PWD();
                boolean result = INetSDK.ResetPwd(in, out, TIMEOUT, null);
                Handler target = getHandler();
                if (target == null || released) {
                    return;
                }
                if (result) {
                    target.obtainMessage(1, Boolean.TRUE).sendToTarget();
                } else {
                    int code = INetSDK.GetLastError() & 0x7FFFFFFF;
                    target.obtainMessage(2, code, 0, code).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void release() {
        released = true;
    }
}
