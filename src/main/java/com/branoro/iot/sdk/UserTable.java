/*
 * Keeps User2 profiles in the local SQLite table user, keyed by user id. insertUser and updateUser
 * copy the ten fields into ContentValues and run inside a transaction that commits only when the
 * statement touched a row. findUser reads one row back by column position. The database comes from
 * DatabaseManager on each call, and the instance overrides give the table name and its CREATE
 * TABLE statement.
 */
package com.branoro.iot.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserTable extends BaseDao<User2> {

    @Override
    protected final String getTableName() {
        return "user";
    }

    @Override
    protected final String getCreateSql() {
        // user_id is the primary key, so each user appears once. The order of the ten columns
        // fixes the positions that findUser reads with SELECT *.
        return String.format("CREATE TABLE '%s'(%s)", getTableName(),
                "'user_id' TEXT PRIMARY KEY NOT NULL," +
                        "'user_nick_name' TEXT," +
                        "'user_signature' TEXT," +
                        "'user_sex' TEXT," +
                        "'user_age' TEXT," +
                        "'user_address' TEXT," +
                        "'user_telephone' TEXT," +
                        "'user_email' TEXT," +
                        "'user_mobile' TEXT," +
                        "'user_pic_url' TEXT");
    }

    /**
     * The static queries repeat the table name as a literal, so they must stay in step with
     * getTableName().
     */
    private static final String selectAllQuery = String.format("SELECT * FROM '%s'", "user");
    private static final String selectByUserIdQuery = String.format("SELECT * FROM '%s' WHERE user_id=?", "user");

    /**
     * Fails for an existing user_id: insert returns -1 on the primary key conflict, the method
     * returns false and the transaction rolls back. Use updateUser for a user already stored.
     */
    public static boolean insertUser(User2 user) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("user_id", user.userID);
            values.put("user_nick_name", user.userNickName);
            values.put("user_signature", user.userSignature);
            values.put("user_sex", user.userSex);
            values.put("user_age", user.userAge);
            values.put("user_address", user.userAddress);
            values.put("user_telephone", user.userTelephone);
            values.put("user_email", user.userEmail);
            values.put("user_mobile", user.userMobile);
            values.put("user_pic_url", user.userPicUrl);
            long result = sqLiteDatabase.insert("user", null, values);
            if (result <= 0) {
                return false;
            } else {
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Always closes the transaction; without setTransactionSuccessful the insert is rolled
            // back.
            sqLiteDatabase.endTransaction();
        }
        return true;

    }

    /**
     * Overwrites every column of the row with this user_id, so a null field clears the stored
     * value. Returns false when no such row exists, leaving the table unchanged.
     */
    public static boolean updateUser(User2 user) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("user_id", user.userID);
            values.put("user_nick_name", user.userNickName);
            values.put("user_signature", user.userSignature);
            values.put("user_sex", user.userSex);
            values.put("user_age", user.userAge);
            values.put("user_address", user.userAddress);
            values.put("user_telephone", user.userTelephone);
            values.put("user_email", user.userEmail);
            values.put("user_mobile", user.userMobile);
            values.put("user_pic_url", user.userPicUrl);

            int result = sqLiteDatabase.update("user", values,
                    "user_id = ?", new String[]{user.userID});
            if (result <= 0) {
                return false;
            } else {
                sqLiteDatabase.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            sqLiteDatabase.endTransaction();
        }

        return true;
    }

    /**
     * Returns null when the id is unknown or the query throws. The primary key means at most one
     * row can match.
     */
    public static User2 findUser(String userID) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(selectByUserIdQuery, new String[]{userID});
            if (cursor.moveToFirst()) {
                User2 user = new User2();
                // Indexes 0 to 9 follow the column order in getCreateSql, from user_id to
                // user_pic_url.
                user.userID = cursor.getString(0);
                user.userNickName = cursor.getString(1);
                user.userSignature = cursor.getString(2);
                user.userSex = cursor.getString(3);
                user.userAge = cursor.getString(4);
                user.userAddress = cursor.getString(5);
                user.userTelephone = cursor.getString(6);
                user.userEmail = cursor.getString(7);
                user.userMobile = cursor.getString(8);
                user.userPicUrl = cursor.getString(9);
                return user;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

}
