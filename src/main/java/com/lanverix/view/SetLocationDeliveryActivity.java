/*
 * Prompts the user to set a delivery location. The labels and the button are styled with texts
 * from AppConstants, and the button starts the shared current-location lookup. When
 * updateLocationUI receives coordinates, it marks "screen_from" as "home" and opens the map screen
 * with them.
 */
package com.lanverix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.SharedPreference;

public class SetLocationDeliveryActivity extends BaseActivity implements View.OnClickListener{


        public Button mSetlocationbutton;
    public PlaceholderTextView mSetlocationorderLabel,mSetlocationreadyLabel;
    public ImageView mSetlocationImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_delivery_location_screen);
        initializedLayout();
    }



    public void initializedLayout() {

        mSetlocationImage = findViewById(R.id.set_location_image);
        mSetlocationorderLabel = findViewById(R.id.order_name);
        mSetlocationreadyLabel = findViewById(R.id.ready_name);
        mSetlocationbutton = findViewById(R.id.set_location_button);
        CustomBackground.setUnActiveButtonBackground(mSetlocationbutton,AppConstants.getTextString(this,AppConstants.setDeliveryLocation),robotoMedium,CustomBackground.mThemeColor1);
        CustomBackground.setTextPropertyWithColor(mSetlocationorderLabel,AppConstants.getTextString(this,AppConstants.orderFromWideRange),robotoMedium,CustomBackground.mBlackColor);
        CustomBackground.setTextPropertyWithColor(mSetlocationreadyLabel,AppConstants.getTextString(this,AppConstants.readyToOrder),robotoRegular,CustomBackground.mNormalGray);

        mSetlocationbutton.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){

            // Only the set-location button is registered, so any other id falls through the switch
            // with no effect.
            case R.id.set_location_button:
                fetchCurrentLocation(this);
                break;
        }

    }

    /**
     * Unlike the search screen, this activity stays open behind the map. The "screen_from" value
     * "home" is the one SearchLocationActivity checks before it fetches saved addresses.
     */
    public void updateLocationUI(double lattitude,double longitude){
        SharedPreference.getInstance().saveString(this, "screen_from", "home");
        Intent locationPage = new Intent(SetLocationDeliveryActivity.this, LocationMapsActivity.class);
        locationPage.putExtra("latitude",lattitude);
        locationPage.putExtra("longitude",longitude);
        startActivity(locationPage);
    }

}
