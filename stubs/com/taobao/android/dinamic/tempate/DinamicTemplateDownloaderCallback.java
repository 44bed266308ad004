/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic.tempate): templates
 * are "downloaded" from the folder that the system property "dinamic.template.dir" names
 * (<dir>/<name>_<version>.xml) into the app's files; a template not there fails as a failed
 * download does. Preset templates come from the app's assets (dinamic/<name>_<version>.xml).
 */
package com.taobao.android.dinamic.tempate;

public interface DinamicTemplateDownloaderCallback {
    /** Called on the main thread once every template of the request is settled. */
    void onDownloadFinish(DownloadResult result);
}
