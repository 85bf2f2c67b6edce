/*
 * Request body for resetting a password from username, pin and newPasswrod. All three are
 * unchecked strings, and unlike Register it has no email field.
 */
package com.ixdevia.weilyne.models.newwork.request;

/**
 * 找回密码的封装类; the new password goes in plain text
 */
public class RetrievePwd {
    String username;
    String newPasswrod;
    String pin;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNewPasswrod() {
        return newPasswrod;
    }

    public void setNewPasswrod(String newPasswrod) {
        this.newPasswrod = newPasswrod;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
