/*
 * Keeps a list of recent contacts in a single table named recent, stored in the same per-user
 * database file as the chat message tables. The constructor works out the file path, opens it
 * through DBHelper and creates the table if needed. saveRecent calls isExist to choose between
 * updating the row for a userId and inserting a new one, so each saved user keeps one row.
 * getRecentList loads all rows and sorts them, and delRecent removes one user's rows. Each public
 * operation takes the database from dbHelper and closes it in its finally block.
 */
package com.solnoro.newsofxiangyang.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.RecentItem;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;

/**
 * 最近联系
 *
 */
public class UserRecentDB {

    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private Context mContext;
    private String DbLogTag = "DbLogTag";
    private static final String RECENT_TABLE_NAME = "recent";
    public static final String APP_DIR_MAIN = "NewsXiangYang";
    /**
     * Used by DropAndCreateTable. It lists newNum before time while CreateTable lists newNum last;
     * this does not matter, because inserts and reads name their columns.
     */
    public static final String strCreateSql = "CREATE TABLE IF NOT EXISTS "
            + RECENT_TABLE_NAME
            + " (id integer primary key autoincrement,"
            + "userId varchar(50)," + "headImg varchar(50)," + "name varchar(50),"
            + "message varchar(50)," + "newNum int," + "time varchar(50))";

    public UserRecentDB(Context context) {
        this.mContext = context;
        // Same path rule as the message store: <filesDir>/NewsXiangYang/<user>.db when the private
        // directory is writable, otherwise only the bare file name. Both classes therefore open
        // the same file for a given user.
        String dbFile = PreferenceHelper.getUserName(context) + ".db";
        // 数据库存于应用私有目录,其他应用不能读写
        File filesDir = context.getFilesDir();
        if (filesDir.canWrite()) {
            // 数据库目录为私有目录下的应用目录，注意dbPath的结尾的"/"
            String dbPath = filesDir.getAbsolutePath() + File.separator + APP_DIR_MAIN + File.separator;
            File file = new File(dbPath);
            // 如果目录不存在，则创建
            if (!file.exists()) {
                file.mkdirs();
            }
            dbFile = dbPath + dbFile;
        }
        Log.i(DbLogTag, "DB PATH:" +dbFile);
        dbHelper = new DBHelper(mContext,dbFile);
        db = dbHelper.getWritableDatabase();
        CreateTable();
    }

    /**
     * 创建表
     */
    public void CreateTable() {
        String createTableSQL = "CREATE TABLE IF NOT EXISTS "
                + RECENT_TABLE_NAME + " ( " + "id integer primary key autoincrement,"
                + "userId varchar(50)," + "headImg varchar(50)," + "name varchar(50)," + "message varchar(50),"
                + "time varchar(50)," + "newNum int" + ")";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // As in the message store, the CREATE statement runs through rawQuery, and execSQL
            // repeats it only when a first row holds 0; exceptions are ignored.
            Cursor cursor = db.rawQuery(createTableSQL, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count == 0) {
                    db.execSQL(createTableSQL);
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
    }

    /**
     * 删除表，然后重新创建
     */
    public void DropAndCreateTable() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Clears all recent contacts by dropping the table and rebuilding it from strCreateSql.
        db.execSQL("DROP TABLE IF EXISTS " + RECENT_TABLE_NAME);
        db.execSQL(strCreateSql);
    }

    /**
     * 关闭数据库
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * 保存最近联系
     */
    public void saveRecent(RecentItem entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // 如果存在,更新
            if (isExist(entity.getUserId())) {
                ContentValues cv = new ContentValues();
                cv.put("name", entity.getName());
                cv.put("headImg", entity.getHeadImg());
                cv.put("time", entity.getTime());
                cv.put("newNum", entity.getNewNum());
                cv.put("message", entity.getMessage());
                db.update(RECENT_TABLE_NAME, cv, "userId=?", new String[]{entity.getUserId()});
            } else {
                // 不存在,新增
                db.execSQL("insert into "
                                + RECENT_TABLE_NAME
                                + " (userId,name,headImg,time,newNum,message) "
                                + "values(?,?,?,?,?,?)",
                        new Object[]{entity.getUserId(), entity.getName(), entity.getHeadImg(), entity.getTime(), entity.getNewNum(), entity.getMessage()});
            }
        } catch (Exception e) {
            Log.i(DbLogTag, "保存最近联系失败");
            return;
        } finally {
            db.close();
        }
    }

    /**
     * 获取最近联系
     * @return
     */
    public LinkedList<RecentItem> getRecentList() {
        LinkedList<RecentItem> modelList = new LinkedList<RecentItem>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            String sql = "select * from " + RECENT_TABLE_NAME;

            Cursor cur = db.rawQuery(sql, null);
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                RecentItem bean = new RecentItem();
                String headImage = cur.getString(cur.getColumnIndex("headImg"));
                String userId = cur.getString(cur.getColumnIndex("userId"));
                String name = cur.getString(cur.getColumnIndex("name"));
                String message = cur.getString(cur.getColumnIndex("message"));
                // time is stored as varchar but is read back as a long.
                long time = cur.getLong(cur.getColumnIndex("time"));
                int newNum = cur.getInt(cur.getColumnIndex("newNum"));
                bean.setHeadImg(headImage);
                bean.setUserId(userId);
                bean.setName(name);
                bean.setMessage(message);
                bean.setTime(time);
                bean.setNewNum(newNum);
                modelList.add(bean);
            }
            cur.close();
            // 按RecentItem的自然顺序排序
            Collections.sort(modelList);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The finally block still ends the transaction and closes the database. The returned
            // list may be partial or unsorted, depending on where the error occurred.
            return modelList;
        } finally {
            db.endTransaction();
            db.close();
        }

        return modelList;
    }

    /**
     * 删除最近联系
     */
    public void delRecent(String userId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Deletes every row with this userId; nothing changes and no error is raised if none
            // matches.
            db.delete(RECENT_TABLE_NAME, "userId=?", new String[]{userId});
        } catch (Exception e) {
            return;
        } finally {
            db.close();
        }
    }

    /**
     * 检查userid是否存在于DB中，即该用户之前是否对话过
     *
     * @param userId
     * @return
     */
    private boolean isExist(String userId) {
        // Returns true if at least one row has this userId. The cursor is closed, but the database
        // is left for saveRecent's finally block to close.
        String sql = "SELECT * FROM " + RECENT_TABLE_NAME + " WHERE userId = ?";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery(sql, new String[]{userId});
        boolean exist = c.moveToFirst();
        c.close();
        return exist;
    }

    private ContentValues MakeValues(RecentItem bean) {
        // Uses the same column names that saveRecent writes.
        ContentValues values = new ContentValues();
        values.put("userId", bean.getUserId());
        values.put("headImg", bean.getHeadImg());
        values.put("name", bean.getName());
        values.put("message", bean.getMessage());
        values.put("newNum", bean.getNewNum());
        values.put("time", bean.getTime());
        return values;
    }

}
