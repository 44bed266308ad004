/*
 * Holds one carrier's codes, name, logo, contact and web details and the package's mail number,
 * plus maps of icon URLs, features and scores. Only the eight string fields pass through the
 * Parcel, in declaration order.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LogisticsCompanyDO implements Parcelable, IMTOPDataObject {
  public java.lang.String resCode;
  public java.lang.String brandCode;
  public java.lang.String companyName;
  public java.lang.String companyLogoUrl;
  public java.lang.String companyPinyin;
  public java.lang.String companyContact;
  public java.lang.String companyWebUrl;
  /** the package's mail number at this company */
  public java.lang.String mailNo;
  public java.util.Map<String,String> companyIconUrl;

  public java.util.Map<String,String> feature;
  /**
   * Each key maps to a LogisticsResScoreDO, whose string fields hold one carrier's score
   * breakdown.
   */
  public java.util.Map<String,LogisticsResScoreDO>  resScore;

    public LogisticsCompanyDO() {
    }

    protected LogisticsCompanyDO(Parcel in) {
        // Each read takes the next string entry, so this order must stay identical to
        // writeToParcel. A string added on one side only would shift every later value; for
        // example mailNo would receive companyWebUrl.
        resCode = in.readString();
        brandCode = in.readString();
        companyName = in.readString();
        companyLogoUrl = in.readString();
        companyPinyin = in.readString();
        companyContact = in.readString();
        companyWebUrl = in.readString();
        mailNo = in.readString();
    }

    public static final Creator<LogisticsCompanyDO> CREATOR = new Creator<LogisticsCompanyDO>() {
        @Override
        public LogisticsCompanyDO createFromParcel(Parcel in) {
            return new LogisticsCompanyDO(in);
        }

        @Override
        public LogisticsCompanyDO[] newArray(int size) {
            return new LogisticsCompanyDO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resCode);
        dest.writeString(brandCode);
        dest.writeString(companyName);
        dest.writeString(companyLogoUrl);
        dest.writeString(companyPinyin);
        dest.writeString(companyContact);
        dest.writeString(companyWebUrl);
        dest.writeString(mailNo);
    }
}
