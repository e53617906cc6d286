// Stand-in for the chat UI kit com.hyphenate.easeui in the customised form this app uses (no registry serves it): only what this app calls.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class EaseFileUtils {

    /**
     * Whether the Uri names something readable: a file (a Uri with no scheme is a path) or content
     * that opens.
     */
    public static boolean isFileExistByUri(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath() != null && new File(uri.getPath()).isFile();
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
