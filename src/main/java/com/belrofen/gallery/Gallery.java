/*
 * Collects gallery options through Builder into one Bundle of keyed values, and then launches the
 * picker screen with them. Builder setters write ints and booleans under fixed keys, builder()
 * wraps that Bundle in a Gallery, and either start overload copies it onto an Intent for
 * GalleryActivity, launched for a result with the caller's request code. previewImage is
 * independent of the builder and opens PreviewActivity directly with a position and a list of
 * strings.
 */
package com.belrofen.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belrofen.gallery.activity.GalleryActivity;
import com.belrofen.gallery.activity.PreviewActivity;

import java.util.ArrayList;

public class Gallery {
    private Bundle bundle;

    private Gallery(Bundle bundle) {
        this.bundle = bundle;
    }

    public void start(Activity activity, int req) {
        activity.startActivityForResult(getIntent(activity), req);
    }

    public void start(Fragment fragment, int req) {
        // The host activity supplies the Intent's context, while starting through the fragment
        // sends the result to that fragment.
        fragment.startActivityForResult(getIntent(fragment.getActivity()), req);
    }

    private Intent getIntent(Context context) {
        Intent intent = new Intent(context, GalleryActivity.class);

        // Only options actually set on the Builder appear as extras, so any option never set is
        // absent rather than defaulted here.
        intent.putExtras(bundle);

        return intent;
    }

    public static void previewImage(Context context, int position, ArrayList<String> previewList) {
        Intent intent = new Intent(context, PreviewActivity.class);

        // position is passed as given and is not checked against the size of previewList.
        intent.putExtra("position", position);
        intent.putExtra("previewUrl", previewList);

        context.startActivity(intent);
    }

    public static class Builder {
        /**
         * This Bundle is passed by reference to Gallery, so setters called after builder() still
         * change the options of the Gallery already built.
         */
        private Bundle bundle = new Bundle();

        public Builder setCropSize(int width, int height) {
            bundle.putInt("cropWidth", width);
            bundle.putInt("cropHeight", height);
            return this;
        }

        public Builder setQuality(int quality) {
            bundle.putInt("quality", quality);
            return this;
        }

        public Builder setColumn(int column) {
            bundle.putInt("column", column);
            return this;
        }

        public Builder showCamera(boolean showCamera) {
            bundle.putBoolean("showCamera", showCamera);
            return this;
        }

        public Builder onlyToday(boolean onlyToday) {
            bundle.putBoolean("onlyToday", onlyToday);
            return this;
        }

        public Builder setType(Type type) {
            // Enums travel as their int codes, for example albumOnly is stored as 2, which
            // Style.find(int) maps back.
            bundle.putInt("type", type.getValue());
            return this;
        }

        public Builder setStyle(Style style) {
            bundle.putInt("style", style.getValue());
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            bundle.putInt("maxCount", maxCount);
            return this;
        }

        /**
         * No option is checked or required, so an empty Bundle is allowed.
         */
        public Gallery builder() {
            return new Gallery(bundle);
        }
    }

}
