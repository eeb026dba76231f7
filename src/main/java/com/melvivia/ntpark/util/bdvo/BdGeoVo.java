/*
 * Carries the formatted address of a reverse-geocoding result; callers can only read it.
 */
package com.melvivia.ntpark.util.bdvo;

/**
 * 百度逆地理编码 (reverse_geocoding/v3) 返回的 result
 */
public class BdGeoVo {
    private String formatted_address;

    public String getFormatted_address() {
        return formatted_address;
    }
}
