/*
 * Feeds AttributeValue items to a spinner; the closed view and each drop-down row are built by the
 * same private helper, so both look alike and show the value's label.
 */
package com.lanverix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.productModel.AttributeValue;

import java.util.List;

/**
 * Spinner adapter over the values of a configurable option; each item shows its label.
 */
public class AttributesDropdownAdapter extends ArrayAdapter<AttributeValue> {
    /**
     * Layout id given by the caller; it must contain a view with id spinner_text, since label
     * looks that view up in every row.
     */
    private int mResource;

    public AttributesDropdownAdapter(Context context, int resource, List<AttributeValue> values) {
        super(context, resource, values);
        this.mResource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return label(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return label(position, convertView, parent);
    }

    private View label(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the spinner hands one back and inflates mResource otherwise,
        // without attaching it to parent.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        PlaceholderTextView text = view.findViewById(R.id.spinner_text);
        text.setText(getItem(position).getLabel());
        return view;
    }
}
