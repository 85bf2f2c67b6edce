/*
 * Request body for uploading settings: a username plus seven setting values, all strings. The
 * seven values have the same names as the fields of response.ParamSetdata, so a downloaded set can
 * be copied across one field at a time before the username is added.
 */
package com.ixdevia.weilyne.models.newwork.request;

/**
 * 上传设置的封装类; values as stored in Other
 */
public class CommitSetting {
    /**
     * Says whose settings these are; ParamSetdata has no matching field, so it must be set
     * separately.
     */
    String username;
    String alarm;
    String music;
    String caller;
    String sedentary;
    /**
     * aim is text here, while AimSetdata carries the sport goal as an int in its own sportAim
     * field.
     */
    String aim;
    /**
     * The unit fields are free text, and this class does not check their values.
     */
    String distanceUnit;
    String weightUnit;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getMusic() {
        return music;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getSedentary() {
        return sedentary;
    }

    public void setSedentary(String sedentary) {
        this.sedentary = sedentary;
    }

    public String getAim() {
        return aim;
    }

    public void setAim(String aim) {
        this.aim = aim;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }
}
