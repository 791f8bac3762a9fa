/*
 * Holds one country's name, code and short code; there is no constructor or setter taking them, so
 * only a deserializer fills them.
 */
package com.evvolin.kiosoft2.models;

/**
 * An entry of assets/country.json.
 */
public class country_info_model {
    private String name;
    private String code;
    private String short_code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getShort_code() {
        return short_code;
    }
}
