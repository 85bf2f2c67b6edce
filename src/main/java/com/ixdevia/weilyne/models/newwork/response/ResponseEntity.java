/*
 * Server reply envelope of stateCode, msg and data, all strings. Because data is text, the payload
 * needs a second parse into its own response type.
 */
package com.ixdevia.weilyne.models.newwork.response;

/**
 * 服务器返回的信封; stateCode "001" is success, data the payload as text
 */
public class ResponseEntity {
    String stateCode;
    String msg;
    String data;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
