/*
 * Pairs each file suffix with its MIME type. values() is searched in declaration order, so where
 * two suffixes share a type (html and htm, jpg and jpeg) the earlier constant is the one found.
 */
package android.taobao.windvane.util;

/**
 * File suffixes with their MIME types, for the resources a web page loads.
 */
public enum MimeType {
    HTML("html", "text/html"),
    HTM("htm", "text/html"),
    CSS("css", "text/css"),
    JS("js", "application/javascript"),
    JSON("json", "application/json"),
    PNG("png", "image/png"),
    JPG("jpg", "image/jpeg"),
    JPEG("jpeg", "image/jpeg"),
    GIF("gif", "image/gif"),
    WEBP("webp", "image/webp"),
    BMP("bmp", "image/bmp");

    private final String suffix;
    private final String mimeType;

    MimeType(String suffix, String mimeType) {
        this.suffix = suffix;
        this.mimeType = mimeType;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getMimeType() {
        return mimeType;
    }
}
