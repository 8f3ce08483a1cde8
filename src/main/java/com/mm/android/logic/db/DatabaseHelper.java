/*
 * Keeps one ORMLite SQLite helper per signed-in account, creates every table on a fresh install,
 * and migrates older files up to dbVersion. getInstance names the database after the current user
 * id and replaces the shared instance when that id changes. onCreate builds all tables at once.
 * onUpgrade instead first ensures the base message tables exist, then calls the version steps from
 * 10 to 19 in ascending order, each returning early when oldVersion already reached its version.
 * Each step catches and prints its own exceptions, so a failed step does not stop the later ones.
 */
package com.mm.android.logic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApLite;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHChannelLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceSort;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.device.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.dbEntity.AlarmPicURL;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;

import app.provider.ProviderLocator;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Schema version handed to the open helper; a stored file with a lower number triggers
	 * onUpgrade. It equals the last upgrade step, so raising it needs a matching upgradeToVersionN
	 * call added to onUpgrade.
	 */
	private static int dbVersion = 19;

	/**
	 * Shared helper for the current account. It is replaced, not reused, when getInstance sees a
	 * different user id.
	 */
	private static DatabaseHelper instance;
	
	/**
	 * Database name this instance was opened with; getInstance compares it with the current user
	 * id to decide whether to rebuild.
	 */
	private String dbName;
	
    Context context;
	private DatabaseHelper(Context context, String databaseName) {
		super(context, databaseName, null, dbVersion);
		this.dbName = databaseName;
		this.context = context;
	}
	
	/** 每个账号使用各自的数据库，账号切换时重新创建实例 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		// The application context keeps the long-lived static instance from holding on to an
		// Activity.
		context = context.getApplicationContext();
		// The user id as text becomes the database name, so each account's data lives in its own
		// file; for example, user id 42 gives database "42".
		String dbName = String.valueOf(ProviderLocator.getAccountProvider().getUserId());
		try {
			if(null == instance){
				synchronized(DatabaseHelper.class){
					if(instance == null)
						instance = new DatabaseHelper(context, dbName);
				}
			} else if(!dbName.equals(instance.dbName)) {
				// The account changed since the last call, so a helper is opened on the new user's
				// file. The old instance is simply dropped from the field.
				instance = new DatabaseHelper(context, dbName);
			}
		} catch (Exception e) {
			// If building the helper throws, creation is tried once more and the exception is
			// printed. A second failure propagates to the caller.
			instance = new DatabaseHelper(context, dbName);
			e.printStackTrace();
		}
		
		return instance;
	}


	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// On a fresh install the whole schema is created in one pass. A SQLException stops the
		// remaining createTable calls at that point and is only printed.
		try {
			TableUtils.createTable(connectionSource, DeviceEntity.class);
			TableUtils.createTable(connectionSource, Download.class);
			
			TableUtils.createTable(connectionSource, ChannelLatestMessage.class);
			TableUtils.createTable(connectionSource, ChannelAlarmMessage.class);
			TableUtils.createTable(connectionSource, ApAlarmMessage.class);
			TableUtils.createTable(connectionSource, AlarmPicURL.class);
			
			TableUtils.createTable(connectionSource, DHDevice.class);
			TableUtils.createTable(connectionSource, DHDeviceLite.class);
			TableUtils.createTable(connectionSource, DHChannel.class);
			TableUtils.createTable(connectionSource, DHAp.class);
			TableUtils.createTable(connectionSource, DHChannelExtra.class);
			TableUtils.createTable(connectionSource, DHDeviceExtra.class);
			TableUtils.createTable(connectionSource, DHDeviceSort.class);
			TableUtils.createTable(connectionSource, DHChannelLite.class);
			TableUtils.createTable(connectionSource, DHApLite.class);
			TableUtils.createTable(connectionSource, DHGroupDeviceLite.class);
			TableUtils.createTable(connectionSource, DHGroup.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// These four tables are ensured first so that the ALTER TABLE statements in later steps
		// find them, whatever version the file came from.
		try {
			TableUtils.createTableIfNotExists(connectionSource, ChannelAlarmMessage.class);
			TableUtils.createTableIfNotExists(connectionSource, ApAlarmMessage.class);
			TableUtils.createTableIfNotExists(connectionSource, Download.class);
			TableUtils.createTableIfNotExists(connectionSource, AlarmPicURL.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Steps run oldest first and each one checks oldVersion itself. A file at version 12 runs
		// 13, 15, 16, 17, 18 and 19, while one at 18 runs only 19.
		upgradeToVersion10(connectionSource, oldVersion);
		
		upgradeToVersion11(connectionSource, oldVersion);
		
		upgradeToVersion13(oldVersion);
		
		upgradeToVersion15(oldVersion);

		upgradeToVersion16(oldVersion);
		
		upgradeToVersion17(oldVersion);

		upgradeToVersion18(oldVersion);

		upgradeToVersion19(oldVersion);
	}

	private void upgradeToVersion10(
			ConnectionSource connectionSource, int oldVersion) {
		// At version 10 or later these columns already exist, so the deletes and ALTERs are
		// skipped.
		if (oldVersion >= 10) {
			return;
		}

		try {
			TableUtils.createTableIfNotExists(connectionSource, Download.class);
			TableUtils.createTableIfNotExists(connectionSource, ChannelLatestMessage.class);
			// The DAOs serve only to run raw SQL. The statements name their tables
			// (GeneralAlarmMessage, ApAlarmMessage) directly, so a renamed table needs these
			// strings changed too.
			final Dao<ApAlarmMessage, String> apAlarmDao = getDao(ApAlarmMessage.class);
			final Dao<ChannelAlarmMessage, String> channelAlarmDao = getDao(ChannelAlarmMessage.class);
			// The deletes and ALTERs are grouped in one ORMLite batch call. The first statement
			// that throws skips the rest of the batch and lands in the catch below.
			apAlarmDao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// 删除之前所有的缓存数据
					channelAlarmDao.executeRaw("DELETE FROM GeneralAlarmMessage");
					apAlarmDao.executeRaw("DELETE FROM ApAlarmMessage");
					
					// ApAlarmMessage加入alarmQueryFlag
					apAlarmDao.executeRaw("ALTER TABLE ApAlarmMessage ADD alarmQueryFlag INTEGER");
					// ApAlarmMessage加入remark
					apAlarmDao.executeRaw("ALTER TABLE ApAlarmMessage ADD remark TEXT");
					// ApAlarmMessage加入alarmTimeStr
					apAlarmDao.executeRaw("ALTER TABLE ApAlarmMessage ADD alarmTimeStr TEXT");
					// GeneralAlarmMessage加入alarmQueryFlag
					channelAlarmDao.executeRaw("ALTER TABLE GeneralAlarmMessage ADD alarmQueryFlag INTEGER");
					// GeneralAlarmMessage加入alarmTimeStr
					channelAlarmDao.executeRaw("ALTER TABLE GeneralAlarmMessage ADD alarmTimeStr TEXT");
					return null;
				}
			});		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void upgradeToVersion11(ConnectionSource connectionSource, int oldVersion) {
		// Skipped once the file is at version 11 or later.
		if (oldVersion >= 11) {
			return;
		}
		
		try {
			// AlarmPicURL is also ensured at the start of onUpgrade; the IfNotExists form makes
			// this repeat a no-op.
			TableUtils.createTableIfNotExists(connectionSource, AlarmPicURL.class);
			final Dao<ChannelLatestMessage, String> channelLatestDao = getDao(ChannelLatestMessage.class);	
			final Dao<ChannelAlarmMessage, String> channelAlarmDao = getDao(ChannelAlarmMessage.class);
			// The batch runs through the ChannelLatestMessage DAO, but it also alters
			// GeneralAlarmMessage through the other DAO.
			channelLatestDao.callBatchTasks(new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					// ChannelMessage加入remark
					channelLatestDao.executeRaw("ALTER TABLE ChannelMessage ADD remark TEXT");
					// GeneralAlarmMessage加入remark
					channelAlarmDao.executeRaw("ALTER TABLE GeneralAlarmMessage ADD remark TEXT");
					return null;
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void upgradeToVersion13(int oldVersion) {
		if (oldVersion >= 13) {
			return;
		}
		
		try {
			final Dao<ApAlarmMessage, String> apAlarmDao = getDao(ApAlarmMessage.class);
			final Dao<ChannelAlarmMessage, String> channelAlarmDao = getDao(ChannelAlarmMessage.class);
			final Dao<ChannelLatestMessage, String> channelLatestDao = getDao(ChannelLatestMessage.class);
			final Dao<Download, String> downloadDao = getDao(Download.class);
			// Adds a title column to the three message tables and a channelIndex column to the
			// download table, all in one batch.
			apAlarmDao.callBatchTasks(new Callable<Void>() {
				
				@SuppressWarnings("deprecation")
				@Override
				public Void call() throws Exception {
					// APAlarmMessage加入title
					apAlarmDao.executeRaw("ALTER TABLE ApAlarmMessage ADD title TEXT");
					// GeneralAlarmMessage加入title
					channelAlarmDao.executeRaw("ALTER TABLE GeneralAlarmMessage ADD title TEXT");
					// ChannelMessage加入title
					channelLatestDao.executeRaw("ALTER TABLE ChannelMessage ADD title TEXT");
					// Download加入channelIndex
					downloadDao.executeRaw("alter table download add column channelIndex integer");
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void upgradeToVersion15(int oldVersion) {
		if (oldVersion >= 15) {
			return;
		}
		
		// There is no ConnectionSource parameter here, so these calls use the connectionSource
		// field inherited from OrmLiteSqliteOpenHelper. Each table is created only if missing, so
		// a file that already has some of them still upgrades.
		try {
			// DHDevice
			TableUtils.createTableIfNotExists(connectionSource, DHDevice.class);
			// DHDeviceLite
			TableUtils.createTableIfNotExists(connectionSource, DHDeviceLite.class);
			// DHChannel
			TableUtils.createTableIfNotExists(connectionSource, DHChannel.class);
			// DHAp
			TableUtils.createTableIfNotExists(connectionSource, DHAp.class);
			// DHChannelExtra
			TableUtils.createTableIfNotExists(connectionSource, DHChannelExtra.class);
			// DHDeviceExtra
			TableUtils.createTableIfNotExists(connectionSource, DHDeviceExtra.class);
			// DHDeviceSort
			TableUtils.createTableIfNotExists(connectionSource, DHDeviceSort.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void upgradeToVersion16(int oldVersion) {
		if (oldVersion >= 16) {
			return;
		}
		
		try {
			final Dao<ChannelAlarmMessage, String> channelAlarmDao = getDao(ChannelAlarmMessage.class);
			final Dao<ApAlarmMessage, String> apAlarmDao = getDao(ApAlarmMessage.class);
			// Adds lRecordStopTime to both alarm tables in one batch; the raw Callable's result is
			// discarded.
			channelAlarmDao.callBatchTasks(new Callable() {

				@Override
				public Object call() throws Exception {
					// GeneralAlarmMessage加入lRecordStopTime
					channelAlarmDao.executeRaw("ALTER TABLE GeneralAlarmMessage ADD lRecordStopTime TEXT");
					// APAlarmMessage加入lRecordStopTime
					apAlarmDao.executeRaw("ALTER TABLE ApAlarmMessage ADD lRecordStopTime TEXT");
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void upgradeToVersion17(int oldVersion) {
		if (oldVersion >= 17) {
			return;
		}
		
		try {
			final Dao<ChannelAlarmMessage, String> channelAlarmDao = getDao(ChannelAlarmMessage.class);
			final Dao<ApAlarmMessage, String> apAlarmDao = getDao(ApAlarmMessage.class);
			// Adds three columns: subType on both alarm tables, and detect on GeneralAlarmMessage
			// only.
			channelAlarmDao.callBatchTasks(new Callable() {

				@Override
				public Object call() throws Exception {
					// GeneralAlarmMessage加入subType
					channelAlarmDao.executeRaw("ALTER TABLE GeneralAlarmMessage ADD subType TEXT");
					// APAlarmMessage加入subType
					apAlarmDao.executeRaw("ALTER TABLE ApAlarmMessage ADD subType TEXT");
					// GeneralAlarmMessage加入detect
					channelAlarmDao.executeRaw("ALTER TABLE GeneralAlarmMessage ADD detect TEXT");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void upgradeToVersion18(int oldVersion) {
		if (oldVersion >= 18) {
			return;
		}
		
		try {
			// These are plain createTable calls, unlike the earlier steps, so a table that already
			// exists raises SQLException. This try block is kept separate so that such a failure
			// does not skip the column additions below.
			TableUtils.createTable(connectionSource, DHChannelLite.class);
			TableUtils.createTable(connectionSource, DHApLite.class);
			TableUtils.createTable(connectionSource, DHGroupDeviceLite.class);
			TableUtils.createTable(connectionSource, DHGroup.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		try {
			final Dao<ChannelAlarmMessage, String> channelAlarmDao = getDao(ChannelAlarmMessage.class);
			final Dao<ApAlarmMessage, String> apAlarmDao = getDao(ApAlarmMessage.class);
			// Adds hasLinkage and labelType to GeneralAlarmMessage, but only labelType to
			// ApAlarmMessage.
			channelAlarmDao.callBatchTasks(new Callable() {

				@Override
				public Object call() throws Exception {
					// GeneralAlarmMessage加入hasLinkage
					channelAlarmDao.executeRaw("ALTER TABLE GeneralAlarmMessage ADD hasLinkage TEXT");
					// GeneralAlarmMessage加入labelType
					channelAlarmDao.executeRaw("ALTER TABLE GeneralAlarmMessage ADD labelType TEXT");
					// APAlarmMessage加入labelType
					apAlarmDao.executeRaw("ALTER TABLE ApAlarmMessage ADD labelType TEXT");
					return null;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void upgradeToVersion19(int oldVersion) {
		// Newest step; it is skipped when oldVersion is already the current dbVersion of 19.
		if (oldVersion >= 19) {
			return;
		}
		try {
			final Dao<ChannelAlarmMessage, String>  channelAlarmDao = getDao(ChannelAlarmMessage.class);
			// A single-column change: alarmPicUrl on GeneralAlarmMessage.
			channelAlarmDao.callBatchTasks(new Callable() {

				@Override
				public Object call() throws Exception {
					// GeneralAlarmMessage加入alarmPicUrl
					channelAlarmDao.executeRaw("ALTER TABLE GeneralAlarmMessage ADD alarmPicUrl TEXT");
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
