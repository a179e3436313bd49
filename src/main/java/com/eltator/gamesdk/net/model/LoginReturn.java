package com.eltator.gamesdk.net.model;

/**
 * The session a login gives: fcm "0" means not yet real-name verified, is_verify 1 means the
 * game asks for it, and is_force.p 1 means it is asked before paying.
 */
public class LoginReturn extends BaseData {

    private String uid;
    private String uname;
    private String sessionid;
    private String fcm;
    private int is_verify;
    private IsForce is_force;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public int getIs_verify() {
        return is_verify;
    }

    public IsForce getIs_force() {
        return is_force;
    }

    public static class IsForce {
        private int p;

        public int getP() {
            return p;
        }
    }
}
