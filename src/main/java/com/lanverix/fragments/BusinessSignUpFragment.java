/*
 * Collects the business sign-up fields, validates them and sends one JSON request through
 * CustomerController. A picked document is read whole into memory, Base64-encoded and kept with
 * its display name in two fields that submit() later copies into the request. If nothing was
 * picked, both fields stay empty strings. Labels come from AppConstants keys resolved against the
 * host, which must be AccountActivity because onCreateView casts to it.
 */
package com.lanverix.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.controllers.CustomerController;
import com.lanverix.model.CountryModel;
import com.lanverix.model.CustomerMain;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CommonValidation;
import com.lanverix.utils.CustomBackground;
import com.lanverix.view.AccountActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Business (B2B) sign-up form of AccountActivity: company, contact, country (from the countries
 * AccountActivity loaded), GST number, password and a business document. The document picker
 * goes through AccountActivity's permission answer (code 123), which calls fileIntent(). A taken
 * request ends in AccountActivity.businessSuccess().
 */
public class BusinessSignUpFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code for the document chooser, matched in onActivityResult. It is separate from the
     * activity's storage-permission request code.
     */
    private static final int SELECT_DOCUMENT = 2;

    /**
     * Set in onCreateView; every other method relies on it for fonts, texts, snackbars and the
     * content resolver.
     */
    private AccountActivity mActivity;
    private EditText mCompanyName, mFirstName, mLastName, mEmail, mTelephone, mGstNo, mPassword, mConfirmPassword;
    private Spinner mCountrySpinner;
    private PlaceholderTextView mTitle, mDocument;
    private Button mSubmit;
    /**
     * Display name of the picked document, sent as document.name.
     */
    private String mDocumentName = "";
    /**
     * Base64 text of the picked document's bytes, sent as document.content.
     */
    private String mDocumentContent = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_signup, container, false);
        // Throws ClassCastException if this fragment is attached to any other activity.
        mActivity = (AccountActivity) getActivity();

        mTitle = view.findViewById(R.id.business_title);
        mCompanyName = view.findViewById(R.id.business_company_name);
        mFirstName = view.findViewById(R.id.business_first_name);
        mLastName = view.findViewById(R.id.business_last_name);
        mEmail = view.findViewById(R.id.business_email);
        mTelephone = view.findViewById(R.id.business_telephone);
        mGstNo = view.findViewById(R.id.business_gst_no);
        mPassword = view.findViewById(R.id.business_password);
        mConfirmPassword = view.findViewById(R.id.business_confirm_password);
        mCountrySpinner = view.findViewById(R.id.business_country_spinner);
        mDocument = view.findViewById(R.id.business_document);
        mSubmit = view.findViewById(R.id.business_submit);

        // Each label is looked up by key at runtime rather than from static string resources.
        CustomBackground.setTextPropertyWithColor(mTitle, text(AppConstants.businessSignupText), mActivity.robotoMedium, CustomBackground.mBlackColor);
        CustomBackground.setEditTextProperties(mCompanyName, text(AppConstants.companyNameText), mActivity.robotoRegular);
        CustomBackground.setEditTextProperties(mFirstName, text(AppConstants.firstnameText), mActivity.robotoRegular);
        CustomBackground.setEditTextProperties(mLastName, text(AppConstants.lastnameText), mActivity.robotoRegular);
        CustomBackground.setEditTextProperties(mEmail, text(AppConstants.emailIdText), mActivity.robotoRegular);
        CustomBackground.setEditTextProperties(mTelephone, text(AppConstants.telephoneText), mActivity.robotoRegular);
        CustomBackground.setEditTextProperties(mGstNo, text(AppConstants.gstnoText), mActivity.robotoRegular);
        CustomBackground.setEditTextProperties(mPassword, text(AppConstants.passwordText), mActivity.robotoRegular);
        CustomBackground.setEditTextProperties(mConfirmPassword, text(AppConstants.confirmPasswordText), mActivity.robotoRegular);
        CustomBackground.setTextPropertyWithColor(mDocument, text(AppConstants.attachDocumentText), mActivity.robotoMedium, CustomBackground.mThemeColor1);
        CustomBackground.setActiveButtonBackground(mSubmit, text(AppConstants.submitText), mActivity.robotoRegular);

        // Countries may not be loaded yet when the form is built. The spinner is then hidden with
        // no adapter, so getSelectedItem in submit() returns null and country_id is sent as "".
        if (mActivity.countryModels != null && mActivity.countryModels.size() > 0) {
            ArrayAdapter<CountryModel> countryAdapter = new ArrayAdapter<>(mActivity, R.layout.spinner_text, mActivity.countryModels);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mCountrySpinner.setAdapter(countryAdapter);
        } else {
            mCountrySpinner.setVisibility(View.GONE);
        }

        // Both clickable views route to this fragment's onClick, which tells them apart by view
        // id.
        mDocument.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        return view;
    }

    private String text(String key) {
        return AppConstants.getTextString(mActivity, key);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.business_document) {
            // When storage access is missing, the request goes through the activity, so the answer
            // arrives at AccountActivity, which calls fileIntent() on a grant. With access already
            // granted, the picker opens directly.
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        mActivity.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            } else {
                fileIntent();
            }
        } else if (v.getId() == R.id.business_submit) {
            submit();
        }
    }

    /**
     * Public so the host activity can open the picker after the permission is granted.
     */
    public void fileIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Started from the fragment, so the result is delivered to this fragment's
        // onActivityResult with SELECT_DOCUMENT.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.selectFileText)), SELECT_DOCUMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled chooser and a result without a URI, leaving any
        // earlier pick in place.
        if (requestCode != SELECT_DOCUMENT || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            InputStream in = mActivity.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the stream in 8 KB chunks into memory; the whole file is held twice (raw
            // bytes, then Base64) before encoding finishes.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            // NO_WRAP keeps the text on one line without inserted newlines. Every 3 input bytes
            // become 4 characters, so a 3 MB file becomes about 4 MB of text in the request.
            mDocumentContent = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            // Fallback name used when the provider reports no display name.
            mDocumentName = uri.getLastPathSegment();
            Cursor cursor = mActivity.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // getColumnIndex returns -1 when the provider has no DISPLAY_NAME column, so the
                // fallback name stays.
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0 && cursor.moveToFirst()) {
                    mDocumentName = cursor.getString(nameIndex);
                }
                cursor.close();
            }
            mDocument.setText(mDocumentName);
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or query error only logs and shows the generic message; the user can pick
            // again.
            mActivity.snackBar(text(AppConstants.whoopsText));
        }
    }

    /**
     * Fills a CustomerMain first so the shared register validation can check the name, email and
     * password fields. Company name is checked before that. Telephone and GST are sent without
     * checks here.
     */
    private void submit() {
        CustomerMain customerMain = new CustomerMain();
        customerMain.getCustomer().setFirstname(mFirstName.getText().toString().trim());
        customerMain.getCustomer().setLastname(mLastName.getText().toString().trim());
        customerMain.getCustomer().setEmail(mEmail.getText().toString().trim());
        // The password is not trimmed, unlike the other fields, so leading or trailing spaces
        // count.
        customerMain.setPassword(mPassword.getText().toString());
        if (mCompanyName.getText().toString().trim().length() == 0) {
            mActivity.snackBar(text(AppConstants.enterCompanyNameError));
            return;
        }
        // A false result stops the submit with nothing sent and no progress shown.
        if (!new CommonValidation(mActivity).registerValidation(mActivity, customerMain, mConfirmPassword.getText().toString())) {
            return;
        }
        // Builds {"customer":{email, firstname, lastname, custom_attributes:[{attribute_code,
        // value}×3]}, "password", "country_id", "document":{"name","content"}}.
        JSONObject params = new JSONObject();
        try {
            JSONObject customer = new JSONObject();
            customer.put("email", customerMain.getCustomer().getEmail());
            customer.put("firstname", customerMain.getCustomer().getFirstname());
            customer.put("lastname", customerMain.getCustomer().getLastname());
            JSONArray attributes = new JSONArray();
            attributes.put(new JSONObject().put("attribute_code", "company_name").put("value", mCompanyName.getText().toString().trim()));
            attributes.put(new JSONObject().put("attribute_code", "telephone_number").put("value", mTelephone.getText().toString().trim()));
            attributes.put(new JSONObject().put("attribute_code", "gst").put("value", mGstNo.getText().toString().trim()));
            customer.put("custom_attributes", attributes);
            params.put("customer", customer);
            params.put("password", customerMain.getPassword());
            Object country = mCountrySpinner.getSelectedItem();
            // The empty string stands for "no country" when the spinner has no loaded list.
            params.put("country_id", country instanceof CountryModel ? ((CountryModel) country).getId() : "");
            params.put("document", new JSONObject().put("name", mDocumentName).put("content", mDocumentContent));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress overlay is shown just before the request, and only once validation has
        // passed.
        mActivity.iOSProgressShow();
        new CustomerController(mActivity).businessRegister(params);
    }
}
