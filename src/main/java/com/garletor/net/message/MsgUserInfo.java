/*
 * User profile response: display name, photo and account balance as a double.
 */
package com.garletor.net.message;

import java.io.Serializable;

public final class MsgUserInfo extends MsgBaseT<MsgUserInfo.UserInfo> {

    public static class UserInfo implements Serializable {
        public String name;
        public String photo;
        public double userBalance;
    }
}
