/*
 * Category is a named model whose data is a list of Device objects, plus three image-name strings
 * for its background, overlay and sub-header. Its updateDataAtIndex swaps one device in that list.
 */
package com.quanovo.sdigital.com.valdarix.sem.models;

import java.util.ArrayList;

public class Category extends BaseModel {
    private String backgroundImageName;
    private String overlayImageName;
    private String subHeaderImageName;

    public Category(String name, ArrayList<Device> arrayList, String backgroundImageName, String overlayImageName, String subHeaderImageName) {
        super(name, arrayList);
        this.backgroundImageName = backgroundImageName;
        this.overlayImageName = overlayImageName;
        this.subHeaderImageName = subHeaderImageName;
    }

    public String getbackgroundImageName() {
        return backgroundImageName;
    }

    public String getoverlayImageName() {
        return overlayImageName;
    }

    public String getSubHeaderImageName() {
        return subHeaderImageName;
    }

    @Override
    public void updateDataAtIndex(int index, Object object) {
        // Replaces the device only when the name is non-null and the index runs from 0 to size
        // minus one; for example, index 2 in a two-device list is ignored. An object that is not a
        // Device fails with ClassCastException at the cast.
        if (getName() != null && index > -1) {
            ArrayList<Device> devices = (ArrayList<Device>)getData();
            Device device = (Device)object;

            if (devices != null && device != null && devices.size() > index) {
                devices.set(index, device);
                setData(devices);
            }
        }
    }
}
