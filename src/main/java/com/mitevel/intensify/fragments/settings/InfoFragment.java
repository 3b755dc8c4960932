/*
 * Builds the info screen from cached data only. onCreateView inflates fragment_info and binds it,
 * then setLayout adds one inflated row per info text from LocalCacheData and wires four link
 * buttons through setLink. Each link comes from an app parameter looked up by code. The screen
 * makes no network calls, which is why onNetworkStateChanged does nothing.
 */
package com.mitevel.intensify.fragments.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.model.appParameters.Texts;

/**
 * Info screen: the help texts on earning and spending points for the selected location, and the
 * links the app parameters give (terms, website, about, help).
 */
public class InfoFragment extends RootFragment {
    public static final String TAG = InfoFragment.class.getSimpleName();

    @BindView(R.id.info_texts_holder)
    LinearLayout info_texts_holder;

    @BindView(R.id.info_terms_btn)
    TextView info_terms_btn;

    @BindView(R.id.info_website_btn)
    TextView info_website_btn;

    @BindView(R.id.info_about_btn)
    TextView info_about_btn;

    @BindView(R.id.info_help_btn)
    TextView info_help_btn;

    private Unbinder unbinder;

    public static InfoFragment newInstance() {
        // The Bundle is empty; nothing here reads arguments.
        Bundle args = new Bundle();
        InfoFragment fragment = new InfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_info, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Must run after bind, since it fills info_texts_holder and the buttons.
        setLayout(inflater);
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Texts are rendered as HTML, one title and value per text.
     */
    private void setLayout(LayoutInflater inflater) {
        // Runs on a freshly inflated view each time, so rows are not added twice when the view is
        // recreated.
        for (Texts texts : LocalCacheData.getInstance().getInfoTexts()) {
            // Inflated with the holder as parent for layout params but not attached; addView below
            // attaches it.
            View itemView = inflater.inflate(R.layout.item_info_text, info_texts_holder, false);
            ((TextView) itemView.findViewById(R.id.info_title)).setText(texts.getTitle());
            ((TextView) itemView.findViewById(R.id.info_value)).setText(Html.fromHtml(texts.getValue()));
            info_texts_holder.addView(itemView);
        }
        setLink(info_terms_btn, AppData.APP_PARAM_NAMES.TERMS);
        setLink(info_website_btn, AppData.APP_PARAM_NAMES.DEFAULT_WEBSITE);
        setLink(info_about_btn, AppData.APP_PARAM_NAMES.SMART_ABOUT);
        setLink(info_help_btn, AppData.APP_PARAM_NAMES.SMART_HELP);
    }

    /**
     * A missing or empty parameter hides the button; otherwise a click opens its link in an
     * external view.
     */
    private void setLink(TextView button, AppData.APP_PARAM_NAMES param) {
        // The enum's value() string is the lookup key.
        final String url = LocalCacheData.getInstance().getAppParamValueByCode(param.value());
        if (url == null || url.isEmpty()) {
            // This only hides the button; the view is inflated anew each time, so no earlier state
            // carries over.
            button.setVisibility(View.GONE);
        } else {
            // url is final so the lambda can capture it; the link opens in whatever app handles
            // ACTION_VIEW for it.
            button.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike on the preview screen, the home control is hidden here.
        ActionBarManager.getInstance(getActivity()).hideHome();
        // The title is the fixed info string, and the cast needs a MainActivity host.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.menu_info), false);
        }
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        if (menu != null) {
            // Both ids must be in the menu, as findItem returns null for a missing one.
            MenuItem search_menu = menu.findItem(R.id.search_menu);
            MenuItem location_menu = menu.findItem(R.id.location_menu);
            search_menu.setVisible(false);
            location_menu.setVisible(false);
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean connected) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; a second call on the same binding throws.
        unbinder.unbind();
    }
}
