/*
 * Shows one show's details and its event dates, reached through newInstance with a repertoire id.
 * onCreateView binds the views, wires the events list, the buttons and the points receiver, then
 * starts loadRepertoireDetails. Its success stores the answer in repertoireLocal, fills the header
 * through showRepertoire and chains loadEventDates, which refills the shared events list. Share
 * and wanna go return early until that first call has answered. The callbacks check loader_bar for
 * null because onDestroyView's unbind clears the bound views.
 */
package com.mitevel.intensify.fragments.repertoire.preview;

import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.PublishUserActionManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.repertoire.Event;
import com.mitevel.intensify.model.repertoire.EventDatesResponse;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.model.repertoire.Repertoire;
import com.mitevel.intensify.model.repertoire.RepertoireLang;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of one show: its title, description and image in the app's language, and its events at
 * the selected location. From here a show is shared or marked "wanna go", and an event is booked
 * in the app or on the web.
 */
public class RepertoirePreviewFragment extends RootFragment {
    public static final String TAG = RepertoirePreviewFragment.class.getSimpleName();
    /**
     * Bundle key for the id; newInstance writes it and onCreateView reads it.
     */
    private static final String ARG_REPERTOIRE_ID = "repertoire_id";

    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.preview_image)
    ImageView preview_image;
    @BindView(R.id.preview_title)
    TextView preview_title;
    @BindView(R.id.preview_description)
    TextView preview_description;
    @BindView(R.id.preview_share_btn)
    TextView preview_share_btn;
    @BindView(R.id.preview_wanna_go_btn)
    TextView preview_wanna_go_btn;
    @BindView(R.id.preview_events_list)
    RecyclerView preview_events_list;
    @BindView(R.id.preview_no_events_txt)
    TextView preview_no_events_txt;

    private Unbinder unbinder;
    /**
     * The id from the arguments, used for the first request, the share and the booking screen. The
     * server's own repertoire_id string is used for the event dates and for wanna go.
     */
    private int repertoireId;
    /**
     * Owned here and handed to the adapter as its backing list, so it is only cleared and
     * refilled, never replaced.
     */
    private List<Event> events = new ArrayList<>();
    private RepertoirePreviewEventsAdapter eventsAdapter;

    public static RepertoirePreviewFragment newInstance(int repertoire_id) {
        RepertoirePreviewFragment fragment = new RepertoirePreviewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_REPERTOIRE_ID, repertoire_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repertoire_preview, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A fragment made without newInstance has no arguments, and this line then throws. A
        // Bundle without the key gives 0.
        repertoireId = getArguments().getInt(ARG_REPERTOIRE_ID);
        setHasOptionsMenu(true);

        preview_events_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        preview_events_list.setNestedScrollingEnabled(false);
        // The adapter's book tap lands in bookEvent with the tapped Event.
        eventsAdapter = new RepertoirePreviewEventsAdapter(events, getActivity(), event -> bookEvent(event));
        preview_events_list.setAdapter(eventsAdapter);

        preview_share_btn.setOnClickListener(v -> shareRepertoire());
        preview_wanna_go_btn.setOnClickListener(v -> wannaGo());

        // Registered with the activity for the points refresh broadcast action.
        refreshPointsReceiver = new RefreshPointsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppData.BROADCAST_KEY_REFRESH_POINTS_LISTENER);
        getActivity().registerReceiver(refreshPointsReceiver, intentFilter);
        ActionBarManager.getInstance(getActivity()).setHome();

        // Runs after the views and the adapter are set up, since the callbacks write to both.
        loadRepertoireDetails();
        return view;
    }

    /**
     * Loads the show, then its event dates. The details call answers with the Repertoire itself,
     * so a missing answer or one without a repertoire_id counts as a failure.
     */
    private void loadRepertoireDetails() {
        try {
            // The loader stays visible across both calls; only loadEventDates' answer, or a
            // failure, hides it.
            loader_bar.setVisibility(View.VISIBLE);
            EventRequest eventRequest = new EventRequest();
            // Sent as a string, so id 42 goes as "42".
            eventRequest.setRepertoire_id(String.valueOf(repertoireId));
            ApiController.getInstance().loadRepertoireDetails(RequestGenerator.createRequest(eventRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The view may be gone by the time the answer arrives.
                    if (loader_bar == null) {
                        return;
                    }
                    Repertoire repertoire = (Repertoire) response;
                    // A missing repertoire_id is treated like no answer, since loadEventDates
                    // needs that id.
                    if (repertoire != null && repertoire.getRepertoire_id() != null) {
                        repertoireLocal = repertoire;
                        // The header is filled first, then the dates call runs with
                        // repertoireLocal's id.
                        showRepertoire();
                        loadEventDates();
                    } else {
                        loader_bar.setVisibility(View.GONE);
                        Utility.showToast(getString(R.string.unexpected_error));
                    }
                }

                @Override
                public void onFailure() {
                    // A failure only hides the loader; no message is shown and nothing is retried.
                    if (loader_bar != null) {
                        loader_bar.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building or sending the request are logged rather than thrown.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "loadRepertoireDetails ", e);
        }
    }

    private void showRepertoire() {
        RepertoireLang repertoireLang = LocalCacheData.getInstance().getRepertoireLang(repertoireLocal.getRepertoire_lang(),
                LanguageManager.getInstance().getLanguage());
        // With no entry for the current language, the title and description keep the layout's
        // text; the image is still loaded.
        if (repertoireLang != null) {
            preview_title.setText(repertoireLang.getEvent_title());
            preview_description.setText(repertoireLang.getDescription());
        }
        Glide.with(getActivity()).load(AppData.URL_ROOT + AppData.URL_ROOT_IMAGES + repertoireLocal.getImage()).into(preview_image);
    }

    /**
     * Loads the show's events at the selected location. No events, or a refusal, shows the text
     * saying so.
     */
    private void loadEventDates() {
        try {
            EventRequest eventRequest = new EventRequest();
            eventRequest.setRepertoire_id(repertoireLocal.getRepertoire_id());
            // Without a selected location, the request goes without a location_id.
            if (StorageManager.getInstance().getSelectedLocation() != null) {
                eventRequest.setLocation_id(StorageManager.getInstance().getSelectedLocation().getLocation_id());
            }
            ApiController.getInstance().loadEventDates(RequestGenerator.createRequest(eventRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    // Same guard as in loadRepertoireDetails: unbind has nulled the views if the
                    // fragment's view is gone.
                    if (loader_bar == null) {
                        return;
                    }
                    loader_bar.setVisibility(View.GONE);
                    EventDatesResponse eventDatesResponse = (EventDatesResponse) response;
                    // The list is cleared before the check, so a refused or empty answer also
                    // empties it. Example: result 0 with three events still shows none, along with
                    // the no-events text.
                    events.clear();
                    // A result of 1 is the only value taken as success.
                    if (eventDatesResponse != null && eventDatesResponse.getResult() == 1 && eventDatesResponse.getEvents() != null) {
                        events.addAll(eventDatesResponse.getEvents());
                    }
                    // Needed because the adapter reads events directly and is not told of the
                    // change otherwise.
                    eventsAdapter.notifyDataSetChanged();
                    preview_no_events_txt.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFailure() {
                    if (loader_bar != null) {
                        loader_bar.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "loadEventDates ", e);
        }
    }

    /**
     * An event with a booking url books on the web; any other is stored as LocalCacheData's
     * clicked event, which PaymentFragment reads later, and goes to the booking screen.
     */
    private void bookEvent(Event event) {
        // A booking url wins even when in-app booking is enabled.
        if (event.getBooking_url() != null && !event.getBooking_url().isEmpty()) {
            FragmentSetter.getInstance(getActivity()).setWebBookingFragment(event);
        } else if (Utility.isBookingEnabled() && repertoireLocal != null) {
            LocalCacheData.getInstance().setClickedEvent(event);
            FragmentSetter.getInstance(getActivity()).setBookingFragment(event, repertoireId, repertoireLocal);
        }
    }

    /**
     * Shares the show; RootFragment publishes the share for repertoireLocal when the chooser
     * returns.
     */
    private void shareRepertoire() {
        if (repertoireLocal == null) {
            return;
        }
        // Shares the texts as they are shown on screen, so a missing language entry shares the
        // layout's text. A null url goes as an empty string.
        socialShare(preview_title.getText().toString(), preview_description.getText().toString(),
                repertoireLocal.getUrl() != null ? repertoireLocal.getUrl() : "", repertoireId, SHARE_OPTIONS.EVENT_DETAILS);
    }

    /**
     * Tells the server the user wants to go, which may award points. Guests are asked to sign in.
     */
    private void wannaGo() {
        if (repertoireLocal == null) {
            return;
        }
        // The third argument is passed empty for this action.
        if (StorageManager.getInstance().isLoggedIn()) {
            PublishUserActionManager.getInstance().publishUserAction(AppData.PUBLISH_USER_ACTION_ACTION_WANNA_GO,
                    repertoireLocal.getRepertoire_id(), "");
        } else {
            DialogManager.getInstance(getActivity()).notLoggedInDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated here because onResume also runs when the user returns to this screen, after
        // onCreateView has already run.
        ActionBarManager.getInstance(getActivity()).setHome();
        // The title is the selected location's name, or the app name when none is selected. The
        // cast needs a MainActivity host.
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
            // Both items must exist in the menu passed in; findItem returns null otherwise and
            // setVisible would throw.
            MenuItem searchMenu = menu.findItem(R.id.search_menu);
            MenuItem locationMenu = menu.findItem(R.id.location_menu);
            searchMenu.setVisible(false);
            locationMenu.setVisible(false);
        }
    }

    /**
     * Network changes trigger no reload on this screen.
     */
    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which the response callbacks rely on; a second call throws.
        unbinder.unbind();
    }
}
