/*
 * Maps Device objects to rows of the device table and back. Writes are keyed by serial number, and
 * lookups use either the serial number or the device id. Each write opens a transaction on the
 * writable database and marks it successful only when SQLite reports at least one row affected;
 * finally always ends it, so a zero count or an exception commits nothing and yields false. The
 * two online flags are stored as the strings "true" and "false" and parsed back with
 * Boolean.parseBoolean. Reads map columns by position, so they depend on the column order fixed in
 * getCreateSql.
 */
package com.branoro.iot.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Dao for {@link Device} table
 */
public class DeviceDao extends BaseDao<Device> {

    private static final String selectBySnSql = String.format("SELECT * FROM '%s' WHERE device_sn = ?", "device");

    private static final String selectAllSql = String.format("SELECT * FROM '%s'", "device");

    private static final String selectByIdSql = String.format("SELECT * FROM '%s' WHERE device_id = ?", "device");

    /**
     * Writes every field of the device as a new row. Insert fails, and this returns false, when
     * device_sn or device_id already exists or when a NOT NULL column such as device_name or
     * device_type gets null.
     */
    public static boolean insertDevice(Device device) {
        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        db.beginTransaction();
        boolean result = false;
        try {

            ContentValues values = new ContentValues();
            values.put("device_sn", device.deviceSN);
            values.put("device_id", device.deviceID);
            values.put("device_name", device.deviceName);
            values.put("device_ssid", device.deviceSSID);
            values.put("device_type", device.deviceType);
            values.put("device_subtype", device.deviceSubtype);
            values.put("device_protocol_version", device.deviceProtocolVersion);
            // The flags are stored as text so the finders can read them back with
            // Boolean.parseBoolean; any stored value other than "true" (ignoring case) reads as
            // false.
            values.put("is_lan_online", device.isLanOnline ? "true" : "false");
            values.put("is_wan_online", device.isWanOnline ? "true" : "false");
            values.put("device_description", device.deviceDescription);
            values.put("device_master_id", device.masterID);

            long insertResult = db.insert("device", null, values);
            // insert reports failure as -1, so a non-positive id means no row was written. The
            // early return leaves the transaction uncommitted.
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
     * Rewrites every column of the row whose device_sn equals the device's serial. device_sn is
     * written back unchanged because it is also the match key. Returns false when no row has that
     * serial, or when the exception from a device_id clash with another row is caught below.
     */
    public static boolean updateDevice(Device device) {
        boolean result = false;

        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues updateValues = new ContentValues();
            updateValues.put("device_sn", device.deviceSN);
            updateValues.put("device_id", device.deviceID);
            updateValues.put("device_name", device.deviceName);
            updateValues.put("device_ssid", device.deviceSSID);
            updateValues.put("device_type", device.deviceType);
            updateValues.put("device_subtype", device.deviceSubtype);
            updateValues.put("device_protocol_version", device.deviceProtocolVersion);
            updateValues.put("is_lan_online", device.isLanOnline ? "true" : "false");
            updateValues.put("is_wan_online", device.isWanOnline ? "true" : "false");
            updateValues.put("device_description", device.deviceDescription);
            updateValues.put("device_master_id", device.masterID);

            int updateResult = db.update("device", updateValues, "device_sn=?", new String[]{device.deviceSN});
            // Zero rows updated means no device has this serial; returning before
            // setTransactionSuccessful makes endTransaction roll back.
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

    /**
     * Matches only on the argument's serial number and ignores its other fields, the same as
     * deleteBySn.
     */
    public static boolean deleteDevice(Device device) {
        boolean result = false;

        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int deleteResult = db.delete("device", "device_sn=?", new String[]{device.deviceSN});
            if (deleteResult <= 0) {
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
     * Deletes every row of the device table in one transaction, committing only when delete
     * reports a positive count.
     */
    @Override
    public final boolean deleteAll() {
        boolean result = false;

        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int deleteResult = db.delete("device",null,null);
            if (deleteResult <= 0) {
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
        return "device";
    }

    @Override
    protected final String getCreateSql() {
        // The column order here sets indexes 0 to 10 read in findBySn and findById, so adding or
        // reordering columns means updating those reads. The BOOLEAN columns receive the text
        // values "true" and "false".
        return String.format("CREATE TABLE '%s'(%s)", "device",
                "'device_sn' TEXT PRIMARY KEY NOT NULL,'device_id' TEXT NOT NULL UNIQUE,'device_name' TEXT NOT NULL,'device_ssid' TEXT ,'device_type' TEXT NOT NULL,'device_subtype' TEXT ,'device_protocol_version' TEXT ,'is_lan_online' BOOLEAN NOT NULL,'is_wan_online' BOOLEAN NOT NULL,'device_description' TEXT,'device_master_id' TEXT");
    }

    /**
     * Takes the serial directly and returns false when no row matched it.
     */
    public static boolean deleteBySn(String deviceSn) {
        boolean result = false;
        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int deleteResult = db.delete("device", "device_sn=?", new String[]{deviceSn});
            if (deleteResult <= 0) {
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
     * Returns the device with this serial, or null when none exists or the query throws. device_sn
     * is the primary key, so at most one row can match, and the loop returns on its first row.
     */
    public static Device findBySn(String deviceSn) {
        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectBySnSql, new String[]{deviceSn});
            while (cursor.moveToNext()) {
                Device device = new Device();

                device.deviceSN = cursor.getString(0);
                device.deviceID = cursor.getString(1);
                device.deviceName = cursor.getString(2);
                device.deviceSSID = cursor.getString(3);
                device.setDeviceType(cursor.getString(4));
                device.deviceSubtype = cursor.getString(5);
                device.deviceProtocolVersion = cursor.getString(6);
                // A null column also parses to false.
                device.isLanOnline = Boolean.parseBoolean(cursor.getString(7));
                device.isWanOnline = Boolean.parseBoolean(cursor.getString(8));
                device.deviceDescription = cursor.getString(9);
                device.masterID = cursor.getString(10);

                return device;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // cursor is still null if rawQuery threw, hence the check before close.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * device_id is declared UNIQUE, so again at most one row matches. The mapping is identical to
     * findBySn and must change along with it.
     */
    public static Device findById(String deviceId) {
        SQLiteDatabase db = DatabaseManager.getInstance().dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectByIdSql, new String[]{deviceId});
            while (cursor.moveToNext()) {
                Device device = new Device();

                device.deviceSN = cursor.getString(0);
                device.deviceID = cursor.getString(1);
                device.deviceName = cursor.getString(2);
                device.deviceSSID = cursor.getString(3);
                device.setDeviceType(cursor.getString(4));
                device.deviceSubtype = cursor.getString(5);
                device.deviceProtocolVersion = cursor.getString(6);
                device.isLanOnline = Boolean.parseBoolean(cursor.getString(7));
                device.isWanOnline = Boolean.parseBoolean(cursor.getString(8));
                device.deviceDescription = cursor.getString(9);
                device.masterID = cursor.getString(10);

                return device;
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
