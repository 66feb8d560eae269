/*
 * Keeps a lookup table in device_type_name that pairs a device type with its name.
 * insertDeviceType adds one pair in a transaction that commits only on success. findByType fetches
 * one pair, ignoring case, and findAll returns every pair.
 */
package com.branoro.iot.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Dao for {@link DeviceTypeName} table
 */
public class DeviceTypeDao extends BaseDao<DeviceTypeName> {

    /**
     * COLLATE NOCASE makes the comparison ignore ASCII case, so a query for "Lamp" also finds a
     * row stored as "lamp".
     */
    private final static String selectByTypeSql = String.format("SELECT * FROM '%s' WHERE device_type = ? COLLATE NOCASE", "device_type_name");

    private final static String selectAllSql = String.format("SELECT * FROM '%s'", "device_type_name");

    public static boolean insertDeviceType(DeviceTypeName deviceTypeName) {
        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        boolean result = false;

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("device_type", deviceTypeName.deviceType);
            values.put("device_type_name", deviceTypeName.deviceTypeName);
            long insertResult = db.insert("device_type_name", null, values);
            // A duplicate device_type, the primary key, makes insert return -1. That lands here
            // and the transaction is rolled back.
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

    @Override
    protected final String getTableName() {
        return "device_type_name";
    }

    @Override
    protected final String getCreateSql() {
        return String.format("CREATE TABLE '%s'(%s)", "device_type_name",
                "'device_type' TEXT PRIMARY KEY NOT NULL,'device_type_name' TEXT NOT NULL");
    }

    /**
     * Returns the first matching pair, or null when there is no match or the query throws. The
     * primary key compares case-sensitively, so rows differing only in case can coexist, and the
     * query does not fix which of them comes first.
     */
    public static DeviceTypeName findByType(String type) {
        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectByTypeSql, new String[]{type});
            while (cursor.moveToNext()) {
                DeviceTypeName deviceTypeName = new DeviceTypeName();
                deviceTypeName.deviceType = cursor.getString(0);
                deviceTypeName.deviceTypeName = cursor.getString(1);
                return deviceTypeName;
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

    /**
     * Returns an empty list, not null, both when the table is empty and when the query fails, so a
     * caller cannot tell the two apart.
     */
    public static List<DeviceTypeName> findAll() {
        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getReadableDatabase();
        List<DeviceTypeName> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectAllSql, null);
            while (cursor.moveToNext()) {
                DeviceTypeName deviceTypeName = new DeviceTypeName();
                deviceTypeName.deviceType = cursor.getString(0);
                deviceTypeName.deviceTypeName = cursor.getString(1);
                result.add(deviceTypeName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
