/*
 * Supplies ViewPager pages for a list of PhotoItem entries, each inflated from the shared image
 * and video preview layout. For every item it shows a play button that opens VideoActivity when
 * the item is a video. It then picks a display from the stored dimensions: items GalleryUtil
 * treats as long images go to a tiled SubsamplingScaleImageView, and others are loaded through
 * ImageLoader into a zoomable PhotoView. The list is kept by reference and exposed through
 * getPhotoItems, and pages are created and destroyed as the pager scrolls.
 */
package com.belrofen.gallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.belrofen.gallery.R;
import com.belrofen.gallery.activity.VideoActivity;
import com.belrofen.gallery.model.PhotoItem;
import com.belrofen.gallery.photoview.PhotoView;
import com.belrofen.gallery.utils.GalleryUtil;
import com.belrofen.gallery.utils.ImageLoader;
import com.belrofen.gallery.view.longimage.ImageSource;
import com.belrofen.gallery.view.longimage.ImageViewState;
import com.belrofen.gallery.view.longimage.SubsamplingScaleImageView;

import java.io.File;
import java.util.List;

public class PreviewAdapter extends PagerAdapter {

    private List<PhotoItem> photoItems;
    /**
     * Used to start VideoActivity, to build FileProvider URIs and to load images.
     */
    private Context context;

    public PreviewAdapter(Context context, List<PhotoItem> photoItems) {
        this.context = context;
        this.photoItems = photoItems;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than a crash.
        return photoItems == null ? 0 : photoItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the root is added to the container explicitly and returned
        // as the page key.
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_image_video_preview, container, false);
        PhotoView photoView = root.findViewById(R.id.photo_view);
        SubsamplingScaleImageView longImage = root.findViewById(R.id.long_image);
        ImageView play = root.findViewById(R.id.iv_play);
        // Held final so the click listener can capture the item for this page.
        final PhotoItem photoItem = photoItems.get(position);
        play.setVisibility(photoItem.video ? View.VISIBLE : View.GONE);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoActivity.start(context, photoItem.imgPath);
            }
        });
        // Exactly one of the two image views is visible on each page, chosen from the item's width
        // and height.
        boolean isLongImage = GalleryUtil.isLongImage(photoItem.width, photoItem.height);
        longImage.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
        photoView.setVisibility(isLongImage ? View.GONE : View.VISIBLE);
        if (isLongImage) {
            // When GalleryUtil.checkedAndroid_Q() returns true, imgPath is parsed directly as a
            // URI; otherwise it is treated as a file path and wrapped in a file URI.
            Uri uri = GalleryUtil.checkedAndroid_Q() ? Uri.parse(photoItem.imgPath) : Uri.fromFile(new File(photoItem.imgPath));
            displayLongImage(longImage, uri);
        }else {
            ImageLoader.load(context,photoItems.get(position).imgPath,photoView,-1,-1);
        }
        container.addView(root);
        return root;
    }

    /**
     * Returns the adapter's own list, so changes made through it reach the pager only after
     * notifyDataSetChanged.
     */
    public List<PhotoItem> getPhotoItems() {
        return photoItems;
    }

    /**
     * Opens the file in an external app with the given MIME type. From Android N it shares a
     * FileProvider content URI with read and write grants, because file URIs cannot leave the app
     * there.
     */
    private void playVideo(String videoPath, String videoType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri videoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            videoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(videoPath));
        } else {
            videoUri = Uri.fromFile(new File(videoPath));
        }
        intent.setDataAndType(videoUri, videoType);
        context.startActivity(intent);
    }

    /**
     * Turns on zoom, pan and quick-scale with a short 100 ms double-tap animation and centre-crop
     * as the smallest scale, then loads the URI with an explicit starting ImageViewState.
     */
    private void displayLongImage(SubsamplingScaleImageView longImage, Uri uri) {
        longImage.setQuickScaleEnabled(true);
        longImage.setZoomEnabled(true);
        longImage.setPanEnabled(true);
        longImage.setDoubleTapZoomDuration(100);
        longImage.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        longImage.setDoubleTapZoomDpi(2);
        longImage.setImage(ImageSource.uri(uri), new ImageViewState(0, new PointF(0, 0), 0));
    }
}
