package com.mitevel.intensify.fragments.soon;

import android.os.Bundle;

import com.mitevel.intensify.fragments.repertoire.RepertoireFragment;
import com.mitevel.intensify.model.repertoire.SearchParams;

/**
 * Soon tab of the home pager: the repertoire list for the shows coming soon. The repertoire list
 * call tells them apart by the "soon" category id.
 */
public class SoonFragment extends RepertoireFragment {
    public static final String TAG = SoonFragment.class.getSimpleName();

    public static SoonFragment newInstance() {
        SoonFragment fragment = new SoonFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getCategoryName() {
        return "soon";
    }

    /**
     * Requests one page of the shows coming soon, as RepertoireFragment.loadRepertoire does.
     */
    public void loadEvents(SearchParams searchParams, int page, boolean clear) {
        loadRepertoire(searchParams, page, clear);
    }
}
