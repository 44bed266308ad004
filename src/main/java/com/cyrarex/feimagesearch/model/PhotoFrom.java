package com.cyrarex.feimagesearch.model;

/**
 * Where the searched picture comes from (taken, the album, the album preview, a detected part,
 * ...): its value goes to the history and the monitor, its arg to the result page.
 */
public class PhotoFrom {

    public interface Values {
        PhotoFrom UNKNOWN = new PhotoFrom("unknown");
        PhotoFrom TAKE = new PhotoFrom("take");
        PhotoFrom ALBUM = new PhotoFrom("album");
        PhotoFrom PREVIEW = new PhotoFrom("preview");
        PhotoFrom CAPTURE_DETECT = new PhotoFrom("capture_detect");
        PhotoFrom INTELLI_PLT = new PhotoFrom("intelli_plt");
        PhotoFrom INTELLI_SYS = new PhotoFrom("intelli_sys");
        PhotoFrom SCAN = new PhotoFrom("scan");
        PhotoFrom OPE = new PhotoFrom("ope");
    }

    private final String mValue;

    /** The source of that value (the result page's intent carries it); UNKNOWN for any other. */
    public static PhotoFrom of(String value) {
        PhotoFrom[] all = {Values.TAKE, Values.ALBUM, Values.PREVIEW, Values.CAPTURE_DETECT,
                Values.INTELLI_PLT, Values.INTELLI_SYS, Values.SCAN, Values.OPE};
        for (PhotoFrom from : all) {
            if (from.mValue.equals(value)) {
                return from;
            }
        }
        return Values.UNKNOWN;
    }

    private PhotoFrom(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /** The result page's photofrom param: the same value. */
    public String getArg() {
        return mValue;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
