/*
 * Plain holder for an area's id, region code and name as Strings. The fields are package-private,
 * so classes in this package can also read and write them without the accessors.
 */
package com.lanverix.model;

public class AreaModel {
    String area_id;
    String region_code;

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    String area_name;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getRegion_code() {
        return region_code;
    }

    public void setRegion_code(String region_code) {
        this.region_code = region_code;
    }
}
