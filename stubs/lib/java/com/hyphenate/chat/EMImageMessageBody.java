// Stand-in for the Hyphenate chat SDK (its native client and chat server can't run here): only what this app calls.
package com.hyphenate.chat;

import android.net.Uri;

/**
 * The sender's file is the "remote" copy; the receiver's copy has a local Uri once
 * EMChatManager.downloadAttachment has fetched it.
 */
public class EMImageMessageBody extends EMMessageBody {

    private Uri localUri;
    private final String remoteUrl;

    public EMImageMessageBody(Uri localUri) {
        this.localUri = localUri;
        this.remoteUrl = localUri.toString();
    }

    EMImageMessageBody(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
