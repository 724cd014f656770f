/*
 * Turns a list of home-page slot models into a RecyclerView of mixed rows: titles, separators,
 * text blocks, auto-scrolling banners, seller and best-seller lists, and nested horizontal or
 * vertical banner strips. Each model's slot number is its view type, so onCreateViewHolder and
 * onBindViewHolder both branch on it to pick the holder and how to fill it. Styling strings from
 * the model, such as "12px" sizes, hex colours and border specs, are parsed at bind time, and
 * shared helpers apply text styling and borders. The current language code and several seller
 * settings are read from SharedPreference on every bind. A no-seller dialog is raised from the
 * seller slot.
 */
package com.lanverix.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.youkai.placeholdertextview.PlaceholderTextView;

import com.google.gson.Gson;
import com.lanverix.R;
import com.lanverix.fragments.HomeFragment;
import com.lanverix.holderviews.FirstSlotViewHolder;
import com.lanverix.holderviews.FullBannerViewFlipper;
import com.lanverix.holderviews.HalfBannerViewFlipper;
import com.lanverix.holderviews.LineSeparatorViewHolder;
import com.lanverix.holderviews.SellerGridViewHolder;
import com.lanverix.holderviews.SpaceSeperatorViewHolder;
import com.lanverix.holderviews.TextSlotViewHolder;
import com.lanverix.holderviews.TitleSlotViewHolder;
import com.lanverix.model.HomePageList;
import com.lanverix.model.SellerResponseModel;
import com.lanverix.model.productModel.ProductsDetail;
import com.lanverix.model.webModel.ImageBorder;
import com.lanverix.model.webModel.ImageList;
import com.lanverix.model.webModel.SubTitle;
import com.lanverix.model.webModel.Title;
import com.lanverix.utils.AppConstants;
import com.lanverix.utils.CommonViewFlipper;
import com.lanverix.utils.CustomBackground;
import com.lanverix.utils.MyApplication;
import com.lanverix.utils.MyCustomLayoutManager;
import com.lanverix.utils.SharedPreference;
import com.lanverix.view.LocationMapsActivity;
import com.lanverix.view.MainActivity;
import com.lanverix.view.SingleSellerCategoriesActivity;

import java.util.List;

import org.json.JSONArray;

/**
 * Every row type comes through one RecyclerViewHolders base, and each bind branch casts down to
 * the concrete holder that onCreateViewHolder made for the same slot number, so the two methods
 * must stay in step.
 */
public class WebHomeAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {
    private Context mContext;
    /**
     * The slot models, indexed by adapter position; their count is the item count and each one's
     * slot number is its view type.
     */
    private List<HomePageList> mMainWebModels;
    /**
     * Product details handed to every nested WebBannerAdapter built in the default branch.
     */
    private List<ProductsDetail> productsDetails;
    /**
     * Language code read from SharedPreference at the start of every bind; localized SubTitle
     * entries are matched against it.
     */
    private String mIsoCode;
    /**
     * Set by casting the context in onCreateViewHolder, so it is in place before any bind uses its
     * typefaces in setCustomFont or showAlertdialog; the context must be a MainActivity or that
     * cast throws.
     */
    private MainActivity mMainActivity;
    private HomeFragment mHomeFragment;
    /**
     * Products shown by the slot-31 best-seller list when the best-seller setting is on.
     */
    private List<ProductsDetail> bestProductsDetails;
    private CommonViewFlipper mCommonFlipper;
    /**
     * The dialog last built by showAlertdialog, kept so a second call while it is showing does
     * nothing.
     */
    private Dialog mAlertDialog;

    public WebHomeAdapter(Context context, List<HomePageList> productModels, List<ProductsDetail> productsDetails, List<ProductsDetail> bestProductsDetails, HomeFragment homeFragment) {
        mContext = context;
        mMainWebModels = productModels;
        this.productsDetails = productsDetails;
        this.bestProductsDetails = bestProductsDetails;
        mHomeFragment = homeFragment;
    }

