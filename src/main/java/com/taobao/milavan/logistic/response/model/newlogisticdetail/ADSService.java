/*
 * Holds six optional ad parts, five single objects and one list of bubble entries, and copies them
 * through an Android Parcel. The protected constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR is what the platform calls to rebuild an instance.
 * Changing the order on one side only shifts every later read onto the wrong bytes.
 */
package com.taobao.milavan.logistic.response.model.newlogisticdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.milavan.logistic.response.model.LdAdsSurveyDTO;
import com.taobao.milavan.logistic.response.model.LogisticDetailAdsBannerDTO;
import com.taobao.milavan.logistic.response.model.LogisticDetailAdsBasicDTO;
import com.taobao.milavan.logistic.response.model.LogisticDetailAdsFloatingDTO;
import com.taobao.milavan.logistic.response.model.ldAdsBubbleDTO;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ADSService implements Parcelable, IMTOPDataObject {
    public LogisticDetailAdsBasicDTO basicDTO;
    public LogisticDetailAdsFloatingDTO hangDTO;
    public ldAdsBubbleDTO bubbleDTO;
    public List<ldAdsBubbleDTO> bubbleListDTO;
    public LdAdsSurveyDTO surveyDTO;
    public LogisticDetailAdsBannerDTO bannerDTO;

    public ADSService() {
    }

    protected ADSService(Parcel in) {
        basicDTO = in.readParcelable(LogisticDetailAdsBasicDTO.class.getClassLoader());
        hangDTO = in.readParcelable(LogisticDetailAdsFloatingDTO.class.getClassLoader());
        bubbleDTO = in.readParcelable(ldAdsBubbleDTO.class.getClassLoader());
        // A null list is written as a length of -1 and comes back as null here, so a null
        // bubbleListDTO stays null after the round trip rather than turning into an empty list.
        bubbleListDTO = in.createTypedArrayList(ldAdsBubbleDTO.CREATOR);
        surveyDTO = in.readParcelable(LdAdsSurveyDTO.class.getClassLoader());
        bannerDTO = in.readParcelable(LogisticDetailAdsBannerDTO.class.getClassLoader());
    }

    public static final Creator<ADSService> CREATOR = new Creator<ADSService>() {
        @Override
        public ADSService createFromParcel(Parcel in) {
            return new ADSService(in);
        }

        @Override
        public ADSService[] newArray(int size) {
            return new ADSService[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nested object is written with its class name, so a null field reads back as null.
        dest.writeParcelable(basicDTO, flags);
        dest.writeParcelable(hangDTO, flags);
        dest.writeParcelable(bubbleDTO, flags);
        dest.writeTypedList(bubbleListDTO);
        dest.writeParcelable(surveyDTO, flags);
        dest.writeParcelable(bannerDTO, flags);
    }
}
