/*
 * Stateless static helpers that read the device's radio surroundings through Android system
 * services taken from Globals.getApplication(). scanWifis turns the latest Wi-Fi scan into
 * ClientWifiDO records and puts the connected access point first. scanCells reads the serving
 * cell, plus up to two GSM neighbours, into ClientCellDO records. Both return null when there is
 * nothing to report or the read throws, so callers must handle null.
 */
package com.taobao.nonetwork.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.taobao.nonetwork.offline.domain.ClientCellDO;
import com.taobao.nonetwork.offline.domain.ClientWifiDO;
import com.taobao.passivelocation.domain.LBSDTO;
import com.taobao.passivelocation.features.cell.MyPhoneStateListener;
import com.taobao.passivelocation.util.MACAddress;
import com.taobao.tao.Globals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoNetworkUtils {
    /**
     * A new SimpleDateFormat is made on each call because that class is not safe to share between
     * threads. The output uses the device's default time zone.
     */
    public static String formatPullDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    /**
     * Returns one slot per scan result, or null when the scan list is empty. The connected access
     * point goes to index 0, either by a swap or by a synthesized entry.
     */
    public static ClientWifiDO[] scanWifis() {
        List<ScanResult> results =null;

        int size=0;

        // on failure, whatever was filled in so far is returned
        ClientWifiDO[] rets = null;

        try {

            WifiManager wm=(WifiManager)Globals.getApplication().getSystemService(Context.WIFI_SERVICE);
            results = wm.getScanResults();
            if (results != null && results.size() != 0) {
                // Both branches give the full count, so every scan result gets a slot.
                if (results.size() > 5) {
                    size = results.size();
                } else {
                    size = results.size();
                }
            }

            if (size == 0) {
                return null;
            }            
            // 看看有没有连接到wifi,附加上去
            WifiInfo info=wm.getConnectionInfo();
            // -1 means "no usable connected BSSID". Only a non-empty BSSID that is neither all
            // zeros nor "0x" replaces it.
            long connectedMac=-1;
            if(info!=null){
            	String bssid=info.getBSSID();
            	if(!TextUtils.isEmpty(bssid)&&!bssid.equals("00:00:00:00:00:00")&&!(""+bssid).equals("0x")){
            	 connectedMac=MACAddress.valueOf(bssid, ":")
                         .toLong();
            	}
              }
            
            
            
            rets = new ClientWifiDO[size];
            boolean flag = false;
            for (int i = 0; i < size; i++) {
                ClientWifiDO wifi = new ClientWifiDO();
                // A result with no BSSID is skipped, so its slot in rets stays null and the array
                // can hold gaps.
                if(results.get(i).BSSID==null||results.get(i).BSSID.length()==0){
                	continue;
                }
                long value = MACAddress.valueOf(results.get(i).BSSID, ":")
                        .toLong();
                wifi.setSsid(results.get(i).SSID);
                wifi.setMac(value);
                wifi.setMacStr(results.get(i).BSSID);
                wifi.setRssi( (short)results.get(i).level);
                rets[i] = wifi;
                // A matching result is swapped with slot 0. For example, with results r0, r1, r2
                // and r2 connected, the order becomes r2, r1, r0.
                if (value == connectedMac) {
                    flag = true;
                    if (i != 0) {
                        rets[i] = rets[0];
                        rets[0] = wifi;

                    }
                }
            }
            // When the connected BSSID is not in the scan list, each entry shifts one place right
            // and the last one is dropped. A record built from WifiInfo, with no SSID, then fills
            // slot 0. For example, a, b, c becomes x, a, b.
            if (!flag && connectedMac!=-1) {
                for (int i = rets.length - 1; i > 0; i--) {
                    rets[i] = rets[i - 1];
                }
                //到后面wifi如果连接上了，但是没报告
                ClientWifiDO wifi = new ClientWifiDO();
                wifi.setMac(connectedMac);
                wifi.setMacStr(MACAddress.valueOf(connectedMac).toString());
                wifi.setRssi((short)info.getRssi());
                rets[0] = wifi;
            }
            return rets;
        } catch (Exception e) {
			return rets;
		}
    }

    public static final String SYCH_INFO = "nn_sych_info";

    public static final String SERVER_DATA_VERSION_KEY = "server_data_version_key";

    /**
     * Returns null if the SIM is not ready, there is no cell location, the location is neither GSM
     * nor CDMA, or any call throws. A NumberFormatException from a non-numeric operator string
     * also lands in the catch.
     */
    public static ClientCellDO[] scanCells() {

        try {

            TelephonyManager tm = (TelephonyManager)Globals.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // 需要上传的cell id
            int size = 1;
            int status = tm.getSimState();

            if (status != TelephonyManager.SIM_STATE_READY) {
                return null;
            }
            CellLocation location = tm.getCellLocation();
            if (location == null)
                return null;
            CdmaCellLocation cdmaCellLocation = null;
            GsmCellLocation gsmCellLocation = null;
            if (location instanceof GsmCellLocation) {
                // gsm类型
                gsmCellLocation = (GsmCellLocation)location;
                List<NeighboringCellInfo> neighboringCellInfos = tm.getNeighboringCellInfo();
                // The array holds the serving cell plus at most two neighbours. With 0 neighbours
                // it holds 1 record, with 2 it holds 3, and with 4 it is capped at 3.
                if(neighboringCellInfos==null||neighboringCellInfos.size()==0){
                	size=1;
                }else if(neighboringCellInfos.size()>2){
                	size = 3;
                }else{
                	size=neighboringCellInfos.size()+1;
                }
                ClientCellDO[] cellIds = new ClientCellDO[size];


                ClientCellDO cellId = new ClientCellDO();
                cellId.setCellId(gsmCellLocation.getCid());
                cellId.setLac(gsmCellLocation.getLac());
                // The serving cell's signal comes from the static value kept by
                // MyPhoneStateListener, not from TelephonyManager. It is null or stale if that
                // listener has not updated it.
                cellId.setRssi(MyPhoneStateListener.sRssi);

                String operator = tm.getNetworkOperator();
                // MCC and MNC are parsed only from a 5-character operator string: the first 3
                // characters are the MCC and the last 2 the MNC. For example, 46000 gives MCC 460
                // and MNC 0. Any other length leaves both null.
                if (operator != null && operator.length() == 5) {
                    cellId.setCellMCC(Short.parseShort(operator.substring(0, 3) ));
                    cellId.setCellMNC(Short.parseShort(operator.substring(3,5) ));
                }
                cellId.setCellType(LBSDTO.CELL_TYPE_GSM);
                cellIds[0] = cellId;
                // Only the first size - 1 neighbours are read, so the list order decides which
                // ones are sent.
                for (int i = 0; i < size - 1; i++) {
                    NeighboringCellInfo info = neighboringCellInfos.get(i);
                    ClientCellDO ncellId = new ClientCellDO();
                    ncellId.setCellId(info.getCid());
                    ncellId.setLac(info.getLac());
                    ncellId.setRssi((short)info.getRssi());
                    if (!TextUtils.isEmpty(operator) && operator.length() == 5) {
                        ncellId.setCellMCC(Short.parseShort(
                                operator.substring(0, 3) ));
                        ncellId.setCellMNC(Short.parseShort(
                                operator.substring(3,5) ));
                    }
                    ncellId.setCellType(LBSDTO.CELL_TYPE_GSM);
                    cellIds[i + 1] = ncellId;
                }
                return cellIds;
            } else if (location instanceof CdmaCellLocation) {
                // cdma类型
                cdmaCellLocation = (CdmaCellLocation)location;

                // size is still 1 here, so CDMA yields exactly one record with no rssi, cellId or
                // lac.
                ClientCellDO[] cellIds = new ClientCellDO[size];
                ClientCellDO cellId = new ClientCellDO();
                cellId.setNetworkId(cdmaCellLocation.getNetworkId());
                cellId.setBaseStationId(cdmaCellLocation.getBaseStationId());
                cellId.setSystemId(cdmaCellLocation.getSystemId());
                String operator = tm.getNetworkOperator();
                if (operator != null && operator.length() == 5) {
                    cellId.setCellMCC(Short.parseShort(
                           operator.substring(0, 3) ));
                    cellId.setCellMNC(Short.parseShort(
                            operator.substring(3,5) ));
                }
                cellId.setCellType(LBSDTO.CELL_TYPE_CDMA);
                cellIds[0] = cellId;
                return cellIds;
            }
            // Reached for a location type that is neither GSM nor CDMA.
            return null;

        } catch (Exception e) {

            return null;
        }
    }
}
