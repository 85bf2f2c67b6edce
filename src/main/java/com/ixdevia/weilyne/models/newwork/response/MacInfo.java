package com.ixdevia.weilyne.models.newwork.response;

/**
 * 绑定的手环; manufCode is the manufacturer code as a number, e.g. 16 for "016"
 */
public class MacInfo {
    public String mac;
    /**
     * Leading zeros are not kept, so pad the number before comparing it with a string code.
     */
    public int manufCode;
}
