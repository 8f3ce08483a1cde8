/*
 * Wraps an ORMLite Dao for one entity class, fetched lazily from the open helper and then reused.
 * Filtered reads and writes build their statements through queryWhere, deleteWhere and
 * updateWhere. These share one where helper, which turns parallel arrays of column names and
 * values into equality tests joined by AND, binding each value through a SelectArg. SQLExceptions
 * from these paths are caught and logged, while dao(), startThreadConnection and
 * endThreadConnection pass them on to the caller.
 */
package app.device.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.logic.db.DatabaseHelper;
import com.mm.android.mobilecommon.utils.Logger2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Table access for one entity of the account's database. Values go into the SQL as arguments.
 * A failing statement is logged; reads then give null or an empty list.
 */
public class BaseDao<T> {
    private static final String TAG = "BaseDao";

    private final OrmLiteSqliteOpenHelper helper;
    private final Class<T> entityClass;
    private Dao<T, ?> dao;

    public BaseDao(OrmLiteSqliteOpenHelper helper, Class<T> entityClass) {
        this.helper = helper;
        this.entityClass = entityClass;
    }

    public BaseDao(Context context, Class<T> entityClass) {
        this(DatabaseHelper.getInstance(context), entityClass);
    }

    /**
     * Synchronized so that threads asking at the same time get one Dao; helper.getDao runs only
     * until one is held.
     */
    protected synchronized Dao<T, ?> dao() throws SQLException {
        if (dao == null) {
            dao = helper.getDao(entityClass);
        }
        return dao;
    }

    protected static void log(SQLException e) {
        Logger2.error(TAG, "sql failed: " + e.getMessage());
    }

    public ConnectionSource getConnectionSource() {
        return helper.getConnectionSource();
    }

    /**
     * Starts a connection for this thread (statements until endThreadConnection share it).
     */
    public DatabaseConnection startThreadConnection() throws SQLException {
        return dao().startThreadConnection();
    }

    /**
     * Expects the connection that startThreadConnection returned on this thread.
     */
    public void endThreadConnection(DatabaseConnection connection) throws SQLException {
        dao().endThreadConnection(connection);
    }

    public void save(T entity) {
        try {
            dao().create(entity);
        } catch (SQLException e) {
            log(e);
        }
    }

    public void createOrUpdate(T entity) {
        try {
            dao().createOrUpdate(entity);
        } catch (SQLException e) {
            log(e);
        }
    }

    public void update(T entity) {
        try {
            dao().update(entity);
        } catch (SQLException e) {
            log(e);
        }
    }

    public List<T> queryAll() {
        try {
            return dao().queryForAll();
        } catch (SQLException e) {
            log(e);
            // Returns an empty list rather than null, so callers can iterate without a check, but
            // they cannot tell a failure from no rows.
            return new ArrayList<>();
        }
    }

    public List<T> queryBy(String column, Object value) {
        return queryWhere(new String[]{column}, new Object[]{value});
    }

    /**
     * Rows whose columns all equal the values.
     */
    protected List<T> queryWhere(String[] columns, Object[] values) {
        try {
            QueryBuilder<T, ?> builder = dao().queryBuilder();
            where(builder.where(), columns, values);
            return builder.query();
        } catch (SQLException e) {
            log(e);
            return new ArrayList<>();
        }
    }

    protected T queryFirst(String[] columns, Object[] values) {
        List<T> rows = queryWhere(columns, values);
        // Null both when nothing matches and when the query failed; with several matches, the
        // first row the database returned wins.
        return rows.isEmpty() ? null : rows.get(0);
    }

    public void deleteBy(String column, Object value) {
        deleteWhere(new String[]{column}, new Object[]{value});
    }

    protected void deleteWhere(String[] columns, Object[] values) {
        try {
            DeleteBuilder<T, ?> builder = dao().deleteBuilder();
            where(builder.where(), columns, values);
            builder.delete();
        } catch (SQLException e) {
            log(e);
        }
    }

    /**
     * Sets the columns setColumns to setValues in the rows matching whereColumns/whereValues.
     */
    protected void updateWhere(String[] whereColumns, Object[] whereValues, String[] setColumns, Object[] setValues) {
        try {
            UpdateBuilder<T, ?> builder = dao().updateBuilder();
            // setColumns and setValues pair by index. A shorter setValues throws
            // ArrayIndexOutOfBoundsException, which this catch does not handle.
            for (int i = 0; i < setColumns.length; i++) {
                builder.updateColumnValue(setColumns[i], new SelectArg(setValues[i]));
            }
            // With no where columns no condition is added, so the update reaches every row;
            // clearField relies on this.
            if (whereColumns.length > 0) {
                where(builder.where(), whereColumns, whereValues);
            }
            builder.update();
        } catch (SQLException e) {
            log(e);
        }
    }

    private static void where(Where<?, ?> where, String[] columns, Object[] values) throws SQLException {
        // Columns ["groupId", "deviceId"] with values [7, "d1"] give groupId = ? AND deviceId = ?,
        // with 7 and "d1" bound as arguments.
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                where.and();
            }
            where.eq(columns[i], new SelectArg(values[i]));
        }
    }

    /**
     * Sets one column to the value in every row.
     */
    public void clearField(String column, Object value) {
        updateWhere(new String[0], new Object[0], new String[]{column}, new Object[]{value});
    }

    public void clearTable(Class<?> table) {
        try {
            // Deletes every row of the given table, which may belong to an entity other than this
            // Dao's, using the helper's connection source.
            TableUtils.clearTable(getConnectionSource(), table);
        } catch (SQLException e) {
            log(e);
        }
    }

    public void clear(Class<?> table) {
        clearTable(table);
    }
}
