/*
 * Binds ImageInfo items to a camera layout or an image layout, chosen by each item's type. Image
 * cells load a rounded, center-cropped thumbnail with Glide and show a delete icon unless the
 * adapter is read-only.
 */
package com.belrofen.module_core.widget.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belrofen.gallery.utils.GalleryUtil;
import com.belrofen.gallery.utils.PictureUtils;
import com.belrofen.module_core.R;
import com.belrofen.module_core.util.NullUtil;
import com.belrofen.module_core.util.ViewUtilKt;

import java.util.List;

public class ImageAdapter extends BaseMultiItemQuickAdapter<ImageInfo, BaseViewHolder> {

    /**
     * GridImageView compares ImageInfo.type against these values, so they double as the view-type
     * keys.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_IMAGE = 0;

    private boolean readOnly;

    public ImageAdapter(List<ImageInfo> data, boolean readOnly) {
        super(data);
        this.readOnly = readOnly;
        addItemType(TYPE_CAMERA, R.layout.item_camera);
        addItemType(TYPE_IMAGE, R.layout.item_image);
        // Registers the delete icon so that its taps reach GridImageView's child-click handler.
        addChildClickViewIds(R.id.iv_delete);
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageInfo imageInfo) {
        switch (holder.getItemViewType()) {
            case TYPE_CAMERA:
                break;
            case TYPE_IMAGE:
                // A local path is preferred over the url; the duration label shows only when the
                // address is a video.
                String url = NullUtil.isEmpty(imageInfo.path) ? imageInfo.url : imageInfo.path;
                holder.setGone(R.id.tv_duration, !GalleryUtil.isVideo(url));
                Glide.with(holder.itemView.getContext())
                        .load(PictureUtils.thumbnailByOss(url))
                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(ViewUtilKt.dp2px(6.0F))))
                        .into((ImageView) holder.getView(R.id.iv_pic));
                // Read-only grids hide the delete icon, so no delete clicks can occur.
                holder.setGone(R.id.iv_delete, readOnly);
                break;
        }
    }
}
