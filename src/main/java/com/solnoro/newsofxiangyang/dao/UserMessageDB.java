/*
 * Stores and reads chat messages in SQLite, with one table per conversation, all inside a database
 * file named after the current user. The constructor works out the file path, opens it through
 * DBHelper and makes sure this conversation's table exists. Later calls save rows, page through or
 * load all messages, count and clear unread flags, or empty a table. Every table name goes through
 * quotedTable, which adds the leading underscore and quotes it. Each operation takes the database
 * from dbHelper itself and closes it in its finally block.
 */
package com.solnoro.newsofxiangyang.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.MessageItem;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 聊天记录的数据库类，每个会话一张表（表名为 "_" + tablename）
 */
public class UserMessageDB {

    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private Context mContext;
    private String DbLogTag = "DbLogTag";
    /**
     * Name of this instance's conversation table without the leading underscore; quotedTable adds
     * the underscore when SQL is built.
     */
    private String TableName;
    public static final String APP_DIR_MAIN = "NewsXiangYang";
    public final String strCreateSql = "CREATE TABLE IF NOT EXISTS _" + TableName
            + "( id integer primary key autoincrement,msgType int,myid varchar(50),"
            + "name_id varchar(50)," + "name varchar(50)," + "time varchar(50)," + "message varchar(50),"
            + "headImg varchar(50)," + "isComMeg int," + "isNew int" + ")";

    public UserMessageDB(Context context, String tablename) {
        this.mContext = context;
        this.TableName = tablename;
        // The file name starts as just the user name plus ".db". It becomes a full path only when
        // the private files directory is writable; otherwise the bare name is handed to DBHelper.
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
        // Makes sure the table for this conversation exists before any read or write on it.
        CreateTable(TableName);
    }

    /**
     * 创建表
     */
    public void CreateTable(String tablename) {
        // Besides the message columns there is an autoincrement id, and getMsg pages by that id.
        String createTableSQL = "CREATE TABLE IF NOT EXISTS "
                + " " + quotedTable(tablename) + " ( id integer primary key autoincrement,msgType int,myid varchar(50),"
                + "name_id varchar(50)," + "name varchar(50)," + "time varchar(50)," + "message varchar(50),"
                + "headImg varchar(50)," + "isComMeg int," + "isNew int" + ")";
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // The CREATE statement is issued through rawQuery, and execSQL repeats it only if the
            // cursor has a first row whose column 0 is 0. Any exception here is ignored, so the
            // constructor carries on either way.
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
        // Only this instance's table is dropped and rebuilt; other conversation tables in the same
        // file are untouched.
        db.execSQL("DROP TABLE IF EXISTS " + quotedTable(TableName));
        db.execSQL("CREATE TABLE IF NOT EXISTS " + quotedTable(TableName)
                + "( id integer primary key autoincrement,msgType int,myid varchar(50),"
                + "name_id varchar(50)," + "name varchar(50)," + "time varchar(50)," + "message varchar(50),"
                + "headImg varchar(50)," + "isComMeg int," + "isNew int" + ")");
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
     * 清空表中数据
     */
    public void deleteTableByDBName(String TableName) {
        // The parameter, not the TableName field, picks the table, so any conversation in this
        // file can be emptied; rows are deleted but the table itself stays.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete(quotedTable(TableName), null, null);
        } catch (Exception e) {
            return;
        } finally {
            db.close();
        }
    }

