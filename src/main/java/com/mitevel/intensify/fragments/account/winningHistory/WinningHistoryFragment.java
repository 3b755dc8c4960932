/*
 * Shows the items the user won or claimed, with points and date. onCreateView binds the views and
 * creates the presenter, then starts the load. The presenter answers through
 * loadWinningHistorySuccess or loadWinningHistoryFailure and toggles only the inline loader. This
 * screen has no setLayout step, so setLayoutData is left empty.
 */
package com.mitevel.intensify.fragments.account.winningHistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.DatetimeManager;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.model.profile.Prize;
import com.mitevel.intensify.utils.Utility;

import java.util.List;

/**
 * Winning history screen: the items the user has claimed or won, with their points and date.
 */
public class WinningHistoryFragment extends RootFragment implements WinningHistoryFragmentPresenter.View {
    public static final String TAG = WinningHistoryFragment.class.getSimpleName();

    @BindView(R.id.winnings_holder)
    LinearLayout winnings_holder;

    @BindView(R.id.no_winnings_txt)
    TextView no_winnings_txt;

    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    private Unbinder unbinder;
    private WinningHistoryFragmentPresenter winningHistoryFragmentPresenter;

    public static WinningHistoryFragment newInstance() {
        Bundle args = new Bundle();
        WinningHistoryFragment fragment = new WinningHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_winning_history, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        winningHistoryFragmentPresenter = new WinningHistoryFragmentPresenter(this);
        // The load starts after binding because the progress callbacks use loader_bar.
        winningHistoryFragmentPresenter.loadWinningHistory();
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
        ActionBarManager.getInstance(getActivity()).setHome();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.lbl_winning_history), false);
        }
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        // Search and location are hidden on this screen.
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
        // After this the bound view fields are null, so no presenter callback may touch them.
        unbinder.unbind();
    }

    @Override
    public void loadWinningHistorySuccess(List<Prize> items) {
        // Clearing first prevents duplicate rows on a reload. A null list shows the empty text and
        // stops; an empty list shows it too and adds no rows.
        winnings_holder.removeAllViews();
        no_winnings_txt.setVisibility(items == null || items.isEmpty() ? View.VISIBLE : View.GONE);
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (Prize prize : items) {
            View prizeView = inflater.inflate(R.layout.item_winning_history, winnings_holder, false);
            ((TextView) prizeView.findViewById(R.id.prize_name)).setText(prize.getLang_item_name());
            ((TextView) prizeView.findViewById(R.id.prize_points)).setText(prize.getPoints());
            ((TextView) prizeView.findViewById(R.id.prize_date)).setText(DatetimeManager.getStringJustDate(prize.getDate(),
                    PhoneManager.getPhoneDateFormat(getActivity())));
            winnings_holder.addView(prizeView);
        }
    }

    @Override
    public void loadWinningHistoryFailure(String msg) {
        // A null or empty message shows nothing.
        if (msg != null && !msg.isEmpty()) {
            Utility.showToast(msg);
        }
    }

    @Override
    public void showProgressDialog(String message) {
        // The message is ignored; this screen has only the inline loader.
        loader_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressDialog() {
        loader_bar.setVisibility(View.GONE);
    }
}
