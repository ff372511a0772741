/*
 * Shows photos and videos in a grid with a trailing camera cell that opens a picker, and keeps the
 * camera cell only while fewer than maxCount photos are held and the view is editable. One of the
 * init methods must run first, because every other method touches images or adapter. The images
 * list is handed to the adapter, so edits made here show once the matching notify call runs.
 * Tapping a delete icon or the camera cell goes to an interceptor when one is set, which replaces
 * the default action; otherwise the default runs and a listener is told afterwards. tryUploadFirst
 * uploads items that have a local path but no url, then reports urls.
 */
package com.belrofen.module_core.widget.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrofen.gallery.Gallery;
import com.belrofen.gallery.Style;
import com.belrofen.gallery.Type;
import com.belrofen.gallery.activity.PreviewActivity;
import com.belrofen.module_core.R;
import com.belrofen.module_core.constant.RequestKey;
import com.belrofen.module_core.network.upload.UploadManager;
import com.belrofen.module_core.ui.dialog.ActionSheet;
import com.belrofen.module_core.util.NullUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 网格图片
 */
public class GridImageView extends FrameLayout {

    /**
     * When true, no camera cell is added and image cells hide their delete icon.
     */
    private boolean readOnly;
    /**
     * Photo limit; images may hold one more entry than this, for the camera cell.
     */
    private int maxCount;
    private int spanCount;
    private boolean onlyToday;
    private RecyclerView rcv;
    private List<ImageInfo> images;
    private ImageAdapter adapter;
    /**
     * When set, the picker is launched from this fragment rather than from the view's Activity.
     */
    private Fragment fragment;
    private ImageDeleteListener imageDeleteListener;
    private ImageDeleteInterceptor imageDeleteInterceptor;
    private ImageTakeListener imageTakeListener;
    private ImageTakeInterceptor imageTakeInterceptor;
    private Style style;
    private Type type;

    public GridImageView(Context context) {
        this(context, null);
    }