    /**
     * Returning the raw slot number lets RecyclerView recycle holders only among rows of the same
     * slot, so a recycled holder always has the layout its bind branch expects.
     */
    @Override
    public int getItemViewType(int position) {
        return mMainWebModels.get(position).getSlotnumber();
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        mMainActivity = (MainActivity) mContext;

        RecyclerViewHolders recyclerViewHolders;

        if (viewType == 16) {
            view = LayoutInflater.from(mContext).inflate(R.layout.title_separator_layout, parent, false);
            recyclerViewHolders = new TitleSlotViewHolder(view);
        } else if (viewType == 17) {
            view = LayoutInflater.from(mContext).inflate(R.layout.line_separator_layout, parent, false);
            recyclerViewHolders = new LineSeparatorViewHolder(view);
        } else if (viewType == 18) {
            view = LayoutInflater.from(mContext).inflate(R.layout.space_seperator_layout, parent, false);
            recyclerViewHolders = new SpaceSeperatorViewHolder(view);
        } else if (viewType == 19) {
            view = LayoutInflater.from(mContext).inflate(R.layout.text_content_layout, parent, false);
            recyclerViewHolders = new TextSlotViewHolder(view);
        } else if (viewType == 3) {
            view = LayoutInflater.from(mContext).inflate(R.layout.viewflipper_full_banner, parent, false);
            recyclerViewHolders = new FullBannerViewFlipper(view);
        } else if (viewType == 4) {
            view = LayoutInflater.from(mContext).inflate(R.layout.viewflipper_half_banner, parent, false);
            recyclerViewHolders = new HalfBannerViewFlipper(view);
        } else if (viewType == 30) {
            view = LayoutInflater.from(mContext).inflate(R.layout.seller_list_layout, parent, false);
            recyclerViewHolders = new SellerGridViewHolder(view);
        } else if (viewType == 31) {
            view = LayoutInflater.from(mContext).inflate(R.layout.seller_list_layout, parent, false);
            recyclerViewHolders = new SellerGridViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.big_banner_layout, parent, false);
            recyclerViewHolders = new FirstSlotViewHolder(view);
        }
        return recyclerViewHolders;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolders holder, final int position) {
        final int viewTypeNum = mMainWebModels.get(position).getSlotnumber();
        // Refreshed on each bind so a language change in preferences shows the next time a row is
        // bound.
        mIsoCode = SharedPreference.getInstance().getString(mContext, "iso_code");

        if (viewTypeNum == 16) {
            TitleSlotViewHolder titleSlotViewHolder = (TitleSlotViewHolder) holder;
            // Every entry whose code matches the language is applied in turn, so with duplicate
            // codes the last one wins; with no match the text keeps whatever a recycled holder
            // showed before.
            for (SubTitle titleSub : mMainWebModels.get(position).getTitle()) {
                if (titleSub.getCode().equals(mIsoCode)) {
                    titleSlotViewHolder.mTitleSlot.setText(titleSub.getValue());
                }
            }

            // The listener captures position, and it reacts only when the slot's first image has a
            // link of type "category" with category id "0", opening SingleSellerCategoriesActivity
            // with "from" set to "root_category"; any other link type only logs.
            titleSlotViewHolder.mTitleSlot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mMainWebModels.get(position).getImagelist() != null && mMainWebModels.get(position).getImagelist().size() > 0) {
                        Log.e("imagee", "listttt1");
                        if (mMainWebModels.get(position).getImagelist().get(0).getLink() != null) {
                            if (!mMainWebModels.get(position).getImagelist().get(0).getLink().getLinkType().equals("nolink")) {
                                Log.e("imagee", "listttt2 " + mMainWebModels.get(position).getImagelist().get(0).getLink().getLinkType() + "    " + titleSlotViewHolder.mTitleSlot.getText().toString());

                                if (mMainWebModels.get(position).getImagelist().get(0).getLink().getLinkType().equals("category")) {
                                    if (mMainWebModels.get(position).getImagelist().get(0).getLink().getCategory().getCategoryId().equals("0")) {
                                        Intent homeSellersIntent = new Intent(mContext, SingleSellerCategoriesActivity.class);
                                        homeSellersIntent.putExtra("from", "root_category");
                                        mContext.startActivity(homeSellersIntent);
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // Applied after the text is set; it hides the title view entirely when the slot's
            // title list is empty.
            customTextSettings(mMainWebModels.get(position), titleSlotViewHolder.mTitleSlot);

            final ImageBorder border = mMainWebModels.get(position).getBorder();

            if (!mMainWebModels.get(position).getBackgroundColor().isEmpty()) {
                titleSlotViewHolder.mTitleSlotLayout.setBackgroundColor(Color.parseColor(mMainWebModels.get(position).getBackgroundColor()));
            }

            if (!mMainWebModels.get(position).getHeight().isEmpty()) {
                // A height such as "40px" is split on "px" and the number is treated as dp, so at
                // a display density of 2.0 it becomes 80 physical pixels.
                float pixel = Float.parseFloat(mMainWebModels.get(position).getHeight().split("px")[0]);

                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, mContext.getResources().getDisplayMetrics());
                titleSlotViewHolder.mTitleMainLayout.getLayoutParams().height = height;
            }

            // With no border colour the background resource is cleared, so a recycled holder does
            // not keep a border drawn for another title row.
            if (!border.getColor().isEmpty()) {
                setImageBorder(titleSlotViewHolder.mTitleMainLayout, border);
            } else {
                titleSlotViewHolder.mTitleMainLayout.setBackgroundResource(0);
            }
        } else if (viewTypeNum == 17) {
            final ImageBorder border = mMainWebModels.get(position).getBorder();
            LineSeparatorViewHolder lineSeparatorViewHolder = (LineSeparatorViewHolder) holder;

            // The separator is drawn only when a border colour is given; otherwise the view keeps
            // its layout defaults or what a recycled holder last set.
            if (!border.getColor().isEmpty()) {
                //create a line drawable for the separator
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.LINE);
                gd.setColor(Color.parseColor(border.getColor()));
                // Default stroke width in raw pixels, used when the border gives no width; a given
                // width goes through the same px-as-dp conversion as heights.
                int width = 2;

                if (!border.getWidth().isEmpty()) {
                    float pixel = Float.parseFloat(border.getWidth().split("px")[0]);
                    width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, mContext.getResources().getDisplayMetrics());
                }

                // Dashed uses 20 pixels of line and 10 of gap, dotted 3 and 3; solid and any other
                // type draw an unbroken line.
                if (border.getType().equals("dashed")) {
                    gd.setStroke(width, Color.parseColor(border.getColor()), 20, 10);
                } else if (border.getType().equals("dotted")) {
                    gd.setStroke(width, Color.parseColor(border.getColor()), 3, 3);
                } else if (border.getType().equals("solid")) {
                    gd.setStroke(width, Color.parseColor(border.getColor()));
                } else {
                    gd.setStroke(width, Color.parseColor(border.getColor()));
                }

                lineSeparatorViewHolder.mView.setBackground(gd);
                // The view is made 8 pixels taller than the stroke, so a "3px" width at density
                // 2.0 gives a 6-pixel line in a 14-pixel view, and the default gives 10.
                lineSeparatorViewHolder.mView.getLayoutParams().height = 8 + width;
            }
        } else if (viewTypeNum == 18) {
            SpaceSeperatorViewHolder spaceSeperatorViewHolder = (SpaceSeperatorViewHolder) holder;

            if (!mMainWebModels.get(position).getHeight().isEmpty()) {
                // Same parsing as other heights: "24px" becomes 24 dp, then is truncated to whole
                // pixels for the layout height.
                float pixel = Float.parseFloat(mMainWebModels.get(position).getHeight().split("px")[0]);
                float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, mContext.getResources().getDisplayMetrics());

                spaceSeperatorViewHolder.mSpaceSeperatorLayout.getLayoutParams().height = (int) height;
            }
        } else if (viewTypeNum == 19) {
            final ImageBorder border = mMainWebModels.get(position).getBorder();
            TextSlotViewHolder textSlotViewHolder = (TextSlotViewHolder) holder;

            for (SubTitle titleSub : mMainWebModels.get(position).getTitle()) {
                if (titleSub.getCode().equals(mIsoCode)) {
                    textSlotViewHolder.mTextContent.setText(titleSub.getValue());
                }
            }

            // Underline, bold and italic are first applied to the existing paint and typeface
            // here; customTextSettings then runs with the same flags and resets the typeface
            // itself.
            if (mMainWebModels.get(position).getUnderline()) {
                textSlotViewHolder.mTextContent.setPaintFlags(textSlotViewHolder.mTextContent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }

            if (mMainWebModels.get(position).getBold()) {
                textSlotViewHolder.mTextContent.setTypeface(textSlotViewHolder.mTextContent.getTypeface(), Typeface.BOLD);
            }

            if (mMainWebModels.get(position).getItalic()) {
                textSlotViewHolder.mTextContent.setTypeface(textSlotViewHolder.mTextContent.getTypeface(), Typeface.ITALIC);
            }

            customTextSettings(mMainWebModels.get(position), textSlotViewHolder.mTextContent);

            if (!mMainWebModels.get(position).getHeight().isEmpty()) {
                float pixel = Float.parseFloat(mMainWebModels.get(position).getHeight().split("px")[0]);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, mContext.getResources().getDisplayMetrics());
                textSlotViewHolder.mTextMainLayout.getLayoutParams().height = height;
            }

            if (!border.getColor().isEmpty()) {
                setImageBorder(textSlotViewHolder.mTextMainLayout, border);
            }

            if (!mMainWebModels.get(position).getBackgroundColor().isEmpty()) {
                textSlotViewHolder.mTextContentLayout.setBackgroundColor(Color.parseColor(mMainWebModels.get(position).getBackgroundColor()));
            }

            // A cap of 100 lines plus a scrolling movement method lets long text scroll inside the
            // fixed slot height instead of stretching the row.
            textSlotViewHolder.mTextContent.setMaxLines(100);
            textSlotViewHolder.mTextContent.setVerticalScrollBarEnabled(true);
            textSlotViewHolder.mTextContent.setMovementMethod(new ScrollingMovementMethod());
            textSlotViewHolder.mTextContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    PlaceholderTextView textView = (PlaceholderTextView) v;

                    // keep the parent from scrolling while the text itself can scroll
                    boolean isVerticalScrollbarEnabled = (textView.getLineCount() * textView.getLineHeight()) > v.getHeight();

                    // Only a move gesture on scrollable text blocks the parent from intercepting;
                    // every other event, or a move on text that fits, gives interception back to
                    // the parent.
                    if (event.getAction() == MotionEvent.ACTION_MOVE && isVerticalScrollbarEnabled) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }

                    // Returning false leaves the event to the TextView's own handling, so its
                    // scrolling still happens.
                    return false;
                }
            });
        } else if (viewTypeNum == 3) {
            FullBannerViewFlipper fullBannerViewFlipper = (FullBannerViewFlipper) holder;
            // Both the title and the visibility of the banner are judged by the last image in the
            // list; with an empty list the freshly built ImageList is used instead.
            List<ImageList> imageList = mMainWebModels.get(position).getImagelist();
            // the last image of the list supplies the banner title
            ImageList imgList = new ImageList();
            for (int i = 0; i < imageList.size(); i++) {
                imgList = imageList.get(i);
            }

            // A null title object skips the loop, so the banner title keeps its layout or recycled
            // visibility and text.
            Title titleName = imgList.getTitle();

            if (titleName != null) {
                for (SubTitle titleSub : titleName.getTitle()) {
                    if (titleSub.getCode().equals(mIsoCode)) {
                        if (!titleSub.getValue().isEmpty()) {
                            fullBannerViewFlipper.mBannerTitle.setVisibility(View.VISIBLE);
                            fullBannerViewFlipper.mBannerTitle.setText(titleSub.getValue());
                        } else {
                            fullBannerViewFlipper.mBannerTitle.setVisibility(View.GONE);
                        }
                    }
                }
            }

            customTextSettings(mMainWebModels.get(position), fullBannerViewFlipper.mBannerTitle);

            // When the last image has a title object whose list is present but empty, the flipper
            // is stretched to fill the row.
            if (titleName != null && titleName.getTitle() != null && titleName.getTitle().isEmpty()) {
                fullBannerViewFlipper.mFullViewFlipper.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            // The pager gets the whole image list even though only the last image's medium URL is
            // checked to show or hide the flipper.
            if (imgList.getMediumImageUrl() != null && !imgList.getMediumImageUrl().isEmpty()) {
                fullBannerViewFlipper.mFullViewFlipper.setVisibility(View.VISIBLE);
                // A new pager adapter is built and auto-scroll restarted on every bind; the pager
                // cycles back to the start and moves every 5000 ms.
                AutoScrollPagerAdapter autoScrollPagerAdapter = new AutoScrollPagerAdapter(mContext, mMainWebModels.get(position).getImagelist());
                fullBannerViewFlipper.mViewPager.setAdapter(autoScrollPagerAdapter);
                fullBannerViewFlipper.mViewPager.startAutoScroll();
                fullBannerViewFlipper.mViewPager.setInterval(5000);
                fullBannerViewFlipper.mViewPager.setCycle(true);
                // The page indicator is bound after the adapter is set, so it reads the current
                // page count.
                fullBannerViewFlipper.mIndicator.setViewPager(fullBannerViewFlipper.mViewPager);

                // The border is applied only when the banner is visible and a border colour is
                // present.
                if (!mMainWebModels.get(position).getBorder().getColor().isEmpty()) {
                    setImageBorder(fullBannerViewFlipper.mFullViewFlipper, mMainWebModels.get(position).getBorder());
                }
            } else {
                fullBannerViewFlipper.mFullViewFlipper.setVisibility(View.GONE);
            }
        } else if (viewTypeNum == 4) {
            HalfBannerViewFlipper smallBannerViewFlipper = (HalfBannerViewFlipper) holder;
            List<ImageList> imageList = mMainWebModels.get(position).getImagelist();
            ImageList imgList = new ImageList();
            for (int i = 0; i < imageList.size(); i++) {
                imgList = imageList.get(i);
            }
            // A null title object skips the loop below.
            Title titleName = imgList.getTitle();

            // As in the full banner, a last image without a title object shows no banner title.
            if (titleName != null) {
                for (SubTitle titleSub : titleName.getTitle()) {
                    if (titleSub.getCode().equals(mIsoCode)) {
                        if (!titleSub.getValue().isEmpty()) {
                            smallBannerViewFlipper.mBannerTitle.setVisibility(View.VISIBLE);
                            smallBannerViewFlipper.mBannerTitle.setText(titleSub.getValue());
                        } else {
                            smallBannerViewFlipper.mBannerTitle.setVisibility(View.GONE);
                        }
                    }
                }
            }

            customTextSettings(mMainWebModels.get(position), smallBannerViewFlipper.mBannerTitle);

            // As in the full banner, a present but empty title list lets the flipper fill the row.
            if (titleName != null && titleName.getTitle() != null && titleName.getTitle().isEmpty()) {
                smallBannerViewFlipper.mSmallViewFlipper.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            // As in the full banner, the last image's medium URL decides whether the flipper shows.
            if (imgList.getMediumImageUrl() != null && !imgList.getMediumImageUrl().isEmpty()) {
                smallBannerViewFlipper.mSmallViewFlipper.setVisibility(View.VISIBLE);
                // Same pager setup as the full banner: fresh adapter, five-second interval,
                // cycling.
                AutoScrollPagerAdapter autoScrollPagerAdapter = new AutoScrollPagerAdapter(mContext, mMainWebModels.get(position).getImagelist());
                smallBannerViewFlipper.mViewPager.setAdapter(autoScrollPagerAdapter);
                smallBannerViewFlipper.mViewPager.startAutoScroll();
                smallBannerViewFlipper.mViewPager.setInterval(5000);
                smallBannerViewFlipper.mViewPager.setCycle(true);
                smallBannerViewFlipper.mIndicator.setViewPager(smallBannerViewFlipper.mViewPager);

                if (!mMainWebModels.get(position).getBorder().getColor().isEmpty()) {
                    setImageBorder(smallBannerViewFlipper.mSmallViewFlipper, mMainWebModels.get(position).getBorder());
                }
            } else {
                smallBannerViewFlipper.mSmallViewFlipper.setVisibility(View.GONE);
            }
        } else if (viewTypeNum == 30) {
            // The seller groups are stored as a JSON array string; "empty" and the empty string
            // both mean none are stored, and both lead straight to the dialog.
            String sellerList = SharedPreference.getInstance().getString(mContext, "sellerGroupList");
            final SellerGridViewHolder sellerGridViewHolder = (SellerGridViewHolder) holder;
            if (!sellerList.equals("empty") && !sellerList.equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(sellerList);
                    Gson gson = MyApplication.getGsonInstance();
                    // Only the first object of the array is read; an empty array makes
                    // getJSONObject throw, which lands in the catch and shows the dialog.
                    SellerResponseModel sellerResponseModel = gson.fromJson(jsonArray.getJSONObject(0).toString(), SellerResponseModel.class);

                    sellerGridViewHolder.mSellerList.setLayoutManager(new LinearLayoutManager(mContext));
                    // A parsed model with no seller data also shows the dialog rather than an
                    // empty list.
                    if (sellerResponseModel.getmSellerData() != null && sellerResponseModel.getmSellerData().size() > 0) {
                        final SellerListGridAdapter sellerListAdapter = new SellerListGridAdapter(mContext, sellerResponseModel.getmSellerData());
                        sellerGridViewHolder.mSellerList.setAdapter(sellerListAdapter);
                    } else {
                        showAlertdialog();
                    }
                } catch (Exception e) {
                    showAlertdialog();
                    e.printStackTrace();
                }
            } else {
                showAlertdialog();
            }
        } else if (viewTypeNum == 31) {
            final SellerGridViewHolder sellerGridViewHolder = (SellerGridViewHolder) holder;
            // The grid setting picks a three-column grid; otherwise the list scrolls horizontally.
            if (SharedPreference.getInstance().getBoolean(mContext, "is_best_sellers_grid")) {
                sellerGridViewHolder.mSellerList.setLayoutManager(new GridLayoutManager(mContext, 3));
            } else {
                sellerGridViewHolder.mSellerList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            }
            // The list is shown only when the best-seller setting is on and there is at least one
            // product; a null or empty list hides it.
            if (SharedPreference.getInstance().getBoolean(mContext, "is_best_sellers")) {
                if (bestProductsDetails != null && bestProductsDetails.size() > 0) {
                    sellerGridViewHolder.mSellerList.setVisibility(View.VISIBLE);
                    BestSellerProductsListAdapter adapter = new BestSellerProductsListAdapter(mContext, bestProductsDetails);
                    sellerGridViewHolder.mSellerList.setAdapter(adapter);
                } else {
                    sellerGridViewHolder.mSellerList.setVisibility(View.GONE);
                }
            } else {
                sellerGridViewHolder.mSellerList.setVisibility(View.GONE);
            }
        } else {
            // Slot 20 and every slot number not handled above land here, matching the fallback
            // holder of onCreateViewHolder.
            FirstSlotViewHolder firstSlotViewHolder = (FirstSlotViewHolder) holder;
            firstSlotViewHolder.mFirstSlotRecyclerView.setVisibility(View.VISIBLE);
            // Scrolling back to the first item keeps a recycled strip from opening at the offset
            // of the row it last showed.
            firstSlotViewHolder.mFirstSlotRecyclerView.smoothScrollToPosition(0);
            firstSlotViewHolder.mFirstSlotRecyclerView.setHasFixedSize(true);
            firstSlotViewHolder.mFirstSlotRecyclerView.setNestedScrollingEnabled(true);

            // Slot 20 lists its items vertically; every other number here gets a horizontal custom
            // layout manager.
            if (viewTypeNum == 20) {
                LinearLayoutManager linearLayout = new LinearLayoutManager(mContext);
                firstSlotViewHolder.mFirstSlotRecyclerView.setLayoutManager(linearLayout);
            } else {
                firstSlotViewHolder.mFirstSlotRecyclerView.setLayoutManager(new MyCustomLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            }

            // A new nested adapter is built on each bind from the slot's images, number and border
            // plus the shared product list and fragment.
            final WebBannerAdapter webBannerAdapter = new WebBannerAdapter(mContext, mMainWebModels.get(position).getImagelist(), viewTypeNum, mMainWebModels.get(position).getBorder(), productsDetails, mHomeFragment);
            firstSlotViewHolder.mFirstSlotRecyclerView.setAdapter(webBannerAdapter);
        }
    }

    /**
     * Styles a title or text view from the slot's text settings, or hides the view when the slot
     * has no title entries; every setting except the title list may be an empty string, meaning
     * leave it unchanged.
     */
    private void customTextSettings(HomePageList homePageList, PlaceholderTextView textViewTitle) {
        String textsize;
        if (!homePageList.getTitle().isEmpty()) {
            textsize = homePageList.getTextsize();

            // Splitting an empty size string is harmless because the parse below runs only when
            // the size is non-empty; "16px" gives 16.
            String[] pixel = textsize.split("px");
            textViewTitle.setVisibility(View.VISIBLE);
            if (!homePageList.getTextsize().isEmpty()) {
                textViewTitle.setTextSize(Float.parseFloat(pixel[0]));
            }

            if (!homePageList.getTextcolor().isEmpty()) {
                textViewTitle.setTextColor(Color.parseColor(homePageList.getTextcolor()));
            }

            // Italic is applied before bold, so when both are set the later bold call replaces it
            // with a plain bold face.
            if (homePageList.getItalic()) {
                textViewTitle.setTypeface(null, Typeface.ITALIC);
            }

            if (homePageList.getBold()) {
                textViewTitle.setTypeface(null, Typeface.BOLD);
            }

            // The underline flag is cleared explicitly when unset, so a recycled view does not
            // keep a previous row's underline.
            if (homePageList.getUnderline()) {
                textViewTitle.setPaintFlags(textViewTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                textViewTitle.setPaintFlags(textViewTitle.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }

            // A named font family then overrides the typeface chosen above, when setCustomFont
            // finds a match.
            if (!homePageList.getTexttype().isEmpty()) {
                setCustomFont(textViewTitle, homePageList);
            }

            // Matching uses contains, so any value holding "center" centres the text; "justify" is
            // also centred, "right" right-aligns, and anything else aligns left.
            if (homePageList.getTextalign().contains("center")) {
                textViewTitle.setGravity(Gravity.CENTER);
            } else if (homePageList.getTextalign().contains("justify")) {
                textViewTitle.setGravity(Gravity.CENTER);
            } else if (homePageList.getTextalign().contains("right")) {
                textViewTitle.setGravity(Gravity.RIGHT);
            } else {
                textViewTitle.setGravity(Gravity.LEFT);
            }
        } else {
            textViewTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mMainWebModels.size();
    }

    /**
     * Pads the view by the border width on the sides named in the style type and sets a stroked
     * drawable as its background, so the stroke is drawn around the whole view while content is
     * inset only on those sides.
     */
    private void setImageBorder(View linearLayout, ImageBorder border) {
        // Default width in raw pixels; a given width such as "2px" is treated as dp, becoming 4
        // pixels at density 2.0.
        int borderwidth = 2;

        if (!border.getWidth().isEmpty()) {
            float pixel = Float.parseFloat(border.getWidth().split("px")[0]);
            borderwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, mContext.getResources().getDisplayMetrics());
        }

        // Two-sided styles accept either word order, and any unrecognised style, including an
        // empty one, pads all four sides.
        if (border.getStyleType().equals("right-left") || border.getStyleType().equals("left-right")) {
            linearLayout.setPadding(borderwidth, 0, borderwidth, 0);
        } else if (border.getStyleType().equals("right")) {
            linearLayout.setPadding(0, 0, borderwidth, 0);
        } else if (border.getStyleType().equals("left")) {
            linearLayout.setPadding(borderwidth, 0, 0, 0);
        } else if (border.getStyleType().equals("top-bottom") || border.getStyleType().equals("bottom-top")) {
            linearLayout.setPadding(0, borderwidth, 0, borderwidth);
        } else if (border.getStyleType().equals("bottom")) {
            linearLayout.setPadding(0, 0, 0, borderwidth);
        } else if (border.getStyleType().equals("top")) {
            linearLayout.setPadding(0, borderwidth, 0, 0);
        } else if (border.getStyleType().equals("left-bottom") || border.getStyleType().equals("bottom-left")) {
            linearLayout.setPadding(borderwidth, 0, 0, borderwidth);
        } else if (border.getStyleType().equals("right-bottom") || border.getStyleType().equals("bottom-right")) {
            linearLayout.setPadding(0, 0, borderwidth, borderwidth);
        } else if (border.getStyleType().equals("left-top") || border.getStyleType().equals("top-left")) {
            linearLayout.setPadding(borderwidth, borderwidth, 0, 0);
        } else if (border.getStyleType().equals("right-top") || border.getStyleType().equals("top-right")) {
            linearLayout.setPadding(0, borderwidth, borderwidth, 0);
        } else {
            linearLayout.setPadding(borderwidth, borderwidth, borderwidth, borderwidth);
        }

        GradientDrawable gd = new GradientDrawable();
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Dashed uses 15 pixels on and 10 off, dotted 4 and 4; solid, other and empty types all
        // draw a continuous stroke, and the colour string must parse or Color.parseColor throws.
        if ((!border.getType().isEmpty() && !border.getWidth().isEmpty()) || (!border.getType().isEmpty())) {
            if (border.getType().equals("dashed")) {
                gd.setStroke(borderwidth, Color.parseColor(border.getColor()), 15, 10);
            } else if (border.getType().equals("dotted")) {
                gd.setStroke(borderwidth, Color.parseColor(border.getColor()), 4, 4);
            } else if (border.getType().equals("solid")) {
                gd.setStroke(borderwidth, Color.parseColor(border.getColor()));
            } else {
                gd.setStroke(borderwidth, Color.parseColor(border.getColor()));
            }
        } else {
            gd.setStroke(borderwidth, Color.parseColor(border.getColor()));
        }

        linearLayout.setBackground(gd);
    }

    /**
     * Picks one of the activity's preloaded typefaces by family name and the bold and italic
     * flags; the name is lowercased and matched by substring, so "Open Sans" selects the "open"
     * faces.
     */
    private void setCustomFont(PlaceholderTextView textView, HomePageList homePageList) {

        String textType = homePageList.getTexttype().toLowerCase();
        boolean italic = homePageList.getItalic();
        boolean bold = homePageList.getBold();

        // Families are tried in the order roboto, oxygen, lato, open, raleway, and the first
        // containing match wins; a style that is both bold and italic, or an unknown family,
        // matches nothing and leaves the typeface already set.
        if (textType.contains("roboto") && bold && !italic) {
            textView.setTypeface(mMainActivity.robotoBold);
        } else if (textType.contains("roboto") && italic && !bold) {
            textView.setTypeface(mMainActivity.robotoItalic);
        } else if (textType.contains("roboto") && !italic && !bold) {
            textView.setTypeface(mMainActivity.robotoRegular);
        } else if (textType.contains("oxygen") && bold && !italic) {
            textView.setTypeface(mMainActivity.oxygenBold);
        } else if (textType.contains("oxygen") && italic && !bold) {
            textView.setTypeface(mMainActivity.oxygenItalic);
        } else if (textType.contains("oxygen") && !italic && !bold) {
            textView.setTypeface(mMainActivity.oxygenRegular);
        } else if (textType.contains("lato") && bold && !italic) {
            textView.setTypeface(mMainActivity.latoBold);
        } else if (textType.contains("lato") && italic && !bold) {
            textView.setTypeface(mMainActivity.latoItalic);
        } else if (textType.contains("lato") && !italic && !bold) {
            textView.setTypeface(mMainActivity.latoRegular);
        } else if (textType.contains("open") && bold && !italic) {
            textView.setTypeface(mMainActivity.openSansBold);
        } else if (textType.contains("open") && italic && !bold) {
            textView.setTypeface(mMainActivity.openSansItalic);
        } else if (textType.contains("open") && !italic && !bold) {
            textView.setTypeface(mMainActivity.opensansRegular);
        } else if (textType.contains("raleway") && bold && !italic) {
            textView.setTypeface(mMainActivity.ralewayBold);
        } else if (textType.contains("raleway") && italic && !bold) {
            textView.setTypeface(mMainActivity.ralewayItalic);
        } else if (textType.contains("raleway") && !italic && !bold) {
            textView.setTypeface(mMainActivity.ralewayRegular);
        }
    }

    /**
     * Shows a non-cancelable dialog telling the user that no sellers exist for the location. It
     * can be left only through its buttons. A rebind while it shows keeps the one dialog.
     */
    public void showAlertdialog() {
        // Returning early while a dialog is still showing stops repeated binds of the seller slot
        // from stacking several copies.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        final Dialog alertDialog = new Dialog(mContext);
        mAlertDialog = alertDialog;
        View alert = LayoutInflater.from(mContext).inflate(R.layout.cart_clear_alet_dialog, null);

        PlaceholderTextView okButton, cancelButton, bodyText, titleText;
        View divider;
        okButton = alert.findViewById(R.id.okbut);
        cancelButton = alert.findViewById(R.id.cancelbut);
        bodyText = alert.findViewById(R.id.bodytext);
        titleText = alert.findViewById(R.id.title);
        divider = alert.findViewById(R.id.view);

        // The transparent window background lets the inflated layout's own shape show as the
        // dialog's outline.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setContentView(alert);
        // With cancel off, back presses and outside taps do not close it, so the user must pick
        // one of the buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();

        // The ok button is hidden, leaving change location as the only visible way out; its
        // listener is still wired below.
        okButton.setVisibility(View.GONE);
        CustomBackground.setTextPropertyWithColor(okButton, AppConstants.getTextString(mContext, AppConstants.okText), mMainActivity.robotoMedium, CustomBackground.mThemeColor1);
        CustomBackground.setTextPropertyWithColor(cancelButton, AppConstants.getTextString(mContext, AppConstants.changeLocationText), mMainActivity.robotoMedium, CustomBackground.mRedColor);
        CustomBackground.setTextPropertyWithColor(bodyText, AppConstants.getTextString(mContext, AppConstants.noSellerDataForLocation), mMainActivity.robotoRegular, CustomBackground.mDarkGray);
        CustomBackground.setTextPropertyWithColor(titleText, AppConstants.getTextString(mContext, AppConstants.alertText), mMainActivity.robotoMedium, CustomBackground.mThemeColor);
        divider.setBackgroundColor(Color.parseColor(CustomBackground.mThemeColor));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Dismisses first, then sends a back press to the hosting activity.
                MainActivity mainActivity = (MainActivity) mContext;
                mainActivity.onBackPressed();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // The "home" marker is stored before the map opens, so LocationMapsActivity can
                // tell where it was started from.
                SharedPreference.getInstance().saveString(mContext, "screen_from", "home");
                Intent intent = new Intent(mContext, LocationMapsActivity.class);
                // The stored latitude and longitude must be numeric strings; Double.parseDouble
                // throws on anything else, and no intent is started in that case.
                intent.putExtra("latitude", Double.parseDouble(SharedPreference.getInstance().getString(mContext, "store_latitude")));
                intent.putExtra("longitude", Double.parseDouble(SharedPreference.getInstance().getString(mContext, "store_longitude")));
                mContext.startActivity(intent);
            }
        });
    }

}
