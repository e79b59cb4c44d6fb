/*
 * Binds the panel's content items to RecyclerView rows built in code. Each row is a vertical white
 * LinearLayout with a cropped image above a centred black title. Item size comes from
 * setSizePropertiesAndUpdate, and images load through the shared Picasso. Clicks go to the
 * PanelViewListener unless toggleClick has turned them off. setContent and clearContent replace or
 * empty the list and rebind every row.
 */
package com.dorlebex.sdk.api.ui_views.panel_view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlebex.sdk.api.picasso_related.PicassoOk;
import com.dorlebex.sdk.api.structure.ContentItem;

import java.util.ArrayList;

/**
 * Shows each content item as its image over its title, at the size the slider sets.
 */
public class PanelAdapter extends RecyclerView.Adapter<PanelAdapter.ItemViewHolder> {

    private final Context mContext;
    private PANEL_TYPE mPanelType;
    /**
     * Owned by the adapter: setContent copies the caller's list, so later changes to that list
     * don't reach the rows.
     */
    private ArrayList<ContentItem> mContent = new ArrayList<>();
    private PanelViewListener mPanelViewListener;
    private boolean mClickEnabled = true;
    /**
     * Both stay WRAP_CONTENT until setSizePropertiesAndUpdate gives pixel sizes.
     */
    private int mItemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mItemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Keeps direct references to the row's image and title, so binding needs no view lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImageView;
        final TextView mTitleView;

        ItemViewHolder(LinearLayout itemView, ImageView imageView, TextView titleView) {
            super(itemView);
            mImageView = imageView;
            mTitleView = titleView;
        }
    }

    public PanelAdapter(Context context, PANEL_TYPE panelType, String widgetType, String styleId) {
        mContext = context;
        mPanelType = panelType;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout itemView = new LinearLayout(mContext);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setBackgroundColor(Color.WHITE);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Height 0 with weight 1 gives the image all the row height the title doesn't use.
        itemView.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView titleView = new TextView(mContext);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        itemView.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(itemView, imageView, titleView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final ContentItem contentItem = mContent.get(position);
        // Layout params are set on every bind, so recycled rows pick up the latest item size.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(mItemWidth, mItemHeight));
        holder.mTitleView.setText(contentItem.getTitle());
        // into() cancels any earlier Picasso request for the same ImageView, so a recycled row
        // ends up with its new item's image. Bare file names are read through PicassoOk's
        // files-directory handler.
        PicassoOk.getPicasso(mContext).load(contentItem.getImageUrl()).into(holder.mImageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mClickEnabled is read at click time, not bind time, so toggleClick also affects
                // rows already on screen.
                if (mClickEnabled && mPanelViewListener != null) {
                    // getAdapterPosition gives the row's current position, which can differ from
                    // the bound one after changes, and is NO_POSITION (-1) while the row is being
                    // removed.
                    mPanelViewListener.onItemClick(contentItem, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mContent.size();
    }

    public void setPanelType(PANEL_TYPE panelType) {
        mPanelType = panelType;
    }

    public void setSizePropertiesAndUpdate(int itemWidth, int itemHeight) {
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
        // notifyDataSetChanged rebinds every visible row, and that is what applies the new size.
        notifyDataSetChanged();
    }

    public void setContent(ArrayList<ContentItem> content) {
        mContent = new ArrayList<>(content);
        notifyDataSetChanged();
    }

    public void clearContent() {
        // Clears the adapter's own copy, never a list a caller passed in.
        mContent.clear();
        notifyDataSetChanged();
    }

    /**
     * While off, clicks on items are ignored.
     */
    public void toggleClick(boolean enabled) {
        mClickEnabled = enabled;
    }

    public void setPanelViewListener(PanelViewListener panelViewListener) {
        mPanelViewListener = panelViewListener;
    }
}
