package com.taobao.business;

import mtopsdk.mtop.domain.MtopResponse;

/** A failed gateway answer handed to an error handler. */
public class MTopBusinessError {

    private final MtopResponse mMtopResponse;

    public MTopBusinessError(MtopResponse response) {
        mMtopResponse = response;
    }

    public MtopResponse getMtopResponse() {
        return mMtopResponse;
    }
}
