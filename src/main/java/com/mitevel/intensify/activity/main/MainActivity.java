/*
 * Runs the app's main screen: a toolbar whose title shows the selected location, a four-button
 * bottom menu whose highlighted tab follows the fragment on top, and a fragment container filled
 * through FragmentSetter. onCreate binds the views, starts beacon services when they are turned
 * on, and registers two receivers that are not exported. It then opens either the home fragment
 * or, after an in-app language change, the account and edit-profile fragments. Push and beacon
 * payloads that reach the activity in its intent are broadcast again in onResume and handled by
 * NotificationReceivedReceiver. That receiver refreshes profile data, shows a dialog that routes
 * to a fragment or a URL, or shows a beacon dialog. onDestroy unregisters both receivers and stops
 * the beacon services.
 */
package com.mitevel.intensify.activity.main;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.estimote.coresdk.common.requirements.SystemRequirementsChecker;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.base.RootActivity;
import com.mitevel.intensify.beacons.BeaconNotificationPush;
import com.mitevel.intensify.beacons.BeaconsManager;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.account.AccountFragment;
import com.mitevel.intensify.fragments.account.editAccount.EditAccountFragment;
import com.mitevel.intensify.fragments.account.ordersHistory.OrderHistoryFragment;
import com.mitevel.intensify.fragments.account.winningHistory.WinningHistoryFragment;
import com.mitevel.intensify.fragments.booking.BookingFragment;
import com.mitevel.intensify.fragments.booking.WebBookingFragment;
import com.mitevel.intensify.fragments.gift.GiftFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.fragments.payment.MercuryWebviewFragment;
import com.mitevel.intensify.fragments.payment.MsuWebviewFragment;
import com.mitevel.intensify.fragments.payment.PaymentFragment;
import com.mitevel.intensify.fragments.repertoire.RepertoireFragment;
import com.mitevel.intensify.fragments.repertoire.preview.RepertoirePreviewFragment;
import com.mitevel.intensify.fragments.settings.InfoFragment;
import com.mitevel.intensify.fragments.soon.SoonFragment;
import com.mitevel.intensify.interfaces.IOnBackPressed;
import com.mitevel.intensify.interfaces.OnClickMenuButtonCallback;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.PublishUserActionManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParamsRequest;
import com.mitevel.intensify.model.appParameters.Location;
import com.mitevel.intensify.model.notification.PushNotification;
import com.mitevel.intensify.utils.LogUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * Listens to clicks on the bottom menu buttons, and through OnClickMenuButtonCallback lets other
 * code choose the highlighted tab via setMenuButton.
 */
public class MainActivity extends RootActivity implements View.OnClickListener, OnClickMenuButtonCallback {

