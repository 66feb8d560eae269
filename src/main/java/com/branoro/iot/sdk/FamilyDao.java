/*
 * Reads family records from the family table. BaseDao receives the table name and schema through
 * the overridden hooks, and findByFamilyId maps one row by column position into a Family2.
 */
package com.branoro.iot.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Dao for {@link Family2} table
 */
public class FamilyDao extends BaseDao<Family2> {

    private final static String selectByFamilyIdSql = String.format("SELECT * FROM '%s' WHERE family_id = ?", "family");

    private final static String selectAllSql = String.format("SELECT * FROM '%s'", "family");

    @Override
    protected final String getTableName() {
        return "family";
    }

    @Override
    protected final String getCreateSql() {
        // findByFamilyId reads these eight columns by index 0 to 7, so their order must stay in
        // step with that mapping.
        return String.format("CREATE TABLE '%s'(%s)", "family",
                "'family_id' TEXT PRIMARY KEY NOT NULL,'family_number' TEXT NOT NULL,'family_name' TEXT NOT NULL,'family_description' TEXT,'family_address' TEXT,'family_coordinate' TEXT,'family_create_time' TEXT,'family_bg' TEXT");
    }

    public static Family2 findByFamilyId(String familyId) {
        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectByFamilyIdSql, new String[]{familyId});
            // moveToFirst is true whenever the cursor has a row and the body always returns, so
            // the loop runs at most once. With no match it is false and the method returns null.
            while (cursor.moveToFirst()) {

                Family2 family = new Family2();

                family.familyID = cursor.getString(0);
                family.familyNumber = cursor.getString(1);
                family.familyName = cursor.getString(2);
                family.familyDescription = cursor.getString(3);

                family.familyAddress = cursor.getString(4);
                family.familyCoordinate = cursor.getString(5);
                family.familyCreateTime = cursor.getString(6);
                // The family_bg column, index 7, goes into familyExtra.
                family.familyExtra = cursor.getString(7);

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
