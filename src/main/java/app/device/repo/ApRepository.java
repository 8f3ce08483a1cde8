/*
 * Caches access points of devices in two local tables, full DHAp rows through ApDao and DHApLite
 * rows through ApLiteDao, behind one lazily created singleton. Every public operation except
 * releaseDao and insertLite first runs ensureDaos, so DAOs nulled by releaseDao are rebuilt on the
 * next call. Single-row calls hand their arguments straight to a DAO. saveAps and saveApLites run
 * their loop under one savepoint on a thread connection, commit at the end and roll back when the
 * loop or commit throws.
 */
package app.device.repo;

import client.mobile.app.device.dao.ApDao;
import client.mobile.app.device.dao.ApLiteDao;
import app.provider.ProviderLocator;

import com.j256.ormlite.support.DatabaseConnection;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApLite;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

public class ApRepository implements ApService {

    /**
     * Double-checked locking in getInstance needs this field to be volatile, so that another
     * thread never sees a reference to a half-built instance.
     */
    private static volatile ApRepository instance; // 单例模式
    private ApLiteDao liteDao;
    private ApDao apDao;

    private ApRepository(){
        initDaos();
    }
    /**
     * Either DAO being null is enough to call initDaos, which builds only the missing one. This is
     * the state that releaseDao leaves behind.
     */
    private void ensureDaos() {
        if (liteDao == null || apDao == null) {
            initDaos();
        }
    }
    public static ApRepository getInstance() {
        if (instance == null) {
            synchronized (ApRepository.class) {
                if (instance == null) {
                    instance = new ApRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public  DHAp getAp( String deviceId, String apName) {
        ensureDaos();
        return apDao.getAp(deviceId, apName);
    }

    @Override
    public  void updateApName(String deviceId, String apName) {
        ensureDaos();
        apDao.updateApName(deviceId, apName);
    }

    @Override
    public  void updateApPassword(String deviceId, String apName, String password) {
        ensureDaos();
        apDao.updateApPassword(deviceId, apName, password);

    }

    @Override
    public  void updateApSecurity( String deviceId, String apName, String security) {
        ensureDaos();
        apDao.updateApSecurity(deviceId, apName, security);
    }

    @Override
    public  void updateApSsid( String deviceId, String apName, String ssid) {
        ensureDaos();
        apDao.updateApSsid(deviceId, apName, ssid);
    }

    @Override
    public  void updateApEnabled(String deviceId, String apName, boolean enabled) {
        ensureDaos();
        // The flag is stored as a share-state name: true writes the name of
        // ShareToOthersState.shareToOthers and false writes the name of none.
        String state=enabled?DHAp.ShareToOthersState.shareToOthers.name():DHAp.ShareToOthersState.none.name();
        apDao.updateShareState(deviceId, apName, state);
    }

    @Override
    public  void saveAp(DHAp ap) {
        ensureDaos();
        apDao.createOrUpdate(ap);
    }

    @Override
    public  void updateApMode(String deviceId, String apName, boolean value, String mode) {
        ensureDaos();
        apDao.updateApMode(deviceId, apName, value, mode);
    }

    @Override
    public  List<DHAp> getApsByDevice(String deviceId) {
        ensureDaos();
        // Matches on the "deviceId" column, so it returns every full AP row stored for that
        // device.
        return apDao.queryBy("deviceId",deviceId);
    }

    @Override
    public  void saveAps( List<DHAp> aps) {
        // A null list does nothing. An empty list still sets a savepoint and commits it, writing
        // nothing.
        if(aps==null){
            return;
        }
        ensureDaos();
        try {
            DatabaseConnection conn = apDao.startThreadConnection();
            Savepoint savePoint = null;
            // committed becomes true only after commit returns. The finally block therefore rolls
            // back exactly when the loop or the commit threw after the savepoint was set.
            boolean committed = false;
            try {
                savePoint = conn.setSavePoint(null);
                for (DHAp ap:aps
                     ) {
                    // saveAp runs ensureDaos again and then createOrUpdate, so each item is
                    // written row by row on this thread's connection.
                    saveAp(ap);
                }
                conn.commit(savePoint);
                committed = true;
            } finally {
                try {
                    if (!committed && savePoint != null) {
                        conn.rollback(savePoint);
                    }
                } finally {
                    // The inner finally gives back the thread connection even when the rollback
                    // itself throws.
                    apDao.endThreadConnection(conn);
                }
            }

        } catch (SQLException e) {
            // A SQLException is printed and not rethrown, so callers cannot tell a committed batch
            // from a rolled-back one.
            e.printStackTrace();
        }
    }

    @Override
    public  void saveApLite(DHApLite lite) {
        ensureDaos();
        liteDao.save(lite);
    }

    @Override
    public  void saveApLites(List<DHApLite> lites) {
        if(lites==null){
            return;
        }
        ensureDaos();
        try {
            DatabaseConnection conn = liteDao.startThreadConnection();
            Savepoint savePoint = null;
            boolean committed = false;
            try {
                savePoint = conn.setSavePoint(null);
                for (DHApLite lite:lites
                ) {
                    // Goes through insertLite (createOrUpdate), unlike saveApLite, which calls
                    // save.
                    insertLite(lite);
                }
                conn.commit(savePoint);
                committed = true;
            } finally {
                try {
                    if (!committed && savePoint != null) {
                        conn.rollback(savePoint);
                    }
                } finally {
                    liteDao.endThreadConnection(conn);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearAps() {
        ensureDaos();
        // Empties both tables. By contrast, removeApsByDevice deletes only the device's full rows,
        // and removeAp deletes its rows from both tables.
        apDao.clear(DHAp.class);
        liteDao.clear(DHApLite.class);
    }

    @Override
    public void removeApsByDevice(String deviceId) {
        ensureDaos();
        apDao.deleteBy("deviceId",deviceId);
    }

    @Override
    public void removeAp(String deviceId) {
        ensureDaos();
        apDao.deleteBy("deviceId",deviceId);
        liteDao.deleteBy("deviceId",deviceId);
    }

    @Override
    public  void releaseDao() {
        liteDao =null;
        apDao =null;
    }

    /**
     * Skips ensureDaos and uses liteDao as it stands, so it needs the DAO to exist already, as it
     * does inside saveApLites.
     */
    public  void insertLite(DHApLite lite) {
        liteDao.createOrUpdate(lite);
    }

    @Override
    public  void updateApChannel(String deviceId, String apName, String value) {
        ensureDaos();
        apDao.updateApInfo(deviceId, apName, value);
    }

    /**
     * Synchronized and null-guarded per DAO, so repeated calls create each DAO at most once until
     * releaseDao clears it. Both DAOs are built from the app provider's context.
     */
    public synchronized void initDaos() {
        if (liteDao == null) {
            liteDao=new ApLiteDao(ProviderLocator.getAppProvider().getContext());
        }
        if (apDao == null) {
            apDao=new ApDao(ProviderLocator.getAppProvider().getContext());
        }
    }
    public void clearLites() {
        ensureDaos();
        liteDao.clear(DHApLite.class);
    }

    @Override
    public  void updateApEnabledState( String deviceId, String apName, boolean enabled) {
        ensureDaos();
        apDao.updateApEnabledState(deviceId, apName, enabled);
    }

    @Override
    public  void updateApAddress( String deviceId, String apName, String address) {
        ensureDaos();
        apDao.updateApAddress(deviceId, apName, address);
    }

    @Override
    public  void updateApRemark(String deviceId, String apName) {
        ensureDaos();
        // The remark update is applied to the full row and to the lite row of the same AP.
        apDao.updateApRemark(deviceId, apName);
        liteDao.updateApRemark(deviceId, apName);
    }

    @Override
    public  void updateApStatus(String deviceId, String apName, String status) {
        ensureDaos();
        apDao.updateApStatus(deviceId, apName, status);
    }
}
