package com.evvenix.dowaload.multiplex.http;

/**
 * Status, the headers the engine reads, and the body of an HTTP response.
 */
public class MttResponse {

    /** A media type split at "/": "video/mp4" has type "video" and value "mp4". */
    public static class ContentType {
        private final String type;
        private final String typeValue;

        ContentType(String header) {
            String h = header == null ? "" : header.split(";")[0].trim();
            int slash = h.indexOf('/');
            type = slash < 0 ? h : h.substring(0, slash);
            typeValue = slash < 0 ? "" : h.substring(slash + 1);
        }

        public String getType() {
            return type;
        }

        public String getTypeValue() {
            return typeValue;
        }
    }

    private final int statusCode;
    private final String location;
    private final ContentType contentType;
    private final String contentDisposition;
    private final String eTag;
    private final long contentLength;
    private final MttInputStream inputStream;

    public MttResponse(int statusCode, String location, String contentType, String contentDisposition, String eTag,
                       long contentLength, MttInputStream inputStream) {
        this.statusCode = statusCode;
        this.location = location;
        this.contentType = new ContentType(contentType);
        this.contentDisposition = contentDisposition;
        this.eTag = eTag;
        this.contentLength = contentLength;
        this.inputStream = inputStream;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getLocation() {
        return location;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public String getETag() {
        return eTag;
    }

    /** Content-Length of the body, -1 when not given. */
    public long getContentLength() {
        return contentLength;
    }

    public MttInputStream getInputStream() {
        return inputStream;
    }
}