    /**
     * 保存信息
     */
    public void saveMsg(MessageItem entity) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Values are bound as arguments rather than joined into the SQL, so quotes in message
            // text cannot change the statement. The item's date goes into the time column. A
            // failure is only logged and the row is not stored.
            db.execSQL("insert into " + quotedTable(TableName) + " (msgType,myid,name_id,name,time,message,headImg,isComMeg,isNew) values(?,?,?,?,?,?,?,?,?)",
                    new Object[]{entity.getMsgType(), entity.getMyid(), entity.getName_id(),entity.getName(),entity.getDate(),
                            entity.getMessage(),entity.getHeadImg(),
                            entity.getIsComMeg(),entity.getIsNew()});
        } catch (Exception e) {
            Log.i("db", "新增数据失败");
            return;
        } finally {
            db.close();
        }

    }

    /**
     * 查询聊天记录
     * @param PageIndex 第几页,从0开始
     * @return 按时间正序排列的记录
     */
    public List<MessageItem> getMsg(String MyId, String AnotherId,int PageIndex) {
        List<MessageItem> userMesg = new LinkedList<MessageItem>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Paging is cumulative: the LIMIT grows with PageIndex and no OFFSET is used. For
            // example, PageIndex 0 returns the 10 newest rows, while PageIndex 2 returns the 30
            // newest, including those already returned for pages 0 and 1.
            int PageSize = 10;
            String sql = "select * from " + quotedTable(TableName);
            String[] args = null;
            // The filter applies only when both ids are non-empty; otherwise every row in the
            // table is returned.
            if (!StringUtils.isEmptyOrNull(MyId) && !StringUtils.isEmptyOrNull(AnotherId)) {
                sql += " where myid = ?";
                sql += " AND name_id = ?";
                args = new String[]{MyId, AnotherId};
            }

            sql += " ORDER BY id DESC LIMIT " + ((PageIndex + 1) * PageSize);
            Cursor cur = db.rawQuery(sql, args);
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                int msgType = cur.getInt(cur.getColumnIndex("msgType"));
                String myid = cur.getString(cur.getColumnIndex("myid"));
                String name_id = cur.getString(cur.getColumnIndex("name_id"));
                String name = cur.getString(cur.getColumnIndex("name"));
                // time is declared varchar but is read back as a long, matching the long passed to
                // setDate.
                long time = cur.getLong(cur.getColumnIndex("time"));
                String message = cur.getString(cur.getColumnIndex("message"));
                String headImg = cur.getString(cur.getColumnIndex("headImg"));
                int isComMeg = cur.getInt(cur.getColumnIndex("isComMeg"));
                int isNew = cur.getInt(cur.getColumnIndex("isNew"));
                MessageItem item = new MessageItem();
                item.setMsgType(msgType);
                item.setMyid(myid);
                item.setName_id(name_id);
                item.setName(name);
                item.setDate(time);
                item.setMessage(message);
                item.setHeadImg(headImg);
                item.setIsComMeg(isComMeg);
                item.setIsNew(isNew);
                userMesg.add(item);
            }
            cur.close();
            // 逆序
            Collections.reverse(userMesg);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // On failure the list still holds whatever rows were converted before the error, and
            // it is returned as is.
            Log.i(DbLogTag, e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }

        return userMesg;
    }

    /**
     * 查询全部聊天记录
     * @return
     */
    public List<MessageItem> getAllMsg(String MyId, String AnotherId) {
        List<MessageItem> userMesg = new LinkedList<MessageItem>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            String sql = "select * from " + quotedTable(TableName);
            String[] args = null;
            if (!StringUtils.isEmptyOrNull(MyId) && !StringUtils.isEmptyOrNull(AnotherId)) {
                sql += " where myid = ?";
                sql += " AND name_id = ?";
                args = new String[]{MyId, AnotherId};
            }

            // There is no ORDER BY here, so the later reverse flips whatever order SQLite returns
            // the rows in.
            Cursor cur = db.rawQuery(sql, args);
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                int msgType = cur.getInt(cur.getColumnIndex("msgType"));
                String myid = cur.getString(cur.getColumnIndex("myid"));
                String name_id = cur.getString(cur.getColumnIndex("name_id"));
                String name = cur.getString(cur.getColumnIndex("name"));
                long time = cur.getLong(cur.getColumnIndex("time"));
                String message = cur.getString(cur.getColumnIndex("message"));
                String headImg = cur.getString(cur.getColumnIndex("headImg"));
                int isComMeg = cur.getInt(cur.getColumnIndex("isComMeg"));
                int isNew = cur.getInt(cur.getColumnIndex("isNew"));
                MessageItem item = new MessageItem();
                item.setMsgType(msgType);
                item.setMyid(myid);
                item.setName_id(name_id);
                item.setName(name);
                item.setDate(time);
                item.setMessage(message);
                item.setHeadImg(headImg);
                item.setIsComMeg(isComMeg);
                item.setIsNew(isNew);
                userMesg.add(item);
            }
            cur.close();
            // 逆序
            Collections.reverse(userMesg);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i(DbLogTag, e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }

        return userMesg;
    }

    /**
     * 获取新消息数量,如果消息为0说明已读
     * @return
     */
    public int getNewCount() {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Counts the rows still flagged isNew=1; a missing table or any other error leaves the
            // count at 0.
            Cursor cur = db.rawQuery("SELECT isNew from " + quotedTable(TableName) + " where isNew=1", null);
            count = cur.getCount();
            cur.close();
        } catch (Exception e) {
            Log.i(DbLogTag, e.getMessage());
        } finally {
            db.close();
        }
        return count;
    }

    /**
     * 清空新消息数量，全部标为已读
     */
    public void clearNewCount(String tableName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Uses the tableName argument rather than the field. Errors are ignored, and the
            // database is still closed.
            db.execSQL("update " + quotedTable(tableName) + " set isNew=0 where isNew=1");
        } catch (Exception e) {
            return;
        } finally {
            db.close();
        }
    }

    private static String quotedTable(String name) {
        // Adds the underscore and wraps the name in double quotes, doubling any quote inside it so
        // the name stays one identifier. For example, a"b becomes "_a""b", and a null name becomes
        // "_null" through String.valueOf.
        return "\"_" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    private ContentValues MakeValues(MessageItem bean) {
        // Uses the same column names as saveMsg, with getDate stored under time.
        ContentValues values = new ContentValues();
        values.put("msgType", bean.getMsgType());
        values.put("myid", bean.getMyid());
        values.put("name_id", bean.getName_id());
        values.put("name", bean.getName());
        values.put("time", bean.getDate());
        values.put("message", bean.getMessage());
        values.put("headImg", bean.getHeadImg());
        values.put("isComMeg", bean.getIsComMeg());
        values.put("isNew", bean.getIsNew());
        return values;
    }

}
