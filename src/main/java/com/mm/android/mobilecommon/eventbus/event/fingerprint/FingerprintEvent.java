/*
 * Names each step of the fingerprint flows as a string code passed to MessageEvent, so subscribers
 * match on the code, and an optional Bundle rides along. Several EVENT_* names are aliases whose
 * values equal other constants, so a subscriber cannot tell an alias from the constant it copies.
 */
package com.mm.android.mobilecommon.eventbus.event.fingerprint;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * A step of the fingerprint flows (guide, identify, enable), named by one of the constants,
 * with an optional Bundle (the sign-in extras).
 */
public class FingerprintEvent extends MessageEvent {
    public static final String CANCEL_IDENTIFY = "fingerprint_cancel_identify";
    public static final String SECOND_GUIDE = "fingerprint_second_guide";
    public static final String THIRD_GUIDE = "fingerprint_third_guide";
    public static final String FIRST_GUIDE_CANCEL = "fingerprint_first_guide_cancel";
    public static final String FIRST_GUIDE_CONFIRM = "fingerprint_first_guide_confirm";
    public static final String SECOND_GUIDE_CONFIRM = "fingerprint_second_guide_confirm";
    public static final String MAX_WRONG_TIMES_CONFIRM = "fingerprint_max_wrong_times_confirm";
    public static final String FORBID_FINGERPRINT_CONFIRM = "fingerprint_forbid_fingerprint_confirm";
    public static final String IDENTIFY_SUCCEED_RESULT = "fingerprint_identify_succeed_result";
    public static final String IDENTIFY_FAILED_RESULT = "fingerprint_identify_failed_result";
    public static final String LOGIN_EXTRAS = "fingerprint_login_extras";
    // The account page's sensor results close the identify screen it opens (with no *_RESULT
    // step, which is the sign-in page's), and that screen's back and Cancel stop its listening.
    public static final String EVENT_SUCCESS = FingerprintEvent.IDENTIFY_CLOSE;
    public static final String EVENT_STATE_CHANGED = "fingerprint_event_state_changed";
    public static final String EVENT_TIMEOUT = FingerprintEvent.IDENTIFY_EXIT;
    public static final String EVENT_ERROR = FingerprintEvent.IDENTIFY_DISMISS;
    /**
     * Equals CANCEL_IDENTIFY, so one subscriber check on that code matches both names.
     */
    public static final String EVENT_CANCEL = FingerprintEvent.CANCEL_IDENTIFY;
    public static final String EVENT_ENABLED = "fingerprint_event_enabled";
    public static final String EVENT_DISABLED = "fingerprint_event_disabled";
    public static final String IDENTIFY_SUCCEED = "fingerprint_identify_succeed";
    public static final String IDENTIFY_FAILED = "fingerprint_identify_failed";
    public static final String IDENTIFY_NOT_MATCH = "fingerprint_identify_not_match";
    public static final String IDENTIFY_RETRY = "fingerprint_identify_retry";
    public static final String IDENTIFY_ABORT = "fingerprint_identify_abort";
    public static final String IDENTIFY_ABORT_RESULT = "fingerprint_identify_abort_result";
    public static final String IDENTIFY_CLOSE = "fingerprint_identify_close";
    public static final String IDENTIFY_DISMISS = "fingerprint_identify_dismiss";
    public static final String IDENTIFY_EXIT = "fingerprint_identify_exit";

    /**
     * Null when the one-argument constructor is used, so readers of getBundle must allow for null.
     */
    private final Bundle bundle;

    public FingerprintEvent(String code) {
        this(code, null);
    }

    /**
     * The code becomes the MessageEvent name. The bundle is kept by reference, so later changes
     * made by the poster are seen by subscribers.
     */
    public FingerprintEvent(String code, Bundle bundle) {
        super(code);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
