// Stand-in for the lansatec OCR/liveness SDK's IdCardInfo: a small working replacement written from this SDK's callers.
// The fields read from an ID card, passed in an Intent extra ("idCardInfo") and turned into JSON
// through its getters.
package cn.lansatec.jni;

import android.os.Parcel;
import android.os.Parcelable;

public class IdCardInfo implements Parcelable {

    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String address;
    private String number;
    private String authority;
    private String validDate;

    public IdCardInfo() {
    }

    protected IdCardInfo(Parcel in) {
        name = in.readString();
        sex = in.readString();
        nation = in.readString();
        birthday = in.readString();
        address = in.readString();
        number = in.readString();
        authority = in.readString();
        validDate = in.readString();
    }

    public static final Creator<IdCardInfo> CREATOR = new Creator<IdCardInfo>() {
        @Override
        public IdCardInfo createFromParcel(Parcel in) {
            return new IdCardInfo(in);
        }

        @Override
        public IdCardInfo[] newArray(int size) {
            return new IdCardInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(sex);
        dest.writeString(nation);
        dest.writeString(birthday);
        dest.writeString(address);
        dest.writeString(number);
        dest.writeString(authority);
        dest.writeString(validDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNation() {
        return nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getNumber() {
        return number;
    }

    public String getAuthority() {
        return authority;
    }

    public String getValidDate() {
        return validDate;
    }
}
