/*
 * Shows one location's details, fetched each time the view is created. onCreateView binds the
 * views, turns on the options menu, sets the home toolbar and calls loadLocation. loadLocation
 * sends the selected location's id and, on a result of 1, fills seven text fields through
 * setField. The bound fields belong to the current view: onDestroyView nulls them, and the async
 * callbacks check loader_bar for null before they touch any view. onResume sets the toolbar title
 * from the stored selected location and falls back to the app name when there is none.
 */
package com.mitevel.intensify.fragments.location;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.location.LocationResponse;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

/**
 * Location screen, opened from the toolbar's location item: the selected location's details from
 * the location details call.
 */
public class LocationFragment extends RootFragment {
    public static final String TAG = LocationFragment.class.getSimpleName();

    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.location_name)
    TextView location_name;
    @BindView(R.id.location_address)
    TextView location_address;
    @BindView(R.id.location_phone)
    TextView location_phone;
    @BindView(R.id.location_email)
    TextView location_email;
    @BindView(R.id.location_website)
    TextView location_website;
    @BindView(R.id.location_working_hours)
    TextView location_working_hours;
    @BindView(R.id.location_description)
    TextView location_description;

    private Unbinder unbinder;

    /**
     * The arguments bundle stays empty, because the fragment reads its location from
     * StorageManager.
     */
    public static LocationFragment newInstance() {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        unbinder = ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        ActionBarManager.getInstance(getActivity()).setHome();
        loadLocation();
        return view;
    }

    /**
     * Asks for the details of the selected location. A refusal shows the server's message.
     */
    private void loadLocation() {
        try {
            loader_bar.setVisibility(View.VISIBLE);
            EventRequest eventRequest = new EventRequest();
            // With no selected location, the request goes out without a location_id.
            if (StorageManager.getInstance().getSelectedLocation() != null) {
                eventRequest.setLocation_id(StorageManager.getInstance().getSelectedLocation().getLocation_id());
            }
            // Only the body is passed here, while the gift calls also pass the login auth data.
            ApiController.getInstance().loadLocation(RequestGenerator.createRequest(eventRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The view may be gone by the time the answer arrives.
                    if (loader_bar == null) {
                        return;
                    }
                    loader_bar.setVisibility(View.GONE);
                    LocationResponse locationResponse = (LocationResponse) response;
                    // Only a result of 1 fills the fields.
                    if (locationResponse != null && locationResponse.getResult() == 1) {
                        // The name and the description are shown as they are. The other fields go
                        // through their format strings, with the value as the argument.
                        setField(location_name, locationResponse.getLocation_name(), null);
                        setField(location_address, locationResponse.getAddress(), R.string.location_address);
                        setField(location_phone, locationResponse.getPhone(), R.string.location_phone);
                        setField(location_email, locationResponse.getEmail(), R.string.location_email);
                        setField(location_website, locationResponse.getWebsite(), R.string.location_website);
                        setField(location_working_hours, locationResponse.getWorking_hours(), R.string.location_working_hours);
                        setField(location_description, locationResponse.getDescription(), null);
                    } else if (locationResponse != null && locationResponse.getMsg() != null && !locationResponse.getMsg().isEmpty()) {
                        Utility.showToast(locationResponse.getMsg());
                    } else {
                        Utility.showToast(getString(R.string.unexpected_error));
                    }
                }

                @Override
                public void onFailure() {
                    // A failed call only hides the loader and shows no message.
                    if (loader_bar != null) {
                        loader_bar.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "loadLocation ", e);
        }
    }

    /**
     * Shows value, put into the format string when one is given. An empty value hides the field.
     */
    private void setField(TextView textView, String value, Integer format) {
        if (value == null || value.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(format != null ? getString(format, value) : value);
            // Visibility is set on every call, so a field hidden by an earlier empty answer shows
            // again when a later answer has a value.
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarManager.getInstance(getActivity()).setHome();
        // getActivity() is null once the fragment is detached. The cast assumes the host is
        // MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getSelectedLocation() != null ?
                    StorageManager.getInstance().getSelectedLocation().getLocation_name() : getString(R.string.app_name), false);
        }
    }

    /**
     * Search and location have no role on this screen.
     */
    @Override
    protected void manageToolbarMenu(Menu menu) {
        // The findItem results are used without a null check, so the menu must hold both ids.
        if (menu != null) {
            MenuItem searchMenu = menu.findItem(R.id.search_menu);
            MenuItem locationMenu = menu.findItem(R.id.location_menu);
            searchMenu.setVisible(false);
            locationMenu.setVisible(false);
        }
    }

    /**
     * Network changes do nothing here, since the details load only when the view is created.
     */
    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls every bound field. The loader_bar check in loadLocation's callbacks relies
        // on this.
        unbinder.unbind();
    }
}
