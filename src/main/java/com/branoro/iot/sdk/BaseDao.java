/*
 * Base for table access objects. Subclasses supply the table name and its CREATE statement. This
 * class uses them to empty the table inside one transaction on the shared helper's writable
 * database, or to drop the table and rebuild it.
 */
package com.branoro.iot.sdk;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDao<Entity> {

    protected BaseDao() {

    }

    /**
     * Returns true only when at least one row was deleted and the transaction was marked
     * successful. An empty table or any exception returns false and leaves the transaction
     * unmarked, so endTransaction rolls it back.
     */
    public boolean deleteAll() {
        boolean result = false;
        SQLiteDatabase database = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            //清空table所有内容
            long line = database.delete(getTableName(), null, null);
            //有内容就commit
            if (line > 0) {
                database.setTransactionSuccessful();
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    /**
     * 获取表名
     *
     * @return 表名
     */
    protected abstract String getTableName();

    /**
     * 获取创建表的语句
     *
     * @return 创建表的语句
     */
    protected abstract String getCreateSql();

    /**
     * 重新建表
     *
     * @param database 数据库操作对象
     */
    protected final void recreateTable(SQLiteDatabase database) {
        //删除表的语句
        String dropSql = String.format("DROP TABLE IF EXISTS '%s'", getTableName());
        //删除掉表
        database.execSQL(dropSql);
        //同样方式建表
        database.execSQL(getCreateSql());
    }
}
