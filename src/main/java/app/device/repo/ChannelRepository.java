/*
 * Caches device channels in three local tables: full DHChannel rows through ChannelDao,
 * DHChannelLite rows through ChannelLiteDao, and per-channel DHChannelExtra rows through
 * ChannelExtraDao. The shared instance comes from a double-checked getInstance. Every method
 * except insertChannel, insertChannelLite and initLiteDao runs ensureDaos first, so DAOs nulled by
 * releaseDao come back on demand. The extra table takes the names written by updateChannelName,
 * the times and the ports. Status, owner, password, serial, account, remark, group and other
 * fields go to the full channel table. The batch methods open a thread connection, set a
 * savepoint, loop over single-row calls and commit.
 */
package app.device.repo;

import client.mobile.app.device.dao.ChannelDao;
import client.mobile.app.device.dao.ChannelExtraDao;
import client.mobile.app.device.dao.ChannelLiteDao;
import app.provider.ProviderLocator;

import com.j256.ormlite.support.DatabaseConnection;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHChannelLite;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

public class ChannelRepository implements ChannelService {
    private ChannelLiteDao channelLiteDao;

    private ChannelDao channelDao;

    /**
     * Must be volatile so the double-checked locking in getInstance publishes a fully built
     * instance.
     */
    private static volatile ChannelRepository instance;
    private ChannelExtraDao channelExtraDao;

    /**
     * Creates all three DAOs eagerly. Callers sharing state go through getInstance rather than
     * this constructor.
     */
    public ChannelRepository() {
        initDaos();
    }

    private void ensureDaos() {
        // Any one missing DAO triggers initDaos, which rebuilds only the null ones.
        if (channelLiteDao == null || channelDao == null || channelExtraDao == null) {
            initDaos();
        }
    }

