package com.ixdevia.weilyne.models.newwork.response;

/**
 * 上传运动数据后返回的列表项; the app only checks that the list parses and reads no field.
 */
public class GetGolddata {
}
