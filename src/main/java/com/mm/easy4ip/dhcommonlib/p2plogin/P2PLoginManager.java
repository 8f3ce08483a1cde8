package com.mm.easy4ip.dhcommonlib.p2plogin;

/**
 * Follows the network state: when the network comes back, the devices kept by
 * {@link P2PLoginController} are logged in again.
 */
public class P2PLoginManager {
    private static final P2PLoginManager INSTANCE = new P2PLoginManager();

    private boolean networkConnected = true;

    public static P2PLoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onNetworkDisconnected() {
        networkConnected = false;
    }

    public synchronized void onNetworkConnected() {
        if (!networkConnected) {
            P2PLoginController controller = P2PLoginController.getInstance();
            controller.startLogin(controller.getLoginParams());
        }
        networkConnected = true;
    }
}
