package com.cyrarex.feimagesearch.model;

/** The params of a search for a picture that a page picked (the album's), for the result page. */
public class PhotoSearchParams extends IrpParamModel {

    public PhotoSearchParams(PageParams from) {
        super(from);
    }
}
