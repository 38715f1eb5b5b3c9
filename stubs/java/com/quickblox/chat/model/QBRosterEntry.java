/*
 * Stand-in for the QuickBlox chat SDK's roster entry: a user in the roster.
 */
package com.quickblox.chat.model;

public class QBRosterEntry {

    private final Integer userId;

    public QBRosterEntry(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }
}
