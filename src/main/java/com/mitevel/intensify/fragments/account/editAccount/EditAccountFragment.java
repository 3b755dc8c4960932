/*
 * Shows and edits the signed-in user's profile: name, surname, birthday, gender, language, phone,
 * a password change, notification toggles and logout. The fragment is the view for
 * EditAccountFragmentPresenter. It builds requests from the bound fields, hands them to the
 * presenter, and reacts through the success and failure callbacks below. Birthdays are shown in
 * the phone's date format and converted to the server's AppData.INPUT_DATE format when read or
 * saved. After a profile save that changes the language, app parameters are fetched again and the
 * activity is recreated with a cleared fragment stack.
 */
package com.mitevel.intensify.fragments.account.editAccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.estimote.coresdk.common.requirements.SystemRequirementsChecker;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.activity.splash.SplashActivity;
import com.mitevel.intensify.beacons.BeaconsManager;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.constants.PostParams;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.interfaces.OnClickMenuButtonCallback;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParamsCollection;
import com.mitevel.intensify.model.appParameters.AppParamsRequest;
import com.mitevel.intensify.model.login.LoginResponse;
import com.mitevel.intensify.model.login.User;
import com.mitevel.intensify.model.profile.ChangePasswordRequest;
import com.mitevel.intensify.model.register.RegisterRequest;
import com.mitevel.intensify.model.settings.Notification;
import com.mitevel.intensify.model.settings.SettingsResponse;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.DatePickerHelper;
import com.mitevel.intensify.utils.FieldsValidators;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class EditAccountFragment extends RootFragment implements EditAccountFragmentPresenter.View {

    /**
     * Created in onCreateView and used by every button handler, by onDestroyView and by the
     * notification toggles.
     */
    private EditAccountFragmentPresenter editAccountFragmentPresenter;
    /**
     * Phone-locale display format for the birthday field; paired with serverDateFormat to convert
     * in both directions.
     */
    private SimpleDateFormat birthdayFormat;
    /**
     * Server birthday format: updateViews parses with it and the save handler formats with it.
     */
    private SimpleDateFormat serverDateFormat;

    private Unbinder unbinder;
    public static final String TAG = EditAccountFragment.class.getSimpleName();
    /**
     * Only set in setLayoutData, so showProgressDialog and hideProgressDialog check it for null.
     */
    private ProgressBarManager mConnectionProgressDialog;
    private LayoutInflater inflater;
    private Activity activity;
    private OnClickMenuButtonCallback onClickMenuButtonCallback;

    @BindView(R.id.edName)
    EditText edName;

    @BindView(R.id.edSurname)
    EditText edSurname;

    @BindView(R.id.edBirthday)
    EditText edBirthday;

    @BindView(R.id.spnGender)
    Spinner spnGender;

    @BindView(R.id.spnLanguage)
    Spinner spnLanguage;

    @BindView(R.id.edPhoneNumber)
    EditText edPhoneNumber;

    @BindView(R.id.btnSaveDetails)
    TextView btnSaveDetails;

    @BindView(R.id.edNewPassword)
    EditText edNewPassword;

    @BindView(R.id.edRepeatPassword)
    EditText edRepeatPassword;

    @BindView(R.id.edOldPassword)
    EditText edOldPassword;

    @BindView(R.id.btnSavePass)
    TextView btnSavePass;

    @BindView(R.id.logout_tv)
    TextView logout_tv;

    @BindView(R.id.changePassContainer)
    LinearLayout changePassContainer;

    @BindView(R.id.llCheckBoxes)
    LinearLayout llCheckBoxes;

    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    @BindView(R.id.notificationsContainer)
    LinearLayout notificationsContainer;

    /**
     * Set in saveProfileDetailsSuccess and decides whether app parameters are reloaded after a
     * save.
     */
    boolean isLanguageChanged = false;

    /**
     * One checkbox per notification entry, indexed like the notification list; reallocated on each
     * createNotificationsView.
     */
    private CheckBox[] checkBoxes;

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {

    }

    public static EditAccountFragment newInstance() {
        EditAccountFragment fragment = new EditAccountFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Stores the host activity and casts it to the menu callback; a host without that
        // interface throws, the exception is logged, and onClickMenuButtonCallback stays null,
        // which onCreateView checks.
        super.onAttach(this.activity);
        try {
            this.activity = activity;
            onClickMenuButtonCallback = (OnClickMenuButtonCallback) activity;
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "onAttach ", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile_edit, container, false);
        // Views must be bound before the presenter and updateViews touch them.
        unbinder = ButterKnife.bind(this, view);
        editAccountFragmentPresenter = new EditAccountFragmentPresenter(this);

        // Both formats are built before updateViews and setLayoutData, which use them to convert
        // the birthday.
        birthdayFormat = new SimpleDateFormat(PhoneManager.getPhoneDateFormat(getActivity()));
        serverDateFormat = new SimpleDateFormat(AppData.INPUT_DATE, Utility.getCurrentLocale());

        // Load mode: false means no save, with no message type and -1 as the value; the result
        // reaches loadAndSaveSettingsSuccess, which builds the checkbox rows.
        editAccountFragmentPresenter.loadAndSaveSettings(false, null, -1);

        editAccountFragmentPresenter.setLayout();

        updateViews();

        setHasOptionsMenu(true);

        if (onClickMenuButtonCallback != null) {
            onClickMenuButtonCallback.setMenuButton(MainActivity.BOTTOM_MENU.ACCOUNT);
        }

        // Listens for the same refresh-points action that saveProfileDetailsSuccess broadcasts.
        refreshPointsReceiver = new RefreshPointsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppData.BROADCAST_KEY_REFRESH_POINTS_LISTENER);
        getActivity().registerReceiver(refreshPointsReceiver, intentFilter);

        return view;
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        // Search and location actions are hidden on this screen; a null menu is skipped.
        if (menu != null) {
            MenuItem itemSearch = menu.findItem(R.id.search_menu);
            MenuItem itemLocation = menu.findItem(R.id.location_menu);
            itemSearch.setVisible(false);
            itemLocation.setVisible(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing PURCHASE_HISTORY parameter or the value "1" shows the home button; any other
        // value hides it.
        String purchaseHistory = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.PURCHASE_HISTORY.value());

        if (purchaseHistory == null || purchaseHistory.equals("1"))
            ActionBarManager.getInstance(getActivity()).setHome();
        else
            ActionBarManager.getInstance(getActivity()).hideHome();


        // Title is the logged-in user's full name; otherwise the selected location name, or the
        // app name when no location is stored. The cast requires the host to be MainActivity.
        if (StorageManager.getInstance().isLoggedIn()) {
            if (getActivity() != null)
                ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getUserData().getFullName(), false);
        } else {
            if (getActivity() != null)
                ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getSelectedLocation() != null ? StorageManager.getInstance().getSelectedLocation().getLocation_name() : getString(R.string.app_name), false);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound views must not be used.
        unbinder.unbind();

        ActionBarManager.getInstance(getActivity()).hideHome();

        // Requests app parameters with is_smart "1" through the presenter each time this view is
        // torn down.
        AppParamsRequest appParamsRequest = new AppParamsRequest();
        appParamsRequest.setIs_smart("1");
        editAccountFragmentPresenter.getAppParams(appParamsRequest);
    }

    private void createNotificationsView(SettingsResponse settingsResponse) {
        try {
            //Checkboxes holder
            LinearLayout[] checkBoxesHolder = null;
            // Rows are rebuilt only for a non-empty list; otherwise the existing rows stay and
            // only the container visibility below is updated. A null settings object throws and is
            // logged by the catch.
            if (settingsResponse.getSettingsData().getNotificationList() != null && !settingsResponse.getSettingsData().getNotificationList().isEmpty()) {
                inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                llCheckBoxes.removeAllViews();

                //Get the number of necessary linear layouts
                if (IntensifyApp.getInstance().getApplicationContext().getString(R.string.beacons_enabled).equalsIgnoreCase("true")) {
                    // The beacons option exists only when the beacons_enabled string resource is
                    // "true", ignoring case.
                    checkBoxes = new CheckBox[settingsResponse.getSettingsData().getNotificationList().size() + 1];            //One extra for beacons
                    // Rows hold two checkboxes each, so size/2 + 1 rows cover every item, plus one
                    // more row for the beacons entry. For example, 4 server notifications plus the
                    // beacons entry gives 5 items at indices 0 to 4, which need rows 0 to 2; 4
                    // rows are allocated. In this branch the last row always stays empty.
                    checkBoxesHolder = new LinearLayout[(settingsResponse.getSettingsData().getNotificationList().size() / 2) + 1 + 1];
                } else {
                    // Without beacons, for example 3 notifications give 3/2+1 = 2 rows, holding
                    // items 0 and 1 in row 0 and item 2 in row 1; 4 notifications give 3 rows, and
                    // the last one stays empty.
                    checkBoxes = new CheckBox[settingsResponse.getSettingsData().getNotificationList().size()];
                    checkBoxesHolder = new LinearLayout[(settingsResponse.getSettingsData().getNotificationList().size() / 2) + 1];
                }

                // Every row is attached to llCheckBoxes in order before any checkbox is placed.
                for (int y = 0; y < checkBoxesHolder.length; y++) {
                    LinearLayout view = (LinearLayout) inflater.inflate(R.layout.inc_settings_checkbox_row, null);
                    checkBoxesHolder[y] = view;
                    llCheckBoxes.addView(view);
                }


                //check if the beacons enabled
                if (IntensifyApp.getInstance().getApplicationContext().getString(R.string.beacons_enabled).equalsIgnoreCase("true")) {
                    // The beacon entry is appended to the response's own list after the arrays
                    // were sized, so it takes the extra last slot of checkBoxes. Its state comes
                    // from local storage, not the server.
                    Notification notification = new Notification();
                    notification.setMsg_description(IntensifyApp.getInstance().getApplicationContext().getString(R.string.beacons));
                    notification.setIs_active(StorageManager.getInstance().getBeaconSettings() ? "1" : "0");
                    settingsResponse.getSettingsData().getNotificationList().add(notification);
                }


                for (int i = 0; i < settingsResponse.getSettingsData().getNotificationList().size(); i++) {

                    final Notification notification = settingsResponse.getSettingsData().getNotificationList().get(i);
                    // Two checkboxes per row: items 0 and 1 go to row 0, items 2 and 3 to row 1.
                    int holderIndx = i / 2;
                    LinearLayout holder = checkBoxesHolder[holderIndx];

                    final CheckBox chkNotification = (CheckBox) inflater.inflate(R.layout.inc_settings_checkbox, null);
                    holder.addView(chkNotification);
                    chkNotification.setText(notification.getMsg_description());
                    // The checkbox is added to its row first so that getLayoutParams returns
                    // LinearLayout params. Zero width with weight 1 splits the row equally between
                    // its two boxes.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chkNotification.getLayoutParams();
                    params.width = 0;
                    params.weight = 1.0f;
                    chkNotification.setLayoutParams(params);
                    // Only an is_active of 1 is checked. A non-numeric value throws, and the outer
                    // catch stops building the remaining boxes.
                    boolean checkboxStatus = Integer.valueOf(notification.getIs_active()) == 1;
                    chkNotification.setChecked(checkboxStatus);
                    // Unchecked entries use the light grey text colour, and the listener below
                    // keeps the colour in step.
                    chkNotification.setTextColor(checkboxStatus ? getResources().getColor(R.color.default_text) : getResources().getColor(R.color.light_grey));

                    checkBoxes[i] = chkNotification;

                    chkNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        chkNotification.setTextColor(isChecked ? getResources().getColor(R.color.default_text) : getResources().getColor(R.color.light_grey));


                        // The beacon row is recognised by its label text matching the beacons
                        // string, not by its position.
                        if (chkNotification.getText().toString().equalsIgnoreCase(IntensifyApp.getInstance().getApplicationContext().getString(R.string.beacons))) {
                            // Beacon preference is stored locally with no server call. Enabling it
                            // runs the requirement check with default dialogs before the beacon
                            // services are started.
                            StorageManager.getInstance().saveBeaconSettings(isChecked);
                            if (isChecked) {
                                //make sure the beacon requirements (e.g. bluetooth) are met
                                SystemRequirementsChecker.checkWithDefaultDialogs(activity);

                                BeaconsManager.getInstance().startEstimoteBeaconsServices(activity);
                            } else {
                                BeaconsManager.getInstance().stopEstimoteBeaconsServices();
                            }
                        } else {
                            // Server notifications are saved through the presenter with their
                            // message type id and 1 or 0. The success callback then rebuilds all
                            // rows.
                            editAccountFragmentPresenter.loadAndSaveSettings(true, notification.getMsg_type_id(), isChecked ? 1 : 0);
                        }
                    });
                }
            }
            // A missing NOTIFICATIONS parameter or the value "1" shows the notifications section;
            // other values hide it.
            String notifications = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.NOTIFICATIONS.value());


            if (notifications == null || notifications.equals("1")) {
                notificationsContainer.setVisibility(View.VISIBLE);
            } else
                notificationsContainer.setVisibility(View.GONE);


        } catch (Exception ex) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "createNotificationsView ", ex);
        }
    }

    private void updateViews() {

        // Fills the form from the stored user.
        User user = StorageManager.getInstance().getUserData();

        edName.setText(user.getFirstName());
        edSurname.setText(user.getSurname());

        try {
            // A null or unparseable stored birthday is logged and leaves the field unchanged.
            edBirthday.setText(birthdayFormat.format(serverDateFormat.parse(user.getBirthday())));
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(1, TAG, "updateViews - error while parsing date -> ", e);
        }

        edPhoneNumber.setText(user.getPhone());

        // The password section appears only for the INTENSIFY_LOGIN login type, compared ignoring
        // case.
        if (StorageManager.getInstance().getSpKey(AppData.SP_KEY.LOGIN_TYPE).equalsIgnoreCase(PostParams.LOGIN_TYPE.INTENSIFY_LOGIN.toString()))
            changePassContainer.setVisibility(View.VISIBLE);
        else
            changePassContainer.setVisibility(View.GONE);
    }

    @Override
    public void saveProfileDetailsSuccess(LoginResponse response) {
        isLanguageChanged = false;
        // Compared before storeUserData overwrites the stored user; reversing the order would
        // never detect a change.
        if (!StorageManager.getInstance().getUserData().getLanguage_code().equalsIgnoreCase(response.getUser_data().getLanguage_code()))
            isLanguageChanged = true;

        StorageManager.getInstance().storeUserData(response.getUser_data());

        String languageCode = StorageManager.getInstance().getUserData().getLanguage_code();
        // The language is read back from the data just stored and saved as the app language.
        LanguageManager.getInstance().saveLanguage(languageCode);

        // Broadcast to the refresh-points action, which this fragment's own receiver also listens
        // for.
        Intent intentRefreshPoints = new Intent().setAction(AppData.BROADCAST_KEY_REFRESH_POINTS_LISTENER);
        IntensifyApp.getInstance().sendBroadcast(intentRefreshPoints);

        Utility.showToast(response.getMsg());


        // Only a language change triggers the reload that recreates the activity.
        if (isLanguageChanged) {
            AppParamsRequest appParamsRequest = new AppParamsRequest();
            appParamsRequest.setIs_smart("1");
            getAppParameters(appParamsRequest);
        }
    }

    @Override
    public void saveProfileDetailsFailure(String message) {
        if (message != null && !message.isEmpty())
            Utility.showToast(message);
    }

    @Override
    public void changeUserPasswordSuccess(String message) {
        // All three password fields are cleared only after the server accepts the change.
        edNewPassword.setText("");
        edOldPassword.setText("");
        edRepeatPassword.setText("");

        if (message != null && !message.isEmpty())
            Utility.showToast(message);
    }

    @Override
    public void changeUserPasswordFailure(String error) {
        if (error != null && !error.isEmpty())
            Utility.showToast(error);
    }

    @Override
    public void loadAndSaveSettingsSuccess(SettingsResponse notificationsResponse, boolean isSavingSettings) {

        // The isSavingSettings flag is not used; both loads and saves rebuild the notification
        // rows.
        createNotificationsView(notificationsResponse);
    }

    @Override
    public void loadAndSaveSettingsFailure() {

    }


    @Override
    public void logoutSuccess() {
        // Clears stored data, the fragment stack and the action bar, then starts the splash screen
        // in a new, cleared task and finishes this activity.
        StorageManager.getInstance().clearAll();
        FragmentSetter.clearStack();
        ActionBarManager.clear();
        Intent i = new Intent(activity, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        getActivity().finish();

    }

    @Override
    public void logoutFailure(String error) {
        if (error != null && !error.isEmpty())
            Utility.showToast(error);
    }


    @Override
    public void setLayoutData() {
        mConnectionProgressDialog = new ProgressBarManager(getActivity());
        setLanguageSpinner();

        // Parallel arrays: labels for display and server values at the same index. Index 0 is the
        // placeholder, with value "".
        final String[] datagender = {IntensifyApp.getInstance().getContextLocal().getResources().getString(R.string.select_gender), AppData.GENDER.UNSPECIFIED.toString(), AppData.GENDER.MALE.toString(), AppData.GENDER.FEMALE.toString()};
        final String[] valueGender = {"", AppData.GENDER.UNSPECIFIED.value(), AppData.GENDER.MALE.value(), AppData.GENDER.FEMALE.value()};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(IntensifyApp.getInstance().getApplicationContext(), R.layout.spinner_item, datagender);
        spnGender.setAdapter(adapter);

        // The stored gender is matched by position in valueGender; an empty or missing gender
        // selects the placeholder.
        if (StorageManager.getInstance().getUserData().getGender() != null && !StorageManager.getInstance().getUserData().getGender().trim().isEmpty())
            spnGender.setSelection(Arrays.asList(valueGender).indexOf(StorageManager.getInstance().getUserData().getGender().trim()));
        else
            spnGender.setSelection(0);


        edBirthday.setOnClickListener(view -> {
            // Falls back to today's date when the field is empty or unparseable, so the picker
            // always opens on some date. DatePickerHelper receives the field to write the chosen
            // date into.
            Date date = new Date();
            try {
                date = birthdayFormat.parse(edBirthday.getText().toString().trim());
            } catch (ParseException e) {
                LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(1, TAG, "setLayoutData - error while parsing date -> ", e);
            }
            DatePickerHelper dialog = new DatePickerHelper(getActivity(), date, edBirthday);
            dialog.show(getActivity().getFragmentManager(), "datePicker");
        });

        // A long press clears the birthday. Returning true consumes the press, so the click
        // listener does not open the picker.
        edBirthday.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                edBirthday.setText(null);
                return true;
            }
        });

        btnSaveDetails.setOnClickListener(view -> {

            // First name and surname must be non-empty; the other fields are optional.
            if (edName.getText() != null && !edName.getText().toString().isEmpty() && edSurname.getText() != null && !edSurname.getText().toString().isEmpty()) {

                RegisterRequest request = new RegisterRequest();

                int id = StorageManager.getInstance().getUserData().getApp_user_id();

                request.setApp_user_id(String.valueOf(id));

                request.setFirstname(edName.getText().toString().trim());
                request.setSurname(edSurname.getText().toString().trim());

                request.setGender(getGender());

                // An empty or unparseable birthday leaves the request's birthday unset, and the
                // rest is still sent.
                try {
                    Date date_ = birthdayFormat.parse(edBirthday.getText().toString().trim());
                    request.setBirthday(serverDateFormat.format(date_));
                } catch (Exception e) {
                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(1, TAG, "setLayoutData - error while parsing date -> ", e);
                }

                request.setPhone(edPhoneNumber.getText().toString().trim());
                // The FCM token is sent as the Android id.
                request.setAndroid_id(StorageManager.getInstance().getFcmToken());

                // The spinner shows language names, so the selection is mapped back to a language
                // code.
                String languageCode = LanguageManager.getInstance().getLangCodeByName(spnLanguage.getSelectedItem().toString().trim());
                request.setLanguage_code(languageCode);

                editAccountFragmentPresenter.saveProfileDetails(request);
            } else {
                Utility.showToast(getString(R.string.name_mandatory));
            }
        });

        btnSavePass.setOnClickListener(view -> {
            String newPass = edNewPassword.getText().toString();
            String repeatedPass = edRepeatPassword.getText().toString();
            // Length is checked first, then equality, and each failure shows its own toast. The
            // old password is not checked locally.
            if (FieldsValidators.isPasswordLengthOk(newPass, repeatedPass)) {
                if (FieldsValidators.arePasswordsSame(newPass, repeatedPass)) {
                    ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();

                    int id = StorageManager.getInstance().getUserData().getApp_user_id();
                    changePasswordRequest.setApp_user_id(String.valueOf(id));

                    changePasswordRequest.setOld_password(edOldPassword.getText().toString());
                    changePasswordRequest.setNew_password(newPass);
                    changePasswordRequest.setNew_password_repeated(repeatedPass);

                    editAccountFragmentPresenter.changeUserPassword(changePasswordRequest);

                } else {
                    Utility.showToast(getString(R.string.paswords_dont_match));
                }
            } else {
                Utility.showToast(getString(R.string.short_password));
            }
        });

        logout_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout only runs after the dialog's positive button; the negative button does
                // nothing.
                DialogManager.getInstance(getActivity()).logoutDialog(new DialogManager.baseButtonsCallback() {
                    @Override
                    public void positiveClick() {
                        editAccountFragmentPresenter.logout();
                    }

                    @Override
                    public void negativeClick() {

                    }
                });
            }
        });
    }

    private void setLanguageSpinner() {

        ArrayAdapter<String> adapter = new ArrayAdapter<>(IntensifyApp.getInstance().getApplicationContext(), R.layout.spinner_item, LanguageManager.getInstance().getLanguagesList());
        spnLanguage.setAdapter(adapter);


        // Selects the current language by its display name. getPosition returns -1 when the name
        // is not in the list.
        int spinnerPosition = adapter.getPosition(LanguageManager.getInstance().getLangNameByCode(LanguageManager.getInstance().getLanguage()));

        spnLanguage.setSelection(spinnerPosition);

        // The language spinner is shown only when more than one language is available.
        if (LanguageManager.getInstance().getLanguagesList() != null && !LanguageManager.getInstance().getLanguagesList().isEmpty() && LanguageManager.getInstance().getLanguagesList().size() > 1)
            spnLanguage.setVisibility(View.VISIBLE);
        else
            spnLanguage.setVisibility(View.GONE);
    }

    /**
     * Maps spinner positions 1 to 3 to server gender values; the placeholder at 0, or any other
     * position, yields "".
     */
    private String getGender() {
        String gender = "";
        switch (spnGender.getSelectedItemPosition()) {
            case 1:
                gender = AppData.GENDER.UNSPECIFIED.value();
                break;
            case 2:
                gender = AppData.GENDER.MALE.value();
                break;
            case 3:
                gender = AppData.GENDER.FEMALE.value();
                break;
        }
        return gender;
    }

    @Override
    public void showProgressDialog(String message) {
        // A non-empty message uses the progress dialog; otherwise the inline loader bar is shown.
        // hideProgressDialog hides both.
        if (message != null && !message.isEmpty()) {
            if (mConnectionProgressDialog != null)
                mConnectionProgressDialog.displayProgressDialogMessage(message);
        } else {
            loader_bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        loader_bar.setVisibility(View.GONE);
        if (mConnectionProgressDialog != null)
            mConnectionProgressDialog.dismissProgressDialog();
    }

    /**
     * Calls the API directly instead of using the presenter. On a non-null response it caches the
     * parameters, refreshes the language lists, stores the code type, marks the language as
     * changed, clears the stack and recreates the activity. A null response or a failure does
     * nothing.
     */
    private void getAppParameters(final AppParamsRequest appParamsRequest) {
        try {
            ApiController.getInstance().getAppParametersApiCall(RequestGenerator.createRequest(appParamsRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    if (response != null) {
                        AppParamsCollection appParamsCollection = (AppParamsCollection) response;
                        LocalCacheData.getInstance().setAppParamsCollection(appParamsCollection);

                        LanguageManager.getInstance().updateLanguageList();
                        LanguageManager.getInstance().setLanguageListFromAppData();

                        // setSpKey takes the value first and the key second.
                        StorageManager.getInstance().setSpKey(LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.APPLICATION_CODE_TYPE.value()), AppData.SP_KEY.CODE_TYPE);

                        LocalCacheData.getInstance().setLanguageChanged(true);

                        FragmentSetter.clearStack();
                        ActionBarManager.clear();
                        getActivity().recreate();
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "getAppParameters ", e);
        }
    }
}
