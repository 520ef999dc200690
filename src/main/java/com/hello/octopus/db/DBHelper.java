/*
 * A process-wide SQLite helper whose database file is netbar.db under the app's files directory.
 * createInstance must run before getInstance, which returns null until then. At schema version 2,
 * onCreate builds only the city_temp table from the Location class, and any upgrade drops and
 * rebuilds that table, so the stored city history is lost. executeAssetsSQL runs an asset SQL
 * script one statement at a time.
 */
package com.hello.octopus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.hello.octopus.app.BaseApplication;
import com.hello.octopus.app.NetBarApplication;
import com.hello.octopus.model.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DBHelper extends BaseDBHelper {

    protected static DBHelper dbHelper;
    /**
     * Set inside createInstance before the constructor runs, because the constructor passes it to
     * the superclass as the database path.
     */
    protected static String DBName;
    protected final static int version = 2;

    public DBHelper(Context context) {
        super(context, DBName, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBDao.getCreateTableSql(LocationDao.tableName_temp, Location.class));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DBDao.getDropTableSql(LocationDao.tableName_temp));
        onCreate(db);
    }

    /**
     * Synchronized so that two first callers cannot each build a helper; later calls see a
     * non-null instance and return.
     */
    public synchronized static void createInstance() {
        if (dbHelper == null) {
            Context context = BaseApplication.getApplication();
            DBName = context.getFilesDir() + "/netbar.db";
            dbHelper = new DBHelper(context);
        }
    }

    public static DBHelper getInstance() {
        return dbHelper;
    }

    /**
     * Joins lines with no separator until a line ends in ";", then removes every semicolon and
     * runs the result. For example, "CREATE TABLE a(" and "id INTEGER);" run as "CREATE TABLE a(id
     * INTEGER)". An IOException is logged under "db-error" and stops reading, and statements
     * already run stay applied.
     */
    private void executeAssetsSQL(SQLiteDatabase db, String schemaName) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(NetBarApplication.getApplication().getAssets().open(schemaName)));
            String line;
            String buffer = "";
            while ((line = in.readLine()) != null) {
                buffer += line;
                if (line.trim().endsWith(";")) {
                    db.execSQL(buffer.replace(";", ""));
                    buffer = "";
                }
            }
        } catch (IOException e) {
            Log.e("db-error", e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("db-error", e.toString());
                }
            }
        }
    }
}
