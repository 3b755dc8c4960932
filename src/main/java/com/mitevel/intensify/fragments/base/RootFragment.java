/*
 * Gives fragments a shared toolbar menu with points, money, location and search items. It also
 * runs a delayed title search across the home pager's repertoire and coming-soon pages, and a
 * custom share chooser whose result is reported as a user action. onCreateOptionsMenu stores the
 * menu and its items in fields that handleToolbarOptions and RefreshPointsReceiver later read, so
 * it must run before them. socialShare records which kind of content is being shared, and
 * onActivityResult reads that with the matching item field to build the published action.
 * Subclasses supply manageToolbarMenu and onNetworkStateChanged and may assign the two receiver
 * fields, which onDestroyView unregisters from the host activity.
 */
package com.mitevel.intensify.fragments.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.viewpager.widget.ViewPager;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.fragments.home.HomeFragmentPagerAdapter;
import com.mitevel.intensify.fragments.repertoire.RepertoireFragment;
import com.mitevel.intensify.fragments.soon.SoonFragment;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.NetworkManager;
import com.mitevel.intensify.managers.PublishUserActionManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.gift.Contest;
import com.mitevel.intensify.model.repertoire.Repertoire;
import com.mitevel.intensify.model.share.ShareModel;
import com.mitevel.intensify.model.specOffer.SpecialOfferItem;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment with common toolbar menu, search and share handling.
 */
public abstract class RootFragment extends Fragment {

    /**
     * After findPagerFragments these hold whatever fragments sit at pager positions 0 and 1.
     * repFragment and soonFragment are the same objects once their types have been checked.
     */
    protected Fragment repertoirePage;
    protected Fragment soonPage;
    protected RepertoireFragment repFragment = null;
    protected SoonFragment soonFragment = null;
    private SearchView searchView;
    /**
     * Kept so RefreshPointsReceiver can look the points and money items up again after the menu
     * was built.
     */
    private Menu menuLocal;
    /**
     * Not set here; callPublishUserAction reads whichever of contestLocal, repertoireLocal or
     * specialOfferItemLocal matches share_options_local to get the shared item's id.
     */
    protected Contest contestLocal;
    protected Repertoire repertoireLocal;
    private static final boolean useReferral = false;
    public static final String TAG = RootFragment.class.getSimpleName();
    /**
     * Remembers what the last socialShare call was for, because onActivityResult only receives a
     * request code and needs this to choose the action type.
     */
    private SHARE_OPTIONS share_options_local;
    private MenuItem pointsMenuItem;
    private MenuItem moneyMenuItem;
    protected RefreshPointsReceiver refreshPointsReceiver;
    protected ConnectivityReceiver connectivityReceiver;
    /**
     * Must be set by the subclass to a pager whose adapter is a HomeFragmentPagerAdapter before
     * searching or closing search, since both call findPagerFragments.
     */
    protected ViewPager pagerLocal;

    private MenuItem locationMenuItem;

    protected SpecialOfferItem specialOfferItemLocal;

    /**
     * Kinds of shared content: EVENT_DETAILS and PAYMENT publish against the repertoire id,
     * SPECIAL_OFFER against the offer id and CONTEST_DETAILS against the contest id.
     */
    public enum SHARE_OPTIONS{
        EVENT_DETAILS, PAYMENT, SPECIAL_OFFER, CONTEST_DETAILS
    }

    private MenuItem searchMenuItem;
    protected TextView clear_search_txt_local;

