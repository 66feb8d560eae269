/*
 * Stores login records in the account table, using the shared database helper held by
 * DatabaseManager, and hands its table name and schema to BaseDao through the two overridden
 * hooks. insertAccount writes one row inside its own transaction and commits only when SQLite
 * reports a new row id.
 */
package com.branoro.iot.sdk;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Dao for {@link Account} table
 */
public class AccountDao extends BaseDao<Account> {

    private final static String selectAllSql = String.format("SELECT * FROM '%s'", "account");

    private final static String selectByUserIdSql = String.format("SELECT * FROM '%s' WHERE user_id=?", "account");

    @Override
    protected final String getTableName() {
        return "account";
    }

    @Override
    protected final String getCreateSql() {
        // user_id is the primary key, so a second insert with the same id is rejected;
        // user_account is declared without a type.
        return String.format("CREATE TABLE '%s'(%s)", "account",
                "'user_id' TEXT PRIMARY KEY NOT NULL,'user_account','user_password' TEXT NOT NULL");
    }

    public static boolean insertAccount(Account account) {
        boolean result = false;

        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("user_id", account.userId);
            values.put("user_account", account.userAccount);
            values.put("user_password", account.userPassword);
            long insertResult = db.insert("account", null, values);
            // SQLiteDatabase.insert returns -1 on failure, such as a duplicate user_id. Returning
            // here skips setTransactionSuccessful, so endTransaction in finally rolls back.
            if (insertResult <= 0) {
                return result;
            }
            result = true;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }

}
