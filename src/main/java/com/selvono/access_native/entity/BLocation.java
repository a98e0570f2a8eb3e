/*
 * Serializable holder for one position: coordinates plus reverse-geocoded address parts, filled by
 * the location listener or copied in by setLocationInfo.
 */
package com.selvono.access_native.entity;

import java.io.Serializable;

public class BLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    //纬度
    public double lantitude;

    //经度
    public double longitude;

    //地址拼接
    public String addStrAll;

    //省
    public String province;

    //市
    public String city;

    //区
    public String district;

    //街
    public String street;

    //门牌号
    public String streetNumber;

    //城市编码
    public String citycode;
}
