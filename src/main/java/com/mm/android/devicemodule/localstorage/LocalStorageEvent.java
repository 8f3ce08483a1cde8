/*
 * Event object for the message bus that carries local storage updates and recovery results. The
 * action is one of the static keys below, and a Bundle can be attached as an optional payload.
 */
package com.mm.android.devicemodule.localstorage;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

public class LocalStorageEvent extends MessageEvent {

  public static String getStorageUpdate = "local_storage_get_storage_update";
  public static String recoverFailed = "local_storage_recover_faile";
  public static String recoverSuccess = "local_storage_recover_success";
  public static String recoverAbnormal = "local_storage_recover_abnormal";
  public static String recoverEmpty = "local_storage_recover_empty";
  public static String storageNormal = "local_storage_normal";

  /**
   * Optional payload. It stays null until setBundle is called, so anything reading getBundle must
   * handle null.
   */
  Bundle bundle;

  public LocalStorageEvent(String action) {
    super(action);
  }

  public Bundle getBundle() {
    return bundle;
  }

  public void setBundle(Bundle bundle) {
    this.bundle = bundle;
  }
}