    /**
     * Inflates the shared menu and lets the subclass adjust it through manageToolbarMenu. It then
     * looks up the items, sets their visibility from login state and app settings, and wires the
     * search view's listeners.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.repertoire_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        manageToolbarMenu(menu);
        menuLocal = menu;

        // The loyalty app parameter gates the points item: a missing value or "1" shows it to a
        // logged-in user, and any other value hides it.
        String loyaltyValue = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.LOYALTY.value());
        pointsMenuItem = menuLocal.findItem(R.id.points_menu);
        moneyMenuItem = menuLocal.findItem(R.id.money_menu);
        searchMenuItem = menu.findItem(R.id.search_menu);
        locationMenuItem = menu.findItem(R.id.location_menu);

        // The search item's action view must be an androidx SearchView, or this cast throws.
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(IntensifyApp.getInstance().getApplicationContext().getString(R.string.title));

        if(pointsMenuItem!=null && StorageManager.getInstance().isLoggedIn() &&
                (loyaltyValue==null || (loyaltyValue!=null &&loyaltyValue.equals("1")))){
            pointsMenuItem.setVisible(true);
        }else{
            pointsMenuItem.setVisible(false);
        }

        // The points count is written only when the item is visible, so a hidden item keeps the
        // text from its layout.
        if(pointsMenuItem!=null && pointsMenuItem.isVisible()){
            View actionView = MenuItemCompat.getActionView(pointsMenuItem);
            TextView textView = (TextView) actionView.findViewById(R.id.points_txt);
            textView.setText(String.valueOf(StorageManager.getInstance().getUserData().getPoints()));
        }

        if(moneyMenuItem!=null && StorageManager.getInstance().isLoggedIn() && Utility.isMoneyEnabled()){
            moneyMenuItem.setVisible(true);
        }else{
            moneyMenuItem.setVisible(false);
        }

        if(moneyMenuItem!=null && moneyMenuItem.isVisible()){
            View actionView = MenuItemCompat.getActionView(moneyMenuItem);
            TextView textView = (TextView) actionView.findViewById(R.id.money_txt);
            // Money is stored as a string. A null or empty value leaves the text as it is, while a
            // value such as "12.5" is parsed to 12.5 and then formatted by Utility.
            if (StorageManager.getInstance().getUserData().getMoney() != null && !StorageManager.getInstance().getUserData().getMoney().isEmpty()) {
                double converted = Double.parseDouble(StorageManager.getInstance().getUserData().getMoney());
                String value = Utility.formatValueWithDecimals(converted);
                textView.setText(value);
            }
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newFilterText) {
                // Each keystroke posts its own delayed run holding the text as it was at that
                // moment. Typing "rock" therefore schedules four runs, each 500 ms after its own
                // keystroke.
                final String newText = newFilterText;
                // code to introduce a delay in autosearch of search text
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Empty text is skipped here, and performSearch also needs at least two
                        // characters, so a lone "r" triggers no load.
                        if (!newText.isEmpty()) {
                            performSearch(newText);
                        }
                    }
                }, 500);
                // Returning false leaves the search view's default handling of the change and the
                // submit in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        // Opening the search hides the points, money and location items and the activity title,
        // leaving room for the query field.
        searchView.setOnSearchClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                handleToolbarOptions(false);
            }
        });

        // Closing the search restores the toolbar and removes the title filter from the shared
        // search params. It then reloads both pages from page 1 so they show unfiltered results
        // again.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                handleToolbarOptions(true);
                LocalCacheData.getInstance().getSearchParams().setEvent_title(null);
                findPagerFragments();

                // reload repertoire
                if (repertoirePage != null && repertoirePage instanceof RepertoireFragment) {
                    repFragment = (RepertoireFragment) repertoirePage;
                    repFragment.loadRepertoire(LocalCacheData.getInstance().getSearchParams(), 1, true);
                }
                // reload coming soon events
                if (soonPage != null && soonPage instanceof SoonFragment) {
                    soonFragment = (SoonFragment) soonPage;
                    soonFragment.loadEvents(LocalCacheData.getInstance().getSearchParams(), 1, true);
                }

                return false;
            }
        });
    }

    /**
     * Shows or hides the three toolbar items and the activity title together; the host activity
     * must be a MainActivity for the cast. Money and points are then gated again, so passing true
     * still keeps them hidden for a logged-out user, when money is disabled, or when loyalty is
     * off.
     */
    protected void handleToolbarOptions(boolean isVisible){
        pointsMenuItem.setVisible(isVisible);
        moneyMenuItem.setVisible(isVisible);
        locationMenuItem.setVisible(isVisible);
        ((MainActivity)getActivity()).hideShowTitleToolbar(isVisible);

        if(moneyMenuItem!=null){
            if(StorageManager.getInstance().isLoggedIn() && Utility.isMoneyEnabled()){
                moneyMenuItem.setVisible(isVisible);
            }else{
                moneyMenuItem.setVisible(false);
            }
        }

        if(pointsMenuItem!=null){
            String loyaltyValue = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.LOYALTY.value());
            if (StorageManager.getInstance().isLoggedIn() &&
                    (loyaltyValue==null || (loyaltyValue!=null &&loyaltyValue.equals("1")))) {
                pointsMenuItem.setVisible(isVisible);
            }else{
                pointsMenuItem.setVisible(false);
            }
        }

    }

    /**
     * Called by ConnectivityReceiver with true when a network is available and false when it is
     * not, on every matching broadcast.
     */
    protected abstract void onNetworkStateChanged(boolean isConnected);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The points item opens the account screen and the location item opens the location
        // screen. Any other id only reaches the superclass.
        int id = item.getItemId();
        switch (id) {
            case R.id.points_menu:
                FragmentSetter.getInstance(getActivity()).setAccountFragment();
                break;
            case R.id.location_menu:
                FragmentSetter.getInstance(getActivity()).setLocationFragment();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs in onCreateOptionsMenu after inflation and before the items are looked up, so changes
     * the subclass makes to the menu come before visibility is set.
     */
    protected abstract void manageToolbarMenu(Menu menu);

    /**
     * Points repertoirePage and soonPage at the home pager's two pages as it holds them now. They are
     * looked up when used, since the pager restores its own pages after onCreateView.
     * instantiateItem hands back the fragment the adapter already holds at that page, so positions
     * 0 and 1 must stay the repertoire and coming-soon pages for the callers' casts to match.
     */
    protected void findPagerFragments() {
        HomeFragmentPagerAdapter adapterViewPager = (HomeFragmentPagerAdapter) pagerLocal.getAdapter();
        repertoirePage = (Fragment) adapterViewPager.instantiateItem(pagerLocal, 0);
        soonPage = (Fragment) adapterViewPager.instantiateItem(pagerLocal, 1);
    }

    /**
     * Looks up the pager pages and keeps those of the expected types. If the text has at least two
     * characters, it writes the text as the event title into the shared search params and reloads
     * each page from page 1. Any exception is caught and logged, because this runs from a posted
     * Runnable.
     */
    private void performSearch(String newFilterText){
       // code to handle search built with pager adapter
       try {
           findPagerFragments();
           // If a page is not of the expected type, the field keeps whatever it held from an
           // earlier call.
           if(repertoirePage instanceof RepertoireFragment){
               repFragment = (RepertoireFragment) repertoirePage;
           }
           if(soonPage instanceof SoonFragment){
               soonFragment = (SoonFragment) soonPage;
           }

           // search repertoire
           if (newFilterText!=null && !newFilterText.isEmpty() && newFilterText.length()>1) {
                if (repFragment!= null) {
                    // Both pages read the same shared search params object, so the title is
                    // written before each load.
                    LocalCacheData.getInstance().getSearchParams().setEvent_title(newFilterText);
                    repFragment.loadRepertoire(LocalCacheData.getInstance().getSearchParams(), 1, true);
                }
                // search coming soon events
                if (soonFragment!= null) {
                    LocalCacheData.getInstance().getSearchParams().setEvent_title(newFilterText);
                    soonFragment.loadEvents(LocalCacheData.getInstance().getSearchParams(), 1, true);
                }
           }
       }catch(Exception e){
           LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(1, TAG, "performSearch ", e);
       }
    }

    /** Shares with other apps as specified by user.
     *
     * @param subject
     * @param body
     * @param share_url
     * @param itemId
     */
    protected void socialShare(String subject, String body, String share_url, int itemId, final SHARE_OPTIONS share_options){

        // Builds the chooser list from every activity that handles plain-text ACTION_SEND, minus a
        // few excluded packages. It records share_options for the later onActivityResult.
        final List<ShareModel> list = new ArrayList<>();
        share_options_local = share_options;

        Intent shareIntent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        final PackageManager packageManager = IntensifyApp.getInstance().getApplicationContext().getPackageManager();
        final List<ResolveInfo> resolved = packageManager.queryIntentActivities(
                shareIntent, 0);
        // Each resolved activity becomes a ShareModel that carries its label, package, class and
        // icon together with the same subject, body and url.
        for (final ResolveInfo resolveInfo : resolved) {
            final ActivityInfo activityInfo = resolveInfo.activityInfo;

            String packageName = activityInfo.packageName;
            String className = activityInfo.name;
            String wordLabel = resolveInfo.loadLabel(packageManager).toString();

            Drawable icon = resolveInfo.loadIcon(packageManager);
            ShareModel shareModel = new ShareModel(wordLabel, packageName, className, subject,
                     body, share_url, icon);

            // Packages whose name contains "bluetooth" or, in any case, "fileshare", and two exact
            // package names, are left out of the chooser.
            if(!packageName.contains("bluetooth") && !packageName.toLowerCase().contains("fileshare") && !packageName.equals("com.google.android.apps.translate") && !packageName.equals("com.huawei.android.wfdft")){
                list.add(shareModel);
            }


        }

        // Draws each row as the app label with its icon, scaled to 80 by 80 pixels, on the left.
        ArrayAdapter<ShareModel> adapter = new ArrayAdapter<ShareModel>(IntensifyApp.getInstance().getApplicationContext(), android.R.layout.select_dialog_item,
                android.R.id.text1, list){
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                // The setTextAppearance(int) overload exists only from API 23; older versions need
                // the Context overload.
                if (Build.VERSION.SDK_INT < 23) {
                    textView.setTextAppearance(getActivity(), R.style.TextStyle);
                } else {
                    textView.setTextAppearance(R.style.TextStyle);
                }

                // The icon is drawn into a bitmap first because createScaledBitmap takes a Bitmap,
                // not a Drawable.
                Drawable dr = list.get(position).icon;
                Bitmap bitmap = getBitmapFromDrawable(dr);
                Drawable resized = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 80, 80, true));

                textView.setCompoundDrawablesWithIntrinsicBounds(resized, null, null, null);

                // space between image and text
                int drawablePaddingPx = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                // The 5 dp gap is converted to pixels with +0.5 rounding: density 2.0 gives (int)
                // 10.5, which is 10 px, and density 1.5 gives (int) 8.0, which is 8 px.
                textView.setCompoundDrawablePadding(drawablePaddingPx);
                textView.setTextColor(getResources().getColor(R.color.default_text));
                textView.setText(list.get(position).label);
                // setTextSize with a plain float uses scaled pixels, so the label follows the
                // user's font size setting.
                textView.setTextSize(16);
                return view;
            }
        };

        AlertDialog.Builder share_dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        share_dialog.setTitle(R.string.repertoire_details_share_text);

        // On a choice, the url is appended to the chosen model's body, and the target package
        // decides the request code that onActivityResult later maps to a platform.
        share_dialog.setAdapter(adapter, (dialog, whichButton) -> {

            ShareModel shareModel = list.get(whichButton);

            // For example, the body "Great show" with the url "u" becomes "Great show u".
            shareModel.body = shareModel.body + " " + shareModel.url;

            AppData.REQUEST_CODE request_code = AppData.REQUEST_CODE.SHARE;
            // Facebook packages get only the url as text and FB_SHARE. Package names containing
            // "twitter" get TWITTER_SHARE, the exact Google+ package gets GP_SHARE, and all others
            // keep SHARE.
            if (shareModel.packageName.contains("facebook")){
                shareModel.body = shareModel.url;
                request_code = AppData.REQUEST_CODE.FB_SHARE;
            }else if(shareModel.packageName.contains("twitter")){
                request_code = AppData.REQUEST_CODE.TWITTER_SHARE;
            }else if(shareModel.packageName.equalsIgnoreCase("com.google.android.apps.plus")){
                request_code = AppData.REQUEST_CODE.GP_SHARE;
            }

            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.subject);
            intent.putExtra(Intent.EXTRA_TEXT, shareModel.body);
            // Naming the package and class sends the intent straight to the chosen activity,
            // without a system chooser.
            intent.setPackage(shareModel.packageName);
            intent.setClassName(shareModel.packageName, shareModel.name);
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult with the same request code.
            startActivityForResult(intent, request_code.value());

        });

        share_dialog.show();
    }

    /**
     * Renders the drawable at its intrinsic width and height into a new ARGB_8888 bitmap. It
     * stretches the bounds over the whole canvas and draws once.
     */
    private static Bitmap getBitmapFromDrawable(Drawable drawable) {
        final Bitmap bmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Maps the request code back to a platform. SHARE and FB_SHARE count whatever the result
        // code, TWITTER_SHARE counts only with RESULT_OK, and GP_SHARE or any other code leaves
        // platform empty, so nothing is published.
        String platform = "";
        if(requestCode == AppData.REQUEST_CODE.SHARE.value()){
            platform = AppData.PUBLISH_USER_ACTION_SOCNETTYPE_OTHER;
        }else if(requestCode == AppData.REQUEST_CODE.FB_SHARE.value()){
            platform = AppData.PUBLISH_USER_ACTION_SOCNETTYPE_FB;
        }else if(requestCode == AppData.REQUEST_CODE.TWITTER_SHARE.value()
                && resultCode == Activity.RESULT_OK){
            platform = AppData.PUBLISH_USER_ACTION_SOCNETTYPE_TWITTER;
        }

        // A logged-in user with a platform publishes an action chosen by share_options_local: the
        // plain share action for EVENT_DETAILS or PAYMENT, the special-offer share for
        // SPECIAL_OFFER, and the contest share for CONTEST_DETAILS.
        if(useReferral && StorageManager.getInstance().isLoggedIn() && !platform.isEmpty()
                && (share_options_local==SHARE_OPTIONS.EVENT_DETAILS || share_options_local==SHARE_OPTIONS.PAYMENT) ){
            callPublishUserAction(platform, AppData.PUBLISH_USER_ACTION_ACTION_SHARE);
        }else if(!useReferral && StorageManager.getInstance().isLoggedIn() && !platform.isEmpty()
                && (share_options_local==SHARE_OPTIONS.EVENT_DETAILS || share_options_local==SHARE_OPTIONS.PAYMENT) ){
            callPublishUserAction(platform, AppData.PUBLISH_USER_ACTION_ACTION_SHARE);
        }else if(StorageManager.getInstance().isLoggedIn() && !platform.isEmpty()
                && share_options_local==SHARE_OPTIONS.SPECIAL_OFFER){
            callPublishUserAction(platform, AppData.PUBLISH_USER_ACTION_ACTION_SPECOFFER_SHARE);
        }else if(StorageManager.getInstance().isLoggedIn() && !platform.isEmpty()
                && share_options_local==SHARE_OPTIONS.CONTEST_DETAILS){
            callPublishUserAction(platform, AppData.PUBLISH_USER_ACTION_ACTION_CONTEST_SHARE);
        }

    }

    /**
     * Picks the shared item's id from the field that matches share_options_local, with "-1" when
     * no kind matches. For offers and contests it turns the generic share type into the specific
     * one before publishing.
     */
    private void callPublishUserAction(String platform, String shareType){
        String action_id = "-1";

        if((share_options_local==SHARE_OPTIONS.EVENT_DETAILS || share_options_local==SHARE_OPTIONS.PAYMENT)){
            // The subclass must have set repertoireLocal before sharing event details or a
            // payment, and specialOfferItemLocal or contestLocal for the other kinds; otherwise
            // this dereference throws.
            action_id = repertoireLocal.getRepertoire_id();
        }else if(share_options_local==SHARE_OPTIONS.SPECIAL_OFFER){
            action_id = specialOfferItemLocal.getItem_spec_offer_id();
            if (shareType.equals(AppData.PUBLISH_USER_ACTION_ACTION_SHARE)) {
                shareType = AppData.PUBLISH_USER_ACTION_ACTION_SPECOFFER_SHARE;
            }
        }else if(share_options_local==SHARE_OPTIONS.CONTEST_DETAILS){
            action_id = contestLocal.getContest_id();
            if (shareType.equals(AppData.PUBLISH_USER_ACTION_ACTION_SHARE)) {
                shareType = AppData.PUBLISH_USER_ACTION_ACTION_CONTEST_SHARE;
            }
        }

        PublishUserActionManager.getInstance().publishUserAction(shareType, String.valueOf(action_id), platform);
    }

    /**
     * Reacts to the refresh-points broadcast by copying points and money from StorageManager into
     * the stored menu's visible items. It does nothing until onCreateOptionsMenu has stored the
     * menu.
     */
    public class RefreshPointsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase(AppData.BROADCAST_KEY_REFRESH_POINTS_LISTENER)) {

                if(menuLocal!=null){
                    MenuItem pointsItem = menuLocal.findItem(R.id.points_menu);
                    MenuItem moneyItem = menuLocal.findItem(R.id.money_menu);

                    if (pointsItem!=null && pointsItem.isVisible()) {
                        View actionView = MenuItemCompat.getActionView(pointsItem);
                        TextView textView = (TextView) actionView.findViewById(R.id.points_txt);
                        ImageView imageView = (ImageView) actionView.findViewById(R.id.points_star);

                        // The star spins only when the shown count differs from the stored one:
                        // with "120" shown and 150 stored it rotates, and the text then becomes
                        // "150".
                        if(!textView.getText().equals(String.valueOf(StorageManager.getInstance().getUserData().getPoints()))){
                            Animation rotation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                            imageView.startAnimation(rotation);
                        }

                        textView.setText(String.valueOf(StorageManager.getInstance().getUserData().getPoints()));
                    }

                    if (moneyItem!=null && moneyItem.isVisible()) {
                        View actionView = MenuItemCompat.getActionView(moneyItem);
                        TextView textView = (TextView) actionView.findViewById(R.id.money_txt);

                        // The same money rule as when the menu was built: a null or empty stored
                        // value leaves the old text in place.
                        if (StorageManager.getInstance().getUserData().getMoney() != null && !StorageManager.getInstance().getUserData().getMoney().isEmpty()) {
                            double converted = Double.parseDouble(StorageManager.getInstance().getUserData().getMoney());
                            String value = Utility.formatValueWithDecimals(converted);
                            textView.setText(value);
                        }

                    }
                }

            }
        }
    }

    /**
     * Listens for the app's own network-state action and reads the current state from
     * NetworkManager rather than from the intent's extras.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(AppData.BROADCAST_KEY_NETWORK_STATE_LISTENER)) {
                if (NetworkManager.isNetworkAvailable()) {
                    // The subclass is told the new state on every matching broadcast; the
                    // no-internet dialog shows only when the connection is lost in the foreground.
                    onNetworkStateChanged(true);
                } else {
                    onNetworkStateChanged(false);
                    if (!IntensifyApp.getInstance().isAppIsInBackground()) {
                        DialogManager.getInstance(getActivity()).noInternetDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering happens while the fragment is still attached, so getActivity returns the
        // activity the receivers were registered with.
        super.onDestroyView();
        // The receivers are registered with the host activity, so they must be unregistered from
        // that same activity before the view goes away.
        if(refreshPointsReceiver!=null){
            getActivity().unregisterReceiver(refreshPointsReceiver);
        }
        if (connectivityReceiver != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

}
