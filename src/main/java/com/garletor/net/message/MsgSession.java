/*
 * Serializable payload type for MsgBaseT holding session values: a session id, several URLs, a
 * public key, display flags, the hongbao settings, and sign-out image, game id and URL fields. Any
 * field that is never assigned keeps the default written here.
 */
package com.garletor.net.message;

import java.io.Serializable;

public final class MsgSession extends MsgBaseT<MsgSession.Session> {

    public static class Session implements Serializable {
        public String sessionId;
        public String versioncode;
        public String downloadUrl;
        public String orderUrl;
        public String loginUrl;
        public String pay_title;
        public String show_content;
        public String sdrSrvUrl;
        public String publickey;
        public boolean            noHideDot    = false;
        public boolean            noHide       = false;
        public boolean            ipaynow_yl   = false;
        /**
         * These are boxed Booleans that start as true, yet they may be set to null, and unboxing a
         * null throws NullPointerException.
         */
        public Boolean            noBalance    = true;
        
        public Boolean            noFirstcard = true;
        
        /**
         * No initializer, so this stays null rather than false until assigned; check for null
         * before unboxing.
         */
        public Boolean            hongbao;
        public String             hongbao_text;     //显示红包的文字
        public String             hongbao_voucher;
        public double             hongbao_bili; //红包的兑换比例
        public double             hongbao_amount; //红包金额
        public String             hongbao_packge;
        public String             signout_img;
        public String             signout_gameId;
        public String             signout_url;
        public String             signout_spare1;
        public String             signout_spare2;
        public String             sdkType;
        public int                singout_type = 3;
        public String             app_name;

        public boolean hongbaoAndFistcard = true;

    }
}
