/*
 * Builds its content in code: a centre-cropped ImageView filling the frame and a 24 dp delete icon
 * above it in the top-end corner. setImageLoadEntity decides which of the two modes the tile is
 * in. Both click handlers read the entity it stored, so it must be called before the tile can be
 * tapped.
 */
package com.branoro.air.ui.component.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.branoro.air.ui.R;
import com.branoro.ai.aircondition.tools.DensityUtil;

/**
 * A square tile of a picture list. For a picture it shows the picture from its path with a delete
 * button in the corner, which calls onDelete; for the "add" entry it shows the add icon, and a tap
 * calls onAdd.
 */
public class ImageLoadView extends FrameLayout {

    public interface ImageLoadActionListener {
        void onAdd(ImageLoadEntity entity);

        void onDelete(ImageLoadEntity entity);
    }

    private final ImageView mImageView;
    private final ImageView mDeleteView;
    private ImageLoadActionListener mListener;
    private ImageLoadEntity mEntity;

    public ImageLoadView(Context context) {
        this(context, null);
    }

    public ImageLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int deleteSize = DensityUtil.dip2px(context, 24);
        mDeleteView = new ImageView(context);
        mDeleteView.setImageResource(R.drawable.btn_group_delete);
        // Added after the picture, so the frame draws it on top.
        addView(mDeleteView, new LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.END));
        mDeleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDelete(mEntity);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a picture tile does nothing; only the add entry reports onAdd.
                if (mListener != null && !mEntity.isImage()) {
                    mListener.onAdd(mEntity);
                }
            }
        });
    }

    public void setImageLoadActionListener(ImageLoadActionListener listener) {
        mListener = listener;
    }

    public void setImageLoadEntity(ImageLoadEntity entity) {
        mEntity = entity;
        if (entity.isImage()) {
            // The picture is loaded from the local path; url is not used here.
            Glide.with(getContext()).load(entity.getPath()).into(mImageView);
            mDeleteView.setVisibility(VISIBLE);
        } else {
            // Clearing first stops a Glide load still pending for a recycled tile from later
            // replacing the add icon.
            Glide.with(getContext()).clear(mImageView);
            mImageView.setImageResource(R.drawable.icon_add);
            mDeleteView.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height makes the tile as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
