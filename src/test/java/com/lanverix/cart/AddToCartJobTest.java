package com.lanverix.cart;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;


import com.lanverix.R;
import com.lanverix.view.ProductListViewPageActivity;
import com.lanverix.view.ProductdetailActivity;
import com.lanverix.view.ProductlistActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 8 job 1: add to cart from a product list row (units and the weight picker) and the detail screen. */
public class AddToCartJobTest extends CartTestBase {

    @Test
    public void addFromListRowWeightPickerAndDetail() throws Exception {
        guest();
        pref("product_detail_layout", "1");
        pref("is_weight_enable", true);
        ProductlistActivity list = openList("6", "Citrus");
        int lemon = position(list, R.id.product_list_view, "Lemon");
        row(list, R.id.product_list_view, lemon, R.id.cart_layout).performClick();
        await(() -> qty("LEM-YEL") == 1 && row(list, R.id.product_list_view, lemon, R.id.quantity_layout).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) row(list, R.id.product_list_view, lemon, R.id.quantity_text)).getText().toString());
        await(() -> "1".equals(pref("cart_count")));

        row(list, R.id.product_list_view, position(list, R.id.product_list_view, "Navel Orange"), R.id.cart_layout).performClick();
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.kg_picker).getRootView();
        ((NumberPicker) picker.findViewById(R.id.kg_picker)).setValue(1);
        ((NumberPicker) picker.findViewById(R.id.gram_picker)).setValue(2);
        picker.findViewById(R.id.submit).performClick();
        await(() -> qty("ORG-NAV") > 0);
        assertEquals(1.5, qty("ORG-NAV"), 0.001);

        pref("product_list_layout", "4");
        ProductListViewPageActivity pager = open(ProductListViewPageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProductListViewPageActivity.class).putExtra("cat_ids", new String[]{"5"}).putExtra("cat_names", new String[]{"Apples"}));
        await(() -> rows(pager, R.id.product_list_vw) > 0);
        row(pager, R.id.product_list_vw, position(pager, R.id.product_list_vw, "Red Apple"), R.id.cart_layout).performClick();
        await(() -> qty("APL-RED") == 1);
        await(() -> "1".equals(((TextView) row(pager, R.id.product_list_vw, position(pager, R.id.product_list_vw, "Red Apple"), R.id.quantity_text)).getText().toString()));

        ProductdetailActivity detail = open(ProductdetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductdetailActivity.class)
                .putExtra("sku", "BRD-SOUR").putExtra("name", "Sourdough Loaf"));
        await(() -> detail.sProductDetail != null);
        detail.findViewById(R.id.addTocart_bottom_button).performClick();
        await(() -> qty("BRD-SOUR") == 1);
        await(() -> snack(detail).length() > 0);
    }
}
