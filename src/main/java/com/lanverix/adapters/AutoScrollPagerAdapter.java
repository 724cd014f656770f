/*
 * Builds one pager page per ImageList entry on demand: each page is a plain ImageView filled by
 * Picasso through WebBannerAdapter's URL helper, and a tap hands the entry to
 * WebBannerAdapter.openLink. Pages are added to the container when instantiated and removed when
 * destroyed, and the view itself serves as the page key.
 */
package com.lanverix.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanverix.R;
import com.lanverix.model.webModel.ImageList;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One page per banner image of a home slider; a tap follows the image's link.
 */
public class AutoScrollPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<ImageList> mImageList;

    public AutoScrollPagerAdapter(Context context, List<ImageList> imageList) {
        mContext = context;
        mImageList = imageList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return mImageList == null ? 0 : mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so an identity check is enough
        // here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageList image = mImageList.get(position);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(mContext).load(WebBannerAdapter.imageUrl(image.getMediumImageUrl())).placeholder(R.drawable.place_holder).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // image is the final local captured per page, so each page opens the link of its
                // own entry.
                WebBannerAdapter.openLink(mContext, image, null);
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
