/*
 * Shows the devices of one Category as cells with an image and a name, for a
 * SelectYourDeviceActivity. The device list is taken from the category's data, and each cell
 * recycles its child views through a holder kept in its tag. Tapping a cell passes that cell's
 * Device to the activity's onDeviceClicked, so selection handling stays in the activity.
 */
package com.quanovo.sdigital.com.valdarix.sem.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanovo.sdigital.valdarix.sem.activities.SelectYourDeviceActivity;
import com.quanovo.sdigital.com.valdarix.sem.models.Category;
import com.quanovo.sdigital.com.valdarix.sem.models.Device;
import com.valdarix.sem.R;

import java.util.ArrayList;

public class DeviceAdapter extends BaseAdapter {

    private ArrayList<Device> devices;
    private LayoutInflater inflater = null;
    private SelectYourDeviceActivity activity;
    private Resources resources;

    public DeviceAdapter(SelectYourDeviceActivity activity, Category category, Resources resources) {
        this.activity = activity;
        this.resources = resources;
        // The cast is unchecked, so the element type is not verified here; elements are first used
        // as Device objects in getView.
        this.devices = (ArrayList<Device>) category.getData();
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than identifying a
        // particular device.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View deviceCellView = view;
        DeviceCellViewHolder deviceCellViewHolder;

        // Only a missing view causes inflation and the one-time child lookups. A recycled view
        // already carries its holder in the tag.
        if (view == null) {
            deviceCellView = inflater.inflate(R.layout.cell_device, null);
            deviceCellViewHolder = new DeviceCellViewHolder();
            deviceCellViewHolder.deviceImageView = (ImageView) deviceCellView.findViewById(R.id.cell_device_ImageView);
            deviceCellViewHolder.deviceTextView = (TextView) deviceCellView.findViewById(R.id.cell_device_textView);
            deviceCellView.setTag(deviceCellViewHolder);
        } else {
            deviceCellViewHolder = (DeviceCellViewHolder) deviceCellView.getTag();
        }

        if (devices.size() > 0) {
            Device device = devices.get(position);

            // A null image name skips the drawable lookup entirely, and the image view keeps
            // whatever drawable it currently has.
            if (device.getImageName() != null) {
                String imagePath = "com.valdarix.sem:drawable/" + device.getImageName();
                deviceCellViewHolder.deviceImageView.setImageResource(resources.getIdentifier(imagePath, null, null));
            }
            deviceCellViewHolder.deviceTextView.setText(device.getName());

            // The listener is replaced on each bind so a recycled cell reports the device now at
            // its position.
            deviceCellView.setOnClickListener(new OnDeviceClickListener(device));
        }

        return deviceCellView;
    }

    private class OnDeviceClickListener implements View.OnClickListener {

        private Device deviceClicked;

        OnDeviceClickListener(Device device) {
            this.deviceClicked = device;
        }

        @Override
        public void onClick(View view) {
            activity.onDeviceClicked(deviceClicked);
        }
    }

    private static class DeviceCellViewHolder {
        public ImageView deviceImageView;
        public TextView deviceTextView;
    }

}
