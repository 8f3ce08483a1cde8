/*
 * Talks to the cloud API about firmware upgrades for one device: it polls upgrade progress,
 * queries the available version, and starts an upgrade. Both progress and start decrypt the stored
 * device password with the account's encrypt key through AesDecrypt256, then send user name,
 * password and serial. Replies are JSON, and 20000 is the success code. The singleton is created
 * lazily, without locking.
 */
package app.share.upgrade;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.olddevicemodule.entity.DeviceVersion;
import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.IAppListener;

import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeClient {

	private static UpgradeClient instance;

	public static UpgradeClient getInstance() {
		if (instance == null) {
			instance = new UpgradeClient();
		}

		return instance;
	}

	public String[] getUpgradeProgress(Device device) {
		if (device == null) {
			return null;
		}
		// This is a two-slot result: [0] is the status, [1] the progress as decimal text. Both
		// slots stay null when the code is not 20000, the Upgrade object is missing, or parsing
		// fails; only a null device returns null itself.
		String[] progressInfo = new String[2];
		Easy4IpComponentApi easyCommon = Easy4IpComponentApi.instance();
		String encryptKey = ProviderLocator.getAccountProvider().getEncryptKey();
		String decryptPwd = Easy4IpComponentApi.instance().AesDecrypt256(encryptKey, device.getPassWord());
		String iRet = easyCommon.QueryDeviceUpgradeProgress(device.getUserName(), decryptPwd, device.getSN());
		int resultCode = CryptResultUtils.getResultCode(iRet);
		if (resultCode == 20000) {
			try {
				JSONObject object = new JSONObject(iRet);
				JSONObject job = object.optJSONObject("Upgrade");
				if (job != null) {
					String status = job.optString("Status", "");

					progressInfo[0] = status;
					// A missing Progress reads as 0 and a missing Status as "", so
					// {"Upgrade":{"Status":"S"}} gives {"S","0"}.
					int progress = job.optInt("Progress", 0);
					progressInfo[1] = String.valueOf(progress);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return progressInfo;
	}

	public int queryVersion(Device device, List<DeviceVersion> versions) {
		try {
			JSONObject result = new JSONObject();
			JSONArray array1 = new JSONArray();
			JSONArray array2 = new JSONArray();
			// The request is built from parallel lists, so DeviceSN[i] pairs with isChannel[i].
			// Each list holds one entry here, giving {"DeviceSN":["SN"],"isChannel":[false]} for a
			// device whose type is not -100.
			List<String> deviceSNs = new ArrayList<>();
			List<Boolean> isChannels = new ArrayList<>();
			deviceSNs.add(device.getSN());
			// device type -100 is reported as a channel
			isChannels.add(device.getDeviceType() == -100);
			for (String deviceSN : deviceSNs) {
				array1.put(deviceSN);
			}

			for (Boolean isChannel : isChannels) {
				array2.put(isChannel);
			}
			result.putOpt("DeviceSN", array1);
			result.put("isChannel", array2);
			String ret = Easy4IpComponentApi.instance().getDeviceVersion(result.toString());
			Logger2.log("info", " UpGradeServer ret = " + ret);
			int code;
			// A null or empty reply falls back to the API's error code instead of being parsed;
			// otherwise parseVersion fills versions and supplies the code.
			if (ret != null && ret.length() != 0) {
				code = CryptResultUtils.parseVersion(ret, versions);
			} else {
				code = Easy4IpComponentApi.instance().GetErrorCode();
			}
			return code;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 60004 is returned only when building the request JSON throws.
		return 60004;
	}


	/**
	 * device must be non-null, since its password is read right away; progress and the outcome
	 * arrive through listener.
	 */
	public void startUpgrade2(Device device, String name, IAppListener listener) {
		Easy4IpComponentApi easyCommon = Easy4IpComponentApi.instance();
		String encryptKey = ProviderLocator.getAccountProvider().getEncryptKey();
		String decryptPwd = Easy4IpComponentApi.instance().AesDecrypt256(encryptKey, device.getPassWord());
		easyCommon.startUpgrade(device.getUserName(), decryptPwd, device.getSN(), name, listener);
	}

}
