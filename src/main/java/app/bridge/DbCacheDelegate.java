package app.bridge;

import android.content.Context;

import app.db.cache.RecordCache;
import app.provider.record.RecordListContract;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.local.RecordListener;
import com.mm.android.mobilecommon.entity.local.LocalRecord;

import java.util.List;

/**
 * 数据库缓存接口的实现，全部转发给 RecordCache
 */
@Route(path = "/apiModule/provider/DownloadDbProvider")
public class DbCacheDelegate implements RecordListContract {

    /**
     * Every method forwards to the RecordCache singleton, so all delegate instances share one
     * cache and one listener set.
     */
    @Override
    public void addRecordListener(RecordListener<LocalRecord> listener) {
        RecordCache.getInstance().addListener(listener);
    }

    @Override
    public void setRecordList(List<LocalRecord> tempList) {
        RecordCache.getInstance().setRecordList(tempList);
    }

    @Override
    public void addRecord(LocalRecord tempInfo) {
        RecordCache.getInstance().addRecord(tempInfo);
    }

    @Override
    public LocalRecord findRecordById(long tempId) {
        return RecordCache.getInstance().findRecordById(tempId);
    }

    /**
     * Returns whatever list RecordCache hands back; whether it is a copy is decided there.
     */
    @Override
    public List<LocalRecord> getRecords() {
        return RecordCache.getInstance().getRecords();
    }

    @Override
    public void updateRecords(List<LocalRecord> tempList) {
        RecordCache.getInstance().updateRecords(tempList);
    }

    @Override
    public void removeRecord(LocalRecord tempInfo) {
        RecordCache.getInstance().removeRecord(tempInfo);
    }

    @Override
    public void clearRecords() {
        RecordCache.getInstance().clearRecords();
    }

    @Override
    public void removeRecordListener(RecordListener<LocalRecord> listener) {
        RecordCache.getInstance().removeListener(listener);
    }

    /**
     * Nothing to set up; the cache is reached through RecordCache.getInstance() on every call, so
     * the context is not used.
     */
    @Override
    public void initialize(Context context) {

    }
}
