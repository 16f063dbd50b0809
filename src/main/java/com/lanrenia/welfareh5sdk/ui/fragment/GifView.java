/*
 * Plays an animated GIF by decoding a raw resource into a Movie, then working out the frame time
 * on each draw and redrawing until paused. setMovieResource resets the playback clock and asks for
 * a new measure and draw. onMeasure sizes the view to the GIF's pixel size within the parent's
 * limits, and onDraw stretches each frame to the view's real size. movieStart, currentTime and
 * paused are shared by setPaused and onDraw, so playback resumes from the frozen frame.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.lanrenia.welfareh5sdk.utils.LogUtils;

import java.io.InputStream;

/**
 * Plays a GIF raw resource with android.graphics.Movie, scaled to the view's size.
 */
public class GifView extends View {

    /**
     * 没有时长的 GIF 按 1 秒循环
     */
    private static final int DEFAULT_DURATION = 1000;
    /**
     * Null when no resource is set or decoding failed; onDraw then draws nothing and onMeasure
     * uses the suggested minimums.
     */
    private Movie movie;
    /**
     * Uptime in ms that counts as frame time zero; 0 means not started yet, and the next unpaused
     * draw sets it.
     */
    private long movieStart;
    /**
     * Position inside the loop in ms. It is kept while paused so setPaused(false) can rebase
     * movieStart from it.
     */
    private int currentTime;
    private boolean paused;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Movie 不支持硬件加速绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置 GIF 资源（raw），解码失败时不显示
     */
    public void setMovieResource(int rawRes) {
        // Cleared first, so a failed decode leaves nothing of the previous GIF on screen.
        movie = null;
        try {
            InputStream in = getResources().openRawResource(rawRes);
            try {
                movie = Movie.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception | LinkageError e) {
            LogUtils.e("GifView: can't decode GIF: " + e);
        }
        movieStart = 0;
        currentTime = 0;
        requestLayout();
        invalidate();
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // 从暂停时的帧继续播放
            movieStart = SystemClock.uptimeMillis() - currentTime;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = movie == null ? getSuggestedMinimumWidth() : movie.width();
        int height = movie == null ? getSuggestedMinimumHeight() : movie.height();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        if (!paused) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) {
                movieStart = now;
            }
            int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
            // Example: 2500 ms elapsed with a 1000 ms GIF gives frame time 500.
            currentTime = (int) ((now - movieStart) % duration);
        }
        movie.setTime(currentTime);
        canvas.save();
        // Width and height are scaled separately, so the GIF is stretched when the view's
        // proportions differ from its own.
        canvas.scale(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (!paused) {
            // Invalidating from onDraw schedules the next frame. This is what keeps the animation
            // running until paused.
            invalidate();
        }
    }
}
