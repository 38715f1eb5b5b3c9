/*
 * Stand-in for the QuickBlox SDK's user. The in-process chat service knows a user by its id and
 * asks for no password.
 */
package com.quickblox.users.model;

import com.quickblox.core.helper.StringifyArrayList;

public class QBUser {

    private Integer id;
    private String login;
    private String fullName;
    private StringifyArrayList<String> tags;

    public QBUser(String login, String password) {
        this.login = login;
    }

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setTags(StringifyArrayList<String> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "user " + id + " (" + login + ", " + fullName + ", tags " + tags + ")";
    }
}
