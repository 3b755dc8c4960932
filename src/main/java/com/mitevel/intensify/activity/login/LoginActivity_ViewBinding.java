/*
 * Binds the login screen's views to fields of a LoginActivity and later clears them. The
 * two-argument constructor looks up each view by resource id under a source view and assigns it to
 * the matching activity field. The one-argument form passes the window's decor view as that
 * source. unbind nulls each of those fields and drops the held activity, so a binding can be
 * undone only once.
 */
package com.mitevel.intensify.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the binding was already undone.
     */
    private LoginActivity target;

    /**
     * The decor view is the root of the whole window, so lookups reach the activity's content
     * layout, which must already be set or the required lookups fail.
     */
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the given class; the
        // quoted text names the field in that error.
        target.username = Utils.findRequiredViewAsType(source, R.id.edEmail, "field 'username'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.edPassword, "field 'password'", EditText.class);
        target.normalLogin = Utils.findRequiredViewAsType(source, R.id.btnIntensifyLogin, "field 'normalLogin'", TextView.class);
        target.facebookLogin = Utils.findRequiredViewAsType(source, R.id.btnFbLogin, "field 'facebookLogin'", LinearLayout.class);
        target.gpLogin = Utils.findRequiredViewAsType(source, R.id.btnGpLogin, "field 'gpLogin'", LinearLayout.class);
        target.register = Utils.findRequiredViewAsType(source, R.id.btnRegister, "field 'register'", TextView.class);
        target.skip = Utils.findRequiredViewAsType(source, R.id.btnSkip, "field 'skip'", TextView.class);
        target.forgotPassword = Utils.findRequiredViewAsType(source, R.id.tvForgotPassword, "field 'forgotPassword'", TextView.class);
        target.imgBarcode = Utils.findRequiredViewAsType(source, R.id.loginBarcode, "field 'imgBarcode'", ImageView.class);
        target.txtBarcode = Utils.findRequiredViewAsType(source, R.id.loginBarcodeText, "field 'txtBarcode'", TextView.class);
        target.loginBarcode = Utils.findRequiredViewAsType(source, R.id.loginBarcodeHolder, "field 'loginBarcode'", LinearLayout.class);
        target.loader = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'loader'", ProgressBar.class);
        target.loginButtonsLinear = Utils.findRequiredViewAsType(source, R.id.loginButtonsLinear, "field 'loginButtonsLinear'", LinearLayout.class);
        target.btnTryLogin = Utils.findRequiredViewAsType(source, R.id.btnTryLogin, "field 'btnTryLogin'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second call finds target already null and throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity holds no references to these views, and any later use of these
        // fields meets null.
        target.username = null;
        target.password = null;
        target.normalLogin = null;
        target.facebookLogin = null;
        target.gpLogin = null;
        target.register = null;
        target.skip = null;
        target.forgotPassword = null;
        target.imgBarcode = null;
        target.txtBarcode = null;
        target.loginBarcode = null;
        target.loader = null;
        target.loginButtonsLinear = null;
        target.btnTryLogin = null;
    }
}
