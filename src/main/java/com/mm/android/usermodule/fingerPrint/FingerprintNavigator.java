/*
 * Builds the intents that open the fingerprint dialogs. startGuide packs a flag and its display
 * texts into a bundle under "HELP_TO_ACT", the key FingerprintGuideActivity.readParams reads. The
 * same flag later picks that activity's button behaviour. startIdentify opens the verification
 * dialog with no extras.
 */
package com.mm.android.usermodule.fingerPrint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.res.DrawableRes;
import app.res.StringRes;

/**
 * 指纹各种提示页面导航类
 */
public class FingerprintNavigator {

    public static void startGuide(Activity activity, String actFinish) {
        Intent intent = new Intent(activity, FingerprintGuideActivity.class);
        Bundle bundle = new Bundle();
        // Always stored, even for a flag with no case below. Such a guide gets no texts and no
        // icon, so every view it fills ends up hidden.
        bundle.putString("Flag", actFinish);
        // Each case fills the five keys the guide reads. A commonIcon of 0 shows the title instead
        // of an icon, and "" hides the matching view. Example: "second" passes "" as left text, so
        // the guide shows only its right confirm button.
        switch (actFinish) {
            case "first":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getResources().getString(StringRes.firstGuideTitle));
                bundle.putString("commonTips", activity.getResources().getString(StringRes.firstGuideTips));
                bundle.putString("commonLeftBtnText", activity.getResources().getString(StringRes.cancel));
                bundle.putString("commonRightBtnText", activity.getResources().getString(StringRes.firstGuideConfirm));
                break;
            case "second":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(StringRes.tips));
                bundle.putString("commonTips", activity.getString(StringRes.secondGuideTips));
                bundle.putString("commonLeftBtnText", "");
                bundle.putString("commonRightBtnText", activity.getString(StringRes.secondGuideConfirm));
                break;
            case "third":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(StringRes.thirdGuideTitle));
                bundle.putString("commonTips", activity.getString(StringRes.fingerprintNotEnrolled));
                bundle.putString("commonLeftBtnText", activity.getString(StringRes.cancel));
                bundle.putString("commonRightBtnText", activity.getString(StringRes.goToSettings));
                break;
            case "TRY_AGAIN":
                // The icon cases pass "" as title, so the guide keeps the title hidden behind the
                // icon. They also pass "" as right text, so Cancel is the only button and is drawn
                // in the single-button colour.
                bundle.putInt("commonIcon", DrawableRes.fingerprintIcon);
                bundle.putString("commonTitle", "");
                bundle.putString("commonTips", activity.getString(StringRes.fingerprintTryAgain));
                bundle.putString("commonLeftBtnText", activity.getString(StringRes.cancel));
                bundle.putString("commonRightBtnText", "");
                break;
            case "VERIFY_FINGERPRINT":
                bundle.putInt("commonIcon", DrawableRes.fingerprintIcon);
                bundle.putString("commonTitle", "");
                bundle.putString("commonTips", activity.getString(StringRes.verifyFingerprint));
                bundle.putString("commonLeftBtnText", activity.getString(StringRes.cancel));
                bundle.putString("commonRightBtnText", "");
                break;
            // The flag must match the spelling FingerprintGuideActivity checks,
            // "UP_TO_MAXIXUM_WRONG_TIMES". Otherwise its confirm button falls to the default case
            // and posts nothing.
            case "UP_TO_MAXIXUM_WRONG_TIMES":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(StringRes.tips));
                bundle.putString("commonTips", activity.getString(StringRes.maxWrongTimesTips));
                bundle.putString("commonLeftBtnText", "");
                bundle.putString("commonRightBtnText", activity.getString(StringRes.confirm));
                break;
            case "FORBIT_FINGERPRINT":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", activity.getString(StringRes.forbidFingerprintTitle));
                bundle.putString("commonTips", activity.getString(StringRes.forbidFingerprintTips));
                bundle.putString("commonLeftBtnText", activity.getString(StringRes.cancel));
                bundle.putString("commonRightBtnText", activity.getString(StringRes.confirm));
                break;
        }
        // The bundle is nested under a single extra, which the guide reads back with
        // getBundleExtra.
        intent.putExtra("HELP_TO_ACT", bundle);
        activity.startActivity(intent);
    }

    public static void startIdentify(Activity activity) {
        // No extras are passed; FingerprintIdentifyActivity picks its first fragment itself.
        Intent intent = new Intent(activity, FingerprintIdentifyActivity.class);
        activity.startActivity(intent);
    }
}
