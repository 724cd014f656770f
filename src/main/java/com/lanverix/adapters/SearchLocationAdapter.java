/*
 * Lists place predictions, each with a name and an address line. A tap passes only the place id to
 * SearchLocationActivity.getLatLng, which looks up the coordinates. getItemCount treats a null
 * list as empty, so the adapter can be attached before any predictions exist.
 */
package com.lanverix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.SearchLocationModel;
import com.lanverix.utils.CustomBackground;
import com.lanverix.view.SearchLocationActivity;

import java.util.List;

/**
 * Place predictions of the location search; a tap looks up the place's coordinates.
 */
public class SearchLocationAdapter extends RecyclerView.Adapter<SearchLocationAdapter.PlaceHolder> {
    private SearchLocationActivity mContext;
    private List<SearchLocationModel> mPlaces;

    public SearchLocationAdapter(SearchLocationActivity context, List<SearchLocationModel> places) {
        mContext = context;
        mPlaces = places;
    }

    @Override
    public PlaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_location_item, parent, false);
        return new PlaceHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaceHolder holder, int position) {
        // The place is captured as a final local, so the listener always acts on the place this
        // row was bound with.
        final SearchLocationModel place = mPlaces.get(position);
        CustomBackground.setTextPropertyWithColor(holder.mName, place.getmName(), mContext.robotoMedium, CustomBackground.mBlackColor);
        // The name uses the medium face in black, and the address the regular face in normal gray.
        CustomBackground.setTextPropertyWithColor(holder.mAddress, place.getmAddress(), mContext.robotoRegular, CustomBackground.mNormalGray);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the place id is passed; the name and address shown are not sent.
                mContext.getLatLng(place.getmPlaceId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so RecyclerView never calls onBindViewHolder on it.
        return mPlaces == null ? 0 : mPlaces.size();
    }

    public static class PlaceHolder extends RecyclerView.ViewHolder {
        PlaceholderTextView mName, mAddress;

        PlaceHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.location_name);
            mAddress = itemView.findViewById(R.id.location_address);
        }
    }
}
