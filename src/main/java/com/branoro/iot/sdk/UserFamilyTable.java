/*
 * Reads UserFamily records from the local SQLite table user_family, one row per user and family
 * pair. Each lookup gets a readable database from DatabaseManager, runs a prepared SELECT and maps
 * columns to fields by position, closing the cursor in finally. Rows are only read here; the
 * instance overrides give the table name and its CREATE TABLE statement.
 */
package com.branoro.iot.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭表
 */
public class UserFamilyTable extends BaseDao<UserFamily> {


    @Override
    protected final String getTableName() {
        return "user_family";
    }

    @Override
    protected final String getCreateSql() {
        // Reader positions depend on this column order: user_id 0, family_id 1, role_id 2,
        // is_default_family 3, family_nickname 4.
        return String.format("CREATE TABLE '%s'(%s)", getTableName(),
                "'user_id' TEXT NOT NULL,"
                        + "'family_id' TEXT NOT NULL,"
                        + "'role_id' TEXT,"
                        + "'is_default_family' BOOLEAN NOT NULL,"
                        + "'family_nickname' TEXT,"
                        + "UNIQUE ('user_id','family_id')"
        );
    }

    /**
     * The static queries repeat the table name as a literal, so they must match getTableName().
     */
    private static final String selectAllQuery = String.format("SELECT * FROM '%s'", "user_family");
    private static final String selectByUserIdQuery = String.format("SELECT * FROM '%s' WHERE user_id = ?", "user_family");
    private static final String selectByFamilyIdAndUserIdQuery = String.format("SELECT * FROM '%s' WHERE family_id = ? AND user_id = ? ", "user_family");

    /**
     * Returns every family linked to the user, or an empty list when there are none. On an
     * exception it keeps the rows read so far, and it never returns null.
     */
    public static List<UserFamily> findUserFamiliesByUserId(String userId) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().dbHelper.getReadableDatabase();
        List<UserFamily> familyList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(selectByUserIdQuery, new String[]{userId});
            while (cursor.moveToNext()) {
                UserFamily family = new UserFamily();
                family.userID = cursor.getString(0);
                family.familyID = cursor.getString(1);
                family.roleID = cursor.getString(2);
                // The flag is read as text and parsed, so only a stored true, in any letter case,
                // gives true.
                family.isDefaultFamily = Boolean.parseBoolean(cursor.getString(3));
                family.familyNickname = cursor.getString(4);
                familyList.add(family);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return familyList;
    }


    /**
     * The UNIQUE pair allows at most one match. Returns null when there is none or the query
     * throws.
     */
    public static UserFamily findUserFamily(String familyId, String userId) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // The family id binds to family_id, then the user id to user_id.
            cursor = sqLiteDatabase.rawQuery(selectByFamilyIdAndUserIdQuery, new String[]{familyId,userId});
            if (cursor.moveToNext()) {
                UserFamily family = new UserFamily();
                family.userID = cursor.getString(0);
                family.familyID = cursor.getString(1);
                family.roleID = cursor.getString(2);
                family.isDefaultFamily = Boolean.parseBoolean(cursor.getString(3));
                family.familyNickname = cursor.getString(4);
                return family;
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
