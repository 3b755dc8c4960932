/*
 * Drives the account screen: it shows the user's code as a QR or Code 128 image, a list of
 * claimable prizes, promotion banners and a gift-card dialog that first looks up a card's balance
 * and then transfers it. Server work goes through AccountFragmentPresenter, and its results come
 * back through the View methods this class overrides at the bottom. onCreateView must run first,
 * because it binds the views, reads the stored user and creates the presenter that later methods
 * use. The gift-card dialog, the scanner launch and the activity and permission results share
 * edSerialNumber and mClss, so a scanned code lands in the open dialog's serial field.
 */
package com.mitevel.intensify.fragments.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.BarcodeFormat;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.activity.scanner.ScannerActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.interfaces.OnClickMenuButtonCallback;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.PublishUserActionManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.giftMoney.GiftCardValueResponse;
import com.mitevel.intensify.model.login.User;
import com.mitevel.intensify.model.profile.Prize;
import com.mitevel.intensify.model.profile.PrizesResponse;
import com.mitevel.intensify.model.promotion.Promotion;
import com.mitevel.intensify.model.promotion.PromotionResponse;
import com.mitevel.intensify.utils.BarcodeGenerator;
import com.mitevel.intensify.utils.KeyboardUtil;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.util.List;

/**
 * Implements the presenter's View contract, so progress indicators, prize lists and claim and
 * transfer outcomes arrive through its overridden methods rather than as return values.
 */
public class AccountFragment extends RootFragment implements AccountFragmentPresenter.View {
    /**
     * Simple class name, used as the log tag in every LogUtil entry in this class.
     */
    public static final String TAG = AccountFragment.class.getSimpleName();
    /**
     * Request code for the camera permission prompt. It is matched in onRequestPermissionsResult,
     * separately from the activity request code below.
     */
    private static final int ZXING_CAMERA_PERMISSION = 1;
    /**
     * Request code for the scanner activity; onActivityResult ignores any result that does not
     * carry this code together with RESULT_OK.
     */
    public static final int BARCODE_SCANNER_REQUEST_CODE = 10;
    /**
     * Extra key under which the scanner returns the text it read; onActivityResult copies that
     * text into the gift-card serial field.
     */
    public static final String BARCODE_SCANNER_RESULT = "scannerResult";
    /**
     * Stored user, read once in onCreateView; setLayoutData draws its barcode from it, so a later
     * change to the stored user is not shown until the view is created again.
     */
    private User userLocal;

    /**
     * Prize section; hidden when loyalty is off, and otherwise shown or hidden by
     * setPrizesListAdapter depending on whether any prizes came back.
     */
    @BindView(R.id.prizesLayout)
    RelativeLayout prizesLayout;

    @BindView(R.id.barcode)
    ImageView ivBarcode;

    @BindView(R.id.barcodeText)
    TextView tvBarcode;

    @BindView(R.id.btnProfileSettings)
    LinearLayout btnProfileSettings;

    @BindView(R.id.btnBookingHistory)
    LinearLayout btnBookingHistory;

    @BindView(R.id.btnGiftCard)
    LinearLayout btnGiftCard;

    @BindView(R.id.profile_txt)
    TextView profile_txt;

    /**
     * Hidden either when loyalty is off or when loyalty is on but the separate winning-history
     * flag is off.
     */
    @BindView(R.id.btnWinningHistory)
    LinearLayout btnWinningHistory;

    /**
     * Prize list; its layout manager is set in setLayoutData and its adapter in
     * setPrizesListAdapter once the presenter delivers prizes.
     */
    @BindView(R.id.claim_prices_list)
    RecyclerView claim_prices_list;

    /**
     * Inline indicator that showProgressDialog uses when it is given no message.
     */
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    /**
     * Container to which showPromotions appends one inflated item per promotion.
     */
    @BindView(R.id.promotions_holder)
    LinearLayout promotions_holder;

