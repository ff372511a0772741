/*
 * Plays one video, taken from the "previewUrl" extra, in a VideoView with a MediaController, a
 * back button, a replay button and a loading spinner; startActivity builds the launching Intent.
 * The lifecycle drives playback: onStart sets the path and starts, onPause saves the position in
 * playPosition and stops, and onResume seeks back to it. Completion shows the play button again,
 * the first rendered frame hides the spinner, and errors show a toast with the error code.
 */
package com.belrofen.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.belrofen.gallery.R;

@Deprecated
public class VideoViewActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener
        , MediaPlayer.OnPreparedListener
        , MediaPlayer.OnErrorListener {

    private static final String TAG = "VideoViewActivity";
    private VideoView videoView;
    private MediaController mediaController;
    private String url;
    private ImageView ivPlay;
    private ImageView ivBack;
    private ProgressBar loading;
    /**
     * -1 means no position has been saved yet, so the first onResume does not seek.
     */
    private int playPosition = -1;

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, VideoViewActivity.class);
        intent.putExtra("previewUrl", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw underneath the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_video_view);
        videoView = findViewById(R.id.vv);
        ivPlay = findViewById(R.id.iv_play);
        ivBack = findViewById(R.id.iv_back);
        loading = findViewById(R.id.loading);
        ivBack.setOnClickListener(view -> onBackPressed());
        ivPlay.setOnClickListener(view -> {
            ivPlay.setVisibility(View.GONE);
            play();
        });
        // Only the listeners and controller are set here; the video path is applied in onStart.
        afterOnCreate();
    }

    private void afterOnCreate() {
        url = getIntent().getStringExtra("previewUrl");
        mediaController = new MediaController(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setMediaController(mediaController);
    }

    /**
     * Replays the current path after completion; the play button click hides the button before
     * calling this.
     */
    private void play() {
        videoView.start();
    }

    @Override
    protected void onStart() {
        // A missing extra becomes an empty path. The path is set on every onStart because onPause
        // calls stopPlayback, which releases the player.
        videoView.setVideoPath(url == null ? "" : url);
        videoView.start();
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (playPosition >= 0) {
            videoView.seekTo(playPosition);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The position is read before stopPlayback, since the released player can no longer report
        // it.
        playPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mediaController = null;
        // Listeners are cleared and the view reference is dropped so the callbacks no longer point
        // into the destroyed activity.
        videoView.suspend();
        videoView.setOnCompletionListener(null);
        videoView.setOnErrorListener(null);
        videoView.setOnPreparedListener(null);

        videoView = null;
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ivPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setOnInfoListener((mediaPlayer, what, extra) -> {
            boolean processed = false;
            // Only the first-rendered-frame event is handled: it hides the spinner and makes the
            // VideoView background transparent. Any other event returns false and keeps its
            // default handling.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                loading.setVisibility(View.GONE);
                videoView.setBackgroundColor(Color.TRANSPARENT);
                processed = true;
            }
            return processed;
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this,"播放失败,错误码("+what+")",Toast.LENGTH_SHORT).show();
        // Returning false marks the error as not handled, so VideoView's own error handling still
        // runs after the toast.
        return false;
    }
}
