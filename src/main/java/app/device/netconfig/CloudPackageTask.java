/*
 * Fetches a device's cloud-storage package from the Easy4Ip component API and writes a per-channel
 * storage status and remaining-days value into the device cache. doInBackground parses the JSON
 * reply. It returns -1 when Result differs from CryptResultUtils.SUCCESS or parsing fails, and
 * otherwise returns SUCCESS after updating each listed channel. onPostExecute forwards that code
 * to an optional listener. Each channel's status starts as notExist and is changed according to
 * whether its Package entry is an object or an array.
 */
package app.device.netconfig;

import android.os.AsyncTask;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudPackageTask extends AsyncTask<Integer, Integer, Integer> {
    private CloudPackageListener listener;
    private Device mDeviceEntity;

    public interface CloudPackageListener {
        void onCloudPackageResult(int result);
    }

    public CloudPackageTask(CloudPackageListener listener, Device device) {
        this.listener = listener;
        this.mDeviceEntity = device;
    }

    @Override // android.os.AsyncTask
    protected Integer doInBackground(Integer... params) {
        String response = Easy4IpComponentApi.instance().GetCloudPackage(this.mDeviceEntity.getSN(), 0, "");
        try {
            JSONObject obj = new JSONObject(response);
            // A reply without a Result field defaults to 404 and is then compared with SUCCESS
            // like any other code.
            int result = obj.optInt("Result", 404);
            if (result != CryptResultUtils.SUCCESS) {
                return -1;
            }
            // A successful reply without Channels updates nothing and still returns SUCCESS.
            if (obj.has("Channels")) {
                JSONArray ChannelsArray = obj.getJSONArray("Channels");
                for (int i = 0; i < ChannelsArray.length(); i++) {
                    String DueDate = "";
                    String CloudStatus = DHChannel.StorageStatus.notExist.name();
                    JSONObject jsonObject = ChannelsArray.getJSONObject(i);
                    int ChannelID = ChannelsArray.getJSONObject(i).optInt("ChannelID");
                    // Object form: a RemainingDays of exactly "0" means expired and any other
                    // value means using; for example, "30" gives using with DueDate "30".
                    if (jsonObject.optJSONObject("Package") != null) {
                        DueDate = jsonObject.optJSONObject("Package").optString("RemainingDays");
                        CloudStatus = !"0".equals(DueDate) ? DHChannel.StorageStatus.using.name() : DHChannel.StorageStatus.expired.name();
                    } else if (jsonObject.optJSONArray("Package") != null) {
                        List<Integer> PackageConditionList = new ArrayList<>();
                        JSONArray Package = jsonObject.getJSONArray("Package");
                        for (int j = 0; j < Package.length(); j++) {
                            PackageConditionList.add(Integer.valueOf(Package.getJSONObject(j).optInt("NewCondition")));
                        }
                        if (PackageConditionList.contains(1) || PackageConditionList.contains(2) || PackageConditionList.contains(3)) {
                            CloudStatus = DHChannel.StorageStatus.using.name();
                        } else if (PackageConditionList.contains(0)) {
                            CloudStatus = DHChannel.StorageStatus.expired.name();
                        }
                    }
                    // Every channel entry is written, including one with neither Package form,
                    // which stores notExist.
                    ProviderLocator.getDeviceCacheManager().updateCloudStorageStatus(this.mDeviceEntity.getSN(), String.valueOf(ChannelID), CloudStatus, DueDate);
                }
            }
            return CryptResultUtils.SUCCESS;
        } catch (JSONException e) {
            return -1;
        }
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Integer result) {
        if (this.listener != null) {
            this.listener.onCloudPackageResult(result.intValue());
        }
    }
}
