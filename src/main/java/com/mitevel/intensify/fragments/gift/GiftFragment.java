/*
 * Builds the contest list from what GiftFragmentPresenter loads, and receives results back through
 * the View callbacks. onCreateView reads the contest id argument, marks the gifts tab in the host,
 * starts loadGifts and registers the points refresh receiver. showContests inflates one
 * item_contest row per shown contest. Each row has an apply button that goes back to the presenter
 * and a share button that goes through the inherited socialShare. A successful apply can replace
 * the rows with the contest list in its answer, and every apply result ends in an alert dialog.
 */
package com.mitevel.intensify.fragments.gift;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.mitevel.intensify.interfaces.OnClickMenuButtonCallback;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.model.gift.Contest;
import com.mitevel.intensify.model.gift.GiftResponse;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Gifts screen: the contests the signed-in user can apply for and share. Opened with a contest id,
 * it shows only that contest.
 */
public class GiftFragment extends RootFragment implements GiftFragmentPresenter.View {
    public static final String TAG = GiftFragment.class.getSimpleName();
    private static final String ARG_CONTEST_ID = "contest_id";

    @BindView(R.id.contests_holder)
    LinearLayout contests_holder;

    @BindView(R.id.no_contests_txt)
    TextView no_contests_txt;

    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    private Unbinder unbinder;
    private GiftFragmentPresenter giftFragmentPresenter;
    private OnClickMenuButtonCallback onClickMenuButtonCallback;
    private int contestId;

    /**
     * @param contestId the contest to open, or -1 for the whole list
     */
    public static GiftFragment newInstance(int contestId) {
        Bundle args = new Bundle();
        args.putInt(ARG_CONTEST_ID, contestId);
        GiftFragment fragment = new GiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A push notification opens this screen without the bottom menu, so the screen highlights its
     * own tab.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // An activity that does not implement the callback leaves the field null; the
            // ClassCastException is only logged.
            onClickMenuButtonCallback = (OnClickMenuButtonCallback) activity;
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "onAttach ", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gift, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The default -1 applies when the key is missing, and showContests then falls back to the
        // full list.
        contestId = getArguments().getInt(ARG_CONTEST_ID, -1);

        if (onClickMenuButtonCallback != null) {
            onClickMenuButtonCallback.setMenuButton(MainActivity.BOTTOM_MENU.GIFTS);
        }

        // A new presenter is made on each view creation, so every return to this view reloads the
        // gifts.
        giftFragmentPresenter = new GiftFragmentPresenter(this);
        giftFragmentPresenter.loadGifts();

        // Sharing a contest may earn points, so the toolbar points follow the refresh broadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppData.BROADCAST_KEY_REFRESH_POINTS_LISTENER);
        refreshPointsReceiver = new RefreshPointsReceiver();
        getActivity().registerReceiver(refreshPointsReceiver, intentFilter);
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * The screen has no layout set-up beyond its bindings.
     */
    @Override
    public void setLayoutData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the home button, unlike the web booking screen, which calls setHome.
        ActionBarManager.getInstance(getActivity()).hideHome();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.menu_gifts), false);
        }
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        if (menu != null) {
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
        // Nulls contests_holder, no_contests_txt and loader_bar.
        unbinder.unbind();
    }

    /**
     * With a contest id, only that contest is shown; when the list does not hold it, all are
     * shown.
     */
    private void showContests(List<Contest> contests) {
        // Clearing first makes each call replace the rows, so a later apply answer does not
        // duplicate them.
        contests_holder.removeAllViews();
        List<Contest> shown = new ArrayList<>();
        if (contests != null) {
            for (Contest contest : contests) {
                // The int id is compared as text: contestId 12 gives "12" and matches a contest_id
                // of "12". contestId -1 gives "-1", which matches no contest unless one has that
                // id, so the fallback below shows them all.
                if (String.valueOf(contestId).equals(contest.getContest_id())) {
                    shown.add(contest);
                }
            }
            if (shown.isEmpty()) {
                shown.addAll(contests);
            }
        }
        // Visible for a null or empty list, because shown then stays empty.
        no_contests_txt.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final Contest contest : shown) {
            View contestView = inflater.inflate(R.layout.item_contest, contests_holder, false);
            // The image URL is URL_ROOT, then URL_CONTEST_IMAGES, then the contest's image name,
            // joined with no separator added.
            Glide.with(getActivity()).load(AppData.URL_ROOT + AppData.URL_CONTEST_IMAGES + contest.getImage())
                    .into((ImageView) contestView.findViewById(R.id.contest_image));
            ((TextView) contestView.findViewById(R.id.contest_title)).setText(contest.getTitle());
            ((TextView) contestView.findViewById(R.id.contest_description)).setText(
                    contest.getDescription() != null ? Html.fromHtml(contest.getDescription()) : null);
            ((TextView) contestView.findViewById(R.id.contest_end_date)).setText(getString(R.string.contest_end_date, contest.getEnd_date()));
            // A value of 1 marks the contest as applied; any other value hides the marker.
            contestView.findViewById(R.id.contest_applied_txt).setVisibility(contest.getIs_applied() == 1 ? View.VISIBLE : View.GONE);
            // Captured per row, so each button applies for its own contest's string id.
            contestView.findViewById(R.id.contest_apply_btn).setOnClickListener(v -> giftFragmentPresenter.applyForContest(contest.getContest_id()));
            contestView.findViewById(R.id.contest_share_btn).setOnClickListener(v -> shareContest(contest));
            contests_holder.addView(contestView);
        }
    }

    /**
     * RootFragment publishes the share for contestLocal when the chooser returns. The link is the
     * CONTEST_PUBLIC_URL app parameter, empty when it is missing.
     */
    private void shareContest(Contest contest) {
        contestLocal = contest;
        // Looked up on each share, so the link follows the app parameters held at that moment.
        String shareUrl = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.CONTEST_PUBLIC_URL.value());
        // socialShare does not read its int value.
        socialShare(contest.getTitle(), contest.getDescription(), shareUrl != null ? shareUrl : "", contestId, SHARE_OPTIONS.CONTEST_DETAILS);
    }

    @Override
    public void loadGiftsSuccess(List<Contest> contests) {
        // A successful load passes the list straight to showContests, which handles null.
        showContests(contests);
    }

    @Override
    public void loadGiftsFailure(String msg) {
        // A null or empty message shows nothing, so such a failure passes silently.
        if (msg != null && !msg.isEmpty()) {
            Utility.showToast(msg);
        }
    }

    /**
     * Shows the server's answer; a contest list in the answer replaces the shown one.
     */
    @Override
    public void applyForContestSuccess(GiftResponse giftResponse) {
        if (giftResponse.getContests() != null) {
            showContests(giftResponse.getContests());
        }
        // The dialog shows even when no contest list came back.
        DialogManager.getInstance(getActivity()).alertDialog(giftResponse.getMsg(), null);
    }

    @Override
    public void applyForContestFailure(String msg) {
        // Unlike a failed load, a failed apply always calls alertDialog, even with a null message.
        DialogManager.getInstance(getActivity()).alertDialog(msg, null);
    }

    @Override
    public void showProgressDialog(String message) {
        // The loader bar is shown instead of a dialog; the message argument is not used.
        loader_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressDialog() {
        loader_bar.setVisibility(View.GONE);
    }
}
