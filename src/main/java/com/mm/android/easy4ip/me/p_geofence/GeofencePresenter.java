/*
 * Sends geofence preset reads and writes through the account provider and reports the replies to a
 * GeofenceView. Each reply first calls view.onLoadStart, whatever the result. Only msg.what == 1
 * counts as success: a load then shows the GeofencePresetInfo from msg.obj followed by the empty
 * state, and a save reports onSaveSuccess. Other replies produce no further view call.
 */
package com.mm.android.easy4ip.me.p_geofence;

import android.os.Message;
import android.util.Log;

import app.provider.ProviderLocator;

import com.mm.android.easy4ip.me.settings.contract.GeofenceView;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;

import java.util.List;

public class GeofencePresenter{
    private GeofenceView view;
    public GeofencePresenter(GeofenceView view){
        this.view = view;
    }
    public void loadFromCloud(List<String> result){
        ProviderLocator.getAccountProvider().getGeofencePresetInfo(result, new ErrorHandler(){
            @Override
            public void handleError(Message msg) {
                view.onLoadStart();
                Log.e("46481","getDataFromCloud back");
                // msg.obj is cast directly, so a success reply must carry a GeofencePresetInfo, or
                // a ClassCastException follows.
                if (msg.what == 1){
                    view.showPresetInfo((GeofencePresetInfo) msg.obj);
                    view.showEmpty();
                }
            }
        });
    }
    public void saveGeofence(String email, String deviceId, String tag, String status, String radius, boolean isNotNeedLocation) {
        ProviderLocator.getAccountProvider().setGeofencePresetInfo(email , deviceId ,
                tag  ,  status,radius,isNotNeedLocation,
                new ErrorHandler() {
                    @Override
                    public void handleError(Message msg)
                    {

                        view.onLoadStart();
                        if (msg.what == 1) {
                            view.onSaveSuccess();
                        }

                    }
                });
    }

}
