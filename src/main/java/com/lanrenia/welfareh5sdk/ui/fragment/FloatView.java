/*
 * Shows a draggable floating ball as a small attached-dialog window over an Activity, which opens
 * a CenterDialog when tapped. Construction builds the view, places it at the position saved with
 * SPUtil and starts a Timer. The Timer's task fires after 6 s and then every 3 s, posting a
 * message to mTimerHandler on the creating thread. The handler fades the ball to half opacity and
 * slides it half past its screen edge. Touching cancels that task and restores the ball; releasing
 * snaps it to the nearer edge, saves the spot and restarts the task. destroy() removes the window
 * and stops the Timer.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.ui.dialog.CenterDialog;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnTouchListener {
    public static final String TAG = "FloatView";
    /**
     * Preference keys for the window position, which this class saves right after snapping x to 0
     * or the screen width; init reads a nonzero x back as the right side.
     */
    public static final String KEY_FLOATING_X = "KEY_FLOATING_X";
    public static final String KEY_FLOATING_Y = "KEY_FLOATING_Y";
    /**
     * 隐藏悬浮球的消息类型
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;

    /**
     * 按下时相对悬浮球的触摸坐标
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Set by timerForHide and cleared when the ball is tucked, so the repeating message tucks the
     * ball once per release.
     */
    private boolean mCanHide;
    /**
     * Cleared when the ball is tucked; the click handler ignores taps until a release sets it back
     * 100 ms later.
     */
    private boolean mShowFull = true;
    /**
     * False for the GIF pattern (type 2), which keeps the ball fully shown and opaque.
     */
    private boolean isHideFloat = true;
    /**
     * Ball pattern read from the cached app info; initFloatLogo turns any value other than 2 into
     * 1.
     */
    private int floatType = 1;
    private FrameLayout mFlFloatLogo;
    private ImageView mIvFloatLogo;
    private GifView mGifFloatLogo;
    /**
     * 悬浮球所在的Activity
     */
    private Activity mActivity;
    /**
     * 父控件
     */
    private WindowManager mWindowManager;
    /**
     * 布局参数
     */
    private WindowManager.LayoutParams mWmParams;

    /**
     * 是否在屏幕右边
     */
    private boolean mIsRight;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * 收到隐藏消息时将悬浮球半透明并缩进屏幕边缘
     */
    final Handler mTimerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                if (mCanHide && isHideFloat) {
                    mCanHide = false;
                    mShowFull = false;
                    mWmParams.alpha = 0.5f;
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    if (mIsRight) {
                        // A negative scroll shifts the content right: with a 120 px wide logo,
                        // scrollTo(-60) leaves half of it past the right edge, and the left case
                        // scrolls +60.
                        mFlFloatLogo.scrollTo(-(int) (mFlFloatLogo.getWidth() / 2.0f), mFlFloatLogo.getScrollY());
                    } else {
                        mFlFloatLogo.scrollTo((int) (mFlFloatLogo.getWidth() / 2.0f), mFlFloatLogo.getScrollY());
                    }
                    refreshFloatMenu(mIsRight);
                }
            }
            return true;
        }
    });

    private OnClickListener floatClickListener;

    public FloatView(@NonNull Context context) {
        super(context);
        init((Activity) context);
    }

    public FloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init((Activity) context);
    }

    public FloatView(Activity activity) {
        super(activity);
        init(activity);
    }

    private void init(Activity activity) {
        mActivity = activity;
        // parseInt throws NumberFormatException on a non-numeric pattern, and the exception
        // propagates out of the constructor.
        floatType = Integer.parseInt(CacheHelper.getCache().getAppInfo().getFloating_ball_pattern());
        mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mWmParams = new WindowManager.LayoutParams();
        // The Activity window's token attaches the ball to that window, and FLAG_NOT_FOCUSABLE
        // leaves key input with the Activity.
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mWmParams.token = activity.getWindow().getDecorView().getWindowToken();
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.START | Gravity.TOP;
        int x = SPUtil.get(mActivity, KEY_FLOATING_X, 0);
        // The defaults place a first-time ball at the left edge, halfway down, for example y 960
        // on a 1920 px tall screen.
        int y = SPUtil.get(mActivity, KEY_FLOATING_Y, mScreenHeight / 2);
        mWmParams.x = x;
        mWmParams.y = y;
        if (x != 0) {
            mIsRight = true;
        }
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addView(createView(mActivity));
        // If adding the window fails, construction stops here and no timer is started.
        try {
            mWindowManager.addView(this, mWmParams);
        } catch (Exception ignored) {
            return;
        }
        mTimer = new Timer();
        show();
        timerForHide();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 在屏幕旋转时，靠右的悬浮球刷新到屏幕右边缘
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        int oldX = mWmParams.x;
        int oldY = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    // Moves a right-side ball to the new width so it stays on the right edge after
                    // rotation; a left-side ball keeps its x, and both keep their y.
                    mWmParams.x = mScreenWidth;
                } else {
                    mWmParams.x = oldX;
                }
                mWmParams.y = oldY;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                } else {
                    mWmParams.x = oldX;
                }
                mWmParams.y = oldY;
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }


    /**
     * 创建FloatView的根视图
     */
    private View createView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Default tap action; setFloatClickListener can replace it later.
        floatClickListener = (v) -> {
            CenterDialog centerDialog = new CenterDialog(activity, APIs.CENTER_URL);
            centerDialog.show();
        };
        View rootFloatView = inflater.inflate(RUtil.layout("sdk7477_widget_floatball"), null);
        // 获取相关控件
        mFlFloatLogo = (FrameLayout) rootFloatView.findViewById(RUtil.id("sdk7477_fl_floatball"));
        mGifFloatLogo = (GifView) rootFloatView.findViewById(RUtil.id("sdk7477_gif_floatball"));
        mIvFloatLogo = (ImageView) rootFloatView.findViewById(RUtil.id("sdk7477_iv_floatball"));
        initFloatLogo();
        rootFloatView.setOnTouchListener(this);
        // Taps act only while mShowFull is true and Util.isFastDoubleClick() returns true.
        rootFloatView.setOnClickListener(v -> {
            if (mShowFull) {
                if (!Util.isFastDoubleClick()) {
                    return;
                }
                if (floatClickListener == null) {
                    return;
                }
                floatClickListener.onClick(v);
            }
        });
        // Measures with unspecified specs so the root has a content-based size before the window
        // is added.
        rootFloatView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return rootFloatView;
    }

    private void initFloatLogo() {
        switch (floatType) {
            case 1:
                isHideFloat = true;
                break;
            case 2:
                isHideFloat = false;
                mIvFloatLogo.setVisibility(GONE);
                mGifFloatLogo.setVisibility(VISIBLE);
                updateFloatLogo(RUtil.raw("sdk7477_ic_float_wallet"));
                break;
            default:
                floatType = 1;
                isHideFloat = true;
                break;
        }
    }

    /**
     * 刷新悬浮按钮，只改变策划案中相应的属性变化
     *
     * @param right:boolean:是否在右边
     */
    private void refreshFloatMenu(boolean right) {
        // Anchors the container and the GIF to the side the ball sits on, so the visible half
        // stays against that edge; the left case also zeroes the GIF and image margins.
        FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
        FrameLayout.LayoutParams paramsGif = (FrameLayout.LayoutParams) mGifFloatLogo.getLayoutParams();
        FrameLayout.LayoutParams paramsIv = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
        if (right) {
            paramsFlFloat.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            paramsGif.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            paramsIv.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            paramsFlFloat.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            paramsGif.setMargins(0, 0, 0, 0);
            paramsGif.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            paramsIv.setMargins(0, 0, 0, 0);
            paramsIv.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }
        mFlFloatLogo.setLayoutParams(paramsFlFloat);
        mGifFloatLogo.setLayoutParams(paramsGif);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // 触摸时先取消定时任务，抬起时再开启
        removeTimerTask();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Undoes any tuck offset so the whole logo shows under the finger.
                mFlFloatLogo.scrollTo(0, mFlFloatLogo.getScrollY());
                // Touch offset inside the view, kept so that dragging moves the window with the
                // finger instead of jumping its corner to it.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // 按下时恢复为不透明
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 抬起时判断：
                if (mWmParams.x >= mScreenWidth / 2) {
                    // 1.靠右半边
                    mWmParams.x = mScreenWidth;
                    // Example on a 1080 px wide screen: x 600 is at least 540 and snaps to 1080 on
                    // the right, while x 300 snaps to 0 on the left.
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    // 2.靠左半边
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                refreshFloatMenu(mIsRight);
                // 存储更改后的坐标
                savePosition();
                // 重新执行定时淡化操作
                timerForHide();

                // Pushes the snapped x to the window after the gravity change.
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartY = mTouchStartX = 0;
                // 到边后立刻加一个短暂延迟，防止触发点击
                new Handler().postDelayed(() -> mShowFull = true, 100);
                break;
            case MotionEvent.ACTION_MOVE:// 滑动
                float moveX = event.getX();
                float moveY = event.getY();
                // 移动量大于3才移动（防抖动）
                if (Math.abs(mTouchStartX - moveX) > 3 || Math.abs(mTouchStartY - moveY) > 3) {
                    // getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                    mWmParams.x = (int) (x - mTouchStartX);
                    // Example: rawX 500 with a down offset of 30 puts the window's left edge at
                    // 470; moves within 3 px of the down point are ignored.
                    mWmParams.y = (int) (y - mTouchStartY);

                    mWindowManager.updateViewLayout(this, mWmParams);
                    return false;
                }
                break;
            default:
                break;
        }
        return false;// 此处必须返回false，否则OnClickListener获取不到监听
    }

    /**
     * 保存好当前的位置坐标信息到偏好文件
     */
    void savePosition() {
        // 保存好当前的位置坐标信息到偏好文件
        SPUtil.save(mActivity, KEY_FLOATING_X, mWmParams.x);
        SPUtil.save(mActivity, KEY_FLOATING_Y, mWmParams.y);
    }

    /**
     * 定时降低悬浮球透明度，6s后首次执行，之后每3s执行一次
     */
    private void timerForHide() {
        // Re-arms tucking for the next timer message.
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                // A TimerTask cannot be scheduled twice, so each call cancels the old task and
                // builds a new one.
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it only sends a message and leaves the view work to
                // mTimerHandler.
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };
        if (mCanHide) {
            // mTimer is null after destroy or when adding the window failed, so in those cases no
            // task is scheduled.
            if (mTimer == null) {
                return;
            }
            mTimer.schedule(mTimerTask, 6000, 3000);
        }
    }

    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void removeFloatView() {
        try {
            // removeView throws when the view is not attached; the exception is caught and
            // printed.
            mWindowManager.removeView(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     *  隐藏FloatView
     */
    public void hide() {
        // 隐藏FloatView视图
        setVisibility(GONE);

        // 立即发送隐藏悬浮球的消息
        Message message = mTimerHandler.obtainMessage();
        // The handler tucks the ball only when mCanHide and isHideFloat are both true, so a GIF
        // ball is never faded here.
        message.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(message);

        // 暂停GIF动画
        setPaused(true);

        // 发送取消动画的消息
        int HANDLER_TYPE_CANCEL_ANIM = 101;
        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);

        // 停止半透明效果定时任务
        removeTimerTask();
    }

    /**
     *  显示FloatView
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 摧毁FloatView
     */
    public void destroy() {
        //  1.隐藏FloatView
        hide();
        //  2.FloatView对象所在窗口中移除FloatView的根视图
        removeFloatView();
        //  3.停止半透明效果定时任务
        removeTimerTask();
        //  4.停止定时器
        if (mTimer != null) {
            // Timer.cancel ends the Timer thread, and the null makes later timerForHide calls skip
            // scheduling.
            mTimer.cancel();
            mTimer = null;
        }
        //  5.移除未处理的隐藏消息
        try {
            // Drops any queued hide message so it cannot update the layout of the removed window.
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置GIF悬浮球的图片资源
     */
    public void updateFloatLogo(int resId) {
        // Ignored unless the GIF pattern is active.
        if (floatType == 2) {
            mGifFloatLogo.setMovieResource(resId);
        }
    }


    public boolean isPaused() {
        return floatType == 2 && mGifFloatLogo.isPaused();
    }

    public void setPaused(boolean paused) {
        // Only the GIF pattern has an animation, and the state check skips redundant calls.
        if (floatType == 2 && paused != isPaused()) {
            mGifFloatLogo.setPaused(paused);
        }
    }

    public void setFloatClickListener(OnClickListener floatClickListener) {
        // Replaces the default handler that opens CenterDialog; passing null makes taps do
        // nothing.
        this.floatClickListener = floatClickListener;
    }
}
