/*
 * Describes a media source as either a URI with headers or a file descriptor with offset and
 * length, along with a title and page URL. Equality and string output pick whichever form is set.
 */
package com.uc.media;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.util.Map;

import com.uc.media.util.ErrorCodes;

public final class MediaSource2 {
    public String title;
    public String pageUrl;
    public Uri uri;
    public Map<String, String> headers;
    public ParcelFileDescriptor fileDescriptor;
    public long offset;
    public long length;

    public MediaSource2() {
    }

    public MediaSource2(String title, String pageUrl, Uri uri, Map<String, String> headers) {
        this.title = title;
        this.pageUrl = pageUrl;
        this.uri = uri;
        this.headers = headers;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MediaSource2)) {
            return false;
        }
        MediaSource2 o = (MediaSource2) other;
        // When the URI is empty, the file descriptors are compared by identity along with offset
        // and length; otherwise only the URIs are compared, and in both cases title and page URL
        // must match.
        return ErrorCodes.isEqual(title, o.title)
                && ErrorCodes.isEqual(pageUrl, o.pageUrl)
                && (ErrorCodes.isEmpty(uri) ? fileDescriptor == o.fileDescriptor
                && offset == o.offset && length == o.length
                : uri.equals(o.uri));
    }

    public final boolean hasSource() {
        // A source exists when either a descriptor or a non-empty URI is present.
        return fileDescriptor != null || !ErrorCodes.isEmpty(uri);
    }

    @Override
    public final String toString() {
        if (!hasSource()) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(128);
        sb.append("{");
        sb.append("title: ").append(title).append(", ");
        sb.append("pageUrl: ").append(pageUrl).append(", ");
        if (ErrorCodes.isEmpty(uri)) {
            sb.append("mediaFD: ").append(fileDescriptor);
        } else {
            sb.append("mediaUri: ").append(uri);
        }
        sb.append(", ");
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                sb.append(entry.getKey()).append(": ").append(entry.getValue()).append(", ");
            }
        }
        // The trailing ", " is removed; for example, title t, page p and uri u with no headers
        // give {title: t, pageUrl: p, mediaUri: u}.
        sb.setLength(sb.length() - 2);
        sb.append("}");
        return sb.toString();
    }
}
