/*
 * Serves recordings and pan-tilt-zoom control for one device, choosing between a cloud path and a
 * direct SDK path. Devices whose platform value is 2 are treated as P2P. Their records come from
 * the SaaS provider, and their PTZ commands go through the cloud unless a secure login yields a
 * nonzero handle, in which case they go through NetSdkRecordManager like other devices. Direct
 * queries log in, set the playback mode, ask NetSdkRecordManager for files and may retry once with
 * the flipped mode when nothing comes back. Each returned record gets the device's user name and
 * its password decrypted with the account key.
 */
package app.playback.ptz;

import android.text.TextUtils;

import app.p2p.P2pLoginManager;
import app.prefs.GlobalPrefs;
import app.prefs.ModeFlipper;
import app.playback.netsdk.NetSdkRecordManager;
import app.provider.ProviderLocator;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

import java.util.List;

public class DeviceRecordSource implements RecordSource {

    /**
     * Null when the constructor was given null. In that case p2pEnabled stays false and both query
     * methods return null.
     */
    Device device;
    boolean p2pEnabled = false;

    public DeviceRecordSource(Device device) {
        if (device == null) return;

        // Computed once, so later changes to the device's platform are not seen.
        p2pEnabled = device.getDevPlatform() == 2;

        this.device = device;
    }

    @Override
    public void sendPtzCommand(PtzReqParams cmd) throws Exception {
        // The secure login runs for every command, P2P or not, and its handle decides which branch
        // below is taken.
        LoginResult result = P2pLoginManager.getInstance().loginSecure(device, true);
        // Local control is flagged for non-P2P devices and for P2P devices that got a handle,
        // matching the else-if branch.
        cmd.setLocalControl(!p2pEnabled || (result != null && result.loginHandle != 0));

        if (p2pEnabled && (result == null || result.loginHandle == 0)) {
            // 将cmd转换为云上控制指令
            double horizontal = 0.0;
            double vertical = 0.0;
            double zoom = 0.0;
            long duration = 0;

            // Only Move fills in values, so a Stop leaves every axis at 0 and the duration at 0. A
            // long move passes 30000 as the duration argument and a short one passes 200.
            if (cmd.getOperation() == PtzReqParams.Operation.Move) {
                duration = cmd.getDuration() == PtzReqParams.Duration.Long ? 30000 : 200;

                // Pan and tilt use ±0.625, with right and up positive, and diagonals set both
                // axes. Zoom in is -0.5 and zoom out is +0.5.
                if (cmd.getDirection() == PtzReqParams.Direction.Left) {
                    horizontal = -0.625;
                } else if (cmd.getDirection() == PtzReqParams.Direction.Right) {
                    horizontal = 0.625;
                } else if (cmd.getDirection() == PtzReqParams.Direction.Up) {
                    vertical = 0.625;
                } else if (cmd.getDirection() == PtzReqParams.Direction.Down) {
                    vertical = -0.625;
                } else if (cmd.getDirection() == PtzReqParams.Direction.Left_up) {
                    vertical = 0.625;
                    horizontal = -0.625;
                } else if (cmd.getDirection() == PtzReqParams.Direction.Left_down) {
                    vertical = -0.625;
                    horizontal = -0.625;
                } else if (cmd.getDirection() == PtzReqParams.Direction.Right_up) {
                    vertical = 0.625;
                    horizontal = 0.625;
                } else if (cmd.getDirection() == PtzReqParams.Direction.Right_down) {
                    vertical = -0.625;
                    horizontal = 0.625;
                } else if (cmd.getDirection() == PtzReqParams.Direction.ZoomIn) {
                    zoom = -0.5;
                } else if (cmd.getDirection() == PtzReqParams.Direction.ZoomOut) {
                    zoom = 0.5;
                }
            }

            boolean flag;

            // A cached device with a non-empty stream entry address uses the stream-entry call. A
            // missing device or an empty address falls back to plain controlPtz.
            DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(cmd.getDeviceSn());
            String kipStreamHost;
            if (dhDevice != null) {
                kipStreamHost = dhDevice.getStreamEntryAddr();
            } else {
                kipStreamHost = "";
            }

            if (!TextUtils.isEmpty(kipStreamHost)) {
                flag = ProviderLocator.getSaasProvider().controlPtzByStreamEntry(cmd.getDeviceSn(), cmd.getChannel() + "", kipStreamHost, horizontal, vertical, zoom, duration, 15000);

            } else {
                flag = ProviderLocator.getSaasProvider().controlPtz(cmd.getDeviceSn(), cmd.getChannel() + "", horizontal, vertical, zoom, duration, 15000);

            }

            // The outcome is only logged, and a false flag raises nothing to the caller.
            Logger2.log("PTZ direction", "flag:" + flag + ",direction:" + cmd.getDirection());
        } else if (result != null && result.loginHandle != 0) {
            cmd.setLoginHandle(result.loginHandle);
            // The step from preferences replaces any step the caller set, and NetSdkRecordManager
            // later casts it to a byte.
            cmd.setStep(GlobalPrefs.getPtzStep());
            NetSdkRecordManager.getInstance().sendPtzCommand(cmd);
        }
    }

