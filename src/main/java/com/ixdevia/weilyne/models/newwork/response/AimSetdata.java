/*
 * Response part holding the sport goal as a single int; it arrives in the aim field of Logindata.
 */
package com.ixdevia.weilyne.models.newwork.response;

/**
 * 运动目标; 0 = not set
 */
public class AimSetdata {
    int sportAim;

    public int getSportAim() {
        return sportAim;
    }

    public void setSportAim(int sportAim) {
        this.sportAim = sportAim;
    }
}
