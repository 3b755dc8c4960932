/*
 * Binds the eight views of a LocationFragment and releases them for onDestroyView. The constructor
 * stores target, then fills each field from a required lookup under source by id and class. The
 * quoted text names the field in the error that a failed lookup raises. unbind copies target into
 * a local, sets the stored one to null and then nulls every field. A second call therefore throws
 * IllegalStateException, and the fragment's callbacks see loader_bar as null afterwards.
 */
package com.mitevel.intensify.fragments.location;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Looks up the required views on bind and nulls them on unbind. A view with a missing id fails at
 * bind time.
 */
public class LocationFragment_ViewBinding implements Unbinder {
    private LocationFragment target;

    public LocationFragment_ViewBinding(LocationFragment target, View source) {
        this.target = target;

        // loader_bar is the one field that LocationFragment's callbacks test to know whether the
        // views are still bound.
        target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
        target.location_name = Utils.findRequiredViewAsType(source, R.id.location_name, "field 'location_name'", TextView.class);
        target.location_address = Utils.findRequiredViewAsType(source, R.id.location_address, "field 'location_address'", TextView.class);
        target.location_phone = Utils.findRequiredViewAsType(source, R.id.location_phone, "field 'location_phone'", TextView.class);
        target.location_email = Utils.findRequiredViewAsType(source, R.id.location_email, "field 'location_email'", TextView.class);
        target.location_website = Utils.findRequiredViewAsType(source, R.id.location_website, "field 'location_website'", TextView.class);
        target.location_working_hours = Utils.findRequiredViewAsType(source, R.id.location_working_hours, "field 'location_working_hours'", TextView.class);
        target.location_description = Utils.findRequiredViewAsType(source, R.id.location_description, "field 'location_description'", TextView.class);
    }

    @Override
    public void unbind() {
        LocationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling loader_bar stops a late location answer from writing to the old views.
        target.loader_bar = null;
        target.location_name = null;
        target.location_address = null;
        target.location_phone = null;
        target.location_email = null;
        target.location_website = null;
        target.location_working_hours = null;
        target.location_description = null;
    }
}
