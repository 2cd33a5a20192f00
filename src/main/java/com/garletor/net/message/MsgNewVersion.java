/*
 * Serializable payload type for MsgBaseT holding a new version's code, name, update URL and update
 * message.
 */
package com.garletor.net.message;

import java.io.Serializable;

public class MsgNewVersion extends MsgBaseT<MsgNewVersion.NewVersion> {

    public static class NewVersion implements Serializable {
        public int    versionCode;
        public String version;
        public String updateUrl;
        public String updateMessage;
    }
}
