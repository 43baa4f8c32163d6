/*
 * Lists the profiles of one Device by name for a ChooseProfileActivity and marks the profile
 * currently held by the shared SelectionManager. getView colors a cell's text white when its
 * profile's name matches the selected profile's name, and gray otherwise. A tap turns the tapped
 * cell white at once and then hands its Profile to the activity's onProfileClicked.
 */
package com.quanovo.sdigital.com.valdarix.sem.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanovo.sdigital.valdarix.sem.activities.ChooseProfileActivity;
import com.quanovo.sdigital.com.valdarix.sem.models.Device;
import com.quanovo.sdigital.com.valdarix.sem.models.Profile;
import com.valdarix.sem.R;
import com.valdarix.sem.managers.SelectionManager;

import java.util.ArrayList;

public class ProfileAdapter extends BaseAdapter {

    private ArrayList<Profile> profiles;
    private LayoutInflater inflater = null;
    private ChooseProfileActivity activity;
    private Resources resources;
    private SelectionManager selectionManager;

    public ProfileAdapter(ChooseProfileActivity activity, Device device, Resources resources) {
        this.activity = activity;
        this.resources = resources;
        // Unchecked cast of the device's data; its elements are first used as Profile objects in
        // getView.
        this.profiles = (ArrayList<Profile>) device.getData();
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The singleton is kept and queried on every bind, so the highlight follows whatever
        // selection is current when the widget redraws.
        this.selectionManager = SelectionManager.getInstance();
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public Object getItem(int position) {
        return profiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View profileCellView = view;
        ProfileCellViewHolder profileCellViewHolder;

        if (view == null) {
            profileCellView = inflater.inflate(R.layout.cell_profile, null);
            profileCellViewHolder = new ProfileCellViewHolder();
            profileCellViewHolder.profileTextView = (TextView) profileCellView.findViewById(R.id.cell_profile_textView);
            profileCellView.setTag(profileCellViewHolder);
        } else {
            profileCellViewHolder = (ProfileCellViewHolder) profileCellView.getTag();
        }

        if (profiles.size() > 0) {
            Profile profile = profiles.get(position);


            profileCellViewHolder.profileTextView.setText(profile.getName());

            // With no selected profile no color is set, so a cell keeps the color from its layout
            // or from its last bind.
            if (selectionManager.getSelectedProfile() != null) {
                // Matching is by name, so if two profiles share a name, both cells turn white when
                // either of them is the selection.
                if (selectionManager.getSelectedProfile().getName().equals(profile.getName())) {
                    profileCellViewHolder.profileTextView.setTextColor(resources.getColor(R.color.white));
                } else {
                    profileCellViewHolder.profileTextView.setTextColor(resources.getColor(R.color.gray));
                }
            }
            // A new listener per bind ties a recycled cell to the profile now at its position.
            profileCellView.setOnClickListener(new OnProfileClickListener(resources, profile));
        }

        return profileCellView;
    }

    private class OnProfileClickListener implements View.OnClickListener {

        private Profile profile;
        private Resources resources;

        OnProfileClickListener(Resources resources, Profile profile) {
            this.profile = profile;
            this.resources = resources;
        }

        @Override
        public void onClick(View v) {
            // The clicked view is the cell itself, whose tag holds the holder set in getView, so
            // its text can be recolored before the activity is told. Other cells are not set back
            // to gray here; that happens only when they are bound again.
            ProfileCellViewHolder profileCellViewHolder = (ProfileCellViewHolder) v.getTag();
            profileCellViewHolder.profileTextView.setTextColor(resources.getColor(R.color.white));
            activity.onProfileClicked(profile);
        }
    }

    private static class ProfileCellViewHolder {
        public TextView profileTextView;
    }

}
