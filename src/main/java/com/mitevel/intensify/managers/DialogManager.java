/*
 * Builds, shows and tracks the app's modal dialogs through one shared object fetched with
 * getInstance, which also records the activity that hosts new dialogs and starts the screens the
 * buttons open. Each dialog has its own static field that acts as a guard, so while one is set, a
 * repeat call does nothing. Button handlers dismiss the dialog and mostly reset that field to null
 * so the next call builds it again. Callers learn about clicks through the small callback
 * interfaces declared at the end. The booking dialog also renders its content to a bitmap so it
 * can be shared or saved after a storage permission check.
 */
package com.mitevel.intensify.managers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.text.SimpleDateFormat;

/**
 * Every call builds views through the static activity, so any method here must run on the main
 * thread after getInstance has been called at least once.
 */
public class DialogManager
        implements
        View.OnClickListener {
    /**
     * Tag passed to LogUtil when the registration or booking dialogs throw while they are being
     * built.
     */
    private static final String LOG_TAG = DialogManager.class.getSimpleName();
    /**
     * Lazily created on the first getInstance call and reused afterwards, so the instance fields
     * below are shared by every caller.
     */
    private static DialogManager instance;
    /**
     * Overwritten on every getInstance call. Dialogs built later attach to the newest activity,
     * and click handlers read this field when they run, so a button in an older dialog starts its
     * intent from whichever activity registered last.
     */
    private static Activity activity;
    /**
     * Only read by onClick, getDialog and isDialogVisible.
     */
    private static Dialog dialog;
    private static Dialog dialogAlert;
    private static Dialog dialogNoInternet;
    private static Dialog dialogNoLogged;
    private static Dialog dialogLogout;
    private static Dialog dialogShowQuestion;
    private static Dialog dialogShowNotification;
    private static Dialog dialogShowRegistration;
    /**
     * Also serves as the one-at-a-time guard for showBookingDetailsDialog. The close and
     * cancel-reservation buttons, the cancel listener and the catch block clear it.
     */
    private static Dialog dialogShowBookingDetails;
    /**
     * Cancelled in onClick before the generic dialog is dismissed.
     */
    private static Animation animation;
    /**
     * Holds the booking dialog's content area, which the share and save callbacks turn into a
     * bitmap. It is an instance field because those callbacks run later, after the method has
     * returned.
     */
    private LinearLayout content_data_lin;
    /**
     * Raw server event date and time joined by one space, for example a date string plus " " plus
     * a time string. It is passed to FileManager as part of the image name when sharing or saving.
     */
    private String dateTime = null;

    /**
     * Swaps in the given activity even when the instance already exists, so callers should pass
     * the activity that is currently in front.
     */
    public static DialogManager getInstance(Activity newActivity) {
        activity = newActivity;
        if (instance == null)
            instance = new DialogManager();
        return instance;
    }

    /**
     * Once shown, the dialog cannot be closed by the back key or by a touch outside it, so each of
     * the three buttons has to dismiss it and clear the field, or later calls would be ignored.
     */
    public void noInternetDialog() {
        if (dialogNoInternet == null) {
            dialogNoInternet = new Dialog(activity);
            // requestWindowFeature must run before setContentView, because the framework rejects
            // window feature requests once content has been added.
            dialogNoInternet.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogNoInternet.setCanceledOnTouchOutside(false);
            dialogNoInternet.setCancelable(false);
            dialogNoInternet.setTitle(IntensifyApp.getInstance().getContextLocal().getString(R.string.no_network_dialog_title));
            dialogNoInternet.setContentView(R.layout.dialog_nointernet_layout);

            // These views come from dialog_nointernet_layout, so the ids must exist in that layout
            // or the listener calls below throw NullPointerException.
            TextView btnCancel = dialogNoInternet.findViewById(R.id.btnCancel);
            TextView btnNetwork = dialogNoInternet.findViewById(R.id.btnNetwork);
            TextView btnWifi = dialogNoInternet.findViewById(R.id.btnWifi);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogNoInternet.dismiss();
                    dialogNoInternet = null;
                }
            });

            // Both settings buttons use the same request code, so the activity's onActivityResult
            // cannot tell whether the wireless or the Wi-Fi screen was opened.
            btnNetwork.setOnClickListener(view -> {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                activity.startActivityForResult(intent, AppData.REQUEST_CODE.OPEN_NETWORK_SETTINGS.value());
                dialogNoInternet.dismiss();
                dialogNoInternet = null;
            });

            btnWifi.setOnClickListener(view -> {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                activity.startActivityForResult(intent, AppData.REQUEST_CODE.OPEN_NETWORK_SETTINGS.value());
                dialogNoInternet.dismiss();
                dialogNoInternet = null;
            });

            dialogNoInternet.show();
        }
    }

    /**
     * Built the same way as the no-internet dialog: it cannot be cancelled, shows only while the
     * field is null, and each button clears the field.
     */
    public void notLoggedInDialog() {
        if (dialogNoLogged == null) {
            dialogNoLogged = new Dialog(activity);
            dialogNoLogged.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogNoLogged.setCanceledOnTouchOutside(false);
            dialogNoLogged.setCancelable(false);
            dialogNoLogged.setTitle(IntensifyApp.getInstance().getContextLocal().getString(R.string.login_error_dialog_message));
            dialogNoLogged.setContentView(R.layout.dialog_notlogged_layout);

            TextView btnCancel = dialogNoLogged.findViewById(R.id.btnCancel);
            TextView btnLogin = dialogNoLogged.findViewById(R.id.btnLogin);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogNoLogged.dismiss();
                    dialogNoLogged = null;
                }
            });

            // Starts LoginActivity for a result, so the current activity gets the outcome in
            // onActivityResult under the LOGIN_FROM_APP request code.
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                    // The same constant serves as both the extra's key and its value, so
                    // LoginActivity only has to check that the extra is present to know it was
                    // opened from inside the app.
                    loginIntent.putExtra(AppData.LOGIN_FROM_APP, AppData.LOGIN_FROM_APP);
                    activity.startActivityForResult(loginIntent, AppData.REQUEST_CODE.LOGIN_FROM_APP.value());
                    dialogNoLogged.dismiss();
                    dialogNoLogged = null;
                }
            });

            dialogNoLogged.show();
        }
    }

    /**
     * A null callback is allowed. Yes then just closes the dialog. No never calls the callback,
     * not even negativeClick.
     */
    public void logoutDialog(final baseButtonsCallback baseButtonsCallback) {
        if (dialogLogout == null) {
            dialogLogout = new Dialog(activity);
            dialogLogout.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogLogout.setCanceledOnTouchOutside(false);
            dialogLogout.setCancelable(false);
            dialogLogout.setTitle(IntensifyApp.getInstance().getContextLocal().getString(R.string.login_error_dialog_message));
            dialogLogout.setContentView(R.layout.dialog_logout_layout);

            TextView btnYes = dialogLogout.findViewById(R.id.btnYes);
            TextView btnNo = dialogLogout.findViewById(R.id.btnNo);

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the dialog is dismissed, so code in positiveClick
                    // that looks at dialog state still sees the logout dialog as showing.
                    if (baseButtonsCallback != null)
                        baseButtonsCallback.positiveClick();
                    dialogLogout.dismiss();
                    dialogLogout = null;
                }
            });

            // The negative button closes the dialog without notifying the caller.
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogLogout.dismiss();
                    dialogLogout = null;
                }
            });

            dialogLogout.show();
        }
    }

    /**
     * Unlike the other dialogs, this one is rebuilt on every call and replaces the previous
     * dialogAlert reference. A null or empty message builds the dialog but never fills or shows it.
     */
    public void alertDialog(final String message, final baseButtonsCallback buttonsCallback) {
        dialogAlert = new Dialog(activity);
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setCanceledOnTouchOutside(false);
        dialogAlert.setCancelable(false);
        dialogAlert.setTitle(message);
        dialogAlert.setContentView(R.layout.dialog_alert_layout);

        TextView tvMessage = dialogAlert.findViewById(R.id.tvMessage);
        // LinkMovementMethod makes anchors in the HTML message clickable. Without it, links would
        // render but do nothing when tapped.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        TextView btnOk = dialogAlert.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlert.dismiss();
                if (buttonsCallback != null)
                    buttonsCallback.positiveClick();
            }
        });
        // Empty and null messages are filtered here, after the listeners are wired. For example,
        // alertDialog("", cb) leaves a built but hidden dialog, and isDialogAlertVisible returns
        // false.
        if (message != null && !message.isEmpty()) {
            // The message is read as HTML, so for example "<b>Saved</b>" appears in bold, and a
            // literal "<" or "&" in plain text has to be escaped by the caller.
            tvMessage.setText(Html.fromHtml(message));
            dialogAlert.show();
        }
    }

    /**
     * A null message or question hides its text view. Null button labels keep the layout's default
     * text. A null action_type hides the checkbox. buttonsCallback must be non-null, because both
     * buttons call it without a check.
     */
    public void showQuestionDialog(final String message, final String question, String btn_yes, String btn_no, final ACTION_TYPE action_type,
                                   final baseButtonsCallback buttonsCallback) {
        // While a question dialog is open, a second call is dropped entirely, including its
        // callback and texts. It is not queued.
        if (dialogShowQuestion == null) {
            dialogShowQuestion = new Dialog(activity);
            dialogShowQuestion.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogShowQuestion.setCanceledOnTouchOutside(false);
            dialogShowQuestion.setCancelable(false);
            dialogShowQuestion.setContentView(R.layout.dialog_question_layout);

            TextView tvMessage = dialogShowQuestion.findViewById(R.id.tvMessage);
            TextView tvQuestion = dialogShowQuestion.findViewById(R.id.tvQuestion);
            TextView btnYes = dialogShowQuestion.findViewById(R.id.btnYes);
            TextView btnNo = dialogShowQuestion.findViewById(R.id.btnNo);
            CheckBox checkbox = dialogShowQuestion.findViewById(R.id.checkbox);
            TextView tvTerms = dialogShowQuestion.findViewById(R.id.textTermsTxt);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The positive callback runs before the dialog is dismissed and its field is
                    // cleared, so a callback that opens another question dialog at once finds the
                    // field still set and is ignored.
                    buttonsCallback.positiveClick();
                    dialogShowQuestion.dismiss();
                    dialogShowQuestion = null;
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonsCallback.negativeClick();
                    dialogShowQuestion.dismiss();
                    dialogShowQuestion = null;
                }
            });

            // Only a null label falls back to the layout text. An empty string is applied and
            // leaves the button blank.
            if (btn_yes != null)
                btnYes.setText(btn_yes);

            if (btn_no != null)
                btnNo.setText(btn_no);


            if (message == null)
                tvMessage.setVisibility(View.GONE);
            else {
                // The message is trimmed before HTML parsing.
                // FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH separates paragraphs with a single line
                // break instead of the default blank line.
                tvMessage.setText(HtmlCompat.fromHtml(message.trim(), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            }

            if (question == null)
                tvQuestion.setVisibility(View.GONE);
            else {
                tvQuestion.setText(HtmlCompat.fromHtml(question.trim(), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
            }

            // The checkbox appears only when an action type is given. Each type below sets both
            // the label and what toggling does.
            if (action_type != null) {
                checkbox.setVisibility(View.VISIBLE);
                // For CHECKBOX_SKIP, every toggle is written to StorageManager at once and not
                // when a button is pressed. Checking and then unchecking before answering
                // therefore stores false.
                if (action_type == ACTION_TYPE.CHECKBOX_SKIP) {
                    tvTerms.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.dont_show_checkbox));
                    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            StorageManager.getInstance().saveCheckboxShowHideState(isChecked);
                        }
                    });
                } else if (action_type == ACTION_TYPE.CHECKBOX_TERMS) {
                    // For CHECKBOX_TERMS, Yes starts disabled and faded to half opacity, and only
                    // the checkbox listener below turns it back on.
                    btnYes.setEnabled(false);
                    btnYes.setAlpha(0.5f);

                    // getAppParamByCode must return a non-null entry here. The param value itself
                    // may be null or empty.
                    String termsAddress = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.TERMS.value(), true).getParam_value();

                    // If no terms address is configured, tvTerms keeps whatever text the layout
                    // gives it, but the checkbox still controls Yes.
                    if (termsAddress != null && !termsAddress.isEmpty()) {
                        // The address is formatted into the localized string and parsed as HTML.
                        // The link movement method on the next line lets the user open the link
                        // from inside the dialog.
                        tvTerms.setText(Html.fromHtml(String.format(IntensifyApp.getInstance().getContextLocal().getString(R.string.request_refund_check), termsAddress)));
                        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
                    }

                    // Keeps the button's enabled state and alpha in step: checked gives enabled
                    // and alpha 1, unchecked gives disabled and alpha 0.5.
                    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            btnYes.setEnabled(isChecked);
                            if (!isChecked) {
                                btnYes.setAlpha(0.5f);
                            } else {
                                btnYes.setAlpha(1f);
                            }
                        }
                    });
                }
            } else {
                checkbox.setVisibility(View.GONE);
            }

            dialogShowQuestion.show();
        }
    }

    /**
     * The guard checks isShowing() instead of null because this field is never reset. Once the
     * previous dialog is dismissed, a new call builds a new dialog over the old reference.
     * buttonsCallback must be non-null, since both buttons call it unchecked.
     */
    public void showNotificationDialog(String message, baseButtonsCallback buttonsCallback) {
        if (!isDialogShowNotification()) {
            dialogShowNotification = new Dialog(activity);
            dialogShowNotification.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogShowNotification.setCanceledOnTouchOutside(false);
            dialogShowNotification.setCancelable(false);
            dialogShowNotification.setContentView(R.layout.dialog_notification_layout);

            TextView btnClose = dialogShowNotification.findViewById(R.id.btnClose);
            TextView btnOk = dialogShowNotification.findViewById(R.id.btnOk);

            TextView messageTv = dialogShowNotification.findViewById(R.id.messageTv);
            // Shown as plain text, with no HTML parsing, unlike the alert and question dialogs.
            messageTv.setText(message);

            // Close calls negativeClick before dismissing, while Ok dismisses first and then calls
            // positiveClick. Neither handler clears the field, because the guard uses isShowing.
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonsCallback.negativeClick();
                    dialogShowNotification.dismiss();
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogShowNotification.dismiss();
                    buttonsCallback.positiveClick();
                }
            });

            dialogShowNotification.show();
        }
    }

    /**
     * Returns false both before the first notification dialog is built and after it has been
     * dismissed, which lets showNotificationDialog build a new one in either case.
     */
    public boolean isDialogShowNotification() {
        if (dialogShowNotification != null) {
            return dialogShowNotification.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Reuses the alert layout but sets the message as plain text, and has only one button.
     * registrationButtons may be null.
     */
    public void showRegistrationDialog(String message, final registrationDialogButtons registrationButtons) {
        try {
            if (dialogShowRegistration == null) {
                dialogShowRegistration = new Dialog(activity);
                dialogShowRegistration.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogShowRegistration.setCanceledOnTouchOutside(false);
                dialogShowRegistration.setCancelable(false);
                dialogShowRegistration.setTitle(message);
                dialogShowRegistration.setContentView(R.layout.dialog_alert_layout);
                TextView tv = dialogShowRegistration.findViewById(R.id.tvMessage);
                // The text is taken as is, so HTML tags in the message show up literally.
                tv.setText(message);
                TextView btnOk = dialogShowRegistration.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShowRegistration.dismiss();
                        if (registrationButtons != null)
                            registrationButtons.onClose();
                        dialogShowRegistration = null;
                    }
                });
                dialogShowRegistration.show();
            }
        } catch (Exception ex) {
            // Any exception while the dialog is being built is logged at VERBOSE level and
            // swallowed, so the caller gets no sign that nothing was shown.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, LOG_TAG, "showRegistrationDialog ", ex);
        }
    }

    /**
     * Only one booking dialog exists at a time. When booking is non-null, details and
     * booking.getCompleted() must be non-null as well. Parse and number errors thrown while
     * filling the views are logged by the catch below instead of showing the dialog, and the
     * field is cleared so the next call builds it again.
     */
    public void showBookingDetailsDialog(final AppData.BOOKING_DETAILS details, final Booking booking, final String message, final orderDetailsDialogButtons orderButtons) {
        try {
            // Views are looked up and filled inside the try, so any failure below goes to the
            // catch at the end of the method.
            if (dialogShowBookingDetails == null) {
                dialogShowBookingDetails = new Dialog(activity);
                dialogShowBookingDetails.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogShowBookingDetails.setCanceledOnTouchOutside(false);
                dialogShowBookingDetails.setCancelable(false);
                dialogShowBookingDetails.setContentView(R.layout.dialog_booking_history);


                // Server strings are parsed with the fixed AppData patterns and then formatted
                // with the phone's own date and time patterns. For example, the event date is
                // parsed with INPUT_DATE and the resulting Date is formatted for display with the
                // device pattern.
                SimpleDateFormat dateServerFormat = new SimpleDateFormat(AppData.INPUT_DATE, Utility.getCurrentLocale());
                SimpleDateFormat timeServerFormat = new SimpleDateFormat(AppData.INPUT_TIME, Utility.getCurrentLocale());
                SimpleDateFormat dateLocalFormat = new SimpleDateFormat(PhoneManager.getPhoneDateFormat(IntensifyApp.getInstance().getContextLocal()), Utility.getCurrentLocale());
                SimpleDateFormat timeLocalFormat = new SimpleDateFormat(PhoneManager.getPhoneTimeFormat(IntensifyApp.getInstance().getContextLocal()), Utility.getCurrentLocale());

                TextView title = dialogShowBookingDetails.findViewById(R.id.title);
                AppCompatTextView dateTimeText = dialogShowBookingDetails.findViewById(R.id.dateTime);
                TextView labTickets = dialogShowBookingDetails.findViewById(R.id.labTickets);
                TextView tickets = dialogShowBookingDetails.findViewById(R.id.tickets);
                TextView price = dialogShowBookingDetails.findViewById(R.id.price);
                ImageView starBooking = dialogShowBookingDetails.findViewById(R.id.starBooking);
                TextView bookingDetailsText = dialogShowBookingDetails.findViewById(R.id.bookingDetailsText);
                ImageView barcodeImage = dialogShowBookingDetails.findViewById(R.id.barcode);
                TextView barcodeText = dialogShowBookingDetails.findViewById(R.id.barcodeText);
                TextView btnClose = dialogShowBookingDetails.findViewById(R.id.btnClose);
                TextView btnShare = dialogShowBookingDetails.findViewById(R.id.btnShare);
                TextView btnSaveAsImage = dialogShowBookingDetails.findViewById(R.id.btnSaveAsImage);
                TextView btnCancelReservation = dialogShowBookingDetails.findViewById(R.id.btnCancelReservation);
                TextView btnCancelOrder = dialogShowBookingDetails.findViewById(R.id.btnCancelOrder);
                TextView tvMessage = dialogShowBookingDetails.findViewById(R.id.tvMessage);
                // Stored in the field rather than a local variable, so the share and save
                // callbacks can still reach it after this method returns.
                content_data_lin = dialogShowBookingDetails.findViewById(R.id.content_data_lin);
                LinearLayout title_holder = dialogShowBookingDetails.findViewById(R.id.title_holder);
                TextView tvLocation = dialogShowBookingDetails.findViewById(R.id.tvLocation);
                TextView checkEmailTv = dialogShowBookingDetails.findViewById(R.id.check_email_tv);
                LinearLayout barcode_holder = dialogShowBookingDetails.findViewById(R.id.barcode_layout);
                // Close calls onClose before dismissing and clearing the field, so the caller sees
                // the close before any new booking dialog could be opened.
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderButtons != null)
                            orderButtons.onClose();
                        dialogShowBookingDetails.dismiss();
                        dialogShowBookingDetails = null;
                    }
                });
                // With a null booking, only the close button and the cancel listener are set up,
                // and the layout's defaults are shown. The message argument is also ignored in
                // that case.
                if (booking != null) {
                    // The message row and the check-email hint appear only when a message is
                    // passed. Otherwise they keep the visibility set in the layout.
                    if (message != null) {
                        tvMessage.setText(message);
                        title_holder.setVisibility(View.VISIBLE);
                        checkEmailTv.setVisibility(View.VISIBLE);
                    }
                    // Captured in raw server form before parsing, so file names match the server
                    // values and not the localized display text.
                    dateTime = booking.getEvent_date() + " " + booking.getEvent_time();
                    title.setText(booking.getEvent_title());
                    // parse throws ParseException when the server string does not match INPUT_DATE
                    // or INPUT_TIME, which sends control to the catch before show is reached.
                    dateTimeText.setText(dateLocalFormat.format(dateServerFormat.parse(booking.getEvent_date())) +
                            " " + timeLocalFormat.format(timeServerFormat.parse(booking.getEvent_time())));
                    bookingDetailsText.setText(booking.getDetails());

                    // Without a barcode there is nothing worth exporting, so the barcode area and
                    // both export buttons are hidden together.
                    if (booking.getBarcode() == null || booking.getBarcode().isEmpty()) {
                        barcode_holder.setVisibility(View.GONE);
                        btnSaveAsImage.setVisibility(View.GONE);
                        btnShare.setVisibility(View.GONE);
                    } else {
                        // Utility fills both the text and the image views from the same barcode
                        // string.
                        Utility.setupBarcode(booking.getBarcode(), barcodeText, barcodeImage);
                        barcode_holder.setVisibility(View.VISIBLE);
                    }

                    // Points take precedence over price. When points are set, the total shows the
                    // points value and the star icon.
                    if (booking.getPoints() == null) {
                        // When both points and price are null, the total view and the star keep
                        // their layout defaults.
                        if (booking.getPrice() != null) {
                            price.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.total) +
                                    ": " + Utility.formatPrice(booking.getCurrency(), Float.valueOf(booking.getPrice())));
                            starBooking.setVisibility(View.GONE);
                        }
                    } else {
                        // Points are appended as they are, with no currency formatting. For
                        // example, "120" shows as the localized total label, then ": 120".
                        price.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.total) +
                                ": " + booking.getPoints());
                        starBooking.setVisibility(View.VISIBLE);
                    }
                    tickets.setText(booking.getTicket_number());

                    // A completed value of "0" offers reservation cancelling, and any other
                    // non-null value hides it. orderButtons must be non-null here, because it is
                    // called without a check.
                    if (booking.getCompleted().equals("0")) {
                        btnCancelReservation.setVisibility(View.VISIBLE);
                        btnCancelReservation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The callback runs before the dialog is dismissed and its field
                                // is cleared.
                                orderButtons.onCancelReservation();
                                dialogShowBookingDetails.dismiss();
                                dialogShowBookingDetails = null;
                            }
                        });
                    } else {
                        btnCancelReservation.setVisibility(View.GONE);
                    }

                    // Purchase views never offer order cancelling. For other detail types, the
                    // booking's refund flag decides, and orderButtons must then be non-null.
                    if (details.equals(AppData.BOOKING_DETAILS.PURCHASE)) {
                        btnCancelOrder.setVisibility(View.GONE);
                    } else {
                        // onCancelOrder receives the same booking object that was passed in, so
                        // the caller can tell which order to cancel.
                        if (booking.isCan_refund()) {
                            btnCancelOrder.setVisibility(View.VISIBLE);
                            btnCancelOrder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    orderButtons.onCancelOrder(booking);
                                    dialogShowBookingDetails.dismiss();
                                    dialogShowBookingDetails = null;
                                }
                            });
                        } else {
                            btnCancelOrder.setVisibility(View.GONE);
                        }
                    }

                    // These listeners are attached even when the barcode is empty, but the buttons
                    // are hidden in that case.
                    btnShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Installs a default VmPolicy with no checks, replacing any active
                            // one. This stops StrictMode's file URI exposure check from throwing
                            // when a "file:" URI is handed to another app below.
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());

                            // Runtime permissions start at Marshmallow, so only there does Dexter
                            // ask for storage access first. Older versions export directly.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Dexter.withContext(IntensifyApp.getInstance().getApplicationContext())
                                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .withListener(new PermissionListener() {
                                            @Override
                                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                                // The content area is rendered to a bitmap at click
                                                // time, so the image shows whatever the dialog
                                                // displays at that moment.
                                                Bitmap bitmap = FileManager.setViewToBitmapImage(content_data_lin);
                                                if (bitmap != null) {
                                                    // A null name from saveTempImage means the file was
                                                    // not written, and in that case no share intent is
                                                    // sent.
                                                    String fname = FileManager.saveTempImage(bitmap, booking.getEvent_title(), dateTime);
                                                    if (fname != null) {
                                                        Intent share = new Intent(Intent.ACTION_SEND);
                                                        share.setType("image/jpg");
                                                        // Needs StorageManager to have a selected location.
                                                        // The subject combines the event title and the
                                                        // location name.
                                                        share.putExtra(Intent.EXTRA_SUBJECT, booking.getEvent_title() + " - " + StorageManager.getInstance().getSelectedLocation().getLocation_name());

                                                        // The stream is a raw file path URI prefixed with
                                                        // "file:", which other apps can only open because of
                                                        // the VmPolicy installed above.
                                                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:" + fname));
                                                        activity.startActivity(Intent.createChooser(share, "Share image"));
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                                // Only permanent denial opens the app's settings
                                                // page. A one-time denial does nothing, and the user
                                                // can tap again to be asked again.
                                                if (response.isPermanentlyDenied()) {
                                                    openSettings();
                                                }
                                            }

                                            @Override
                                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                                // Continues the request straight away without
                                                // showing a rationale screen of its own.
                                                token.continuePermissionRequest();
                                            }
                                        }).check();
                            }else{
                                // The pre-Marshmallow path leaves out the subject extra, so only
                                // the image is shared.
                                Bitmap bitmap = FileManager.setViewToBitmapImage(content_data_lin);
                                if (bitmap != null) {
                                    String fname = FileManager.saveTempImage(bitmap, booking.getEvent_title(), dateTime);
                                    if (fname != null) {
                                        Intent share = new Intent(Intent.ACTION_SEND);
                                        share.setType("image/jpg");
                                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:" + fname));
                                        activity.startActivity(Intent.createChooser(share, "Share image"));
                                    }
                                }
                            }
                        }
                    });

                    // On Marshmallow and later, the dialog stays open after saving. On older
                    // versions it is dismissed once a bitmap is produced.
                    btnSaveAsImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Dexter.withContext(IntensifyApp.getInstance().getApplicationContext())
                                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .withListener(new PermissionListener() {
                                            @Override
                                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                                // A null bitmap means nothing is saved and no
                                                // message is shown.
                                                Bitmap bitmap = FileManager.setViewToBitmapImage(content_data_lin);
                                                if (bitmap != null)
                                                    FileManager.saveImage(bitmap, booking.getEvent_title(), dateTime);
                                            }

                                            @Override
                                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                                if (response.isPermanentlyDenied()) {
                                                    openSettings();
                                                }
                                            }

                                            @Override
                                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                                token.continuePermissionRequest();
                                            }
                                        }).check();
                            }else{
                                Bitmap bitmap = FileManager.setViewToBitmapImage(content_data_lin);
                                if (bitmap != null) {
                                    FileManager.saveImage(bitmap, booking.getEvent_title(), dateTime);
                                    // Closed only after saving, and the field is cleared so the
                                    // next call can build a new dialog.
                                    dialogShowBookingDetails.dismiss();
                                    dialogShowBookingDetails = null;
                                }
                            }
                        }
                    });
                }

                // The dialog is not cancelable, so this listener only runs if cancel() is called
                // on it in code. It clears the field just as the close button does.
                dialogShowBookingDetails.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        dialogShowBookingDetails = null;
                    }
                });
                dialogShowBookingDetails.show();
            }
        } catch (Exception ex) {
            // Clears the guard so a failed build does not block every later booking dialog.
            dialogShowBookingDetails = null;
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, LOG_TAG, "showBookingDetailsDialog ", ex);
        }
    }


    private void openSettings() {
        // Opens the system details screen for this app's own package, where the user can grant the
        // storage permission after a permanent denial.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", IntensifyApp.getInstance().getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        // AppData.SETTINGS_REQUEST_CODE is how the activity can recognise the return from the
        // settings screen.
        activity.startActivityForResult(intent, AppData.SETTINGS_REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        // Stops any running animation before the generic dialog is closed, and skips each step
        // whose field is null.
        if (animation != null)
            animation.cancel();
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Returns the generic dialog field, which may be null. It is not any of the named dialogs
     * above.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * False when the generic dialog is null or has been dismissed.
     */
    public boolean isDialogVisible() {
        if (dialog != null)
            return dialog.isShowing();
        else return false;
    }

    /**
     * Reflects only the latest alertDialog call, because each call replaces the field. A call with
     * a null or empty message also reads as not visible.
     */
    public boolean isDialogAlertVisible() {
        if (dialogAlert != null)
            return dialogAlert.isShowing();
        else return false;
    }

    /**
     * Callbacks from the booking details dialog. Each one runs before that dialog is dismissed.
     */
    public interface orderDetailsDialogButtons {
        void onCancelReservation();

        void onCancelOrder(Booking orderData);

        void onClose();
    }

    /**
     * Called after the registration dialog is dismissed, and only when a non-null listener was
     * passed.
     */
    public interface registrationDialogButtons {
        void onClose();
    }

    /*Main dialog buttons*/
    public interface baseButtonsCallback {
        /**
         * Yes and Ok buttons call positiveClick. No and Close buttons call negativeClick, but only
         * in the question and notification dialogs.
         */
        void positiveClick();

        void negativeClick();
    }

    /**
     * Chooses how the question dialog's checkbox behaves, and passing null hides it. Each constant
     * carries a string that value() returns.
     */
    public enum ACTION_TYPE {
        CHECKBOX_SKIP("show_checkbox_skip"),
        CHECKBOX_TERMS("show_checkbox_terms");
        private final String mValue;

        private ACTION_TYPE(String value) {
            mValue = value;
        }

        public String value() {
            return mValue;
        }

    }
}
