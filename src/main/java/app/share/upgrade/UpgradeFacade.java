/*
 * Singleton front that forwards upgrade start requests unchanged to UpgradeClient.startUpgrade2,
 * so callers never touch the client directly; it is created lazily without locking.
 */
package app.share.upgrade;

import com.mm.android.logic.db.Device;
import com.mm.easy4IpApi.IAppListener;

public class UpgradeFacade {

	private static UpgradeFacade instance;

	public static UpgradeFacade getInstance() {
		if (instance == null) {
			instance = new UpgradeFacade();
		}
		return instance;
	}

	public void startUpgrade(Device device, String name, IAppListener listener) {
		UpgradeClient.getInstance().startUpgrade2(device, name, listener);
	}

}
