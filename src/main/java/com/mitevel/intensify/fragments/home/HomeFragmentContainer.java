/*
 * Shows the home screen: a ViewPager with a repertoire tab and a soon tab, whose titles the
 * TabLayout takes from HomeFragmentPagerAdapter. onCreateView binds the views and builds the
 * pager, then marks the home item in the activity's bottom menu. It also registers receivers for
 * the app's network-state and refresh-points broadcasts and, for a logged-in user, refreshes the
 * profile. When onNetworkStateChanged reports a connection, both tab pages reload their first page
 * from the shared cached search params. onResume sets the toolbar title, and onDestroyView unbinds
 * the views and clears the event title from those params.
 */
package com.mitevel.intensify.fragments.home;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.fragments.repertoire.RepertoireFragment;
import com.mitevel.intensify.fragments.soon.SoonFragment;
import com.mitevel.intensify.interfaces.OnClickMenuButtonCallback;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.utils.LogUtil;

public class HomeFragmentContainer extends RootFragment {
    public static final String TAG = HomeFragmentContainer.class.getSimpleName();
    /**
     * Null when the host activity does not implement the interface, because the failed cast in
     * onAttach is only logged.
     */
    private OnClickMenuButtonCallback onClickMenuButtonCallback;

    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.pager)
    ViewPager pager;

    public static HomeFragmentContainer newInstance() {
        HomeFragmentContainer fragment = new HomeFragmentContainer();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Held from ButterKnife.bind in onCreateView until onDestroyView unbinds; after that,
     * tablayout and pager are null.
     */
    private Unbinder unbinder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onClickMenuButtonCallback = (OnClickMenuButtonCallback) activity;
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "onAttach ", e);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_container, container, false);
        unbinder = ButterKnife.bind(this, view);
        // pager is only set once bind has run, so this copy must follow it.
        pagerLocal = pager;

        //set fragment has an option menu
        setHasOptionsMenu(true);
        // setLayout reads tablayout and pager, so it also has to come after bind.
        setLayout();

        //bottom menu
        if (onClickMenuButtonCallback != null)
            onClickMenuButtonCallback.setMenuButton(MainActivity.BOTTOM_MENU.HOME);

        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilterInFrag = new IntentFilter();
        intentFilterInFrag.addAction(AppData.BROADCAST_KEY_NETWORK_STATE_LISTENER);
        // Both receivers are registered on the activity, not the fragment, each for a single
        // app-defined action.
        getActivity().registerReceiver(connectivityReceiver, intentFilterInFrag);

        refreshPointsReceiver = new RefreshPointsReceiver();
        IntentFilter intentFilterRefreshPoints = new IntentFilter();
        intentFilterRefreshPoints.addAction(AppData.BROADCAST_KEY_REFRESH_POINTS_LISTENER);
        getActivity().registerReceiver(refreshPointsReceiver, intentFilterRefreshPoints);

        if (StorageManager.getInstance().isLoggedIn()) {
            CommonActionsManager.getInstance().refreshUserProfileData();
        }
        return view;
    }

    private void accessAndLoadDataPagerFragments() {
        try {
            // findPagerFragments fills repertoirePage and soonPage; the instanceof checks also
            // fail on null, so a page not yet created is skipped rather than loaded.
            findPagerFragments();
            if (repertoirePage != null && repertoirePage instanceof RepertoireFragment) {
                repFragment = ((RepertoireFragment) repertoirePage);
                // Each page reloads from page 1 with the same cached search params object that
                // onDestroyView edits.
                repFragment.loadRepertoire(LocalCacheData.getInstance().getSearchParams(), 1, true);
            }
            if (soonPage != null && soonPage instanceof SoonFragment) {
                soonFragment = ((SoonFragment) soonPage);
                soonFragment.loadEvents(LocalCacheData.getInstance().getSearchParams(), 1, true);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "accessAndLoadDataPagerFragments ", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarManager.getInstance(getActivity()).hideHome();
        // The title is the selected location's name, or the app name when no location has been
        // chosen.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitleToolbar(
                    (StorageManager.getInstance().getSelectedLocation() != null) ?
                            StorageManager.getInstance().getSelectedLocation().getLocation_name() : getString(R.string.app_name), true);
        }
    }

    private void setLayout() {
        try {
            ActionBarManager.getInstance(getActivity()).hideTitle();
            // The child fragment manager keeps the tab pages nested in this fragment instead of
            // the activity's container.
            HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(getChildFragmentManager(), getActivity());
            pager.setAdapter(adapter);
            // With only two pages, a limit of 2 keeps both page fragments alive whichever tab is
            // shown.
            pager.setOffscreenPageLimit(2);
            tablayout.setupWithViewPager(pager);
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "setLayout ", e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        handleToolbarOptions(true);
        // The event title is cleared on the shared search params, so later loads through
        // LocalCacheData no longer carry it.
        LocalCacheData.getInstance().getSearchParams().setEvent_title(null);
    }


    @Override
    protected void manageToolbarMenu(Menu menu) {
        if (menu != null) {
            MenuItem menuLocation = menu.findItem(R.id.location_menu);
            menu.findItem(R.id.search_menu).setVisible(true);
            menuLocation.setVisible(true);
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
        // A lost connection triggers nothing; only a regained one reloads the tabs.
        if (isConnected) {
            accessAndLoadDataPagerFragments();
        }
    }

}
