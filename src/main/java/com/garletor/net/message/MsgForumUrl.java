/*
 * Response whose data holds a single forum page URL.
 */
package com.garletor.net.message;

import java.io.Serializable;

public final class MsgForumUrl extends MsgBaseT<MsgForumUrl.ForumUrl> {

    public static class ForumUrl implements Serializable {
        public String url;
    }
}
