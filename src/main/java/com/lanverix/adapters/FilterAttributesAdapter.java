/*
 * Renders each FilterAttribute as its label plus one check box per option, and keeps the selection
 * in the static filterselectedAttributes map, which outlives any adapter instance. Every check
 * change reads the current comma list for the attribute code and drops the option's value, adding
 * it back if the box is now checked. It then writes the list back joined with commas, or removes
 * the key once nothing is chosen. Each bind rebuilds the boxes with their checked state taken from
 * that map.
 */
package com.lanverix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.lanverix.R;
import com.lanverix.model.productModel.FilterAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Filter attributes of a category, each with a check box per option. The chosen values are kept
 * in filterselectedAttributes (attribute code → comma-separated values) for the product list.
 */
public class FilterAttributesAdapter extends RecyclerView.Adapter<FilterAttributesAdapter.ViewHolder> {
    /**
     * Static, so every instance shares it, and it keeps its entries until it is cleared.
     */
    public static Map<String, String> filterselectedAttributes = new HashMap<>();
    private Context mContext;
    private List<FilterAttribute> mAttributes;

    public FilterAttributesAdapter(Context context, List<FilterAttribute> attributes) {
        this.mContext = context;
        this.mAttributes = attributes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.filter_attribute_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final FilterAttribute attribute = mAttributes.get(position);
        holder.mLabel.setText(attribute.getLabel());
        // Recycled holders still carry the previous attribute's boxes, so they are cleared before
        // the new ones are added.
        holder.mOptions.removeAllViews();
        if (attribute.getOptions() == null) {
            return;
        }
        for (final FilterAttribute.Option option : attribute.getOptions()) {
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setText(option.getLabel());
            // The box is checked before its listener is attached, so setting the initial state
            // does not write to the map.
            checkBox.setChecked(selected(attribute.getAttributeCode()).contains(option.getValue()));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    List<String> values = selected(attribute.getAttributeCode());
                    // Removing the value first stops it from appearing twice. Example: with
                    // "red,blue" stored, unchecking blue leaves "red", and then checking green
                    // gives "red,green".
                    values.remove(option.getValue());
                    if (checked) {
                        values.add(option.getValue());
                    }
                    // An empty selection drops the key instead of storing an empty string.
                    if (values.isEmpty()) {
                        filterselectedAttributes.remove(attribute.getAttributeCode());
                    } else {
                        StringBuilder joined = new StringBuilder();
                        for (String value : values) {
                            joined.append(joined.length() > 0 ? "," : "").append(value);
                        }
                        filterselectedAttributes.put(attribute.getAttributeCode(), joined.toString());
                    }
                }
            });
            holder.mOptions.addView(checkBox);
        }
    }

    private static List<String> selected(String code) {
        String values = filterselectedAttributes.get(code);
        // Returns a fresh mutable list, since the list from Arrays.asList cannot grow or shrink; a
        // code with no entry gives an empty list.
        return values == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(values.split(",")));
    }

    @Override
    public int getItemCount() {
        return mAttributes.size();
    }

    static class ViewHolder extends RecyclerViewHolders {
        PlaceholderTextView mLabel;
        LinearLayout mOptions;

        ViewHolder(View view) {
            super(view);
            mLabel = view.findViewById(R.id.attribute_label);
            mOptions = view.findViewById(R.id.options_layout);
        }
    }
}
