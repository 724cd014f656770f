/*
 * Hosts the login, sign-up and business sign-up screens in one frame and drives the account flow.
 * onCreate reads the optional guest extra, starts requests for countries, CMS pages and the app
 * version, then shows LoginFragment. The public methods act on server results: a token is saved,
 * then customer info is loaded, and the inner_login flag decides whether the guest cart is loaded
 * here or the user moves on to MainActivity. It also sends the storage permission result to
 * whichever sign-up fragment is showing.
 */
package com.lanverix.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanverix.R;
import com.lanverix.controllers.CheckoutController;
import com.lanverix.controllers.CustomerController;
import com.lanverix.controllers.LoginController;
import com.lanverix.fragments.BusinessSignUpFragment;
import com.lanverix.fragments.LoginFragment;
import com.lanverix.fragments.SignupFragment;
import com.lanverix.model.CountryModel;
import com.lanverix.model.LoginValues;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;

import java.util.List;

public class AccountActivity extends BaseActivity {


    // Server Api call Variable
    private LoginController loginController;
    private CheckoutController checkoutController;
    private CustomerController customerController;
    /**
     * Filled by countrySuccess and set back to null by failureResponse, so readers must handle
     * null both before the list arrives and after a failure.
     */
    public List<CountryModel> countryModels;

    /**
     * Request code for the storage permission; onRequestPermissionsResult acts only on this code.
     */
    public final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    private Bundle mBundle;
    /**
     * Value of the optional guest extra; stays null when the intent carries no extras.
     */
    public String guest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        CustomBackground.getTheme(this);
        initToolBar();
        sendGoogleAnalytics("Account Login/Registration Screen");

        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            guest = mBundle.getString("guest");
        }

        loginController = new LoginController(AccountActivity.this);
        checkoutController = new CheckoutController(AccountActivity.this);
        customerController = new CustomerController(AccountActivity.this);
        // These requests are started before the fragment is added, so their results can arrive
        // while LoginFragment is already on screen.
        checkoutController.getCountries();
        customerController.getCmsPageList();

        loginController.checkAppversion();


        loadFragment();
    }

    /**
     * Uses add rather than replace, so when businessSuccess calls this again a new LoginFragment
     * is placed on top of whatever the frame already holds.
     */
    private void loadFragment() {
        LoginFragment loginFragment = new LoginFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, loginFragment);
        fragmentTransaction.commit();
    }

    // Saves the customer token and loads the customer info
    public void updateLogin(String token) {
        try {
            // Strips every double quote, e.g. a token received as "abc123" with its quotes is
            // saved as abc123, before it is stored as customer_token ahead of getCustomerInfo.
            String newToken = token.replace("\"", "");
            SharedPreference.getInstance().saveString(AccountActivity.this, "customer_token", newToken);
            loginController.getCustomerInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Login success
    public void updateFragmentLogin(String customerInfo) {
        iOSProgressHide();
        try {
            // With inner_login true the user stays here while the guest cart loads; otherwise the
            // cart id is requested, a success toast is shown and MainActivity replaces this
            // screen.
            if (SharedPreference.getInstance().getBoolean(AccountActivity.this, "inner_login")) {
                loginController.loadGuestCart();

            } else {
                loginController.getCartId();

                Toast.makeText(AccountActivity.this, AppConstants.getTextString(AccountActivity.this, AppConstants.loginSuccessText), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(AccountActivity.this, MainActivity.class));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Failure callback
    public void failure(String errorMsg) {
        iOSProgressHide();
        snackBar(errorMsg);
    }

    // B2B Signup Success
    public void businessSuccess() {
        iOSProgressHide();
        snackBar(AppConstants.getTextString(AccountActivity.this, AppConstants.b2bRegisterSuccess));
        loadFragment();
    }

    // Create Account by Email: logs in with the new credentials
    public void updateCreateAccount(String email, String password) {

        LoginValues values = new LoginValues();
        values.setEmail(email);
        values.setPassword(password);
        // Reuses the normal login request, so a new account is signed in right away and its result
        // follows the same token and customer-info path.
        loginController.loginDetailsFragment(values);
    }

    // Camera and Storage Permission Check Api
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The fragment in frame_layout decides the action: SignupFragment opens the
                    // camera or the gallery according to the choice it stored,
                    // BusinessSignUpFragment opens its file picker, and any other fragment does
                    // nothing.
                    Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
                    if (f instanceof SignupFragment) {

                        SignupFragment signupFragment = (SignupFragment) getVisibleFragment();
                        if (signupFragment.userChoosenTask.equalsIgnoreCase(AppConstants.getTextString(AccountActivity.this, AppConstants.takePhotoText))) {
                            signupFragment.cameraIntent();
                        } else {
                            signupFragment.galleryIntent();
                        }
                    } else if (f instanceof BusinessSignUpFragment) {

                        ((BusinessSignUpFragment) getVisibleFragment()).fileIntent();
                    }
                }
            }
        }
    }

    /**
     * Returns the first fragment in the manager's list that is currently visible, or null when
     * none is.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = AccountActivity.this.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    public void success() {
        snackBar(AppConstants.getTextString(AccountActivity.this, AppConstants.referRegisteredMailText));
    }

    // Failure Response: clears the country list
    public void failureResponse(String errorMsg) {

        // Clears the country list after a failed request; errorMsg is not shown to the user.
        countryModels = null;
    }

    public void countrySuccess(List<CountryModel> countryModels) {

        this.countryModels = countryModels;
    }

    // Get Customer info Success
    public void customerInfoSuccess() {
        // Same branch as updateFragmentLogin but without the toast: inner_login keeps this screen
        // for the guest cart, otherwise the progress is hidden and MainActivity is opened.
        if (SharedPreference.getInstance().getBoolean(AccountActivity.this, "inner_login")) {
            loginController.loadGuestCart();

        } else {
            loginController.getCartId();
            iOSProgressHide();

            startActivity(new Intent(AccountActivity.this, MainActivity.class));
            AccountActivity.this.finish();
        }
    }

    // get version for app updation status
    public void appUpdateSuccess(String onlineVersion) {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Plain string comparison, so any difference, e.g. installed 1.2 against online 1.2.0,
            // shows the update dialog; a failed package lookup is only printed.
            if (!pInfo.versionName.equals(onlineVersion)) {
                showAppUpdatedialog();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
