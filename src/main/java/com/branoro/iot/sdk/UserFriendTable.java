/*
 * Declares the local SQLite table user_friend, where each user and friend id pair appears at most
 * once with an optional note name. It supplies the table name and CREATE TABLE statement and has
 * no read or write methods.
 */
package com.branoro.iot.sdk;

/**
 * 好友表.
 */

public class UserFriendTable extends BaseDao<Object> {

    @Override
    protected final String getTableName() {
        return "user_friend";
    }

    @Override
    protected final String getCreateSql() {
        return String.format("CREATE TABLE '%s'(%s)", getTableName(),
                "'user_id' TEXT NOT NULL,"
                        + "'friend_id' TEXT NOT NULL,"
                        + "'friend_note_name' TEXT,"
                        + "UNIQUE ('user_id','friend_id')");
    }

    private static final String selectAllQuery = String.format("SELECT * FROM '%s'", "user_friend");
    private static final String selectByUserIdQuery = String.format("SELECT * FROM '%s' WHERE user_id=?", "user_friend");

}
