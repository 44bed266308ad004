/*
 * Applies the "scan_scan" setting to the scan button in the search bar: a JSON value with des,
 * iconUrl and targetUrl chooses the icon, the label and the click action. updateIconConfig picks
 * between the built-in font icon and a downloaded image, and every path ends in
 * handleDescAndTargetUrl, which sets the label and swaps the click listener. The pre fields
 * remember what was last applied, so a repeated config skips reloading the same image, setting the
 * same text or binding the same listener again.
 */
package com.taobao.homepage.view.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.editionswitcher.EditionPositionSwitcher;
import com.taobao.android.nav.Nav;
import com.taobao.android.scancode.common.util.Scancode;
import com.taobao.homepage.business.getconfig.SettingConfig;
import com.taobao.htao.android.R;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.homepage.MainActivity3;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供扫一扫icon更新的逻辑
 */
public class ScanIconUpdateManager {
    /**
     * The last label and icon URL applied; an empty string means the default is showing.
     */
    public String preDesc = "";
    public String preIconUrl = "";
    /**
     * Fallback labels: defDescHtao is used when the foreign edition is selected or the location is
     * foreign, and defDesc otherwise.
     */
    public String defDesc = "扫一扫";
    public String defDescHtao="掃一掃";
    /**
     * Read by customListener when clicked; an empty string means defaultListener is bound.
     */
    private String preTargetUrl = "";

    private MainActivity3 activity;

    public ScanIconUpdateManager(MainActivity3 activity) {
        this.activity = activity;
    }

