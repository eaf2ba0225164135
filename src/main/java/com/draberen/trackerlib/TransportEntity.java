/*
 * Event record carried from the tracker to the uploader, both as a Parcelable and as a JSON body.
 * The public constructors take the current time unless one is given, fill channel, device id, app,
 * ROM and hardware details from DeviceInfo using the tracker's context, and replace empty event
 * data with "{}". The parcel holds eleven fields in a fixed order that readFromParcel mirrors;
 * mUid is not parcelled and is set only through setmUid. getJsonObject builds the upload form,
 * writing the string "null" for some empty text fields and nesting event data and device id as
 * parsed objects.
 */
package com.draberen.trackerlib;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draberen.trackerlib.prefs.DeviceInfo;

import org.json.JSONObject;

public class TransportEntity implements Parcelable {
    public static final Creator<TransportEntity> CREATOR = new TransportEntityCreator();
    private String mUid;
    private boolean mIsWifiOnly = true;
    private String mEventId;
    private String mEventData;
    private long mTimeStamp;
    private int mPlatform;
    private String mChannel;
    private String mDeviceId;
    private String mAppVersion;
    private String mRomVersion;
    private String mHardwareVersion;
    /**
     * Carried through parcels and accessors but left out of getJsonObject; the shorter
     * constructors set it to 0.
     */
    private int mUploadTime;

    TransportEntity(Parcel in) {
        readFromParcel(in);
    }

    public TransportEntity(String eventId, String eventData, long timeStamp, boolean isWifiOnly, int uploadTime) {
        // The context is the application stored by Tracker.init; before init it is null.
        Context ctx = Tracker.getInstance().getContext();
        this.mEventId = eventId;
        if (TextUtils.isEmpty(eventData)) {
            this.mEventData = new JSONObject().toString();
        } else {
            this.mEventData = eventData;
        }
        this.mTimeStamp = timeStamp;
        // Every constructed entity reports platform 1; only a parcel can carry a different value.
        this.mPlatform = 1;
        this.mChannel = DeviceInfo.getChannel(ctx);
        this.mDeviceId = DeviceInfo.getDeviceId();
        this.mAppVersion = DeviceInfo.getAppVersion(ctx);
        this.mRomVersion = DeviceInfo.getSoftwareInfo();
        this.mHardwareVersion = DeviceInfo.getDeviceName();
        this.mIsWifiOnly = isWifiOnly;
        this.mUploadTime = uploadTime;
    }

    public TransportEntity(String eventId, String eventData, boolean isWifiOnly) {
        this(eventId, eventData, System.currentTimeMillis(), isWifiOnly);
    }

    public TransportEntity(String eventId, String eventData, long timeStamp, boolean isWifiOnly) {
        this(eventId, eventData, timeStamp, isWifiOnly, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel exactly; a new field has to be added at the
        // same position in both methods, or every later field is read back wrong.
        dest.writeString(this.mEventId);
        dest.writeString(this.mEventData);
        dest.writeLong(this.mTimeStamp);
        dest.writeInt(this.mPlatform);
        dest.writeString(this.mChannel);
        dest.writeString(this.mDeviceId);
        dest.writeString(this.mAppVersion);
        dest.writeString(this.mRomVersion);
        dest.writeString(this.mHardwareVersion);
        // The boolean travels as one byte, 1 for true and 0 for false; on reading, any nonzero
        // byte means true.
        dest.writeByte((byte) (this.mIsWifiOnly ? 1 : 0));
        dest.writeInt(this.mUploadTime);
    }

    private void readFromParcel(Parcel in) {
        this.mEventId = in.readString();
        this.mEventData = in.readString();
        this.mTimeStamp = in.readLong();
        this.mPlatform = in.readInt();
        this.mChannel = in.readString();
        this.mDeviceId = in.readString();
        this.mAppVersion = in.readString();
        this.mRomVersion = in.readString();
        this.mHardwareVersion = in.readString();
        this.mIsWifiOnly = in.readByte() != (byte) 0;
        this.mUploadTime = in.readInt();
    }

    @Override
    public int hashCode() {
        // Keeps identity hashing, so two entities with equal fields still usually hash
        // differently.
        return super.hashCode();
    }

    @Override
    public String toString() {
        JSONObject jo = getJsonObject();
        // Null is returned when building the JSON failed.
        return jo != null ? jo.toString() : null;
    }

    public JSONObject getJsonObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", valueOrNull(this.mUid));
            jo.put("event_id", valueOrNull(this.mEventId));
            // Event data is kept as text but sent as a nested object; text that fails to parse
            // becomes {}.
            jo.put("event_data", parseJson(this.mEventData));
            jo.put("timestamp", this.mTimeStamp);
            jo.put("device_id", parseJson(this.mDeviceId));
            jo.put("app_version", valueOrNull(this.mAppVersion));
            jo.put("rom_version", valueOrNull(this.mRomVersion));
            // Unlike the fields above, hardware version and channel are put as they are, and
            // org.json removes a key whose value is null, so a null value leaves the key out.
            jo.put("hardware_version", this.mHardwareVersion);
            jo.put("platform", this.mPlatform);
            jo.put("channel", this.mChannel);
        } catch (Exception e) {
            // Any failure discards the partly built object, and callers get null.
            jo = null;
        }
        return jo;
    }

    private String valueOrNull(String value) {
        // Example: a null or empty app version is written as the four-letter string "null", not as
        // JSON null.
        return TextUtils.isEmpty(value) ? "null" : value;
    }

    private JSONObject parseJson(String json) {
        JSONObject jsonObject;
        try {
            // A null or malformed string falls back to an empty object; for example "abc" gives
            // {}.
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    public String getmUid() {
        return this.mUid;
    }

    /**
     * The uid is set only here; constructors never fill it and parcels never carry it.
     */
    public void setmUid(String uid) {
        this.mUid = uid;
    }

    public String getmEventId() {
        return this.mEventId;
    }

    public void setmEventId(String mEventId) {
        this.mEventId = mEventId;
    }

    public String getmDeviceId() {
        return this.mDeviceId;
    }

    public void setmDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getmEventData() {
        return this.mEventData;
    }

    public void setmEventData(String eventData) {
        this.mEventData = eventData;
    }

    public long getmTimeStamp() {
        return this.mTimeStamp;
    }

    public void setmTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public boolean getmIsWifiOnly() {
        return this.mIsWifiOnly;
    }

    public void setmIsWifiOnly(boolean isWifiOnly) {
        this.mIsWifiOnly = isWifiOnly;
    }

    public int getUploadTime() {
        return this.mUploadTime;
    }

    public void setUploadTime(int uploadTime) {
        this.mUploadTime = uploadTime;
    }
}
