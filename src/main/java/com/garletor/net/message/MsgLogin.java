/*
 * Login response whose data holds user and game-user ids, the token, the balance as text, and a
 * list of selectable roles, each a string map.
 */
package com.garletor.net.message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public final class MsgLogin extends MsgBaseT<MsgLogin.UserData> {

    public static class UserData implements Serializable {
        public String u;        // 用户ID
        public String t;        // 登录令牌
        public String gu;       // 游戏用户ID
        public String balance;  // 余额
        public List<HashMap<String, String>> list; // 可选角色：gId, name
    }
}
