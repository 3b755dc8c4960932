package com.mitevel.intensify.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.base.RootActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.constants.PostParams;
import com.mitevel.intensify.interfaces.OnResponseCallback;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.BaseResponse;
import com.mitevel.intensify.model.appParameters.AppParamsCollection;
import com.mitevel.intensify.model.appParameters.AppParamsRequest;
import com.mitevel.intensify.model.login.LoginData;
import com.mitevel.intensify.model.login.LoginResponse;
import com.mitevel.intensify.model.login.User;
import com.mitevel.intensify.model.register.RegisterRequest;
import com.mitevel.intensify.server.controllers.ApiController;
import com.mitevel.intensify.server.controllers.RequestGenerator;
import com.mitevel.intensify.utils.BarcodeGenerator;
import com.mitevel.intensify.utils.FieldsValidators;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

/**
 * Sign-in screen: sign in with e-mail and password, register, forgot password, or skip as a guest.
 * Opened with the LOGIN_FROM_APP extra (DialogManager.notLoggedInDialog) it returns to the running
 * app instead of opening MainActivity. While the venue can't be reached, the stored barcode of the
 * last user shows in place of the buttons, with a retry. RootActivity runs it in the app's chosen
 * language.
 */
public class LoginActivity extends RootActivity implements View.OnClickListener {

    public static final String TAG = LoginActivity.class.getSimpleName();

    @BindView(R.id.edEmail)
    EditText username;

    @BindView(R.id.edPassword)
    EditText password;

    @BindView(R.id.btnIntensifyLogin)
    TextView normalLogin;

    @BindView(R.id.btnFbLogin)
    LinearLayout facebookLogin;

    @BindView(R.id.btnGpLogin)
    LinearLayout gpLogin;

    @BindView(R.id.btnRegister)
    TextView register;

    @BindView(R.id.btnSkip)
    TextView skip;

    @BindView(R.id.tvForgotPassword)
    TextView forgotPassword;

    @BindView(R.id.loginBarcode)
    ImageView imgBarcode;

    @BindView(R.id.loginBarcodeText)
    TextView txtBarcode;

    @BindView(R.id.loginBarcodeHolder)
    LinearLayout loginBarcode;

    @BindView(R.id.progress_bar)
    ProgressBar loader;

    @BindView(R.id.loginButtonsLinear)
    LinearLayout loginButtonsLinear;

    @BindView(R.id.btnTryLogin)
    TextView btnTryLogin;

    private boolean isLoginFromApp = false;

    // life cycle methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        isLoginFromApp = getIntent() != null && getIntent().getStringExtra(AppData.LOGIN_FROM_APP) != null;

