/*
 * Shows the About screen: the app name, the current version name, and three links to the service
 * agreement, the legal notice and privacy policy, and the software licence. onCreate inflates the
 * layout, then runs initViews, initData and bindData in that order. This order matters because
 * bindData uses the views found by the first step and the URLs built by the second.
 */
package com.taobao.htao.android.mytaobao.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.htao.android.mytaobao.util.ConfigUtil;
import com.taobao.htao.android.mytaobao.util.TrackerUtil;
import com.taobao.htao.android.mytaobao.util.Utils;
import com.taobao.htao.android.mytaobao.widget.LinkView;
import com.taobao.htao.android.mytaobao.widget.TextLinkView;
import com.taobao.tao.Globals;

/**
 * taobao“关于”界面
 */
public class TaobaoSettingAboutActivity extends CustomBaseActivity {

  private TextLinkView mLiteView;
  private TextLinkView mEditionView;
  private LinkView mServiceProtocol;
  private LinkView mLegalNoticesAndPrivacyPolicyView;
  private LinkView mSoftwareLicenseAgreementView;
  private String mServiceProtocolUrl;
  private String mLegalNoticeAndPrivacyPolicyUrl;
  private String mSoftwareLicenseAgreementUrl;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mytaobao_setting_about);
    Utils.setupLightStatusBar(getSystemBarDecorator());
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    // The toolbar is installed as the support action bar before setTitle, so the title goes onto
    // that toolbar.
    setSupportActionBar(toolbar);
    setTitle(R.string.mytaobao_settings_title_about);
    initViews();
    initData();
    bindData();
  }

  private void initViews() {
    mLiteView = (TextLinkView) findViewById(R.id.setting_lite_toggle);
    mEditionView = (TextLinkView) findViewById(R.id.setting_edition_toggle);
    mServiceProtocol = (LinkView) findViewById(R.id.setting_service_protocal);
    mLegalNoticesAndPrivacyPolicyView = (LinkView) findViewById(R.id.setting_legal_notices_and_privacy_policy);
    mSoftwareLicenseAgreementView = (LinkView) findViewById(R.id.setting_software_license_agreement);
  }
  
  private void initData() {
	  // Each URL is read from ConfigUtil under its key, with the literal address as the default.
	  // The result then passes through TrackerUtil.appendSPM with "setting" and a per-link id such
	  // as "law_service", "law_privacy" or "law_software".
	  mServiceProtocolUrl = TrackerUtil.appendSPM(ConfigUtil.getStringConfig("service_protocal","http://terms.alicdn.com/legal-agreement/terms/TD/TD201609301342_19559.html"), "setting", "law_service");
	  mLegalNoticeAndPrivacyPolicyUrl = TrackerUtil.appendSPM(ConfigUtil.getStringConfig("legal_notice_and_privacy_policy","http://terms.alicdn.com/legal-agreement/terms/suit_bu1_taobao/suit_bu1_taobao201708141933_37754.html"), "setting", "law_privacy");
	  mSoftwareLicenseAgreementUrl = TrackerUtil.appendSPM(ConfigUtil.getStringConfig("software_license_agreement","https://world.taobao.com/wow/oversea/act/agreement"), "setting", "law_software");
  }

  private void bindData() {
	  // The Lite row shows a fixed label and value with an empty third argument. The version row
	  // shows Globals.getVersionName() in the same way.
	  mLiteView.bindData("淘宝Lite","@taobao.com","");
	  String currentVersion=Globals.getVersionName();
	  mEditionView.bindData("版本",currentVersion,"");
	  mServiceProtocol.bindData(getResources().getString(R.string.setting_service_protocol),
			  mServiceProtocolUrl);
	  mLegalNoticesAndPrivacyPolicyView.bindData(getResources().getString(R.string.setting_legal_notices_and_privacy_policy),
			  mLegalNoticeAndPrivacyPolicyUrl);
	  mSoftwareLicenseAgreementView.bindData(getResources().getString(R.string.setting_software_license_agreement),
			  mSoftwareLicenseAgreementUrl);
  }
}
