/*
 * Backs a banner carousel. Each page is a single ImageView inflated from banner_image, and Glide
 * loads the bean's image URL into it when the page is bound.
 */
package com.mk.jiujpayclientmid.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mk.jiujpayclientmid.R;
import com.mk.jiujpayclientmid.bean.BannerBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class MyBannerAdapter extends BannerAdapter<BannerBean, MyBannerAdapter.BannerViewHolder> {


    public MyBannerAdapter(List<BannerBean> datas) {
        super(datas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The inflated root is cast straight to ImageView, so banner_image must have an ImageView
        // as its root or this throws ClassCastException.
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerBean data, int position, int size) {
        // Glide is scoped to the page's own view, so the load follows that view's lifecycle. Only
        // data is used to bind; position and size do not affect the result.
        Glide.with(holder.itemView)
                .load(data.getImageUrl())
                .into(holder.imageView);
    }

    /**
     * Keeps the ImageView that is also the item view, so binding needs no view lookup.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
