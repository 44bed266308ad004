/*
 * Syncs roaming expression data with the server through SocketChannel: a directory stored under
 * the fixed id "face_index" and individual packages keyed by their package id. Each request method
 * first checks the network, then reads a cached per-id, per-account timestamp and sends it with
 * the request. Replies arrive in IWxCallback.onSuccess as a CascRspSiteApp whose response data is
 * a JSON array of result objects. Any returned timestamp is written back before the result is
 * handed to the caller's RoamServerCallback. Timestamps live both in an in-memory map and in
 * preferences under the same key, so a value survives restarts and is read from prefs only once
 * per key.
 */
package com.alibaba.mobileim.roam;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CascRspSiteApp;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoamServerImp implements IRoamServer {
    private static final String TAG = "RoamCenter";
    /**
     * Cache of version timestamps keyed by "roam" + id + lid, so id "face_index" with lid "u1"
     * gives "roamface_indexu1". readTimeStamp fills it lazily from preferences, and writeTimeStamp
     * keeps it equal to the stored value.
     */
    private HashMap<String, Long> timeStampMap = new HashMap<String, Long>();

    /**
     * Fetches the directory and reports through the callback. Network down gives 1000 and no
     * request is sent. Retcodes 0, 110, 102 and 112 reach onSuccess with the "data" string and the
     * retcode. Any other retcode reaches onError with "data" as its message. A missing retcode, an
     * unparsable reply or a wrong reply type gives 1001.
     */
    @Override
    public synchronized void getRoamDir(final Account account, final RoamServerCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())) {
            callback.onError(1000, MESSAGE.NETWORK_UNCONNECT);
            return;
        }

        // The directory always uses the id "face_index" with the team flag false. The timestamp
        // sent is the one last stored for this account, or 0 if none was ever stored.
        SocketChannel.getInstance().getRoamExpression(account.getWXContext(), "face_index", false, readTimeStamp("face_index", account.getLid()), 10,
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... arg0) {
                        // Only the first callback argument is inspected, and anything that is not
                        // a CascRspSiteApp is reported as a parse error.
                        if (arg0 != null && arg0[0] instanceof CascRspSiteApp) {
                            JSONArray dataArray = null;
                            CascRspSiteApp rsp = (CascRspSiteApp) arg0[0];

                            try {
                                // The reply body is a JSON array, and a single-item request uses
                                // only its first object.
                                dataArray = new JSONArray(rsp.getRspData());
                                JSONObject response = dataArray.getJSONObject(0);
                                if (response.has("retcode")) {
                                    int retcode = response.optInt("retcode");
                                    WxLog.i(TAG, "getRoamDir " + retcode);
                                    // The timestamp is saved before the retcode is checked, so an
                                    // error reply that carries one still advances the stored
                                    // version.
                                    if (response.has("timestamp")) {
                                        writeTimeStamp("face_index", account.getLid(), response.optLong("timestamp"));
                                    }
                                    // These four codes all count as success, and the retcode goes
                                    // to the caller so it can tell them apart.
                                    if (retcode == 0 || retcode == 110 || retcode == 102 || retcode == 112) {
                                        String result = response.optString("data");
                                        callback.onSuccess(result, retcode);

                                    } else {
                                        String message = response.optString("data");
                                        callback.onError(retcode, message);
                                    }

                                } else {
                                    callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                            }
                        } else {
                            callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                        }
                    }

                    @Override
                    public void onProgress(int i) {

                    }

                    // Transport-level failures from the channel are passed to the caller with
                    // their original code and text.
                    @Override
                    public void onError(int i, String s) {
                        callback.onError(i, s);
                    }

                });
    }

    /**
     * Uploads the directory data under "face_index". Only retcode 0 succeeds and passes "data" to
     * onSuccess. Retcode 107 passes the server's "data" as the error message. Every other retcode
     * reports DATAPARSE_ERROR with the server's code.
     */
    @Override
    public synchronized void setRoamDir(final Account account, final String data, final RoamServerCallback callback) {
        // The monitor point is committed before the network check, so it is counted even when the
        // call returns 1000 straight away.
        AppMonitorWrapper.alarmCommitSuccess(TAG, "setRoamDir");
        if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())) {
            callback.onError(1000, MESSAGE.NETWORK_UNCONNECT);
            return;
        }

        WxLog.i(TAG, "setRoamDir face_index," + readTimeStamp("face_index", account.getLid()));
        SocketChannel.getInstance().setRoamExpressionDir(account.getWXContext(), "face_index", data, false, readTimeStamp("face_index", account.getLid()), 10,
                new IWxCallback() {
                    @Override
                    public void onSuccess(Object... arg0) {
                        if (arg0 != null && arg0[0] instanceof CascRspSiteApp) {
                            JSONArray dataArray = null;
                            CascRspSiteApp rsp = (CascRspSiteApp) arg0[0];

                            try {
                                dataArray = new JSONArray(rsp.getRspData());
                                JSONObject response = dataArray.getJSONObject(0);
                                if (response.has("retcode")) {
                                    // getInt throws on a non-numeric retcode, which the catch
                                    // below turns into 1001. getRoamDir uses optInt, which yields
                                    // 0 for a non-numeric retcode instead.
                                    int retcode = response.getInt("retcode");
                                    if (response.has("timestamp")) {
                                        writeTimeStamp("face_index", account.getLid(), response.optLong("timestamp"));
                                    }
                                    if (retcode == 0) {
                                        String json = response.optString("data");
                                        callback.onSuccess(json);
                                    } else if (retcode == 107) {
                                        String message = response.optString("data");
                                        callback.onError(retcode, message);
                                    } else if (retcode == 102) {
                                        callback.onError(retcode, MESSAGE.DATAPARSE_ERROR);
                                    } else {
                                        callback.onError(retcode, MESSAGE.DATAPARSE_ERROR);
                                    }

                                } else {
                                    callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                            }
                        } else {
                            callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                        }


                    }

                    @Override
                    public void onProgress(int i) {

                    }

                    @Override
                    public void onError(int i, String s) {
                        callback.onError(i, s);
                    }
                });
    }


    /**
     * Fetches one package by id and returns the same result shape and success codes as getRoamDir.
     * Its timestamp is stored under the package id rather than "face_index".
     */
    @Override
    public synchronized void getPackage(final Account account, final String packageId, final RoamServerCallback callback) {
        AppMonitorWrapper.alarmCommitSuccess(TAG, "getPackage");
        if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())) {
            callback.onError(1000, MESSAGE.NETWORK_UNCONNECT);
            return;
        }
        boolean teamRoam=false;
        // Ids that start with "team_" are sent with the team flag set. For example, "team_x" gives
        // true and "abc" gives false.
        if(packageId.startsWith("team_")){
            teamRoam=true;
        }
        SocketChannel.getInstance().getRoamExpression(account.getWXContext(), packageId, teamRoam, readTimeStamp(packageId, account.getLid()), 10, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                if (arg0 != null && arg0[0] instanceof CascRspSiteApp) {
                    JSONArray dataArray = null;
                    CascRspSiteApp rsp = (CascRspSiteApp) arg0[0];

                    try {
                        dataArray = new JSONArray(rsp.getRspData());
                        JSONObject response = dataArray.getJSONObject(0);
                        if (response.has("retcode")) {
                            int retcode = response.getInt("retcode");
                            if (response.has("timestamp")) {
                                writeTimeStamp(packageId, account.getLid(), response.optLong("timestamp"));
                            }
                            if (retcode == 0 || retcode == 110 || retcode == 102 || retcode == 112) {
                                String result = response.optString("data");
                                callback.onSuccess(result, retcode);
                            } else {
                                String message = response.optString("data");
                                callback.onError(retcode, message);
                            }

                        } else {
                            callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                    }
                } else {
                    callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                }


            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }

        });
    }


    /**
     * Uploads several packages in one request. The flags and timestamps are built per id, and the
     * reply is split into success, fail and retry index lists. The whole result is delivered
     * through onSuccess even when every entry failed, so callers must inspect the lists. Only a
     * network, transport or parse failure goes to onError.
     */
    @Override
    public synchronized void setPackageList(final Account account, final List<String> packageIds, final List<String> packageData,final IRoamServer.RoamServerCallback callback) {
        AppMonitorWrapper.alarmCommitSuccess(TAG, "setPackage");
        if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())) {
            callback.onError(1000, MESSAGE.NETWORK_UNCONNECT);
            return;
        }

        // Both lists are filled in packageIds order, so index i in each list, in packageData and
        // in the reply all refer to the same package.
        final List<Boolean> teamFlags=new ArrayList<Boolean>();
        final List<Long> teamTimeStamps=new ArrayList<Long>();
        for(int i=0;i<packageIds.size();i++){
            if(packageIds.get(i).startsWith("team_")){
                teamFlags.add(true);
            }else{
                teamFlags.add(false);
            }
            teamTimeStamps.add(readTimeStamp(packageIds.get(i), account.getLid()));
        }
        SocketChannel.getInstance().setRoamExpressionList(account.getWXContext(), packageIds, packageData, teamFlags,teamTimeStamps, 10, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                if (arg0 != null && arg0[0] instanceof CascRspSiteApp) {
                    JSONArray dataArray = null;
                    CascRspSiteApp rsp = (CascRspSiteApp) arg0[0];

                    try {
                        dataArray = new JSONArray(rsp.getRspData());
                        List<Integer> failIndex=new ArrayList<Integer>();
                        List<Integer> successIndex=new ArrayList<Integer>();
                        List<Integer> retryIndex=new ArrayList<Integer>();
                        List<String> retryMessage=new ArrayList<String>();
                        // one response entry per package, in request order
                        for(int i=0;i<dataArray.length();i++) {
                            JSONObject response = dataArray.getJSONObject(i);
                            if (response.has("retcode")) {
                                int retcode = response.getInt("retcode");
                                if (response.has("timestamp")) {
                                    // The reply index is used to pick the package id. A reply
                                    // longer than packageIds throws IndexOutOfBoundsException,
                                    // which the catch turns into 1001.
                                    writeTimeStamp(packageIds.get(i), account.getLid(), response.optLong("timestamp"));
                                }
                                // For ids [a, team_b, c] with retcodes [0, 107, 5], this gives
                                // successIndex [0], retryIndex [1] and failIndex [2].
                                if (retcode == 0) {
                                    response.optString("data");
                                    successIndex.add(i);
                                } else if (retcode == 107) {
                                    String message = response.optString("data");
                                    retryIndex.add(i);
                                    retryMessage.add(message);
                                } else {
                                    WxLog.i(TAG, "setPackageList:" + response);
                                    failIndex.add(i);
                                }

                            } else {
                                // An entry without a retcode counts as failed, and the loop goes
                                // on to the next entry.
                                failIndex.add(i);
                            }
                        }
                        // The first argument is always an empty string. The three lists are passed
                        // in success, fail, retry order.
                        callback.onSuccess("",successIndex,failIndex,retryIndex);
                    } catch (Exception e) {
                        // An exception aborts the whole batch with 1001, but timestamps already
                        // written for earlier entries stay saved.
                        e.printStackTrace();
                        callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                    }

                } else {
                    callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                }


            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }
        });
    }


    /**
     * Uploads one package. Retcode 0 passes "data" to onSuccess, and 107 passes the server's
     * "data" as the error message. Every other retcode reports that code with an empty message.
     */
    @Override
    public synchronized void setPackage(final Account account, final String packageId, final String data, final RoamServerCallback callback) {
        AppMonitorWrapper.alarmCommitSuccess(TAG, "setPackage");
        if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())) {
            callback.onError(1000, MESSAGE.NETWORK_UNCONNECT);
            return;
        }

        boolean teamRoam=false;
        if(packageId.startsWith("team_")){
            teamRoam=true;
        }
        WxLog.i(TAG,"setPackage "+packageId+","+readTimeStamp(packageId,account.getLid()));
        // The team flag and stored timestamp are chosen the same way as in getPackage.
        SocketChannel.getInstance().setRoamExpression(account.getWXContext(), packageId, data, teamRoam, readTimeStamp(packageId, account.getLid()), 10, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                if (arg0 != null && arg0[0] instanceof CascRspSiteApp) {
                    JSONArray dataArray = null;
                    CascRspSiteApp rsp = (CascRspSiteApp) arg0[0];

                    try {
                        dataArray = new JSONArray(rsp.getRspData());
                        JSONObject response = dataArray.getJSONObject(0);
                        if (response.has("retcode")) {
                            int retcode = response.getInt("retcode");
                            if (response.has("timestamp")) {
                                writeTimeStamp(packageId, account.getLid(), response.optLong("timestamp"));
                            }
                            if (retcode == 0) {
                                String json = response.optString("data");
                                callback.onSuccess(json);
                            } else if (retcode == 107) {
                                String message = response.optString("data");
                                callback.onError(retcode, message);
                            } else {
                                callback.onError(retcode, "");
                            }

                        } else {
                            callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                    }

                } else {
                    callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                }
            }

            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }
        });
    }


    /**
     * Deletes one package. Unlike the other calls, the timestamp is saved only for retcodes 0 and
     * 107. Any other retcode leaves the stored version unchanged and reports an empty message.
     */
    @Override
    public synchronized void deletePackage(final Account account, final String packageId, final RoamServerCallback callback) {
        AppMonitorWrapper.alarmCommitSuccess(TAG, "deletePackage");
        if (!NetworkUtil.isNetworkAvailable(IMChannel.getApplication())) {
            callback.onError(1000, MESSAGE.NETWORK_UNCONNECT);
            return;
        }

        boolean teamRoam=false;
        if(packageId.startsWith("team_")){
            teamRoam=true;
        }
        WxLog.i(TAG,"deletePackage "+packageId+","+readTimeStamp(packageId, account.getLid()));
        SocketChannel.getInstance().delRoamExpression(account.getWXContext(), packageId, teamRoam, readTimeStamp(packageId, account.getLid()), 10, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                if (arg0 != null && arg0[0] instanceof CascRspSiteApp) {
                    JSONArray dataArray = null;
                    CascRspSiteApp rsp = (CascRspSiteApp) arg0[0];

                    try {
                        dataArray = new JSONArray(rsp.getRspData());
                        JSONObject response = dataArray.getJSONObject(0);
                        if (response.has("retcode")) {
                            int retcode = response.getInt("retcode");
                            if (retcode == 0) {
                                String json = response.optString("data");
                                if (response.has("timestamp")) {
                                    // getLong throws on a non-numeric timestamp, so such a reply
                                    // ends in the catch as 1001 and onSuccess is not called.
                                    writeTimeStamp(packageId, account.getLid(), response.getLong("timestamp"));
                                }
                                callback.onSuccess(json);

                            } else if (retcode == 107) {
                                if (response.has("timestamp")) {
                                    writeTimeStamp(packageId, account.getLid(), response.getLong("timestamp"));
                                }
                                String message = response.optString("data");

                                // Retcode 107 still updates the timestamp above before it is
                                // reported as an error with the server's "data" text.
                                callback.onError(retcode, message);
                            } else {
                                callback.onError(retcode, "");
                            }

                        } else {
                            callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                    }

                } else {
                    callback.onError(1001, MESSAGE.DATAPARSE_ERROR);
                }
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }
        });
    }



    /**
     * Returns the cached timestamp. On the first call for a key it loads the value from
     * preferences, defaulting to 0, and caches it so later reads skip preferences. For example, a
     * package never synced for "u1" yields 0 and caches 0 under "roam" + id + "u1". It takes no
     * lock of its own and is called only from the synchronized request methods.
     */
    private long readTimeStamp(String id, String lid) {
        Long result = timeStampMap.get("roam" + id + lid);
        if (result == null) {
            result = IMPrefsTools.getLongPrefs(IMChannel.getApplication(), "roam" + id + lid, 0L);
            timeStampMap.put("roam" + id + lid, result);
        }
        return result;
    }

    /**
     * Locks the instance itself because the response callbacks call it, and their bodies are not
     * inside the request methods' synchronized blocks. The map and preferences are updated
     * together so both sources return the same value.
     */
    private synchronized void writeTimeStamp(String id, String lid, long timeStamp) {
        timeStampMap.put("roam" + id + lid, timeStamp);
        IMPrefsTools.setLongPrefs(IMChannel.getApplication(), "roam" + id + lid, timeStamp);
    }

    /**
     * Stores 0, the same value readTimeStamp returns when nothing is stored. The next request for
     * this id and account therefore sends the same timestamp as a never-synced package.
     */
    @Override
    public synchronized void resetTimeStamp(String id, String lid) {
        writeTimeStamp(id, lid, 0L);
    }
}
