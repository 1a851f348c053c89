package com.dravirel.app.slzx.bean;

/**
 * An online service member from ManagerCallList; user_name is the IM peer id.
 */
public class CustomServiceBean {
    String user_name;

    public String getUser_name() {
        return user_name;
    }
}