    /**
     * Inflater taken from the activity's system service, kept for showPromotions, which builds
     * items later from a network callback.
     */
    private LayoutInflater inflater;

    private LinearLayoutManager linearLayoutManagerPrizes;
    private PrizesListAdapter prizesListAdapter;
    private Unbinder unbinder;
    /**
     * Message-style progress dialog, created in setLayoutData; until then, a call to
     * showProgressDialog with a message shows nothing.
     */
    private ProgressBarManager mConnectionProgressDialog;
    AccountFragmentPresenter accountFragmentPresenter;
    /**
     * Host activity cast in onAttach; it stays null when the host does not implement the callback,
     * and onCreateView then skips the bottom-menu update.
     */
    private OnClickMenuButtonCallback onClickMenuButtonCallback;
    /**
     * Serial field of the gift-card dialog that was opened most recently, kept as a field so
     * onActivityResult can fill it with a scanned code.
     */
    private EditText edSerialNumber;
    /**
     * Activity to start once camera permission is granted; it is set only when openBarcodeScanner
     * had to ask for permission.
     */
    private Class<?> mClss;

    /**
     * Creates the fragment with an empty arguments bundle; the shown code never reads any argument
     * back.
     */
    public static AccountFragment newInstance() {
        Bundle args = new Bundle();
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is caught and logged, which leaves the callback null instead of crashing
        // the attach.
        try {
            onClickMenuButtonCallback = (OnClickMenuButtonCallback) activity;
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "onAttach ", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);
        // A second inflater, taken from the activity, is stored for showPromotions, because the
        // method parameter is not available once onCreateView returns.
        this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views must be bound before anything else touches the view fields, including the
        // presenter's setLayout and the visibility changes below.
        unbinder = ButterKnife.bind(this, rootView);
        userLocal = StorageManager.getInstance().getUserData();

        // The presenter holds this fragment as its View; setLayout runs right after creation and
        // before the loyalty check asks for prizes.
        accountFragmentPresenter = new AccountFragmentPresenter(this);
        accountFragmentPresenter.setLayout();

        if (onClickMenuButtonCallback != null) {
            onClickMenuButtonCallback.setMenuButton(MainActivity.BOTTOM_MENU.ACCOUNT);
        }

        // The LOYALTY param gates prizes: any non-null value other than "1" hides winning history
        // and prizes and skips the prize request. A null value falls through to the else branch,
        // so "0" hides the section while "1" or a missing value loads prizes.
        String appParam = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.LOYALTY.value());
        if (appParam != null && !appParam.equals("1")) {
            if (btnWinningHistory != null) {
                btnWinningHistory.setVisibility(View.GONE);
            }
            if (prizesLayout != null) {
                prizesLayout.setVisibility(View.GONE);
            }
        } else {
            accountFragmentPresenter.loadPrizesList();

            // With loyalty on, winning history can still be hidden by its own flag, while prizes
            // keep loading.
            if (btnWinningHistory != null && !Utility.isWinningHistoryEnabled()) {
                btnWinningHistory.setVisibility(View.GONE);
            }
        }
        // The gift-card entry gets its click handler only when the feature is enabled; otherwise
        // it is removed from the layout.
        if (Utility.isGiftCardEnabled()) {
            btnGiftCard.setVisibility(View.VISIBLE);
            btnGiftCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGiftsCardValueDialog();
                }
            });
        } else {
            btnGiftCard.setVisibility(View.GONE);
        }

        // The use_web_payment string resource is compared case-insensitively with "true", so
        // "TRUE" also hides booking history.
        if (getString(R.string.use_web_payment).equalsIgnoreCase("true")) {
            btnBookingHistory.setVisibility(View.GONE);
        }
        // The receiver listens only for the refresh-points broadcast action and is registered with
        // the host activity each time the view is created.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppData.BROADCAST_KEY_REFRESH_POINTS_LISTENER);
        refreshPointsReceiver = new RefreshPointsReceiver();

        getActivity().registerReceiver(refreshPointsReceiver, intentFilter);
        // Opts the fragment into the options menu, so manageToolbarMenu gets the chance to hide
        // the search and location items.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void setLayoutData() {
        // Progress dialog, toolbar back action, profile text, barcode, prize list layout,
        // navigation buttons and the promotion request are all set up here, using the views bound
        // in onCreateView.
        mConnectionProgressDialog = new ProgressBarManager(getActivity());
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // The back arrow forwards to the activity's back handling; the null check covers a click
        // that arrives after the fragment has been detached.
        toolbar.setNavigationOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        // Profile text is HTML from the app params; a null or empty value hides the label instead
        // of showing blank space.
        String profileText = Utility.getAppParamsText(AppData.APP_PARAM_NAMES.PROFILE_TEXT.value());

        if (profileText != null && !profileText.isEmpty()) {
            profile_txt.setVisibility(View.VISIBLE);
            profile_txt.setText(Html.fromHtml(profileText));
        } else {
            profile_txt.setVisibility(View.GONE);
        }
        // Uses the user read in onCreateView; a null barcode shows the failure text instead of an
        // image.
        setupBarcode(userLocal.getBarcode());
        // Fixed size lets the list skip re-measuring itself when its items change.
        claim_prices_list.setHasFixedSize(true);
        linearLayoutManagerPrizes = new LinearLayoutManager(getActivity());
        claim_prices_list.setLayoutManager(linearLayoutManagerPrizes);
        // Each navigation button hands the screen change to FragmentSetter for the current
        // activity.
        btnProfileSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSetter.getInstance(getActivity()).setEditProfileFragment();
            }
        });

        btnBookingHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSetter.getInstance(getActivity()).setBookingHistoryFragment();
            }
        });

        btnWinningHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentSetter.getInstance(getActivity()).setWinningHistoryFragment();
            }
        });

        // Promotions load asynchronously; on success the items are appended to promotions_holder,
        // and on failure a toast appears only when there is message text.
        CommonActionsManager.getInstance().getListPromotions(new CommonActionsManager.CommonActionsListener() {

            @Override
            public void onPromotionSuccess(PromotionResponse promotionResponse) {
                showPromotions(promotionResponse.getPromotions());
            }

            @Override
            public void onPromotionFailure(String errorMessage) {
                if (errorMessage != null && !errorMessage.isEmpty()) {
                    Utility.showToast(errorMessage);
                }
            }
        });
    }

    @Override
    public void showProgressDialog(String message) {
        // A non-empty message selects the dialog; null or empty shows the inline loader instead,
        // so showProgressDialog("") shows loader_bar.
        if (message != null && !message.isEmpty()) {
            if (mConnectionProgressDialog != null) {
                mConnectionProgressDialog.displayProgressDialogMessage(message);
            }
        } else {
            loader_bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        // Hides both indicators, because callers do not say which one they opened. The loader is
        // gone when an answer arrives after the view was destroyed (e.g. Edit profile opened).
        if (loader_bar != null) {
            loader_bar.setVisibility(View.GONE);
        }
        if (mConnectionProgressDialog != null) {
            mConnectionProgressDialog.dismissProgressDialog();
        }
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        // Search and location items are hidden on this screen; a null menu is simply skipped.
        if (menu != null) {
            MenuItem search_menu = menu.findItem(R.id.search_menu);
            MenuItem location_menu = menu.findItem(R.id.location_menu);
            search_menu.setVisible(false);
            location_menu.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is refreshed on every resume: logged-in users see their full name, others see
        // the selected location's name, or the app name when no location is chosen.
        ActionBarManager.getInstance(getActivity()).hideHome();
        if (StorageManager.getInstance().isLoggedIn()) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getUserData().getFullName(), false);
            }
        } else {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).setTitleToolbar((StorageManager.getInstance().getSelectedLocation() != null ? StorageManager.getInstance().getSelectedLocation().getLocation_name() : getString(R.string.app_name)), false);
            }
        }
    }

    /**
     * This screen does not react to connectivity changes.
     */
    @Override
    protected void onNetworkStateChanged(boolean connected) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings, after which the bound view fields are cleared;
        // hideProgressDialog checks loader_bar for null for this reason.
        unbinder.unbind();
    }

    /**
     * One clickable item is built per promotion and added to the holder. Any exception stops the
     * loop and is logged, and items that were already added stay on screen.
     */
    private void showPromotions(List<Promotion> promotions) {

        try {
            if (promotions != null && !promotions.isEmpty()) {

                for (final Promotion promotion : promotions) {

                    // Inflated without a parent, so layout parameters are supplied explicitly when
                    // the item is added.
                    View promotionView = inflater.inflate(R.layout.fragment_repertoire_promotion_item, null);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A 10-pixel bottom margin separates consecutive promotion items.
                    params.setMargins(0, 0, 0, 10);

                    ImageView imageView = promotionView.findViewById(R.id.promotion_image_constraint);
                    ConstraintLayout constraintLayout = promotionView.findViewById(R.id.constraint_layout);

                    String promotion_url;

                    // The video link wins over the page link whenever the video text is non-empty.
                    if (!promotion.getVideo().equals("")) {
                        promotion_url = promotion.getVideo();
                    } else {
                        promotion_url = promotion.getUrl();
                    }
                    promotionView.setTag(promotion_url);

                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(constraintLayout);

                    // The ratio param becomes a width:height ratio for the image: "2" gives "2:1",
                    // and a null ratio gives "1:1", a square image.
                    String image_ratio = promotion.getImageRatio() == null ? "1" : promotion.getImageRatio();
                    constraintSet.setDimensionRatio(imageView.getId(), image_ratio + ":1");
                    constraintSet.applyTo(constraintLayout);

                    promotionView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The tap is published with the promotion id as a string before the
                            // link opens through ACTION_VIEW.
                            PublishUserActionManager.getInstance().publishUserAction(AppData.PUBLISH_USER_ACTION_PROMOTION, "" + promotion.getPromotion_id(), "");
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(promotion_url));
                            startActivity(i);
                        }
                    });

                    String promotion_image_url = "";

                    // Image URL is url_root followed by "img/promotion/" and the image name;
                    // without an image name, no load is started and the image view stays empty.
                    if (promotion.getImage() != null) {
                        promotion_image_url = IntensifyApp.getInstance().getContextLocal().getString(R.string.url_root) + "img/promotion/" + promotion.getImage();
                    }

                    if (promotion.getImage() != null) {
                        // Glide uses its automatic disk cache and fades the image in once it has
                        // loaded.
                        Glide.with(getActivity()).load(promotion_image_url)
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(imageView);
                    }

                    promotions_holder.addView(promotionView, params);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "showPromotions ", e);
        }
    }

    /**
     * Puts prizes into a new adapter, or hides the prize section when the list is null or empty.
     */
    private void setPrizesListAdapter(List<Prize> prizeItemList) {
        try {

            if (prizeItemList != null && !prizeItemList.isEmpty()) {
                prizesLayout.setVisibility(View.VISIBLE);
                // The adapter callback supplies the prize's list id and special-offer id. Nothing
                // is claimed until the user confirms the question dialog.
                prizesListAdapter = new PrizesListAdapter(prizeItemList, getActivity(), (buyPrizeId, specOfferId) -> {
                    String alertMessage = getString(R.string.spend_points);
                    String title = getString(R.string.pay_by_points);
                    DialogManager.getInstance(getActivity()).showQuestionDialog(title, alertMessage, null, null, null, new DialogManager.baseButtonsCallback() {

                        @Override
                        public void positiveClick() {
                            // The chosen prize id is saved in preferences under PRIZE_SELECTED
                            // before the claim request is sent; a negative answer saves nothing.
                            Utility.setIntDataInPreferences(StorageManager.SHARED_PREFERENCES_KEYS.PRIZE_SELECTED.value(), buyPrizeId);
                            accountFragmentPresenter.claimPrize(buyPrizeId, specOfferId);
                        }

                        @Override
                        public void negativeClick() {

                        }
                    });
                });
                // Replaces any earlier adapter, so reloading the prizes rebuilds the whole list.
                claim_prices_list.setAdapter(prizesListAdapter);
            } else {
                prizesLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "setPrizesListAdapter ", e);
        }
    }

    /**
     * Draws the user's code as an image and shows the raw text under it; any exception, including
     * an encoding failure, is logged with the text already set.
     */
    private void setupBarcode(String barcode) {
        try {
            if (barcode != null) {
                tvBarcode.setText(barcode);
                // APPLICATION_CODE_TYPE "qr" selects a QR code and any other value selects Code
                // 128; both are drawn at the AppData width and height.
                if (LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.APPLICATION_CODE_TYPE.value(), true).getParam_value().equals("qr")) {
                    Bitmap bitmap = BarcodeGenerator.encodeAsBitmap(barcode, BarcodeFormat.QR_CODE, AppData.BARCODE_IMAGE_WIDTH, AppData.BARCODE_IMAGE_HEIGHT);
                    ivBarcode.setImageBitmap(bitmap);
                } else {
                    Bitmap bitmap = BarcodeGenerator.encodeAsBitmap(barcode, BarcodeFormat.CODE_128, AppData.BARCODE_IMAGE_WIDTH, AppData.BARCODE_IMAGE_HEIGHT);
                    ivBarcode.setImageBitmap(bitmap);
                }
            } else {
                tvBarcode.setText(getString(R.string.barcode_failed));
            }
        } catch (Exception e) {

            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "setupBarcode ", e);
        }
    }

    /**
     * Two-step dialog whose current step is held in the proceed button's label: the first tap
     * looks up the balance, and after a successful lookup the same button performs the transfer.
     */
    private void showGiftsCardValueDialog() {
        try {
            final Dialog giftCardDialog = new Dialog(getActivity());
            // No title bar; touching outside or pressing back does not close the dialog, so only
            // Cancel or a successful transfer dismisses it.
            giftCardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            giftCardDialog.setCanceledOnTouchOutside(false);
            giftCardDialog.setCancelable(false);
            giftCardDialog
                    .setContentView(R.layout.dialog_gift_card_details);

            LinearLayout lvCardDetails = giftCardDialog.findViewById(R.id.lvCardDetails);

            LinearLayout lvCardDetailsInfo = giftCardDialog.findViewById(R.id.lvCardDetailsInfo);

            TextView tvTitle = giftCardDialog.findViewById(R.id.tvTitle);
            // Stored in the field rather than a local so that a scanner result can reach this
            // dialog's serial field.
            edSerialNumber = giftCardDialog.findViewById(R.id.edSerialNumber);
            EditText edPinNumber = giftCardDialog.findViewById(R.id.edPinNumber);
            TextView tvSerialNumber = giftCardDialog.findViewById(R.id.tvSerialNumber);
            TextView tvGiftCardBalance = giftCardDialog.findViewById(R.id.tvGiftCardBalance);
            TextView tvNoAmount = giftCardDialog.findViewById(R.id.tvNoAmount);
            TextView btnCancel = giftCardDialog.findViewById(R.id.btnCancel);
            TextView btnProceed = giftCardDialog.findViewById(R.id.btnProceed);
            TextView tvMessage = giftCardDialog.findViewById(R.id.tvMessage);
            // Intro text is HTML from the app params, and the link movement method makes any links
            // in it tappable.
            tvMessage.setText(Html.fromHtml(Utility.getAppParamsText(AppData.APP_PARAM_NAMES.GIFT_CARD_CHECK.value())));
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            CheckBox chkConfirmCard = giftCardDialog.findViewById(R.id.chkConfirmCard);
            TextView txtConfirmCard = giftCardDialog.findViewById(R.id.txtConfirmCard);

            btnProceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The location is read on every click, so the currently selected location
                    // (null when none is picked) is sent with both the lookup and the transfer.
                    final String location_id = StorageManager.getInstance().getLocationId();
                    KeyboardUtil.closeKeyboardDialog(edSerialNumber, getActivity());

                    // The button label picks the step: the proceed label starts the lookup, the
                    // transfer_to_app label starts the transfer.
                    if (btnProceed.getText().toString().equalsIgnoreCase(getString(R.string.proceed))) {

                        // Both PIN and serial are required after trimming, so a field with only
                        // spaces counts as empty.
                        if (edPinNumber.getText().toString().trim().isEmpty() || edSerialNumber.getText().toString().trim().isEmpty()) {

                            Utility.showToast(IntensifyApp.getInstance().getApplicationContext().getString(R.string.all_mandatory));

                        } else {
                            accountFragmentPresenter.getGiftCardValueInfo(location_id, edPinNumber.getText().toString().trim(), edSerialNumber.getText().toString().trim(), new AccountFragmentPresenter.GiftCardValueInfoCallback() {
                                @Override
                                public void getGiftCardValueInfoSuccess(GiftCardValueResponse giftCardValueResponse) {
                                    // A null response or null amount leaves the dialog unchanged
                                    // in its first step.
                                    if (giftCardValueResponse != null && giftCardValueResponse.getAmount() != null) {

                                        // Switching the button label here is what moves the dialog
                                        // to its transfer step.
                                        tvTitle.setText(IntensifyApp.getInstance().getApplicationContext().getString(R.string.gift_card_info_title));
                                        btnProceed.setText(IntensifyApp.getInstance().getApplicationContext().getString(R.string.transfer_to_app));

                                        lvCardDetails.setVisibility(View.GONE);
                                        lvCardDetailsInfo.setVisibility(View.VISIBLE);

                                        String serialNumber = edSerialNumber.getText().toString().trim();

                                        String htmlBoldSerialNumber = "<b>" + serialNumber + "</b> ";
                                        // The serial number is shown in bold after the card-number
                                        // label.
                                        tvSerialNumber.setText(Html.fromHtml(getString(R.string.gift_card_num) + " " + htmlBoldSerialNumber));
                                        if (giftCardValueResponse.getAmount() != null && !giftCardValueResponse.getAmount().isEmpty()) {
                                            // The amount is parsed as a double and formatted by
                                            // Utility; an empty amount string shows "$0.00"
                                            // instead.
                                            String htmlBoldBalance = "<b>$" + Utility.formatValueWithDecimals(Double.parseDouble(giftCardValueResponse.getAmount())) + "</b> ";
                                            tvGiftCardBalance.setText(Html.fromHtml(getString(R.string.gift_card_balance) + " " + htmlBoldBalance));
                                        } else {
                                            tvGiftCardBalance.setText(Html.fromHtml(getString(R.string.gift_card_balance) + " " + "<b>$0.00</b>"));
                                        }

                                        String giftcardMessage = Utility.getAppParamsText(AppData.APP_PARAM_NAMES.GIFT_CARD_TRANSFER.value());
                                        tvMessage.setText(Html.fromHtml(giftcardMessage));
                                        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

                                        // The transfer button starts half transparent and
                                        // disabled; the checkbox listener below is the only code
                                        // that enables it again.
                                        btnProceed.setAlpha(.5f);
                                        btnProceed.setEnabled(false);
                                        btnProceed.setClickable(false);

                                        // Only a balance above zero offers the transfer path. An
                                        // empty, zero or negative amount shows the no-amount
                                        // notice and keeps the button disabled.
                                        if (!giftCardValueResponse.getAmount().isEmpty() && Double.parseDouble(giftCardValueResponse.getAmount()) > 0) {
                                            txtConfirmCard.setVisibility(View.VISIBLE);
                                            chkConfirmCard.setVisibility(View.VISIBLE);

                                            // The terms param is read again here; the checkbox is
                                            // wired to the button only when this text exists.
                                            String tNc = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.TERMS.value(), true).getParam_value();

                                            if (tNc != null && !tNc.isEmpty()) {
                                                txtConfirmCard.setText(Html.fromHtml(String.format(getString(R.string.terms_conditions_gifts), tNc)));
                                                txtConfirmCard.setMovementMethod(LinkMovementMethod.getInstance());

                                                // Matches the button to the checkbox's current
                                                // state, so an unchecked box keeps it disabled.
                                                btnProceed.setEnabled(chkConfirmCard.isChecked());
                                                chkConfirmCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                        // Checking the box enables the button and restores
                                                        // full opacity; unchecking returns it to the
                                                        // disabled, half-transparent look.
                                                        btnProceed.setEnabled(isChecked);
                                                        btnProceed.setClickable(isChecked);
                                                        if (isChecked) {
                                                            btnProceed.setAlpha(1.0f);
                                                        } else {
                                                            btnProceed.setAlpha(.5f);
                                                        }
                                                    }
                                                });
                                            }

                                        } else {
                                            // No positive balance: the terms confirmation is
                                            // hidden and the no-amount notice is shown.
                                            txtConfirmCard.setVisibility(View.GONE);
                                            chkConfirmCard.setVisibility(View.GONE);
                                            tvNoAmount.setVisibility(View.VISIBLE);
                                            btnProceed.setAlpha(.5f);
                                            btnProceed.setEnabled(false);
                                            btnProceed.setClickable(false);
                                        }
                                    }
                                }

                                @Override
                                public void getGiftCardValueInfoFailure(String errorMessage) {
                                    // Lookup failures show an alert only when there is message
                                    // text; the dialog stays in its first step.
                                    if (errorMessage != null && !errorMessage.isEmpty()) {
                                        DialogManager.getInstance(getActivity()).alertDialog(errorMessage, null);
                                    }
                                }
                            });
                        }
                    } else if (btnProceed.getText().toString().equalsIgnoreCase(getString(R.string.transfer_to_app))) {
                        // The transfer sends the same location, trimmed PIN and trimmed serial
                        // values that the lookup used.
                        accountFragmentPresenter.transferGiftCardValue(location_id, edPinNumber.getText().toString().trim(), edSerialNumber.getText().toString().trim(), new AccountFragmentPresenter.GiftCardValueTransferCallback() {
                            @Override
                            public void transferGiftCardValueSuccess(GiftCardValueResponse giftCardValueResponse) {
                                // The gift-card dialog closes before the result alert appears; the
                                // server message is shown, or "Transfer success." when it is null
                                // or empty.
                                giftCardDialog.dismiss();
                                String message = (giftCardValueResponse.getMsg() != null && !giftCardValueResponse.getMsg().isEmpty()) ? giftCardValueResponse.getMsg() : "Transfer success.";
                                DialogManager.getInstance(getActivity()).alertDialog(message, new DialogManager.baseButtonsCallback() {
                                    @Override
                                    public void positiveClick() {
                                        giftCardDialog.dismiss();
                                    }

                                    @Override
                                    public void negativeClick() {

                                    }
                                });
                                // Requests fresh user profile data once the transfer has
                                // succeeded.
                                CommonActionsManager.getInstance().refreshUserProfileData();
                            }

                            @Override
                            public void transferGiftCardValueFailure(String errorMessage) {
                                if (errorMessage != null && !errorMessage.isEmpty()) {
                                    // Transfer failures show an alert only when there is text,
                                    // leaving the dialog open on its transfer step.
                                    DialogManager.getInstance(getActivity()).alertDialog(errorMessage, null);
                                }
                            }
                        });
                    }
                }
            });
            // A tap on the right-hand drawable of the serial number field opens the scanner
            edSerialNumber.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (edSerialNumber.getRight() - edSerialNumber.getTotalPaddingRight())) {
                        openBarcodeScanner();
                        return true;
                    }
                }
                // Other touches return false, so normal text editing still works.
                return false;
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel is the only way to close the dialog before a transfer, because back
                    // and outside touches are disabled.
                    giftCardDialog.dismiss();
                }
            });
            giftCardDialog.show();
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "showGiftsCardValueDialog ", e);
        }
    }

    /**
     * Without camera permission, the scanner class is stored and permission is requested, and the
     * flow continues in onRequestPermissionsResult; with permission, the scanner starts at once.
     */
    private void openBarcodeScanner() {
        try {
            if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                mClss = ScannerActivity.class;
                requestPermissions(new String[]{Manifest.permission.CAMERA}, ZXING_CAMERA_PERMISSION);
            } else {
                Intent i = new Intent(getActivity(), ScannerActivity.class);
                startActivityForResult(i, BARCODE_SCANNER_REQUEST_CODE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "openBarcodeScanner ", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the scanner request code is used; a cancelled scan changes
        // nothing.
        if (requestCode == BARCODE_SCANNER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data.getStringExtra(BARCODE_SCANNER_RESULT) != null) {
                String barcodeValue = data.getStringExtra(BARCODE_SCANNER_RESULT);

                if (barcodeValue != null) {
                    // Writes into the serial field of the most recently opened gift-card dialog.
                    edSerialNumber.setText(barcodeValue);
                } else {
                    Utility.showToast(getString(R.string.read_qr_error));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // A denied permission or an empty grant array, which Android returns when the request is
        // interrupted, shows a toast asking for camera access; a granted one starts the scanner
        // class stored by openBarcodeScanner.
        switch (requestCode) {
            case ZXING_CAMERA_PERMISSION:
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Utility.showToast(getString(R.string.grant_camera));
                    return;
                } else {
                    if (mClss != null) {
                        Intent i = new Intent(getActivity(), mClss);
                        startActivityForResult(i, BARCODE_SCANNER_REQUEST_CODE);
                    }
                }
        }
    }

    /**
     * A null response is ignored; otherwise the old adapter is dropped and a new one is built from
     * the returned list.
     */
    @Override
    public void loadPrizesListSuccess(PrizesResponse prizesResponse) {
        if (prizesResponse != null) {
            prizesListAdapter = null;
            setPrizesListAdapter(prizesResponse.getPrizeList());
        }
    }

    /**
     * A failed prize load leaves the screen as it was.
     */
    @Override
    public void loadPrizesListFailure() {

    }

    /**
     * Any server message is shown as a toast, then fresh profile data is requested after the
     * claim.
     */
    @Override
    public void claimPrizeSuccess(String msg) {
        if (msg != null && !msg.isEmpty()) {
            Utility.showToast(msg);
        }
        CommonActionsManager.getInstance().refreshUserProfileData();
    }

    @Override
    public void claimPrizeFailure(String errorMessage) {
        // Failure is shown only when there is message text; nothing else on the screen changes.
        if (errorMessage != null && !errorMessage.isEmpty()) {
            Utility.showToast(errorMessage);
        }
    }

    /**
     * A transfer success reported through the View contract also requests fresh profile data.
     */
    @Override
    public void transferGiftCardValueSuccess(GiftCardValueResponse giftCardValueResponse) {
        CommonActionsManager.getInstance().refreshUserProfileData();
    }

    /**
     * A transfer failure reported through the View contract changes nothing on this screen.
     */
    @Override
    public void transferGiftCardValueFailure() {

    }
}
