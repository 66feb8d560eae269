/*
 * Describes one update version (url, size, time, md5, name and type, plus silent, notify, status
 * and pending flags) and can be parceled, compared, printed and copied. writeToParcel emits its
 * fields in a fixed order, and the DataUpdateVersionCreator behind CREATOR must read them back in
 * that same sequence. Equality and hashCode depend only on versionType and versionName, so
 * versions differing in url or md5 still compare equal.
 */
package com.branoro.iot.sdk.access.local;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.iot.sdk.DataUpdateVersionCreator;

import java.lang.reflect.Field;

public class DataUpdateVersion implements Parcelable {

	public String url;

	public int fileSize;

	public int updateTime;

	public String md5;

	public String versionName;

	public int versionType;

	/**
	 * A freshly constructed instance has silent false and notify true.
	 */
	public boolean silent = false;

	public boolean notify = true;

	public int status;

	public boolean pending;

	public static final Parcelable.Creator<DataUpdateVersion> CREATOR = new DataUpdateVersionCreator();

	public DataUpdateVersion() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		String b2s1 = null;
		String b2s2 = null;

		// The write order is versionType, versionName, md5, url, fileSize, updateTime, silent,
		// notify, status. The int fileSize and updateTime are written as longs, so the reader must
		// take longs at those positions.
		dest.writeInt(versionType);
		dest.writeString(versionName);
		dest.writeString(md5);
		dest.writeString(url);
		dest.writeLong(fileSize);
		dest.writeLong(updateTime);

		// both flags are written inverted
		b2s1 = silent ? "0" : "1";
		// The flags take a detour through a string before being written as ints; e.g. the defaults
		// silent false and notify true write 1 then 0.
		dest.writeInt(Integer.parseInt(b2s1));
		b2s2 = notify ? "0" : "1";
		dest.writeInt(Integer.parseInt(b2s2));

		dest.writeInt(status);
	}

	@Override
	public String toString() {
		return fieldsToString(this);
	}

	/**
	 * Reflects over every declared field of the runtime class, including the static CREATOR, and
	 * joins them as name: value pairs inside brackets. Any reflection failure prints the stack
	 * trace and yields null instead of a string.
	 */
	private static String fieldsToString(Object obj) {
		if (obj == null) {
			return null;
		}
		try {
			Field fields[] = obj.getClass().getDeclaredFields();
			Field f;
			StringBuffer strBuffer = new StringBuffer("[");
			int len = fields.length;
			for (int i = 0; i < len; i++) {
				if (len > 0) {
					f = fields[i];
					f.setAccessible(true);
					// Only the last field omits the trailing separator, giving e.g. [a: 1, b: 2].
					if (i == len - 1) {
						strBuffer.append(fields[i].getName() + ": " + fields[i].get(obj));
					} else {
						strBuffer.append(fields[i].getName() + ": " +
								fields[i].get(obj) + ", ");
					}

				}
			}
			return strBuffer.append("]").toString();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Uses only the two fields that equals compares, keeping the two consistent; e.g.
		// versionType 2 with a null versionName gives 31*2+0 = 62.
		int result = versionType;
		result = prime * result + ((versionName == null) ? 0 : versionName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		DataUpdateVersion aUpdateVersion = (DataUpdateVersion) obj;
		if (versionType != aUpdateVersion.versionType) {
			return false;
		}
		// The name check is null-safe, so two null names count as a match.
		if (versionName == null ?
				aUpdateVersion.versionName != null : !versionName.equals(aUpdateVersion.versionName)) {
			return false;
		}
		return true;
	}

	@Override
	public Object clone() {
		// Builds a fresh instance through the constructor rather than super.clone and copies every
		// field, with the String fields sharing references.
		DataUpdateVersion version = new DataUpdateVersion();

		version.url = this.url;

		version.fileSize = this.fileSize;

		version.updateTime = this.updateTime;

		version.md5 = this.md5;

		version.versionName = this.versionName;

		version.versionType = this.versionType;

		version.silent = this.silent;

		version.notify = this.notify;

		version.status = this.status;

		version.pending = this.pending;

		return version;
	}
}