    public GridImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Hard-coded defaults are set first so that XML attributes left out keep them.
     */
    public GridImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readOnly = false;
        this.maxCount = 5;
        this.spanCount = 4;
        this.onlyToday = false;
        this.style = Style.actionSheet;
        this.type = Type.image;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GridImageView);
        readOnly = typedArray.getBoolean(R.styleable.GridImageView_readOnly, readOnly);
        maxCount = typedArray.getInt(R.styleable.GridImageView_maxCount, maxCount);
        spanCount = typedArray.getInt(R.styleable.GridImageView_spanCount, spanCount);
        onlyToday = typedArray.getBoolean(R.styleable.GridImageView_onlyToday, onlyToday);
        style = Style.find(typedArray.getInt(R.styleable.GridImageView_gallery_style, style.getValue()));
        type = Type.find(typedArray.getInt(R.styleable.GridImageView_gallery_type, type.getValue()));
        typedArray.recycle();

        rcv = new RecyclerView(context);
        rcv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // spanCount is read only here, so the column count is fixed once the view is built.
        rcv.setLayoutManager(new GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false));
        addView(rcv);
    }

    /**
     * 设置当前的Fragment
     * @param fragment
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setImageDeleteListener(ImageDeleteListener imageDeleteListener) {
        this.imageDeleteListener = imageDeleteListener;
    }

    public void setImageDeleteInterceptor(ImageDeleteInterceptor imageDeleteInterceptor){
        this.imageDeleteInterceptor=imageDeleteInterceptor;
    }

    public void setImageTakeListener(ImageTakeListener imageTakeListener) {
        this.imageTakeListener = imageTakeListener;
    }

    public ImageTakeListener getImageTakeListener() {
        return imageTakeListener;
    }

    public void setImageTakeInterceptor(ImageTakeInterceptor imageTakeInterceptor){
        this.imageTakeInterceptor=imageTakeInterceptor;
    }

    /**
     * The given list itself becomes the backing list, so the camera cell may be appended to the
     * caller's list.
     */
    public void init(List<ImageInfo> newImages) {
        images = newImages == null ? new ArrayList<>() : newImages;
        checkCameraVisibility();
        initAdapter();
    }

    /**
     * Wraps each string as an image item and returns the backing list, including the camera cell
     * when one is added.
     */
    public List<ImageInfo> init(boolean readOnly, List<String> newImages) {
        this.readOnly = readOnly;
        images = new ArrayList<>();
        if (newImages != null) {
            for (String image : newImages) {
                images.add(new ImageInfo(ImageAdapter.TYPE_IMAGE, image));
            }
        }
        checkCameraVisibility();
        initAdapter();
        return images;
    }

    /**
     * Each call builds a fresh adapter over the same images list and registers both click handlers
     * again.
     */
    private void initAdapter() {
        adapter = new ImageAdapter(images, readOnly);
        rcv.setAdapter(adapter);
        // Child clicks come only from the delete icon registered in ImageAdapter; with an
        // interceptor set, nothing is removed here.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            //删除照片
            if (imageDeleteInterceptor != null) {
                imageDeleteInterceptor.deleteImage(position, images.get(position).url);
            } else {
                // The url is read before removal because deleteImage shifts the later items down.
                String url = images.get(position).url;
                deleteImage(position);
                if (imageDeleteListener != null) {
                    imageDeleteListener.deleteImage(position, url);
                }
            }
        });
        // Camera cells open the picker and image cells open the preview; other types are ignored.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ImageInfo image = images.get(position);
            if (image.type == ImageAdapter.TYPE_CAMERA) {
                //拍照上传
                if (imageTakeInterceptor != null) {
                    imageTakeInterceptor.takeImage(position);
                } else if (!readOnly) {
                    if (images.size() > maxCount) {
                        Toast.makeText(getContext(), String.format(Locale.CHINA, "最多只能上传%d张照片", maxCount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The listener is told after the picker or action sheet has been started, not
                    // after a photo is chosen.
                    choosePhoto();
                    if (imageTakeListener != null) {
                        imageTakeListener.takePhoto(position);
                    }
                }
            } else if (image.type == ImageAdapter.TYPE_IMAGE) {
                //预览图片
                previewImage(position);
            }
        });
    }

    /**
     * Removes at most one entry per call, the last one, which is the camera cell when it sits at
     * the end. For example, with maxCount 5, adding a fifth photo in front of the camera gives
     * size 6, so the camera cell is dropped.
     */
    private void checkCameraVisibility() {
        if (images.size() > maxCount) {
            images.remove(images.size() - 1);
        } else if (images.size() < maxCount) {
            boolean hasCamera = false;
            for (ImageInfo image : images) {
                if (image.type == ImageAdapter.TYPE_CAMERA) {
                    hasCamera = true;
                    break;
                }
            }
            if (!hasCamera && !readOnly) {
                images.add(new ImageInfo("", ImageAdapter.TYPE_CAMERA));
            }
        }
    }

    /**
     * Removing an item can bring the camera slot back at the end, which is then reported as
     * inserted. The range notify rebinds every item after the gap.
     */
    public void deleteImage(int position) {
        // Example: maxCount 5 with five photos and no camera; deleting index 2 leaves 4 items, the
        // camera cell is added back, size returns to 5, and index 4 is reported as inserted.
        int count = images.size();
        images.remove(position);
        checkCameraVisibility();
        adapter.notifyItemRemoved(position);
        if (images.size() == count) {
            adapter.notifyItemInserted(count - 1);
        }
        adapter.notifyItemRangeChanged(position, images.size() - position);
    }

    /**
     * Afterwards only the camera cell remains, or nothing when the view is read-only.
     */
    public void clear() {
        images.clear();
        checkCameraVisibility();
        adapter.notifyDataSetChanged();
    }

    /**
     * cameraOnly and albumOnly open the gallery directly; any other style first asks through an
     * action sheet.
     */
    private void choosePhoto() {
        if (style == Style.cameraOnly) {
            start(new Gallery.Builder()
                    .setStyle(Style.cameraOnly)
                    .setType(type == Type.all ? Type.image : type)
                    .builder());
        } else if (style == Style.albumOnly) {
            start(new Gallery.Builder()
                    .setMaxCount(maxCount + 1 - images.size())
                    .setType(type)
                    .builder());
        } else {
            final List<String> list;
            switch (type) {
                case image:
                    list = Arrays.asList("拍照", "从相册选择");
                    break;
                case video:
                    list = Arrays.asList("录视频", "从相册选择");
                    break;
                default:
                    list = Arrays.asList("拍照", "录视频", "从相册选择");
                    break;
            }
            new ActionSheet(getContext(), list, Gravity.BOTTOM, new ActionSheet.CallBack() {
                @Override
                public void callBack(int index) {
                    // The chosen label is matched by its text below, so the labels in the lists
                    // and the case labels must stay identical.
                    if (index >= 0 && index < list.size()) {
                        String selected = list.get(index);
                        Gallery gallery;
                        switch (selected) {
                            case "拍照":
                                gallery = new Gallery.Builder()
                                        .setStyle(Style.cameraOnly)
                                        .setType(Type.image)
                                        .builder();
                                break;
                            case "录视频":
                                gallery = new Gallery.Builder()
                                        .setStyle(Style.cameraOnly)
                                        .setType(Type.video)
                                        .builder();
                                break;
                            // The album entry, the only choice that honours onlyToday and the
                            // remaining-count limit.
                            default:
                                gallery = new Gallery.Builder()
                                        .setType(type)
                                        .setMaxCount(maxCount + 1 - images.size())
                                        .onlyToday(onlyToday)
                                        .builder();
                                break;
                        }
                        start(gallery);
                    }
                }
            }).show();
        }
    }

    /**
     * Without a fragment the view's context must be an Activity, or the cast throws
     * ClassCastException.
     */
    private void start(Gallery gallery) {
        if (fragment == null) {
            gallery.start((Activity) getContext(), RequestKey.SELECT_PHOTOS);
        } else {
            gallery.start(fragment, RequestKey.SELECT_PHOTOS);
        }
    }

    /**
     * 拍照
     */
    @Deprecated
    public void takePhoto() {
        Gallery gallery = new Gallery.Builder().setStyle(Style.cameraOnly).builder();
        if (fragment == null) {
            gallery.start((Activity) getContext(), RequestKey.SELECT_PHOTOS);
        } else {
            gallery.start(fragment, RequestKey.SELECT_PHOTOS);
        }
    }

    /**
     * previews holds only image items; the position passed is the adapter position, which matches
     * an index in previews only while the camera cell is after every photo.
     */
    private void previewImage(int position) {
        Intent intent = new Intent(getContext(), PreviewActivity.class);
        intent.putExtra("position", position);
        ArrayList<String> previews = new ArrayList<>();
        for (ImageInfo info : images) {
            if (info.type == ImageAdapter.TYPE_IMAGE) {
                // A local path wins over the url, the same choice the adapter makes for
                // thumbnails.
                previews.add(NullUtil.isEmpty(info.path) ? info.url : info.path);
            }
        }
        intent.putExtra("previewUrl", previews);
        getContext().startActivity(intent);
    }

    /**
     * Inserts in front of the last entry, which is the camera cell while one is shown.
     */
    public void addImage(List<String> imgs) {
        if (imgs != null) {
            int insertPosition = images.size() - 1;
            for (String img : imgs) {
                images.add(insertPosition++, new ImageInfo(img, ImageAdapter.TYPE_IMAGE));
            }
        }
        checkCameraVisibility();
        adapter.notifyDataSetChanged();
    }

    /**
     * Inserts before the camera slot, or after the last photo when there is none.
     */
    public void addUrls(List<String> newUrls) {
        // Example: two photos plus the camera give size 3, so the new items go in at index 2, 3
        // and so on, ahead of the camera.
        int insertPosition = images.size();
        if (insertPosition > 0 && images.get(insertPosition - 1).type == ImageAdapter.TYPE_CAMERA) {
            insertPosition--;
        }
        for (String img : newUrls) {
            // An empty address is no photo, so it gets no cell.
            if (NullUtil.isEmpty(img)) continue;
            images.add(insertPosition++, new ImageInfo(ImageAdapter.TYPE_IMAGE, img));
        }
        checkCameraVisibility();
        adapter.notifyDataSetChanged();
    }

    /**
     * Skips items with an empty url, such as the camera cell and local photos not yet uploaded.
     */
    public List<String> getUrls() {
        List<String> list = new ArrayList<>();
        for (ImageInfo image : images) {
            if (!NullUtil.isEmpty(image.url)) {
                list.add(image.url);
            }
        }
        return list;
    }

    /**
     * The live backing list, camera cell included; changes made to it skip the adapter
     * notifications.
     */
    public List<ImageInfo> getImages() {
        return images;
    }

    public boolean isEmpty() {
        return getImageCount() == 0;
    }

    /**
     * Counts image items only, so the camera cell never adds to the total.
     */
    public int getImageCount() {
        if (NullUtil.isEmpty(images)) {
            return 0;
        }
        int count = 0;
        for (ImageInfo image : images) {
            if (image.type == ImageAdapter.TYPE_IMAGE) {
                count++;
            }
        }
        return count;
    }

    /**
     * If no item needs uploading, the listener gets getUrls() at once, on the calling thread.
     */
    public void tryUploadFirst(Context context, UploadImageListener listener) {
        List<ImageInfo> uploadList = new ArrayList<>();
        for (ImageInfo image : images) {
            if (NullUtil.isEmpty(image.url) && !NullUtil.isEmpty(image.path)) {
                uploadList.add(image);
            }
        }
        if (uploadList.size() > 0) {
            // The upload runs on the io scheduler and the callbacks run on the main thread.
            UploadManager.getInstance().uploadImages(uploadList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<ImageInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(List<ImageInfo> value) {
                            // One non-null url in the emitted list counts as success. For example,
                            // if one of three uploads succeeds, onSuccess still gets getUrls() for
                            // the whole grid.
                            boolean hasSuccess = false;
                            for (ImageInfo info : value) {
                                if (info.url != null) {
                                    hasSuccess = true;
                                    break;
                                }
                            }
                            if (hasSuccess) {
                                listener.onSuccess(getUrls());
                            } else {
                                listener.onError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            listener.onError();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            listener.onSuccess(getUrls());
        }
    }

    /**
     * onError fires when the stream fails or when no emitted item has a url.
     */
    public interface UploadImageListener {
        void onSuccess(List<String> list);

        void onError();
    }
}
