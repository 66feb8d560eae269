/*
 * Records which family each device belongs to and whether it is activated, in the family_device
 * table. Each write runs in its own transaction, committed only when SQLite reports a row written.
 * Updates and single lookups are keyed by device_sn, which the schema makes unique, so a device
 * belongs to at most one family; findByFamilyId collects all devices of one family. The activation
 * flag is stored as "true" or "false" text and parsed back with Boolean.parseBoolean.
 */
package com.branoro.iot.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Dao for {@link FamilyDevice} table
 */
public class FamilyDeviceDao extends BaseDao<FamilyDevice> {

    private static final String selectByFamilyIdSql = String.format("SELECT * FROM '%s' WHERE family_id = ?", "family_device");

    private static final String selectByDeviceSnSql = String.format("SELECT * FROM '%s' WHERE device_sn = ?", "family_device");

    private static final String selectAllSql = String.format("SELECT * FROM '%s'","family_device");

    /**
     * Returns false when the serial already has a row, because device_sn is UNIQUE; moving an
     * existing device to another family goes through updateFamilyDevice instead.
     */
    public static boolean insertFamilyDevice(FamilyDevice familyDevice) {
        boolean result = false;

        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("family_id", familyDevice.familyID);
            values.put("device_sn", familyDevice.deviceSN);
            values.put("is_activated", familyDevice.isActivated ? "true" : "false");
            long insertResult = db.insert("family_device", null, values);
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

    /**
     * Matches by device_sn and rewrites family_id and is_activated, so the same call can reassign
     * a device to another family or change its activation. Returns false when no row has that
     * serial.
     */
    public static boolean updateFamilyDevice(FamilyDevice familyDevice) {
        boolean result = false;

        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues updateValues = new ContentValues();
            updateValues.put("family_id", familyDevice.familyID);
            updateValues.put("is_activated", familyDevice.isActivated ? "true" : "false");
            int updateResult = db.update("family_device",
                    updateValues,
                    "device_sn = ?",
                    new String[]{familyDevice.deviceSN});
            if (updateResult <= 0) {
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
    public final boolean deleteAll() {
        boolean result = false;

        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int updateResult = db.delete("family_device",null,null);
            if (updateResult <= 0) {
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
        return "family_device";
    }

    @Override
    protected final String getCreateSql() {
        // The finders read by index and rely on this column order: family_id at 0, device_sn at 1,
        // is_activated at 2.
        return String.format("CREATE TABLE '%s'(%s)","family_device",
                "'family_id' INTEGER NOT NULL,'device_sn' TEXT NOT NULL UNIQUE,'is_activated' BOOLEAN NOT NULL,UNIQUE ('family_id','device_sn')");
    }

    /**
     * Returns every membership row of the family. The list is empty, not null, when nothing
     * matches or the query throws.
     */
    public static List<FamilyDevice> findByFamilyId(String familyId) {
        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getReadableDatabase();
        Cursor cursor = null;
        List<FamilyDevice> result = new ArrayList<>();
        try {
            cursor = db.rawQuery(selectByFamilyIdSql, new String[]{familyId});
            while (cursor.moveToNext()) {
                FamilyDevice familyDevice = new FamilyDevice();
                familyDevice.familyID = cursor.getString(0);
                familyDevice.deviceSN = cursor.getString(1);
                // Any stored value other than "true" (ignoring case) reads as not activated.
                familyDevice.isActivated = Boolean.parseBoolean(cursor.getString(2));
                result.add(familyDevice);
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

    /**
     * device_sn is unique, so this returns that device's single row, or null when the device is in
     * no family or the query fails.
     */
    public static FamilyDevice findByDeviceSn(String deviceSn) {
        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectByDeviceSnSql, new String[]{deviceSn});
            while (cursor.moveToNext()) {
                FamilyDevice familyDevice = new FamilyDevice();
                familyDevice.familyID = cursor.getString(0);
                familyDevice.deviceSN = cursor.getString(1);
                familyDevice.isActivated = Boolean.parseBoolean(cursor.getString(2));
                return familyDevice;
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
