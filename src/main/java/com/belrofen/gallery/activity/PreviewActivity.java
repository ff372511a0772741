/*
 * Shows a swipeable full-screen preview of the media paths passed in the launching Intent,
 * starting at a chosen index. onCreate inflates the layout and calls initData, which reads the
 * "previewUrl" string list and the "position" extra and then attaches the inner PreviewAdapter.
 * The adapter builds each page on demand from urls. It loads the path with Glide into a zoomable
 * PhotoView, shows a play button for paths GalleryUtil reports as video, and closes the activity
 * when the image is tapped. The adapter reads urls from the enclosing activity, so urls must be
 * set before the adapter is attached.
 */
package com.belrofen.gallery.activity;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belrofen.gallery.R;
import com.belrofen.gallery.photoview.PhotoView;
import com.belrofen.gallery.utils.GalleryUtil;
import com.belrofen.gallery.view.longimage.ImageSource;
import com.belrofen.gallery.view.longimage.ImageViewState;
import com.belrofen.gallery.view.longimage.SubsamplingScaleImageView;

import java.io.File;
import java.util.List;

/**
 * @description: 图片/视频预览
 */
public class PreviewActivity extends AppCompatActivity {

    private ViewPager vp;
    /**
     * Paths from the "previewUrl" extra; null when the extra is absent, which leaves the pager
     * with no pages.
     */
    private List<String> urls;
    /**
     * Index of the first page to show; 0 when the extra is missing.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        vp = findViewById(R.id.vp);
        initData();
    }

    private void initData() {
        urls = getIntent().getStringArrayListExtra("previewUrl");
        position = getIntent().getIntExtra("position",0);
        // The adapter has to be attached before setCurrentItem, otherwise the pager has no pages
        // to move to.
        vp.setAdapter(new PreviewAdapter());
        vp.setCurrentItem(position);
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A missing extra gives an empty pager instead of a NullPointerException.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page's root view as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same root that instantiateItem added, once ViewPager drops a page
            // outside its offscreen range.
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated with attachToRoot false because the root is added to the container
            // explicitly below and must also be returned as the page key.
            View root = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_image_video_preview, container, false);
            PhotoView photoView = root.findViewById(R.id.photo_view);
            SubsamplingScaleImageView longImage = root.findViewById(R.id.long_image);
            ImageView play = root.findViewById(R.id.iv_play);
            String currentPath = urls.get(position);
            play.setVisibility(GalleryUtil.isVideo(currentPath) ? View.VISIBLE : View.GONE);
            // currentPath is captured for each page, so every play button opens the video at its
            // own position.
            play.setOnClickListener(view -> VideoActivity.start(PreviewActivity.this, currentPath));
            // Here every page goes through PhotoView with Glide, and the subsampling view stays
            // hidden whatever the image size.
            longImage.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            Glide.with(PreviewActivity.this).load(urls.get(position)).apply(new RequestOptions())
                    .into(photoView);
            // 点击关闭预览
            photoView.setOnClickListener(v -> finish());
            longImage.setOnClickListener(v -> finish());
            container.addView(root);
            return root;
        }
    }

    /**
     * Opens the path in an external viewer with ACTION_VIEW and returns without action on null;
     * remote paths are parsed as they are, and local ones become file URIs.
     */
    private void playVideo(String videoPath) {
        if (videoPath == null){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri videoUri;
        String type;
        // Any path starting with "http" counts as remote, which already covers "https".
        if (videoPath.startsWith("http") || videoPath.startsWith("https")) {
            videoUri = Uri.parse(videoPath);
            type = "video/* ";
        } else {
            type = GalleryUtil.isVideo(videoPath) ? "video/mp4" : "image/jgp";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                videoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(videoPath));
            } else {
                videoUri = Uri.fromFile(new File(videoPath));
            }
        }
        intent.setDataAndType(videoUri, type);
        startActivity(intent);
    }

    /**
     * Sets up the tiled view for tall images: quick-scale, zoom and pan on, a 100 ms double-tap
     * zoom, and centre-crop as the smallest scale so the image fills the view. The image is then
     * loaded with an explicit ImageViewState.
     */
    private void displayLongImage(SubsamplingScaleImageView longImage, Uri uri) {
        longImage.setQuickScaleEnabled(true);
        longImage.setZoomEnabled(true);
        longImage.setPanEnabled(true);
        longImage.setDoubleTapZoomDuration(100);
        longImage.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        longImage.setDoubleTapZoomDpi(2);
        longImage.setImage(ImageSource.uri(uri),new ImageViewState(0,new PointF(0,0),0));
    }
}
