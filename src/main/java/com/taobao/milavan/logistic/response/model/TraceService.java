package com.taobao.milavan.logistic.response.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.cainiao.logistic.ui.view.entity.LogisticDetailLatLngEntity;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The trace service of a package, as the gateway gives it.
 */
public class TraceService implements Parcelable, IMTOPDataObject {

    /** the courier's real-time route is offered for the package */
    public boolean REAL_TIME_TRACE;
    /** the real-time route is a same-city courier's delivery (DJD) */
    public boolean DJD_TRACE_CODING;
    /**
     * The places of the package's trace as the gateway geocodes them: where it started, ended, the
     * courier (XJY) and the last station (LASTONE) are; the places passed, predicted and crossed.
     */
    public LogisticDetailLatLngEntity START_TRACE_CODING;
    public LogisticDetailLatLngEntity END_TRACE_CODING;
    public LogisticDetailLatLngEntity XJY_TRACE_CODING;
    public LogisticDetailLatLngEntity LASTONE_TRACE_CODING;
    public List<LogisticDetailLatLngEntity> PAST_TRACE_CODING;
    public List<LogisticDetailLatLngEntity> PREDICT_TRACE_CODING;
    public List<LogisticDetailLatLngEntity> CROSS_BORDER_SERVICE;

    public TraceService() {
    }

    protected TraceService(Parcel in) {
        REAL_TIME_TRACE = in.readByte() != 0;
        DJD_TRACE_CODING = in.readByte() != 0;
        START_TRACE_CODING = in.readParcelable(LogisticDetailLatLngEntity.class.getClassLoader());
        END_TRACE_CODING = in.readParcelable(LogisticDetailLatLngEntity.class.getClassLoader());
        XJY_TRACE_CODING = in.readParcelable(LogisticDetailLatLngEntity.class.getClassLoader());
        LASTONE_TRACE_CODING = in.readParcelable(LogisticDetailLatLngEntity.class.getClassLoader());
        PAST_TRACE_CODING = in.createTypedArrayList(LogisticDetailLatLngEntity.CREATOR);
        PREDICT_TRACE_CODING = in.createTypedArrayList(LogisticDetailLatLngEntity.CREATOR);
        CROSS_BORDER_SERVICE = in.createTypedArrayList(LogisticDetailLatLngEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(REAL_TIME_TRACE ? (byte) 1 : (byte) 0);
        dest.writeByte(DJD_TRACE_CODING ? (byte) 1 : (byte) 0);
        dest.writeParcelable(START_TRACE_CODING, flags);
        dest.writeParcelable(END_TRACE_CODING, flags);
        dest.writeParcelable(XJY_TRACE_CODING, flags);
        dest.writeParcelable(LASTONE_TRACE_CODING, flags);
        dest.writeTypedList(PAST_TRACE_CODING);
        dest.writeTypedList(PREDICT_TRACE_CODING);
        dest.writeTypedList(CROSS_BORDER_SERVICE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TraceService> CREATOR = new Creator<TraceService>() {
        @Override
        public TraceService createFromParcel(Parcel in) {
            return new TraceService(in);
        }

        @Override
        public TraceService[] newArray(int size) {
            return new TraceService[size];
        }
    };
}
