/*
 * Holds one attendance location (an id, name, sort key, coordinates, radius and address) and moves
 * it between several forms. It can be built empty with defaults, from seven values, copied field
 * by field from another instance, read from a JSON object whose short keys map to the fields, or
 * rebuilt from a Parcel by CREATOR. writeToParcel and createFromParcel must handle the seven
 * fields in the same order, since Parcel data carries no field names.
 */
package com.meldabex.attendance;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class WorkGSPositionEntity implements Parcelable {

    public String				positionId;				// 位置ID
    public String				positionName;			// 位置名称
    public String				sortOrder;				// 位置排序
    public double				longitude;				// 经度
    public double				latitude;				// 纬度
    /**
     * Radius of the circle drawn around this point on the map; the JSON constructor falls back to
     * 300 when its key is absent.
     */
    public int					radius;					// 考勤半径
    public String				address;				// 位置地址

    public WorkGSPositionEntity() {
        positionId		= "";
        positionName	= "";
        sortOrder		= "0";
        longitude		= 0.0;
        latitude		= 0.0;
        radius			= 0;
        address			= "";
    }

    public WorkGSPositionEntity(
            String		positionId,
            String		positionName,
            String		sortOrder,
            double		longitude,
            double		latitude,
            int			radius,
            String		address)
    {
        this.positionName	= positionName;
        this.positionId		= positionId;
        this.sortOrder		= sortOrder;
        this.longitude		= longitude;
        this.latitude		= latitude;
        this.radius			= radius;
        this.address		= address;
    }

    public WorkGSPositionEntity(WorkGSPositionEntity obj) {
        positionId		= obj.positionId;
        positionName	= obj.positionName;
        sortOrder		= obj.sortOrder;
        longitude		= obj.longitude;
        latitude		= obj.latitude;
        radius			= obj.radius;
        address			= obj.address;
    }

    /**
     * Coordinates and radius are read as strings and then parsed, so a missing key yields the
     * default text. A present but non-numeric value makes Double.valueOf or Integer.valueOf throw
     * NumberFormatException. A missing "wzpx" gives sort order "1", unlike the "0" of the
     * no-argument constructor.
     */
    public WorkGSPositionEntity(JSONObject obj) {
        positionId		= obj.optString("wzid", "");
        positionName	= obj.optString("wzmc", "");
        sortOrder 		= obj.optString("wzpx", "1");
        longitude 		= Double.valueOf(obj.optString("jd", "0.0"));
        latitude 		= Double.valueOf(obj.optString("wd", "0.0"));
        radius 			= Integer.valueOf(obj.optString("bj", "300"));
        address			= obj.optString("address", "");
    }

    public static final Parcelable.Creator<WorkGSPositionEntity>
            CREATOR = new Parcelable.Creator<WorkGSPositionEntity>() {
        @Override
        public WorkGSPositionEntity createFromParcel(Parcel in) {
            // Fields are read back in exactly the order writeToParcel wrote them; changing one
            // side without the other shifts every later field.
            WorkGSPositionEntity obj = new WorkGSPositionEntity();
            obj.positionId 		= in.readString();
            obj.positionName 	= in.readString();
            obj.sortOrder 		= in.readString();
            obj.longitude 		= in.readDouble();
            obj.latitude  		= in.readDouble();
            obj.radius 			= in.readInt();
            obj.address			= in.readString();
            return obj;
        }

        @Override
        public WorkGSPositionEntity[] newArray(int size) {
            return new WorkGSPositionEntity[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(positionId);
        dest.writeString(positionName);
        dest.writeString(sortOrder);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(radius);
        dest.writeString(address);
    }
}