    public static final String TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.title)
    TextView tvTitle;

    @BindView(R.id.gifts_menu_item_btn)
    Button gifts_menu_item_btn;

    @BindView(R.id.home_menu_item_btn)
    Button home_menu_item_btn;

    @BindView(R.id.profile_menu_item_btn)
    Button profile_menu_item_btn;

    @BindView(R.id.settings_menu_item_btn)
    Button settings_menu_item_btn;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.title_layout)
    RelativeLayout title_layout;

    private NotificationReceivedReceiver notificationReceivedReceiver;

    /**
     * EnumMap iterates in the declaration order of BOTTOM_MENU. The map is empty until onCreate
     * fills it after binding, so setBottomMenuButtons does nothing before that.
     */
    Map<BOTTOM_MENU, Button> buttons = new EnumMap<>(BOTTOM_MENU.class);

    // life cycle methods


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before any use of the @BindView fields, including the buttons map
        // below and setLayout.
        ButterKnife.bind(this);
        startBeaconServices();
        connectivityLostReceiver = new ConnectivityLostReceiver();
        IntentFilter connectivityLostIntentFilter = new IntentFilter();
        connectivityLostIntentFilter.addAction(AppData.BROADCAST_KEY_NO_INTERNET_NETWORK_LISTENER);
        // The receiver is registered as not exported, so broadcasts from other apps are not
        // delivered to it; the app's own broadcasts go through IntensifyApp.sendBroadcast.
        ContextCompat.registerReceiver(this, connectivityLostReceiver, connectivityLostIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        notificationReceivedReceiver = new NotificationReceivedReceiver();
        IntentFilter notificationReceivedIntentFilter = new IntentFilter();
        notificationReceivedIntentFilter.addAction(AppData.BROADCAST_NOTIFICATION_RECEIVED);
        ContextCompat.registerReceiver(this, notificationReceivedReceiver, notificationReceivedIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Each tab gets its button so setBottomMenuButtons can recolour all four in one pass.
        buttons.put(BOTTOM_MENU.HOME, home_menu_item_btn);
        buttons.put(BOTTOM_MENU.ACCOUNT, profile_menu_item_btn);
        buttons.put(BOTTOM_MENU.GIFTS, gifts_menu_item_btn);
        buttons.put(BOTTOM_MENU.INFO, settings_menu_item_btn);


        setSupportActionBar(toolbar);
        // setLayout runs after setSupportActionBar because setting the support action bar can
        // replace the toolbar's navigation click listener; installing onBackPressed afterwards
        // keeps that handler in place.
        setLayout();

        //If locale was changed within the app, then set Account and Edit Profile Fragments as they
        // are part of BackStack
        if (!LocalCacheData.getInstance().isLanguageChanged()) {
            // A normal start highlights HOME and shows the home container.
            setBottomMenuButtons(BOTTOM_MENU.HOME);
            FragmentSetter.getInstance(this).setHomeFragmentContainer();
        } else {
            // Account is pushed first and edit profile on top of it, so back from edit profile
            // lands on account. The flag is cleared so the next creation opens home again.
            setBottomMenuButtons(BOTTOM_MENU.ACCOUNT);
            FragmentSetter.getInstance(this).setAccountFragment();
            FragmentSetter.getInstance(this).setEditProfileFragment();
            LocalCacheData.getInstance().setLanguageChanged(false);
        }
        ActionBarManager.getInstance(this).hideTitle();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so the onResume that follows reads its extras; a null intent
        // leaves the current one in place.
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every intent is turned into a broadcast, even one with neither extra. In that case the
        // receiver finds both extras null and does nothing.
        Intent intent = getIntent();
        if (intent != null) {
            PushNotification content = null;
            BeaconNotificationPush beaconNotificationPush = null;
            content = (PushNotification) intent.getSerializableExtra(AppData.INTENT_EXTRA.BODY.value());
            beaconNotificationPush = intent.getParcelableExtra(AppData.INTENT_EXTRA.BEACON.value());
            Intent broadCastIntent = new Intent().setAction(AppData.BROADCAST_NOTIFICATION_RECEIVED);
            // When both extras are present, only the push body is forwarded and the beacon payload
            // is dropped.
            if (content != null) {
                broadCastIntent.putExtra(AppData.INTENT_EXTRA.BODY.value(), content);
            } else if (beaconNotificationPush != null) {
                broadCastIntent.putExtra(AppData.INTENT_EXTRA.BEACON.value(), beaconNotificationPush);
            }
            // The broadcast is delivered to notificationReceivedReceiver, which onCreate
            // registered.
            IntensifyApp.getInstance().sendBroadcast(broadCastIntent);
            // Clearing the intent stops the same payload from being handled again on the next
            // resume.
            setIntent(null);
        }

    }

    private void startBeaconServices() {
        // Beacon services start only when beacon notifications are on; otherwise nothing happens.
        if (BeaconsManager.getInstance().areBeaconsNotificationsTurnedOn()) {
            // The Estimote SDK checks its system requirements first and shows its default dialogs
            // for any that are not met.
            SystemRequirementsChecker.checkWithDefaultDialogs(MainActivity.this);
            BeaconsManager.getInstance().startEstimoteBeaconsServices(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from a sign-in inside the app: the menu is built again, so the toolbar shows the
        // points and money items for the signed-in user.
        if (requestCode == AppData.REQUEST_CODE.LOGIN_FROM_APP.value()) {
            invalidateOptionsMenu();
        }
    }

    // set layout methods

    private void setLayout() {
        // Any exception here is logged at verbose level and skips the rest of the setup, including
        // the title.
        try {
            home_menu_item_btn.setOnClickListener(this);
            profile_menu_item_btn.setOnClickListener(this);
            // The gifts tab is hidden only when the parameter exists and is not "1". For example,
            // "0" hides it with no listener attached, while null or "1" keeps it clickable.
            String giveAwaysParamValue = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.GIVE_AWAYS.value());
            if (giveAwaysParamValue != null && !giveAwaysParamValue.equals("1")) {
                gifts_menu_item_btn.setVisibility(View.GONE);
            } else {
                gifts_menu_item_btn.setOnClickListener(this);
            }
            settings_menu_item_btn.setOnClickListener(this);

            toolbar.setNavigationOnClickListener(v -> {
                // call the same action as pressing the back button
                onBackPressed();
            });

            // With no locations the title is the app name with no arrow. Otherwise it is the
            // selected location's name, or the app name if none is selected, and an arrow is
            // requested. setTitleToolbar still shows the arrow only when there is more than one
            // location.
            if (LocalCacheData.getInstance().getAppParamsCollection().getLocations() == null ||
                    LocalCacheData.getInstance().getAppParamsCollection().getLocations().isEmpty()) {
                setTitleToolbar(getString(R.string.app_name), false);
            } else {
                setTitleToolbar(StorageManager.getInstance().getSelectedLocation() != null ? StorageManager.getInstance().getSelectedLocation().getLocation_name() :
                        getString(R.string.app_name), true);
            }

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "setLayout ", e);
        }
    }


    /**
     * A null title falls back to the selected location's name, or to the app name if that name is
     * null. The arrow and the title tap only take effect with more than one location and hasArrow
     * true. With exactly one location, that location is saved as the selection.
     */
    public void setTitleToolbar(String title, boolean hasArrow) {
        if (title != null) {
            tvTitle.setText(title);
        } else {
            String locationName = StorageManager.getInstance().getSelectedLocation().getLocation_name();
            tvTitle.setText(locationName != null ? locationName : getString(R.string.app_name));
        }

        //set the arrow and OnClickListener if the Title has a Location associated
        //if there is one location, then don't allow changing the title and no arrow showing
        if (LocalCacheData.getInstance().getAppParamsCollection() != null &&
                LocalCacheData.getInstance().getAppParamsCollection().getLocations() != null &&
                LocalCacheData.getInstance().getAppParamsCollection().getLocations().size() > 1) {
            if (hasArrow) {
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_small_white_down, 0);

                // Tapping anywhere in the title area opens the location picker.
                title_layout.setOnClickListener(v -> showSelectLocationDialog());
            } else {
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                title_layout.setOnClickListener(null);
            }
        } else {
            if (LocalCacheData.getInstance().getAppParamsCollection() != null &&
                    LocalCacheData.getInstance().getAppParamsCollection().getLocations() != null &&
                    !LocalCacheData.getInstance().getAppParamsCollection().getLocations().isEmpty()) {
                // With a single location the user has no choice, so it is stored as the selection.
                // For example, locations [A] save A and remove the arrow and the click listener.
                StorageManager.getInstance().saveSelectedLocation(LocalCacheData.getInstance().getAppParamsCollection().getLocations().get(0));
            }
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            title_layout.setOnClickListener(null);
        }
    }

    /**
     * Does nothing while title_layout is unbound.
     */
    public void hideShowTitleToolbar(boolean show) {
        if (title_layout != null) {
            title_layout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The dialog can't be dismissed by back or an outside tap. Cancel is offered only when a
     * location is already selected, so the first choice is forced.
     */
    private void showSelectLocationDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            builder.setCancelable(false);
            builder.setTitle(IntensifyApp.getInstance().getContextLocal().getString(R.string.select_location));

            //only allow cancel if something is selected
            if (StorageManager.getInstance().getSelectedLocation() != null) {
                builder.setNegativeButton(IntensifyApp.getInstance().getApplicationContext().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
            }

            // The adapter's labels come from getLocationsForAdapter, but the click handler indexes
            // getLocations() by position. Both lists must therefore have the same size and order.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, LocalCacheData.getInstance().getLocationsForAdapter());
            builder.setAdapter(arrayAdapter, (dialog, which) -> {
                // Picking a row saves the location, updates the title, and requests the app
                // parameters again with is_smart set to "1". It then broadcasts the location
                // change so other listeners can reload.
                StorageManager.getInstance().saveSelectedLocation(LocalCacheData.getInstance().getAppParamsCollection().getLocations().get(which));
                tvTitle.setText(StorageManager.getInstance().getSelectedLocation().getLocation_name());
                AppParamsRequest appParamsRequest = new AppParamsRequest();
                appParamsRequest.setIs_smart("1");
                CommonActionsManager.getInstance().getAppParameters(appParamsRequest);
                Intent intent = new Intent().setAction(AppData.BROADCAST_KEY_LOCATION_CHANGED_LISTENER);
                IntensifyApp.getInstance().sendBroadcast(intent);
            });
            AlertDialog alert = builder.create();

            alert.show();

        } catch (
                Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "showSelectLocationDialog ", e);
        }

    }

    /**
     * Tints the top drawable and text of the chosen tab with main_color and the other three with
     * tabs_text. For example, HOME colours the home button and greys account, gifts and info. Each
     * button must have a top compound drawable.
     */
    public void setBottomMenuButtons(BOTTOM_MENU menu) {
        for (Map.Entry<BOTTOM_MENU, Button> entry : buttons.entrySet()) {
            BOTTOM_MENU key = entry.getKey();
            Button value = entry.getValue();
            if (menu == key) {
                // getCompoundDrawables returns left, top, right and bottom, so index 1 is the top
                // icon.
                value.getCompoundDrawables()[1].setTint(getResources().getColor(R.color.main_color));
                value.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_color));
            } else {
                value.getCompoundDrawables()[1].setTint(getResources().getColor(R.color.tabs_text));
                value.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tabs_text));
            }
        }

    }

    // click methods


    @Override
    public void onBackPressed() {
        try {
            // With only one entry left on the back stack, back clears FragmentSetter's and
            // ActionBarManager's stored state and closes the activity instead of popping to an
            // empty container.
            if (getFragmentManager().getBackStackEntryCount() == 1) {
                FragmentSetter.clearStack();
                ActionBarManager.clear();
                finish();
            } else {
                Fragment currFrag = getFragmentManager().findFragmentById(R.id.main_fragment_container);
                IOnBackPressed backPressListener = null;
                // A fragment that implements IOnBackPressed handles back entirely; the activity
                // neither pops nor updates the tabs in that case.
                if (currFrag instanceof IOnBackPressed) {
                    backPressListener = (IOnBackPressed) currFrag;
                    backPressListener.onBackPressed();
                } else {
                    getFragmentManager().popBackStack();
                    // Once the pop has taken effect, this highlights the tab that owns the new top
                    // fragment, matched by tag, and removes itself. Tags not listed leave the
                    // current highlight unchanged.
                    getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                        @Override
                        public void onBackStackChanged() {
                            // The listener removes itself first, so it reacts only to the change
                            // caused by this pop.
                            MainActivity.this.getFragmentManager().removeOnBackStackChangedListener(this);
                            Fragment currFrag = null;
                            currFrag = MainActivity.this.getFragmentManager().findFragmentById(R.id.main_fragment_container);
                            if (currFrag != null) {

                                if (currFrag.getTag().equalsIgnoreCase(RepertoireFragment.TAG) ||
                                        currFrag.getTag().equalsIgnoreCase(SoonFragment.TAG) ||
                                        currFrag.getTag().equalsIgnoreCase(RepertoirePreviewFragment.TAG) ||
                                        currFrag.getTag().equalsIgnoreCase(BookingFragment.TAG) ||
                                        currFrag.getTag().equalsIgnoreCase(WebBookingFragment.TAG) ||
                                        currFrag.getTag().equalsIgnoreCase(PaymentFragment.TAG) ||
                                        currFrag.getTag().equals(MercuryWebviewFragment.TAG) ||
                                        currFrag.getTag().equals(MsuWebviewFragment.TAG)) {
                                    // Repertoire, preview, booking and payment screens all belong
                                    // to the home tab.
                                    setBottomMenuButtons(BOTTOM_MENU.HOME);
                                } else if (currFrag.getTag().equalsIgnoreCase(AccountFragment.TAG) ||
                                        currFrag.getTag().equalsIgnoreCase(EditAccountFragment.TAG) ||
                                        currFrag.getTag().equalsIgnoreCase(OrderHistoryFragment.TAG) ||
                                        currFrag.getTag().equalsIgnoreCase(WinningHistoryFragment.TAG)) {
                                    setBottomMenuButtons(BOTTOM_MENU.ACCOUNT);
                                } else if (currFrag.getTag().equalsIgnoreCase(GiftFragment.TAG)) {
                                    setBottomMenuButtons(BOTTOM_MENU.GIFTS);
                                } else if (currFrag.getTag().equalsIgnoreCase(InfoFragment.TAG)) {
                                    setBottomMenuButtons(BOTTOM_MENU.INFO);
                                }
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "onBackPressed ", e);
        }
    }

    @Override
    public void onClick(View v) {
        // Gifts and profile need a signed-in user and otherwise show the not-logged-in dialog.
        // Settings always opens info.
        switch (v.getId()) {
            case R.id.gifts_menu_item_btn:
                if (StorageManager.getInstance().isLoggedIn()) {
                    setBottomMenuButtons(BOTTOM_MENU.GIFTS);
                    // Passes -1 where the notification path passes the pushed item's id.
                    FragmentSetter.getInstance(MainActivity.this).setGiftFragment(-1);
                } else {
                    DialogManager.getInstance(MainActivity.this).notLoggedInDialog();
                }
                break;
            case R.id.home_menu_item_btn:
                // Home reloads only when FragmentSetter reports an active fragment that is neither
                // RepertoireFragment nor SoonFragment. With a null active fragment the tap does
                // nothing.
                if (FragmentSetter.getInstance(this).getActiveFragment() != null &&
                        !(FragmentSetter.getInstance(this).getActiveFragment().equalsIgnoreCase(RepertoireFragment.TAG) ||
                                FragmentSetter.getInstance(this).getActiveFragment().equalsIgnoreCase(SoonFragment.TAG))) {
                    setBottomMenuButtons(BOTTOM_MENU.HOME);
                    FragmentSetter.getInstance(MainActivity.this).setHomeFragmentContainer();
                }
                break;
            case R.id.profile_menu_item_btn:
                if (StorageManager.getInstance().isLoggedIn()) {
                    setBottomMenuButtons(BOTTOM_MENU.ACCOUNT);
                    FragmentSetter.getInstance(MainActivity.this).setAccountFragment();
                } else {
                    DialogManager.getInstance(this).notLoggedInDialog();
                }
                break;
            case R.id.settings_menu_item_btn:
                setBottomMenuButtons(BOTTOM_MENU.INFO);
                FragmentSetter.getInstance(MainActivity.this).setInfoFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void setMenuButton(BOTTOM_MENU menu) {
        setBottomMenuButtons(menu);
    }


    /**
     * The declaration order sets the order in which the buttons map is iterated.
     */
    public enum BOTTOM_MENU {
        HOME, ACCOUNT, GIFTS, INFO
    }

    /**
     * Exposes the title area so callers can work with it directly.
     */
    public RelativeLayout getTitle_layout() {
        return title_layout;
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in onCreate, so each is unregistered here. The null
        // checks cover a creation that stopped before registration.
        super.onDestroy();
        if (connectivityLostReceiver != null)
            unregisterReceiver(connectivityLostReceiver);
        if (notificationReceivedReceiver != null)
            unregisterReceiver(notificationReceivedReceiver);

        // Clears the cached clicked event and stops beacon services. The stop call runs whether or
        // not startBeaconServices started them.
        LocalCacheData.getInstance().setClickedEvent(null);
        BeaconsManager.getInstance().stopEstimoteBeaconsServices();

    }

    /**
     * Public entry point that passes the flag straight to connectUserToPOS.
     */
    public void connectToPOS(boolean connect) {
        connectUserToPOS(connect);
    }

    /**
     * Handles each payload broadcast from onResume. A push body takes priority, and a beacon
     * payload is handled only when there is no push body.
     */
    private class NotificationReceivedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because only AppData.BROADCAST_NOTIFICATION_RECEIVED carries
            // the expected extras.
            if (intent.getAction() != null && intent.getAction().equals(AppData.BROADCAST_NOTIFICATION_RECEIVED)) {
                PushNotification pushArrived = (PushNotification) intent.getSerializableExtra(AppData.INTENT_EXTRA.BODY.value());
                BeaconNotificationPush pushBeacon = intent.getParcelableExtra(AppData.INTENT_EXTRA.BEACON.value());
                if (pushArrived != null) {
                    // Points and money messages only refresh the profile, with no dialog. Any
                    // other non-null type shows a dialog, and a null type does nothing.
                    if (pushArrived.getMessage_type() == PushNotification.MESSAGE_TYPE.points || pushArrived.getMessage_type() == PushNotification.MESSAGE_TYPE.money) {
                        //refresh user profile data
                        CommonActionsManager.getInstance().refreshUserProfileData();
                    } else if (pushArrived.getMessage_type() != null) {
                        // Confirming the dialog publishes the notification action for a signed-in
                        // user, logs the type and then routes by type. Declining does nothing.
                        DialogManager.getInstance(MainActivity.this).showNotificationDialog(pushArrived.getMessage(), new DialogManager.baseButtonsCallback() {
                            @Override
                            public void positiveClick() {
                                if (StorageManager.getInstance().isLoggedIn()) {
                                    PublishUserActionManager.getInstance().publishUserAction(AppData.PUBLISH_USER_ACTION_ACTION_NOTIFICATION, String.valueOf(pushArrived.getMessage_id()), "");
                                }
                                LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, MainActivity.TAG, pushArrived.getMessage_type().toString(), null);
                                // dispatch on the message type's ordinal
                                switch (pushArrived.getMessage_type().ordinal()) {
                                    // Routing uses ordinal positions, so reordering
                                    // PushNotification.MESSAGE_TYPE changes where each type goes.
                                    // Ordinals 0 and 1 open the repertoire preview for the pushed
                                    // id, 3 opens gifts, 5 opens the next URL, 9 opens account,
                                    // and any other ordinal does nothing.
                                    case 0:
                                    case 1:
                                        FragmentSetter.getInstance(MainActivity.this).setRepertoirePreviewFragment(pushArrived.getId());
                                        break;
                                    case 3:
                                        if (StorageManager.getInstance().isLoggedIn()) {
                                            FragmentSetter.getInstance(MainActivity.this).setGiftFragment(pushArrived.getId());
                                        } else {
                                            DialogManager.getInstance(MainActivity.this).notLoggedInDialog();
                                        }
                                        break;
                                    case 5:
                                        // The URL opens through an ACTION_VIEW intent only when it
                                        // is non-null and non-empty.
                                        if (pushArrived.getNext_url() != null && !pushArrived.getNext_url().isEmpty()) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pushArrived.getNext_url())));
                                        }
                                        break;
                                    case 9:
                                        if (StorageManager.getInstance().isLoggedIn()) {
                                            // A null or "1" purchase-history parameter opens the
                                            // account fragment; any other value, such as "0",
                                            // opens edit profile instead.
                                            String paymentHistoryParam = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.PURCHASE_HISTORY.value());
                                            if (paymentHistoryParam == null || paymentHistoryParam.equals("1")) {
                                                FragmentSetter.getInstance(MainActivity.this).setAccountFragment();
                                            } else {
                                                FragmentSetter.getInstance(MainActivity.this).setEditProfileFragment();
                                            }
                                        } else {
                                            DialogManager.getInstance(MainActivity.this).notLoggedInDialog();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void negativeClick() {

                            }
                        });
                    }
                } else {
                    if (pushBeacon != null) {
                        // Reached only when the broadcast carried no push body and a beacon
                        // payload is present.
                        BeaconsManager.getInstance().showBeaconDialogMessage(pushBeacon, MainActivity.this);
                    }
                }
            }
        }
    }
}