    public static ChannelRepository getInstance() {
        if (instance == null) {
            synchronized (ChannelRepository.class) {
                if (instance == null) {
                    instance = new ChannelRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public DHChannelExtra getChannelExtra(String deviceId, String channelId) {
        ensureDaos();
        return channelExtraDao.getChannelExtra(deviceId, channelId);
    }

    @Override
    public void saveChannels(List<DHChannel> channels, long nowTime) {
        ensureDaos();
        if (channels == null) {
            return;
        }
        try {
            // The connection comes from channelExtraDao because every write in the loop goes to
            // the extra table.
            DatabaseConnection conn = channelExtraDao.startThreadConnection();
            try {
                Savepoint savePoint = conn.setSavePoint(null);
                for (DHChannel channel : channels) {
                    if (channel != null) {
                        updateChannelTime(channel.getDeviceId(), channel.getChannelId(), nowTime);
                    }
                }
                conn.commit(savePoint);
            } finally {
                // The thread connection is handed back whether or not the commit was reached.
                channelExtraDao.endThreadConnection(conn);
            }
        } catch (SQLException e) {
            // A SQLException is printed and not passed to the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void updateChannelName(String deviceId, String channelId, String name) {
        ensureDaos();
        channelExtraDao.updateChannelName(deviceId, channelId, name);
    }

    @Override
    public void updateChannelInfo(String deviceId, String channelId, String key, String value) {
        ensureDaos();
        channelDao.updateChannelInfo(deviceId, channelId, key, value);
    }

    @Override
    public void updateChannelStatus(String deviceId, String channelId, String status) {
        ensureDaos();
        channelDao.updateChannelStatus(deviceId, channelId, status);
    }

    @Override
    public void updateChannelValue(String deviceId, String channelId, String name) {
        ensureDaos();
        // Writes the name into the full channel row, while updateChannelName writes it into the
        // extra row.
        channelDao.updateChannelName(deviceId, channelId, name);
    }

    @Override
    public void updateChannelOwner(String deviceId, String channelId, String ownerId, String ownerName) {
        ensureDaos();
        channelDao.updateChannelOwner(deviceId, channelId, ownerId, ownerName);
    }

    @Override
    public void updateChannelPassword(String deviceId, String channelId, String password) {
        ensureDaos();
        channelDao.updateChannelPassword(deviceId, channelId, password);
    }

    @Override
    public void removeChannel(String deviceId) {
        ensureDaos();
        // Deletes the device's full and lite channel rows. Its extra rows are left in place, and
        // removeChannelsByDevice deletes only the full rows.
        channelDao.deleteBy("deviceId", deviceId);
        channelLiteDao.deleteBy("deviceId", deviceId);
    }

    @Override
    public void removeChannelsByDevice(String deviceId) {
        ensureDaos();
        channelDao.deleteBy("deviceId", deviceId);
    }

    @Override
    public void saveChannel(DHChannelLite channel) {
        ensureDaos();
        channelLiteDao.save(channel);
    }

    @Override
    public void clearChannels() {
        ensureDaos();
        channelDao.clear(DHChannel.class);
        channelLiteDao.clear(DHChannelLite.class);
    }

    @Override
    public void replaceChannels(List<DHChannel> channels) {
        // A null list returns at once. Each channel is written with createOrUpdate, and rows
        // missing from the list are not deleted.
        ensureDaos();
        if (channels == null) {
            return;
        }
        try {
            DatabaseConnection conn = channelDao.startThreadConnection();
            Savepoint savePoint = null;
            try {
                savePoint = conn.setSavePoint(null);
                for (DHChannel dhChannel : channels) {
                    // insertChannel skips ensureDaos and relies on the call at the top of this
                    // method.
                    insertChannel(dhChannel);
                }
                conn.commit(savePoint);
            } catch (SQLException e) {
                // A SQLException from the loop or the commit rolls the savepoint back and is
                // rethrown, so the outer catch prints it.
                conn.rollback(savePoint);
                throw e;
            } finally {
                channelDao.endThreadConnection(conn);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateChannelSerial(String deviceId, String channelId, String serial) {
        ensureDaos();
        channelDao.updateChannelSerial(deviceId, channelId, serial);
    }

    @Override
    public void saveChannelLites(List<DHChannelLite> channelLites) {
        // Lite counterpart of replaceChannels: each item goes through insertChannelLite
        // (createOrUpdate), not through save as in saveChannel.
        ensureDaos();
        if (channelLites == null) {
            return;
        }
        try {
            DatabaseConnection conn = channelLiteDao.startThreadConnection();
            try {
                Savepoint savePoint = conn.setSavePoint(null);
                for (DHChannelLite dhChannelLite : channelLites) {
                    insertChannelLite(dhChannelLite);
                }
                conn.commit(savePoint);
            } finally {
                channelLiteDao.endThreadConnection(conn);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void releaseDao() {
        // Drops all three DAOs. The next method that runs ensureDaos rebuilds them.
        channelLiteDao = null;
        channelDao = null;
        channelExtraDao = null;
    }

    @Override
    public void updateChannelTime(String deviceId, String channelId, long nowTime) {
        ensureDaos();
        channelExtraDao.updateChannelTime(deviceId, channelId, nowTime);
    }

    @Override
    public List<DHChannel> getChannels(String deviceId) {
        ensureDaos();
        return channelDao.queryBy("deviceId", deviceId);
    }

    public void insertChannel(DHChannel channel) {
        channelDao.createOrUpdate(channel);
    }

    public void insertChannelLite(DHChannelLite channel) {
        channelLiteDao.createOrUpdate(channel);
    }

    /**
     * Deletes every lite channel row. It does not run ensureDaos, so channelLiteDao must already
     * exist.
     */
    public void initLiteDao() {
        channelLiteDao.clear(DHChannelLite.class);
    }

    /**
     * Synchronized and null-guarded, so each DAO is created at most once until releaseDao; all are
     * built from the app provider's context.
     */
    public synchronized void initDaos() {
        if (channelLiteDao == null) {
            channelLiteDao = new ChannelLiteDao(ProviderLocator.getAppProvider().getContext());
        }
        if (channelDao == null) {
            channelDao = new ChannelDao(ProviderLocator.getAppProvider().getContext());
        }
        if (channelExtraDao == null) {
            channelExtraDao = new ChannelExtraDao(ProviderLocator.getAppProvider().getContext());
        }
    }

    @Override
    public void updateChannelPort(String deviceId, String channelId, long port, String protocol) {
        ensureDaos();
        // Port and protocol are stored together in the channel's extra row.
        channelExtraDao.updateChannelPort(deviceId, channelId, port, protocol);
    }

    @Override
    public void updateChannelAll(String channelId, String deviceId, String name, String serial, String password, String username) {
        ensureDaos();
        // Takes channelId before deviceId, the reverse of most methods here, and passes that order
        // on to the DAO.
        channelDao.updateChannelAll(channelId, deviceId, name, serial, password, username);
    }

    @Override
    public void updateChannelAccount(String deviceId, String channelId, String username, String password, String region) {
        ensureDaos();
        channelDao.updateChannelAccount(deviceId, channelId, username, password, region);
    }

    @Override
    public void updateChannelAddress(String deviceId, String channelId) {
        ensureDaos();
        channelDao.updateChannelAddress(deviceId, channelId);
        // The address update runs on the full row and on the lite row of the channel.
        channelLiteDao.updateChannelAddress(deviceId, channelId);
    }

    @Override
    public void updateEletricInfo(String deviceId, List<DeviceEletricInfo> wifiStateInfos) {
        ensureDaos();
        // Passes the device's whole DeviceEletricInfo list to the full channel table in one call,
        // keyed only by device id.
        channelDao.updateEletricInfo(deviceId,wifiStateInfos);
    }

    @Override
    public void updateChannelRemark(String deviceId, String channelId, String remark) {
        ensureDaos();
        channelDao.updateChannelRemark(deviceId,channelId,remark);
    }

    @Override
    public void updateChannelGroup(String groupName, String deviceId) {
        ensureDaos();
        // Group name comes first, and the update is scoped to a device, not to a single channel.
        channelDao.updateChannelGroup(groupName,deviceId);
    }

    @Override
    public void updateWifiStates(String deviceId, List<WifiStateInfo> wifiStateInfos) {
        ensureDaos();
        channelDao.updateWifiStates(deviceId,wifiStateInfos);
    }

    @Override
    public DHChannel getChannel(String deviceId, String channelId) {
        ensureDaos();
        return channelDao.getChannel(deviceId, channelId);
    }
}
