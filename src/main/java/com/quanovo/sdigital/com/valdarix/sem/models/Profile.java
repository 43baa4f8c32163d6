/*
 * Profile is a named model holding a single string; updating ignores the index and replaces the
 * data.
 */
package com.quanovo.sdigital.com.valdarix.sem.models;

public class Profile extends BaseModel {
    public Profile(String name, String data) {
        super(name, data);
    }

    @Override
    public void updateDataAtIndex(int index, Object object) {
        // Any non-null object replaces the data, not only a String; null is ignored.
        if (object != null) {
            setData(object);
        }
    }
}
