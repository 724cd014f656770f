package com.lanverix.model;

import java.util.List;

/**
 * A region (state) of a country, with the delivery areas of area-based stores. Shown in spinners
 * through ArrayAdapter, so toString() is the name.
 */
public class RegionModel {

    private String id;
    private String code;
    private String name;
    /**
     * Delivery areas of area-based stores; null until setAreaList is called.
     */
    private List<AreaModel> areaList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AreaModel> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<AreaModel> areaList) {
        this.areaList = areaList;
    }

    /**
     * ArrayAdapter shows toString(), so this has to stay the plain region name for the spinner
     * text.
     */
    @Override
    public String toString() {
        return name;
    }
}
