package com.ixdevia.weilyne.models.newwork.request;

//下载实时数据的封装类
public class LoadRealSport{
}
