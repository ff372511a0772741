package com.belrofen.gallery.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belrofen.gallery.R;
import com.belrofen.gallery.Style;
import com.belrofen.gallery.Type;
import com.belrofen.gallery.adapter.PreviewAdapter;
import com.belrofen.gallery.model.PhotoDir;
import com.belrofen.gallery.model.PhotoItem;
import com.belrofen.gallery.utils.GalleryUtil;
import com.belrofen.gallery.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Picks images/videos (Gallery.Builder options as extras) and returns RESULT_OK with the file
 * paths in the "selectPhotos" string list.
 * <p>
 * Style cameraOnly opens the camera at once (a photo, or a video for Type video) and returns the
 * new file. Otherwise a grid shows the MediaStore items of the Type (only today's with onlyToday),
 * newest first, with a folder switcher on the title. With maxCount 1 (the default) a tap picks an
 * item and returns; with more, taps on the mark select up to maxCount, a tap on the picture
 * previews it, and 确定 returns the selection in the order picked.
 */
public class GalleryActivity extends AppCompatActivity implements GalleryPresenter {

    /**
     * single: a tap returns the item; multiple: items are ticked and returned with 确定.
     */
    public enum Mode {
        single, multiple
    }

    private static final int REQ_CAMERA = 1;
    private static final int REQ_CAMERA_PERMISSION = 2;

    private Type type;
    private Style style;
    private int column;
    private int maxCount;
    private boolean showCamera;
    private boolean onlyToday;

    private final List<PhotoDir> photoDirs = new ArrayList<>();
    private PhotoDir currentDir;
    private final List<PhotoItem> selected = new ArrayList<>();
    /**
     * File the camera writes to; kept across a recreation while the camera app is open.
     */
    private String cameraPath;

    private TextView tvDir;
    private Button btnConfirm;
    private RecyclerView rvDirs;
    private ViewPager vpPreview;
    private PhotoAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        type = Type.find(extras.getInt("type", Type.image.getValue()));
        style = Style.find(extras.getInt("style", Style.actionSheet.getValue()));
        column = extras.getInt("column", 4);
        maxCount = Math.max(extras.getInt("maxCount", 1), 1);
        showCamera = extras.getBoolean("showCamera", false);
        onlyToday = extras.getBoolean("onlyToday", false);
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
        }

        if (style == Style.cameraOnly) {
            if (savedInstanceState == null) {
                openCamera();
            }
            return;
        }

        setContentView(R.layout.activity_gallery);
        tvDir = findViewById(R.id.tv_dir);
        btnConfirm = findViewById(R.id.btn_confirm);
        rvDirs = findViewById(R.id.rv_dirs);
        vpPreview = findViewById(R.id.vp_preview);
        RecyclerView rvPhotos = findViewById(R.id.rv_photos);

        findViewById(R.id.tv_back).setOnClickListener(v -> onBackPressed());
        tvDir.setOnClickListener(v -> rvDirs.setVisibility(rvDirs.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        btnConfirm.setVisibility(getMode() == Mode.multiple ? View.VISIBLE : View.GONE);
        btnConfirm.setOnClickListener(v -> {
            ArrayList<String> paths = new ArrayList<>();
            for (PhotoItem item : selected) {
                paths.add(item.path);
            }
            finishWithResult(paths);
        });

        loadMedia();
        photoAdapter = new PhotoAdapter();
        rvPhotos.setLayoutManager(new GridLayoutManager(this, column));
        rvPhotos.setAdapter(photoAdapter);
        rvDirs.setLayoutManager(new LinearLayoutManager(this));
        rvDirs.setAdapter(new DirAdapter());
        setPhotoDir(photoDirs.get(0));
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    public void onBackPressed() {
        if (vpPreview != null && vpPreview.getVisibility() == View.VISIBLE) {
            vpPreview.setVisibility(View.GONE);
            vpPreview.setAdapter(null);
        } else if (rvDirs != null && rvDirs.getVisibility() == View.VISIBLE) {
            rvDirs.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fills photoDirs: first "全部" with every item, then one folder per MediaStore bucket, each
     * newest first.
     */
    private void loadMedia() {
        List<PhotoItem> items = new ArrayList<>();
        if (type != Type.video) {
            items.addAll(query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false));
        }
        if (type != Type.image) {
            items.addAll(query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true));
        }
        Collections.sort(items, (a, b) -> Long.compare(b.dateAdded, a.dateAdded));

        PhotoDir all = new PhotoDir(getString(R.string.gallery_all));
        Map<String, PhotoDir> buckets = new LinkedHashMap<>();
        for (PhotoItem item : items) {
            all.photos.add(item);
            PhotoDir dir = buckets.get(item.bucket);
            if (dir == null) {
                dir = new PhotoDir(item.bucket);
                buckets.put(item.bucket, dir);
            }
            dir.photos.add(item);
        }
        photoDirs.clear();
        photoDirs.add(all);
        photoDirs.addAll(buckets.values());
        for (PhotoDir dir : photoDirs) {
            dir.cover = dir.photos.isEmpty() ? null : dir.photos.get(0).imgPath;
        }
    }

    private List<PhotoItem> query(Uri contentUri, boolean video) {
        List<PhotoItem> items = new ArrayList<>();
        String[] projection = video
                ? new String[]{"_id", "_data", "width", "height", "bucket_display_name", "date_added", "duration"}
                : new String[]{"_id", "_data", "width", "height", "bucket_display_name", "date_added"};
        String selection = null;
        String[] args = null;
        if (onlyToday) {
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            selection = "date_added>=?";
            args = new String[]{String.valueOf(today.getTimeInMillis() / 1000)};
        }
        try (Cursor cursor = getContentResolver().query(contentUri, projection, selection, args, "date_added DESC")) {
            if (cursor == null) {
                return items;
            }
            while (cursor.moveToNext()) {
                PhotoItem item = new PhotoItem();
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                String uri = ContentUris.withAppendedId(contentUri, id).toString();
                item.imgPath = GalleryUtil.checkedAndroid_Q() || data == null ? uri : data;
                item.path = data == null ? uri : data;
                item.video = video;
                item.width = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
                item.height = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
                item.dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow("date_added"));
                if (video) {
                    item.duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                }
                String bucket = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
                item.bucket = bucket == null ? "" : bucket;
                items.add(item);
            }
        }
        return items;
    }

    private void finishWithResult(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("selectPhotos", paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private void toggle(PhotoItem item) {
        if (!selected.remove(item)) {
            if (selected.size() >= maxCount) {
                Toast.makeText(this, getString(R.string.gallery_max_count, maxCount), Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(item);
        }
        photoAdapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        btnConfirm.setEnabled(!selected.isEmpty());
        btnConfirm.setText(getString(R.string.gallery_confirm_count, selected.size(), maxCount));
    }

    // ------------------------------------------------------------------ GalleryPresenter

    /**
     * Shows the current folder's items in a pager over the grid; back closes it.
     */
    @Override
    public void toPreview(int position) {
        vpPreview.setAdapter(new PreviewAdapter(this, currentDir.photos));
        vpPreview.setCurrentItem(position, false);
        vpPreview.setVisibility(View.VISIBLE);
    }

    /**
     * No caller sets a crop size, so there is no crop screen: the picked path is returned as it
     * is.
     */
    @Override
    public void toCrop(String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        finishWithResult(paths);
    }

    @Override
    public PhotoDir currentPhotoDir() {
        return currentDir;
    }

    @Override
    public void setPhotoDir(PhotoDir photoDir) {
        currentDir = photoDir;
        tvDir.setText(photoDir.name);
        rvDirs.setVisibility(View.GONE);
        photoAdapter.notifyDataSetChanged();
        updateConfirm();
    }

    /**
     * Asks for the camera permission first when it is not granted yet.
     */
    @Override
    public void openCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_CAMERA_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        } else {
            cameraFailed(R.string.gallery_no_camera_permission);
        }
    }

    /**
     * Photo for Type image/all, video for Type video, written to a file of this app shared through
     * the FileProvider.
     */
    private void launchCamera() {
        boolean video = type == Type.video;
        File dir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, "camera_" + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        cameraPath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQ_CAMERA);
        } catch (ActivityNotFoundException e) {
            cameraFailed(R.string.gallery_no_camera);
        }
    }

    /**
     * Camera-only closes without a result; the grid stays open.
     */
    private void cameraFailed(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
        if (style == Style.cameraOnly) {
            finish();
        }
    }

    /**
     * A taken photo/video is returned together with anything already ticked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK && cameraPath != null) {
            ArrayList<String> paths = new ArrayList<>();
            for (PhotoItem item : selected) {
                paths.add(item.path);
            }
            paths.add(cameraPath);
            finishWithResult(paths);
        } else {
            if (cameraPath != null) {
                new File(cameraPath).delete();
                cameraPath = null;
            }
            if (style == Style.cameraOnly) {
                finish();
            }
        }
    }

    @Override
    public Mode getMode() {
        return maxCount > 1 ? Mode.multiple : Mode.single;
    }

    @Override
    public boolean showCamera() {
        return showCamera;
    }

    @Override
    public Type getType() {
        return type;
    }

    // ------------------------------------------------------------------ adapters

    private static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Grid of the current folder, led by a camera cell when showCamera() is true.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<Holder> {

        private int offset() {
            return showCamera() ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return currentPhotoDir() == null ? 0 : currentPhotoDir().photos.size() + offset();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_photo, parent, false);
            // Square cells once the grid has its width.
            if (parent.getMeasuredWidth() > 0) {
                view.getLayoutParams().height = parent.getMeasuredWidth() / column;
            }
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            View itemView = holder.itemView;
            ImageView ivPhoto = itemView.findViewById(R.id.iv_photo);
            TextView tvCamera = itemView.findViewById(R.id.tv_camera);
            TextView tvDuration = itemView.findViewById(R.id.tv_duration);
            TextView tvCheck = itemView.findViewById(R.id.tv_check);
            if (position < offset()) {
                ivPhoto.setImageResource(R.drawable.gallery_placeholder);
                tvCamera.setVisibility(View.VISIBLE);
                tvCamera.setText(getType() == Type.video ? R.string.gallery_record : R.string.gallery_camera);
                tvDuration.setVisibility(View.GONE);
                tvCheck.setVisibility(View.GONE);
                itemView.setOnClickListener(v -> {
                    if (selected.size() >= maxCount) {
                        Toast.makeText(GalleryActivity.this, getString(R.string.gallery_max_count, maxCount), Toast.LENGTH_SHORT).show();
                    } else {
                        openCamera();
                    }
                });
                return;
            }
            final int index = position - offset();
            final PhotoItem item = currentPhotoDir().photos.get(index);
            int size = itemView.getLayoutParams().height;
            ImageLoader.load(GalleryActivity.this, item.imgPath, ivPhoto, size, size);
            tvCamera.setVisibility(View.GONE);
            tvDuration.setVisibility(item.video ? View.VISIBLE : View.GONE);
            long seconds = item.duration / 1000;
            tvDuration.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
            if (getMode() == Mode.single) {
                tvCheck.setVisibility(View.GONE);
                itemView.setOnClickListener(v -> toCrop(item.path));
            } else {
                int order = selected.indexOf(item);
                tvCheck.setVisibility(View.VISIBLE);
                tvCheck.setText(order < 0 ? "" : String.valueOf(order + 1));
                tvCheck.setBackgroundResource(order < 0 ? R.drawable.gallery_bg_check : R.drawable.gallery_bg_checked);
                tvCheck.setOnClickListener(v -> toggle(item));
                itemView.setOnClickListener(v -> toPreview(index));
            }
        }
    }

    /**
     * Folder list: cover, name and item count; a tap shows that folder.
     */
    private class DirAdapter extends RecyclerView.Adapter<Holder> {

        @Override
        public int getItemCount() {
            return photoDirs.size();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item_dir, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            PhotoDir dir = photoDirs.get(position);
            ImageView ivCover = holder.itemView.findViewById(R.id.iv_cover);
            if (dir.cover == null) {
                ivCover.setImageResource(R.drawable.gallery_placeholder);
            } else {
                ImageLoader.load(GalleryActivity.this, dir.cover, ivCover, ivCover.getLayoutParams().width, ivCover.getLayoutParams().height);
            }
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(dir.name);
            ((TextView) holder.itemView.findViewById(R.id.tv_count)).setText(String.valueOf(dir.photos.size()));
            holder.itemView.setOnClickListener(v -> setPhotoDir(dir));
        }
    }
}
