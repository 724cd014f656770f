/*
 * Collects a contact message (name, email, phone, comments) and sends it through the customer
 * controller. Send builds a model from the four inputs, validates it locally, and submits it only
 * when every check passes. successResponse clears the form and failureResponse keeps it; both hide
 * the spinner and show the message text in a snackbar. That snackbar also toggles the soft
 * keyboard once, when the keyboard looks open during its layout.
 */
package com.lanverix.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.google.android.material.snackbar.Snackbar;
import com.lanverix.R;
import com.lanverix.controllers.CustomerController;
import com.lanverix.model.ContactUsModel;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CommonValidation;
import com.lanverix.utils.CustomBackground;

public class ContactUsActivity extends BaseActivity implements View.OnClickListener {
    private PlaceholderTextView mNameText, mEmailText, mPhoneText, mCommentsText;
    private EditText mNameEdit, mEmailEdit, mPhoneEdit, mCommentsEdit;
    private Button mSendButton;
    /**
     * Created in initializedLayout before the send listener is attached, so any click already
     * finds it set.
     */
    CustomerController customerController;
    private LinearLayout mMainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initToolBar();
        sendGoogleAnalytics("ContactUs Screen");
        mToolbarTitle.setText(AppConstants.getTextString(this, AppConstants.contactUsText));
        mToolbarTitle.setVisibility(View.VISIBLE);
        initializedLayout();
    }

    private void initializedLayout() {
        customerController = new CustomerController(this);
        mNameText = findViewById(R.id.name_text);
        mEmailText = findViewById(R.id.email_text);
        mPhoneText = findViewById(R.id.phone_text);
        mCommentsText = findViewById(R.id.comments_text);

        mNameEdit = findViewById(R.id.name);
        mEmailEdit = findViewById(R.id.email);
        mPhoneEdit = findViewById(R.id.phone);
        mCommentsEdit = findViewById(R.id.comments);

        mSendButton = findViewById(R.id.send);
        mMainLayout = findViewById(R.id.main_layout);

        setValueProperties();

        mSendButton.setOnClickListener(ContactUsActivity.this);

    }

    /**
     * Each label gets an asterisk appended to mark the field as required; the send button uses the
     * unactive style with mThemeColor1.
     */
    public void setValueProperties() {

        CustomBackground.setUnActiveButtonBackground(mSendButton, AppConstants.getTextString(this, AppConstants.sendText), robotoRegular, CustomBackground.mThemeColor1);
        CustomBackground.setEditTextBackground(mNameEdit, robotoRegular);
        CustomBackground.setEditTextBackground(mEmailEdit, robotoRegular);
        CustomBackground.setEditTextBackground(mCommentsEdit, robotoRegular);
        CustomBackground.setEditTextBackground(mPhoneEdit, robotoRegular);
        CustomBackground.setTextProperties1(mNameText, AppConstants.getTextString(this, AppConstants.nameText) + "*", robotoMedium);
        CustomBackground.setTextProperties1(mEmailText, AppConstants.getTextString(this, AppConstants.emailText) + "*", robotoMedium);
        CustomBackground.setTextProperties1(mPhoneText, AppConstants.getTextString(this, AppConstants.mobileNumberText) + "*", robotoMedium);
        CustomBackground.setTextProperties1(mCommentsText, AppConstants.getTextString(this, AppConstants.commentsText) + "*", robotoMedium);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.send:

                // The spinner is shown before validation, so the else branch below has to hide it
                // when a field fails.
                iOSProgressShow();
                ContactUsModel contactUsModel = new ContactUsModel();
                contactUsModel.setName(mNameEdit.getText().toString());
                contactUsModel.setPhoneNumber(mPhoneEdit.getText().toString());
                contactUsModel.setEmail(mEmailEdit.getText().toString());
                contactUsModel.setComments(mCommentsEdit.getText().toString());

                CommonValidation commonValidation = new CommonValidation(this);

                // The same model object is validated and then submitted, so what is sent is
                // exactly what passed the checks.
                if(commonValidation.contactUsValidation(this, contactUsModel))
                 customerController.contactUsCall(contactUsModel);
                else
                    iOSProgressHide();

                break;
        }
    }


    /**
     * Shows a white-text snackbar. While it lays out, it also toggles the soft keyboard once when
     * the keyboard looks open.
     */
    public void snackBarContatUsActivity(String message) {
        Snackbar snackbar = Snackbar.make(mMainLayout, message, Snackbar.LENGTH_SHORT);
        final View snackBarView = snackbar.getView();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This runs on every layout pass of the snackbar until the keyboard was toggled once.
        snackBarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                snackBarView.getWindowVisibleDisplayFrame(r);
                // The root view height is the full window height, which the visible frame's bottom
                // is measured against.
                int screenHeight = snackBarView.getRootView().getHeight();

// r.bottom is the position above soft keypad or device button.
// if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // Example: a 2000 px root whose visible frame ends at 1200 gives 800 px, above the
                // 300 px threshold, so the keyboard counts as open; a 100 px gap from system
                // buttons stays below it and is ignored.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    snackBarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // Finds the message view by its snackbar_text id so the text can be made white before the
        // snackbar is shown.
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        snackbar.show();
    }

    public void successResponse(String customer) {
        iOSProgressHide();
        // Appending "" makes a null message show as the text "null" rather than passing null to
        // the snackbar.
        snackBarContatUsActivity(customer + "");
        mNameEdit.setText("");
        mEmailEdit.setText("");
        mPhoneEdit.setText("");
        mCommentsEdit.setText("");
    }

    public void failureResponse(String failureResponse) {
        iOSProgressHide();
        snackBarContatUsActivity(failureResponse + "");
    }
}
