/*
 * Login response that combines four parts: the profile as UserInfodata, the sport goal as
 * AimSetdata, the settings as ParamSetdata and a list of MacInfo bands. Because mac is a list, it
 * can hold several bands or none, and each part stays null if it is not filled.
 */
package com.ixdevia.weilyne.models.newwork.response;

import java.util.List;

/**
 * 登录返回的用户数据
 */
public class Logindata {
    UserInfodata info;
    AimSetdata aim;
    ParamSetdata set;
    List<MacInfo> mac;

    public UserInfodata getInfo() {
        return info;
    }

    public void setInfo(UserInfodata info) {
        this.info = info;
    }

    public AimSetdata getAim() {
        return aim;
    }

    public void setAim(AimSetdata aim) {
        this.aim = aim;
    }

    public ParamSetdata getSet() {
        return set;
    }

    public void setSet(ParamSetdata set) {
        this.set = set;
    }

    public List<MacInfo> getMac() {
        return mac;
    }

    public void setMac(List<MacInfo> mac) {
        this.mac = mac;
    }
}
