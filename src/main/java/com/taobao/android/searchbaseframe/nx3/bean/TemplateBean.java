package com.taobao.android.searchbaseframe.nx3.bean;

/**
 * A dynamic template that an answer names for a mod or cell type: where to download it and its
 * checksum.
 */
public class TemplateBean {
    /** The end of a compiled template's file name, which tells it from a script's. */
    private static final String BINARY_SUFFIX = ".binary";

    public String templateName;
    public String version;
    public String url;
    public String md5;
    /** True for a compiled (binary) template. */
    public boolean binary;
    /** True for a compiled template that a list cell can be measured with before it shows (the cell layout adapter). */
    public boolean cellBinary;
    /** The fixed height in px of the list part that the template draws (a list header); 0 wraps its content. */
    public int listHeight;

    /** The name the template's file is kept under: name and version, and the binary end for a compiled one. */
    public String getFileName() {
        return templateName + "_" + version + (binary ? BINARY_SUFFIX : "");
    }

    /** Whether the file name is a compiled template's (see getFileName). */
    public static boolean isBinaryFile(String fileName) {
        return fileName != null && fileName.endsWith(BINARY_SUFFIX);
    }
}
