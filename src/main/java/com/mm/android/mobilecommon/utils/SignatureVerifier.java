package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Checks that the app is signed with the expected certificate, given as its SHA-1 fingerprint
 * ("10:9A:...", case and colons ignored).
 */
public class SignatureVerifier {
    private final Context context;
    private final String expected;

    public SignatureVerifier(Context context, String sha1Fingerprint) {
        this.context = context;
        this.expected = sha1Fingerprint == null ? "" : sha1Fingerprint.replace(":", "").toLowerCase();
    }

    /** True when one of the app's signing certificates has the expected fingerprint. */
    @SuppressWarnings("deprecation")
    public boolean isValid() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
                if (HexUtils.bytesToHex(digest).equals(expected)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger2.error("SignatureVerifier", "isValid: " + e);
        }
        return false;
    }
}
