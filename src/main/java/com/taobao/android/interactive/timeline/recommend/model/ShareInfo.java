/*
 * Three share strings, title, URL and cover, that can travel as response data and through Java
 * serialization.
 */
package com.taobao.android.interactive.timeline.recommend.model;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ModuleInitializer;

public class ShareInfo implements Serializable, IMTOPDataObject {

	/**
	 * A fixed serial ID keeps earlier serialized instances readable across edits, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -6264118820318851147L;

    public String              shareTitle;
    public String              shareUrl;
    public String              shareCover;

    static {
        ModuleInitializer.register(-241564186);
        ModuleInitializer.register(1028243835);
        ModuleInitializer.register(-350052935);
    }
}
