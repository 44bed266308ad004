/*
 * Request data for the audio search API: the private fields name the API and its version, and the
 * public fields carry the clip URL, group id and business name.
 */
package com.taobao.android.shake.mrecognizer.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopLatourAudioserachSearchRequest implements IMTOPDataObject {
    @SuppressWarnings("unused")
	private String API_NAME = "mtop.latour.audioserach.search2";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    public String url = null;
    public String groupId = null;
    public String bizName = null;
}
