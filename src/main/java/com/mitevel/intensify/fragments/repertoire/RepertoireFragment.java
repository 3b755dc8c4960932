package com.mitevel.intensify.fragments.repertoire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.repertoire.Repertoire;
import com.mitevel.intensify.model.repertoire.RepertoireResponse;
import com.mitevel.intensify.model.repertoire.SearchParams;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Repertoire tab of the home pager: the shows now on at the selected location, filtered by the
 * search title, a page of AppData.EVENTS_PER_PAGE at a time. The next page loads when the list is
 * scrolled to its end, and page 1 loads again when the location changes.
 */
public class RepertoireFragment extends RootFragment {
    public static final String TAG = RepertoireFragment.class.getSimpleName();

    @BindView(R.id.repertoire_list)
    RecyclerView repertoire_list;
    @BindView(R.id.repertoire_empty_txt)
    TextView repertoire_empty_txt;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    private Unbinder unbinder;
    private LocationChangedReceiver locationChangedReceiver;
    private RepertoireListAdapter repertoireListAdapter;
    private List<Repertoire> repertoireList = new ArrayList<>();
    private int currentPage = 0;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Numbers each list request, so that only the answer to the latest one is shown. A new search
     * or location can start before the previous answer arrives.
     */
    private int lastRequestNumber = 0;

    public static RepertoireFragment newInstance() {
        RepertoireFragment fragment = new RepertoireFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repertoire, container, false);
        unbinder = ButterKnife.bind(this, view);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        repertoire_list.setLayoutManager(layoutManager);
        repertoireListAdapter = new RepertoireListAdapter(repertoireList, getActivity());
        repertoire_list.setAdapter(repertoireListAdapter);
        // RecyclerView also reports a scroll of 0, 0 after a layout that changes the visible
        // rows, so a first page that fits on the screen asks for the next one as well.
        repertoire_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!isLoading && !isLastPage && !repertoireList.isEmpty()
                        && layoutManager.findLastVisibleItemPosition() >= repertoireList.size() - 1) {
                    loadRepertoire(LocalCacheData.getInstance().getSearchParams(), currentPage + 1, false);
                }
            }
        });

        locationChangedReceiver = new LocationChangedReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppData.BROADCAST_KEY_LOCATION_CHANGED_LISTENER);
        getActivity().registerReceiver(locationChangedReceiver, intentFilter);

        loadRepertoire(LocalCacheData.getInstance().getSearchParams(), 1, true);
        return view;
    }

    /**
     * Name of the category this tab lists, as LocalCacheData.getCategoryID looks it up.
     */
    protected String getCategoryName() {
        return "repertoire";
    }

    /**
     * Requests one page for the selected location and the search title in searchParams. clear
     * replaces the list with the page, otherwise the page is added to its end. Before the view
     * exists nothing is sent, since onCreateView loads page 1 itself.
     */
    public void loadRepertoire(SearchParams searchParams, final int page, final boolean clear) {
        if (repertoire_list == null) {
            return;
        }
        try {
            searchParams.setPage(page);
            searchParams.setPer_page(AppData.EVENTS_PER_PAGE);
            searchParams.setCategory_id(LocalCacheData.getInstance().getCategoryID(getCategoryName()));
            searchParams.setLocation_id(StorageManager.getInstance().getSelectedLocation() != null ?
                    StorageManager.getInstance().getSelectedLocation().getLocation_id() : null);
            isLoading = true;
            final int requestNumber = ++lastRequestNumber;
            loader_bar.setVisibility(View.VISIBLE);
            ApiController.getInstance().loadRepertoire(RequestGenerator.createRequest(searchParams), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    // A later request or a destroyed view makes this answer stale.
                    if (requestNumber != lastRequestNumber || repertoire_list == null) {
                        return;
                    }
                    isLoading = false;
                    loader_bar.setVisibility(View.GONE);
                    RepertoireResponse repertoireResponse = (RepertoireResponse) response;
                    if (clear) {
                        repertoireList.clear();
                    }
                    if (repertoireResponse != null && repertoireResponse.getResult() == 1 && repertoireResponse.getRepertoire() != null) {
                        repertoireList.addAll(repertoireResponse.getRepertoire());
                        currentPage = page;
                        // A short page is the last one.
                        isLastPage = repertoireResponse.getRepertoire().size() < AppData.EVENTS_PER_PAGE;
                    } else {
                        isLastPage = true;
                    }
                    repertoireListAdapter.notifyDataSetChanged();
                    repertoire_empty_txt.setVisibility(repertoireList.isEmpty() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFailure() {
                    if (requestNumber != lastRequestNumber || repertoire_list == null) {
                        return;
                    }
                    isLoading = false;
                    loader_bar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            isLoading = false;
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "loadRepertoire ", e);
        }
    }

    /**
     * The tab adds no items of its own to the toolbar menu; the home container manages it.
     */
    @Override
    protected void manageToolbarMenu(Menu menu) {
    }

    /**
     * The home container reloads both tabs when the network comes back.
     */
    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (locationChangedReceiver != null) {
            getActivity().unregisterReceiver(locationChangedReceiver);
            locationChangedReceiver = null;
        }
    }

    /**
     * Reloads page 1 when MainActivity reports that a new location was picked.
     */
    public class LocationChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(AppData.BROADCAST_KEY_LOCATION_CHANGED_LISTENER)) {
                loadRepertoire(LocalCacheData.getInstance().getSearchParams(), 1, true);
            }
        }
    }
}
