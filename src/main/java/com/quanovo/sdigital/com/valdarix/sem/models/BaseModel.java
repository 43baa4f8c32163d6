package com.quanovo.sdigital.com.valdarix.sem.models;

/**
 * A named value: a category's devices, a device's profiles, a profile's file or a song's path.
 * Gson stores and restores songs through these two fields.
 */
public abstract class BaseModel {
    private String name;
    private Object data;

    public BaseModel(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public abstract void updateDataAtIndex(int index, Object object);
}