        setLayout();
    }

    // set layout methods

    private void setLayout() {
        normalLogin.setOnClickListener(this);
        register.setOnClickListener(this);
        skip.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        btnTryLogin.setOnClickListener(this);

        // No sign-in service stands behind these two.
        facebookLogin.setVisibility(View.GONE);
        gpLogin.setVisibility(View.GONE);

        // SplashActivity opens this screen without parameters when the venue can't be reached.
        // The dialogs here read the parameters, so the buttons wait for a successful retry.
        if (LocalCacheData.getInstance().getAppParamsCollection() == null) {
            showOfflineBarcode();
        } else {
            showLoginButtons();
        }
    }

    private void showLoginButtons() {
        loginBarcode.setVisibility(View.GONE);
        loginButtonsLinear.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the barcode of the last signed-in user in place of the buttons. It is drawn from the
     * stored BARCODE and CODE_TYPE keys, since the app parameters may be missing here.
     */
    private void showOfflineBarcode() {
        loginButtonsLinear.setVisibility(View.GONE);
        loginBarcode.setVisibility(View.VISIBLE);

        String barcode = StorageManager.getInstance().getSpKey(AppData.SP_KEY.BARCODE);
        if (barcode == null || barcode.isEmpty()) {
            imgBarcode.setVisibility(View.GONE);
            txtBarcode.setText(getString(R.string.barcode_failed));
            return;
        }

        // The text is set first, so it still shows if the image fails.
        txtBarcode.setText(barcode);
        imgBarcode.setVisibility(View.VISIBLE);
        try {
            // "qr" draws a QR code, any other value a CODE_128 barcode, as on the account screen.
            BarcodeFormat format = "qr".equals(StorageManager.getInstance().getSpKey(AppData.SP_KEY.CODE_TYPE)) ? BarcodeFormat.QR_CODE : BarcodeFormat.CODE_128;
            imgBarcode.setImageBitmap(BarcodeGenerator.encodeAsBitmap(barcode, format, AppData.BARCODE_IMAGE_WIDTH, AppData.BARCODE_IMAGE_HEIGHT));
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "showOfflineBarcode ", e);
        }
    }

    private void showLoader(boolean show) {
        loader.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // click methods

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnIntensifyLogin:
                signIn();
                break;
            case R.id.btnRegister:
                askRegistration();
                break;
            case R.id.tvForgotPassword:
                sendForgotPassword();
                break;
            case R.id.btnSkip:
                skipLogin();
                break;
            case R.id.btnTryLogin:
                retryConnection();
                break;
            default:
                break;
        }
    }

    /**
     * Both fields must be filled, the e-mail valid and the password at least PASSWORD_LENGTH long.
     * Shows the first failing rule and returns false.
     */
    private boolean areFieldsValid(String email, String pass) {
        if (email.isEmpty() || pass.isEmpty()) {
            Utility.showToast(getString(R.string.all_mandatory));
            return false;
        }
        if (!FieldsValidators.isEmailValid(email)) {
            Utility.showToast(getString(R.string.invalid_email));
            return false;
        }
        if (pass.length() < AppData.PASSWORD_LENGTH) {
            Utility.showToast(getString(R.string.short_password));
            return false;
        }
        return true;
    }

    private void signIn() {
        final String email = username.getText().toString().trim();
        final String pass = password.getText().toString();
        if (!areFieldsValid(email, pass))
            return;

        try {
            LoginData loginData = new LoginData();
            loginData.setUsername(email);
            loginData.setPassword(pass);
            loginData.setLogin_type(PostParams.LOGIN_TYPE.INTENSIFY_LOGIN.value());
            loginData.setAndroid_id(StorageManager.getInstance().getFcmToken());

            showLoader(true);
            ApiController.getInstance().login(RequestGenerator.createRequest(loginData), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    showLoader(false);
                    LoginResponse loginResponse = (LoginResponse) response;
                    if (loginResponse != null && loginResponse.getResult() == 1 && loginResponse.getUser_data() != null) {
                        storeSignedInUser(loginResponse.getUser_data(), email, pass);
                        openMainActivity();
                    } else {
                        // A refusal, such as a wrong password, shows the backend's message.
                        DialogManager.getInstance(LoginActivity.this).alertDialog(loginResponse != null ? loginResponse.getMsg() : getString(R.string.unexpected_error), null);
                    }
                }

                @Override
                public void onFailure() {
                    showLoader(false);
                    showOfflineBarcode();
                }
            });
        } catch (Exception e) {
            showLoader(false);
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "signIn ", e);
        }
    }

    /**
     * The SP keys feed StorageManager.prepareLoginAuthData for the private calls, and BARCODE the
     * offline barcode of this screen.
     */
    private void storeSignedInUser(User user, String email, String pass) {
        StorageManager.getInstance().storeUserData(user);
        StorageManager.getInstance().setSpKey(String.valueOf(user.getApp_user_id()), AppData.SP_KEY.USER_ID);
        StorageManager.getInstance().setSpKey(email, AppData.SP_KEY.USERNAME);
        StorageManager.getInstance().setSpKey(pass, AppData.SP_KEY.PASSWORD);
        StorageManager.getInstance().setSpKey(PostParams.LOGIN_TYPE.INTENSIFY_LOGIN.value(), AppData.SP_KEY.LOGIN_TYPE);
        StorageManager.getInstance().setSpKey(user.getBarcode(), AppData.SP_KEY.BARCODE);
    }

    /**
     * The typed e-mail and password are registered once the terms are accepted; yes stays
     * disabled until their checkbox is ticked.
     */
    private void askRegistration() {
        final String email = username.getText().toString().trim();
        final String pass = password.getText().toString();
        if (!areFieldsValid(email, pass))
            return;

        DialogManager.getInstance(this).showQuestionDialog(getString(R.string.login_register_question), null, null, null,
                DialogManager.ACTION_TYPE.CHECKBOX_TERMS, new DialogManager.baseButtonsCallback() {
                    @Override
                    public void positiveClick() {
                        registerUser(email, pass);
                    }

                    @Override
                    public void negativeClick() {

                    }
                });
    }

    private void registerUser(final String email, final String pass) {
        try {
            RegisterRequest request = new RegisterRequest();
            request.setEmail(email);
            request.setPassword(pass);
            request.setLanguage_code(LanguageManager.getInstance().getLanguage());
            request.setAndroid_id(StorageManager.getInstance().getFcmToken());

            showLoader(true);
            ApiController.getInstance().register(RequestGenerator.createRequest(request), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    showLoader(false);
                    final LoginResponse loginResponse = (LoginResponse) response;
                    if (loginResponse == null) {
                        DialogManager.getInstance(LoginActivity.this).alertDialog(getString(R.string.unexpected_error), null);
                        return;
                    }
                    DialogManager.getInstance(LoginActivity.this).showRegistrationDialog(loginResponse.getMsg(), new DialogManager.registrationDialogButtons() {
                        @Override
                        public void onClose() {
                            // A registration the backend accepted signs the new user in.
                            if (loginResponse.getResult() == 1 && loginResponse.getUser_data() != null) {
                                storeSignedInUser(loginResponse.getUser_data(), email, pass);
                                openMainActivity();
                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    showLoader(false);
                    showOfflineBarcode();
                }
            });
        } catch (Exception e) {
            showLoader(false);
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "registerUser ", e);
        }
    }

    private void sendForgotPassword() {
        String email = username.getText().toString().trim();
        if (email.isEmpty() || !FieldsValidators.isEmailValid(email)) {
            Utility.showToast(getString(R.string.invalid_email));
            return;
        }

        try {
            LoginData loginData = new LoginData();
            loginData.setUsername(email);

            showLoader(true);
            ApiController.getInstance().forgotPassword(RequestGenerator.createRequest(loginData), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    showLoader(false);
                    BaseResponse baseResponse = (BaseResponse) response;
                    DialogManager.getInstance(LoginActivity.this).alertDialog(baseResponse != null ? baseResponse.getMsg() : getString(R.string.unexpected_error), null);
                }

                @Override
                public void onFailure() {
                    showLoader(false);
                    showOfflineBarcode();
                }
            });
        } catch (Exception e) {
            showLoader(false);
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "sendForgotPassword ", e);
        }
    }

    /**
     * Asks first with the skip_text text, unless "don't show again" was ticked before; the
     * checkbox stores its state as soon as it is toggled.
     */
    private void skipLogin() {
        if (StorageManager.getInstance().getCheckboxShowHideState()) {
            openMainActivity();
            return;
        }

        DialogManager.getInstance(this).showQuestionDialog(Utility.getAppParamsText(AppData.APP_PARAM_NAMES.SKIP_TEXT.value()), getString(R.string.login_skip_question),
                null, null, DialogManager.ACTION_TYPE.CHECKBOX_SKIP, new DialogManager.baseButtonsCallback() {
                    @Override
                    public void positiveClick() {
                        openMainActivity();
                    }

                    @Override
                    public void negativeClick() {

                    }
                });
    }

    /**
     * Loads the app parameters again, with the same handling as CommonActionsManager. On success a
     * signed-in user goes on to MainActivity as from SplashActivity; anyone else gets the buttons.
     */
    private void retryConnection() {
        try {
            AppParamsRequest appParamsRequest = new AppParamsRequest();
            appParamsRequest.setIs_smart("1");

            showLoader(true);
            ApiController.getInstance().getAppParametersApiCall(RequestGenerator.createRequest(appParamsRequest), new OnResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    showLoader(false);
                    if (response == null) {
                        Utility.showToast(getString(R.string.connection_error));
                        return;
                    }
                    CommonActionsManager.getInstance().storeAppParameters((AppParamsCollection) response);

                    if (StorageManager.getInstance().isLoggedIn()) {
                        openMainActivity();
                    } else {
                        showLoginButtons();
                    }
                }

                @Override
                public void onFailure() {
                    showLoader(false);
                    Utility.showToast(getString(R.string.connection_error));
                }
            });
        } catch (Exception e) {
            showLoader(false);
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(Log.VERBOSE, TAG, "retryConnection ", e);
        }
    }

    /**
     * Opened from inside the app, this screen only closes, which returns to the MainActivity
     * below it; its onActivityResult builds the toolbar menu again.
     */
    private void openMainActivity() {
        if (!isLoginFromApp) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
