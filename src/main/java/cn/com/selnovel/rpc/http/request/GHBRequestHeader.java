/*
 * Carries a request's header fields as strings, each with a getter and a setter and no other
 * logic. Fastjson, whose annotation the class uses, builds the JSON from these properties. TWUUID
 * and TWDevID get explicit key names and start as empty strings, while every other field starts
 * null until it is set. Values such as coordinates and the SIM card count are also held as text,
 * so callers must format them before setting.
 */
package cn.com.selnovel.rpc.http.request;

import com.alibaba.fastjson.annotation.JSONField;

public class GHBRequestHeader {
    /**
     * The annotation fixes the JSON key to this exact spelling instead of the name fastjson would
     * derive from getTWUUID.
     */
    @JSONField(name = "TWUUID")
    private String TWUUID = "";
    /**
     * Same for TWDevID; the empty default means fastjson writes this key even when no setter was
     * called, since by default it skips only null values.
     */
    @JSONField(name = "TWDevID")
    private String TWDevID = "";
    /**
     * transDate, transTime and transCode start null and, under fastjson's default settings, are
     * left out of the JSON until set.
     */
    private String transDate;
    private String transTime;
    private String transCode;
    private String srcSystemID;
    private String logScene;
    private String clientTerminateNO;
    private String systemID;
    private String sessionId;
    private String mp_sId;
    private String version;
    private String channel;
    private String androidOSVersion;
    private String deviceName;
    private String clientOS;
    private String clientNunitType;
    private String ipType;
    private String clientIP;
    private String clientMac;
    private String currentDeviceName;
    /**
     * Unlike TWUUID and TWDevID, JailBreak has no annotation, so its JSON key follows the
     * getJailBreak getter rather than this capitalised field name.
     */
    private String JailBreak;
    /**
     * Latitude and longitude are strings, so the caller picks their precision and format.
     */
    private String latitude;
    private String longitude;
    /**
     * A count stored as a string; nothing here checks that it is numeric.
     */
    private String simCardCount;
    private String fullDeviceNumber;
    private String imei;
    private String deb_key;

    /**
     * Returns the empty string, not null, when setTWUUID was never called.
     */
    public String getTWUUID() {
        return TWUUID;
    }

    /**
     * Passing null replaces the empty default, so under fastjson's defaults the key is then
     * dropped from the JSON.
     */
    public void setTWUUID(String TWUUID) {
        this.TWUUID = TWUUID;
    }

    public String getTWDevID() {
        return TWDevID;
    }

    public void setTWDevID(String TWDevID) {
        this.TWDevID = TWDevID;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getTransCode() {
        return transCode;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public String getSrcSystemID() {
        return srcSystemID;
    }

    public void setSrcSystemID(String srcSystemID) {
        this.srcSystemID = srcSystemID;
    }

    public String getLogScene() {
        return logScene;
    }

    public void setLogScene(String logScene) {
        this.logScene = logScene;
    }

    public String getClientTerminateNO() {
        return clientTerminateNO;
    }

    public void setClientTerminateNO(String clientTerminateNO) {
        this.clientTerminateNO = clientTerminateNO;
    }

    public String getSystemID() {
        return systemID;
    }

    public void setSystemID(String systemID) {
        this.systemID = systemID;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMp_sId() {
        return mp_sId;
    }

    public void setMp_sId(String mp_sId) {
        this.mp_sId = mp_sId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAndroidOSVersion() {
        return androidOSVersion;
    }

    public void setAndroidOSVersion(String androidOSVersion) {
        this.androidOSVersion = androidOSVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getClientOS() {
        return clientOS;
    }

    public void setClientOS(String clientOS) {
        this.clientOS = clientOS;
    }

    public String getClientNunitType() {
        return clientNunitType;
    }

    public void setClientNunitType(String clientNunitType) {
        this.clientNunitType = clientNunitType;
    }

    public String getIpType() {
        return ipType;
    }

    public void setIpType(String ipType) {
        this.ipType = ipType;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getClientMac() {
        return clientMac;
    }

    public void setClientMac(String clientMac) {
        this.clientMac = clientMac;
    }

    public String getCurrentDeviceName() {
        return currentDeviceName;
    }

    public void setCurrentDeviceName(String currentDeviceName) {
        this.currentDeviceName = currentDeviceName;
    }

    public String getJailBreak() {
        return JailBreak;
    }

    /**
     * The parameter name differs from the field only in case, so the plain assignment reaches the
     * field without this.
     */
    public void setJailBreak(String jailBreak) {
        JailBreak = jailBreak;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSimCardCount() {
        return simCardCount;
    }

    public void setSimCardCount(String simCardCount) {
        this.simCardCount = simCardCount;
    }

    public String getFullDeviceNumber() {
        return fullDeviceNumber;
    }

    public void setFullDeviceNumber(String fullDeviceNumber) {
        this.fullDeviceNumber = fullDeviceNumber;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDeb_key() {
        return deb_key;
    }

    public void setDeb_key(String deb_key) {
        this.deb_key = deb_key;
    }
}