    public void updateIconConfig(final Map<String,SettingConfig> configMap, Activity mActivity){
        // A null map changes nothing, unlike a map without the scan entry, which resets the button
        // to its defaults.
        if(configMap == null){
            return;
        }


        // The views are looked up inside bar_search of the activity passed in, not the stored one.
        final View btnScan = mActivity.findViewById(R.id.bar_search);
        final ImageView ivScanIcon =(ImageView)btnScan.findViewById(R.id.iv_scan_icon);
        final TextView tvScanDesc = (TextView)btnScan.findViewById(R.id.tv_scan_text);
        final TIconFontTextView tvScanIcon = (TIconFontTextView)btnScan.findViewById(R.id.scan_code_icon);
        SettingConfig item = configMap.get("scan_scan");
        if(item == null){
            //没有扫一扫的配置信息,展示默认的icon
            tvScanIcon.setVisibility(View.VISIBLE);
            ivScanIcon.setVisibility(View.INVISIBLE);
            preIconUrl = "";
            preTargetUrl="";
            preDesc = "";
            //此时重置文本和跳转链接
            handleDescAndTargetUrl(btnScan,tvScanDesc,preDesc,preTargetUrl);
            return;
        }

        String itemValue = item.value;
        // An empty value resets everything in the same way as a missing entry.
        if(TextUtils.isEmpty(itemValue)){
            //value为空
            tvScanIcon.setVisibility(View.VISIBLE);
            ivScanIcon.setVisibility(View.INVISIBLE);
            preIconUrl = "";
            preTargetUrl = "";
            preDesc = "";
            //此时重置文本和跳转链接
            handleDescAndTargetUrl(btnScan,tvScanDesc,preDesc,preTargetUrl);
            return;
        }

        JSONObject jsonObject = JSONObject.parseObject(itemValue);
        // A missing key gives null, which handleDescAndTargetUrl treats the same as empty.
        final String desc = jsonObject.getString("des");
        final String iconUrl = jsonObject.getString("iconUrl");
        final String targetUrl = jsonObject.getString("targetUrl");
        // Without iconUrl the font icon is shown, but des and targetUrl from this config still
        // apply, unlike the reset cases above.
        if(TextUtils.isEmpty(iconUrl)){
            //此时为空显示默认状态,为空意味着不需要更换任何的显示样式
            preIconUrl = "";
            tvScanIcon.setVisibility(View.VISIBLE);
            ivScanIcon.setVisibility(View.INVISIBLE);
            //此时可以直接更新文本和跳转链接
            handleDescAndTargetUrl(btnScan,tvScanDesc,desc,targetUrl);
            return;
        }
        // The URL matches the last successful load, so the image already shown is kept and no
        // fetch is made.
        if(iconUrl.equals(preIconUrl)){
            //说明是相同的图片, 只更新文本和跳转链接就可以
            handleDescAndTargetUrl(btnScan,tvScanDesc,desc,targetUrl);
            return;
        }
        //此时开始加载,并且在success中更新最新的icon
        Phenix.instance().load(iconUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                Drawable drawable = event.getDrawable();
                tvScanIcon.setVisibility(View.INVISIBLE);
                ivScanIcon.setVisibility(View.VISIBLE);
                ivScanIcon.setImageDrawable(drawable);
                //此时需要更新preIconUrl
                preIconUrl = iconUrl;
                handleDescAndTargetUrl(btnScan,tvScanDesc,desc,targetUrl);
                return false;
            }
        }).failListener(new IPhenixListener<FailPhenixEvent>() {
            @Override
            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                tvScanIcon.setVisibility(View.VISIBLE);
                ivScanIcon.setVisibility(View.INVISIBLE);
                // On failure everything falls back to the defaults, and des and targetUrl from
                // this config are discarded.
                preIconUrl = "";
                preDesc = "";
                preTargetUrl = "";
                //加载icon失败,需要重置所有的配置
                handleDescAndTargetUrl(btnScan,tvScanDesc,preDesc,preTargetUrl);
                return false;
            }
        }).fetch();
    }

    /**
     * Sets the label and the click listener, and compares them with preDesc and preTargetUrl to
     * skip work that is already done.
     */
    private void handleDescAndTargetUrl(View btnScan,TextView tvScanDesc,String desc,String targetUrl){
        //需要默认恢复原有的状态
        if(TextUtils.isEmpty(desc)){
            preDesc = "";
            // Example: an empty desc on a device with the foreign edition selected shows
            // defDescHtao and clears preDesc.
            if(EditionPositionSwitcher.isForigenSelected(tvScanDesc.getContext()) || EditionPositionSwitcher.isForigenLocation(tvScanDesc.getContext())){
                tvScanDesc.setText(defDescHtao);
            } else {
                tvScanDesc.setText(defDesc);
            }
        }else{
            // If the label equals preDesc, the text is not set again.
            if(!desc.equals(preDesc)){
                tvScanDesc.setText(desc);
                preDesc = desc;
            }
        }

        if(TextUtils.isEmpty(targetUrl)){
            preTargetUrl = "";
            btnScan.setOnClickListener(defaultListener);
            return;
        }else{
            // The listener is bound again only when the target changes; customListener reads
            // preTargetUrl at click time, so the field alone decides where it goes.
            if(!targetUrl.equals(preTargetUrl)){
                preTargetUrl = targetUrl;
                btnScan.setOnClickListener(customListener);
                return;
            }
            return;
        }
    }

    /**
     * Default action: records the click and the next page's spm, broadcasts the scan-seen intent,
     * then opens the scanner.
     */
    private View.OnClickListener defaultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TBS.Adv.ctrlClicked(CT.Button, "Huoyan");
            Map<String, String> pageProperties = new HashMap<String, String>();
            pageProperties.put("spm-url", "a2141.1.searchbar.scan");
            UTAnalytics.getInstance()
                    .getDefaultTracker()
                    .updateNextPageProperties(pageProperties);

            activity.sendBroadcast(new Intent("ACTION_TAOBAO_HOME_SCAN_SEE"));
            Scancode.scan(activity);
            return;
        }
    };

    /**
     * Does the same tracking and broadcast as defaultListener, but opens preTargetUrl instead of
     * the scanner.
     */
    private View.OnClickListener customListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TBS.Adv.ctrlClicked(CT.Button, "Huoyan");
            Map<String, String> pageProperties = new HashMap<String, String>();
            pageProperties.put("spm-url", "a2141.1.searchbar.scan");
            UTAnalytics.getInstance()
                    .getDefaultTracker()
                    .updateNextPageProperties(pageProperties);
            activity.sendBroadcast(new Intent("ACTION_TAOBAO_HOME_SCAN_SEE"));
            // preTargetUrl is read at click time, so the latest applied target is used.
            Nav.from(activity).toUri(preTargetUrl);
            return;
        }
    };

}
