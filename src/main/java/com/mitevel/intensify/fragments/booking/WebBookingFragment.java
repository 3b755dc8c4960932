/*
 * Puts the event's booking URL in a WebView with JavaScript enabled, showing the loader bar while
 * each page loads. newInstance stores the event statically and passes no arguments. onCreateView
 * binds the views, calls ActionBarManager setHome and starts the load. onResume titles the toolbar
 * with the selected location name, or the app name when no location is selected, and the menu
 * hides search and location. onDestroyView releases the bound views.
 */
package com.mitevel.intensify.fragments.booking;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.repertoire.Event;

/**
 * Shows the booking page of an event that books on the web.
 */
public class WebBookingFragment extends RootFragment {
    public static final String TAG = WebBookingFragment.class.getSimpleName();

    /**
     * The event lives in a static field, so every instance shows the event of the most recent
     * newInstance call.
     */
    private static Event eventLocal;

    @BindView(R.id.webviewLayout)
    WebView webviewLayout;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    private Unbinder unbinder;

    public static WebBookingFragment newInstance(Event event) {
        WebBookingFragment fragment = new WebBookingFragment();
        WebBookingFragment.eventLocal = event;
        // The bundle stays empty; the event reaches the fragment only through eventLocal.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_layout, container, false);
        // Binding must come before the WebView settings below, which use the bound fields.
        unbinder = ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        ActionBarManager.getInstance(getActivity()).setHome();

        // JavaScript is enabled before any URL is loaded, so the booking page can run its scripts
        // from the first load.
        webviewLayout.getSettings().setJavaScriptEnabled(true);
        webviewLayout.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Guards against page events that arrive after unbind has nulled the field.
                if (loader_bar != null) {
                    loader_bar.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loader_bar != null) {
                    loader_bar.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        // Without an event or a booking URL, the WebView loads nothing.
        if (eventLocal != null && eventLocal.getBooking_url() != null) {
            webviewLayout.loadUrl(eventLocal.getBooking_url());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarManager.getInstance(getActivity()).setHome();
        // Skipped when the fragment is detached; the cast requires MainActivity as the host.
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
        if (menu != null) {
            MenuItem searchMenu = menu.findItem(R.id.search_menu);
            MenuItem locationMenu = menu.findItem(R.id.location_menu);
            searchMenu.setVisible(false);
            locationMenu.setVisible(false);
        }
    }

    /**
     * Network changes trigger nothing on this screen.
     */
    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls webviewLayout and loader_bar on the fragment.
        unbinder.unbind();
    }
}
