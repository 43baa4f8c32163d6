/*
 * Device is a named model holding a list of Profile objects and an image name; updateDataAtIndex
 * replaces one profile in that list.
 */
package com.quanovo.sdigital.com.valdarix.sem.models;

import java.util.ArrayList;

public class Device extends BaseModel {
    private String imageName;

    public Device(String name, ArrayList<Profile> arrayList, String imageName) {
        super(name, arrayList);
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    @Override
    public void updateDataAtIndex(int index, Object object) {
        // Only a non-null object at an index from 0 to size minus one replaces an entry;
        // out-of-range indexes are ignored without error.
        if (object != null && index > -1) {
            ArrayList<Profile> profiles = (ArrayList<Profile>)getData();
            Profile profile = (Profile)object;

            if (profiles != null && profile != null && profiles.size() > index) {
                profiles.set(index, profile);
                setData(profiles);
            }
        }
    }
}
