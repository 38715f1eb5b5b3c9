/*
 * Stand-in for the QuickBlox chat SDK's presence of a user.
 */
package com.quickblox.chat.model;

public class QBPresence {

    public enum Type {
        online, offline
    }

    public enum Mode {
        available
    }

    private Integer userId;
    private final Type type;
    private String status;
    private Mode mode;

    public QBPresence(Type type) {
        this.type = type;
    }

    /** The presence of the given user, as the roster reports it. */
    public QBPresence(Integer userId, Type type) {
        this.userId = userId;
        this.type = type;
    }

    public Integer getUserId() {
        return userId;
    }

    public Type getType() {
        return type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
