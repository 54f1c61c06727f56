/*
 * Carries a push notice's target across Android components as a Parcelable: role type, student id,
 * class id and module identifier. Instances are built only through the Parcel constructor, reached
 * from CREATOR. writeToParcel writes the fields in the same order that the constructor reads them,
 * so the two must change together.
 */
package com.belviro.main.notice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送通知的目标：身份、学生、班级和模块标识
 */
public class PushNoticeInfo implements Parcelable {

    // 通知所属身份：1 管理者，2 老师，3 家长
    private int appType;
    private long studentId;
    private long classId;
    // 模块标识，如 "sAnnounce"
    private String identify;

    /**
     * Reads an int, two longs and a string in this order. Any mismatch with writeToParcel shifts
     * every field after it.
     */
    protected PushNoticeInfo(Parcel in) {
        appType = in.readInt();
        studentId = in.readLong();
        classId = in.readLong();
        identify = in.readString();
    }

    public static final Creator<PushNoticeInfo> CREATOR = new Creator<PushNoticeInfo>() {
        @Override
        public PushNoticeInfo createFromParcel(Parcel in) {
            return new PushNoticeInfo(in);
        }

        @Override
        public PushNoticeInfo[] newArray(int size) {
            return new PushNoticeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appType);
        dest.writeLong(studentId);
        dest.writeLong(classId);
        // identify may be null; writeString accepts null and readString then returns null.
        dest.writeString(identify);
    }

    public int getAppType() {
        return appType;
    }

    public long getStudentId() {
        return studentId;
    }

    public long getClassId() {
        return classId;
    }

    public String getIdentify() {
        return identify;
    }

    @Override
    public String toString() {
        return "PushNoticeInfo{appType=" + appType + ", studentId=" + studentId + ", classId="
                + classId + ", identify=" + identify + "}";
    }
}