    /**
     * Callers must use the returned list. The P2P path replaces out with the cloud result and
     * leaves the caller's list untouched. The direct path returns null when the device is missing
     * or login yields handle 0. The direct path needs a non-null out, because the list is passed
     * on and its size is read.
     */
    @Override
    public List<RecordInfo> queryRecordsPage(RecordQuery rec, List<RecordInfo> out, int page) throws Exception {
        if (p2pEnabled) {
            out = ProviderLocator.getSaasProvider().queryCloudRecords(rec, 15000);

            for (RecordInfo one : out) {
                one.setDeviceSnCode(rec.getDeviceSn());
                one.setChannelIndex("" + rec.getChannelIndex());
                // The password is decrypted again for each record. Without a device, the user name
                // is set to an empty string.
                String decodePwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getDecryptKey(), device != null ? device.getPassWord() : "");
                one.setUsername(device != null ? device.getUserName() : "");
                one.setPassword(decodePwd);
            }
        } else {
            if (device == null) {
                Logger2.log("device ", "device == null");
                return null;
            }

            LoginResult result = P2pLoginManager.getInstance().login(device);
            // The handle is stored on the query so that NetSdkRecordManager queries through this
            // login.
            rec.setLoginHandle(result.loginHandle);

            if (rec.getLoginHandle() == 0) return null;

            // Only the first page sets the mode. Later pages reuse whatever mode the device was
            // left in, including a flipped one.
            if (page == 0) {
                NetSdkRecordManager.getInstance().setDeviceMode(rec.getLoginHandle(), device.getPlaybackType());
            }

            int temp = NetSdkRecordManager.getInstance().queryRecordFiles(rec, out);

            // if query nothing using another model
            if (temp == 1 && out.size() == 0 && page == 0) {
                // Runs only when page 0 reported fewer than 16 files and none were kept. The
                // flipped type is sent to the device but not saved on the Device object here, so
                // the next page 0 starts again from the stored type.
                int pbtype = ModeFlipper.flipMode(device.getPlaybackType());
                NetSdkRecordManager.getInstance().setDeviceMode(rec.getLoginHandle(), pbtype);
                NetSdkRecordManager.getInstance().queryRecordFiles(rec, out);
            }

            // Credentials and the query's platform value are attached only when something was
            // found, and the password is decrypted once for the whole list.
            if (out != null && out.size() != 0) {
                String pwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getDecryptKey(), device != null ? device.getPassWord() : "");

                for (RecordInfo one : out) {
                    one.setDevPlatform(rec.getDevPlatform());
                    one.setUsername(device != null ? device.getUserName() : "");
                    one.setPassword(pwd);
                }
            }
        }

        return out;
    }

    /**
     * Works like the page query, except that the stored mode is set on every call and the fallback
     * retry does not depend on a page number.
     */
    @Override
    public List<RecordInfo> queryRecordsAll(RecordQuery rec, List<RecordInfo> out) throws Exception {
        if (p2pEnabled) {
            out = ProviderLocator.getSaasProvider().queryCloudRecords(rec, 15000);

            for (RecordInfo one : out) {
                one.setDeviceSnCode(rec.getDeviceSn());
                one.setChannelIndex("" + rec.getChannelIndex());
                String decodePwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getDecryptKey(), device != null ? device.getPassWord() : "");
                one.setUsername(device != null ? device.getUserName() : "");
                one.setPassword(decodePwd);
            }
        } else {
            if (device == null) {
                Logger2.log("device ", "device == null");
                return null;
            }

            LoginResult result = P2pLoginManager.getInstance().login(device);
            rec.setLoginHandle(result.loginHandle);

            if (rec.getLoginHandle() == 0) return null;

            // The stored playback type is set before this query.
            NetSdkRecordManager.getInstance().setDeviceMode(rec.getLoginHandle(), device.getPlaybackType());
            int temp = NetSdkRecordManager.getInstance().queryRecordFiles(rec, out);

            // if query nothing using another model
            if (temp == 1 && out.size() == 0) {
                NetSdkRecordManager.getInstance().setDeviceMode(rec.getLoginHandle(), device.getPlaybackType());
                int pbtype = ModeFlipper.flipMode(device.getPlaybackType());
                NetSdkRecordManager.getInstance().setDeviceMode(rec.getLoginHandle(), pbtype);
                NetSdkRecordManager.getInstance().queryRecordFiles(rec, out);
            }

            if (out != null && out.size() != 0) {
                String pwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getDecryptKey(), device != null ? device.getPassWord() : "");

                for (RecordInfo one : out) {
                    one.setDevPlatform(rec.getDevPlatform());
                    one.setUsername(device != null ? device.getUserName() : "");
                    one.setPassword(pwd);
                }
            }
        }
        return out;
    }
}
