/*
 * Loads a frame script from assets into FrameBitmap objects, builds an AnimationDrawable from
 * their merged bitmaps on the first start, and shows it as an ImageView background while an
 * optional asset sound plays. The expected order is readFrameFile, then setClip, setScale and
 * setSize, then setAnimation (which sizes the view from the frame bounds), then startAnimation.
 * Start and stop are posted as messages with what 0 and 1 to the CurrentAnimControllor handler
 * rather than run directly. stopAnimation recycles the frame bitmaps and drops the drawable so the
 * next start rebuilds it, while release also empties the frames and frees the player.
 */
package com.iflytek.elpmobile.framework.ui.anim;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.ReadFileUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: FrameAnimation
 * @Description: 帧动画效果
 */
public class FrameAnimation
{
    private static final String TAG = "processOneWord";

    private Context mContext = null; // 播放动画的app
    private ImageView mImageView = null; // 动画的显示component
    private AnimationDrawable mDrawable = null; // 当前的Drawable动画

    private List<FrameBitmap> mFrames = null; // 这段动画的所有帧图像
    /**
     * When true, frames are cropped to the union of all frame bounds and getBounds reports that
     * union's size.
     */
    private boolean mIsClip = false; // 是否剪切成最小的包围帧，而不是原帧大小

    /**
     * Filled only in getAnimationDrawable, so in clip mode the bounds stay empty until the first
     * start builds the drawable.
     */
    private Rect mRect = new Rect(); // 动画集合的最小包围帧

    private MediaPlayer mMediaPlayer = null; // 用来播放声音的Player
    private String mSoundName = ""; // 当前播放的声音

    /**
     * Default layout size applied by resizeImageView; setSize replaces it.
     */
    private int mHeight = 160;
    private int mWidth = 112;


    /**
     * Multiplies both fit ratios in adjustImageView.
     */
    private double mScale = 1.0; // imageview的缩放比例，按照动画的大小

    /**
     * Description: 构造函数
     * 
     * @param context 动画运行的程序的

     */
    public FrameAnimation(Context context)
    {
        mContext = context;
        mFrames = new ArrayList<FrameBitmap>();
    }

    /**
     * @Description: 读取帧动画的配置文件信息
     * @param fileName 帧动画配置文件名

     */
    public void readFrameFile(String fileName)
    {
        // Frames are appended to mFrames, so a second call adds to the frames already loaded; if
        // an exception occurs, frames completed before it are kept.
        BufferedReader reader = null;
        AssetManager asm = mContext.getAssets();
        FrameBitmap frame = null;
        try
        {
            InputStream is = asm.open(fileName);
            reader = new BufferedReader(new InputStreamReader(is));
            String tempString = null;
            // 解析每段帧信息
            while ((tempString = reader.readLine()) != null)
            {
                // A header is a line starting with '#' that is longer than one character; a lone
                // "#" is treated as frame data.
                if (tempString.length() > 1 && tempString.charAt(0) == '#')
                { // 新的帧开始
                    // Lines before the first header have no frame to go to and are dropped.
                    if (frame != null)
                    { // 正常情况下frame应该不会空
                        frame.endShapes();
                        mFrames.add(frame);
                    }
                    frame = new FrameBitmap(); // 新建一帧
                    frame.clearShapes(); // 清除之前的帧Shape
                    frame.appendLine(tempString); // 将新读出的一行加入
                }
                else
                { // 继续读这一帧的信息--其中有一个帧标记，为换帧的初始化
                    if (frame != null)
                    {
                        frame.appendLine(tempString);
                    }
                }
            }
            // 读取文件结束, 将最后一帧加上, 并结束最后的Shape build
            if (frame != null)
            {
                frame.endShapes();
                mFrames.add(frame);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            ReadFileUtils.closeCloseable(reader);
        }
    }

    /**
     * @Description: 返回帧动画为图片动画
     * @return Anim
     */
    private AnimationDrawable getAnimationDrawable()
    {
        // Two passes: the first merges every bitmap and unions all bounds so the crop rectangle is
        // known before any frame is added; a frame whose merge returns null is skipped but its
        // bounds still count.
        AnimationDrawable drawable = new AnimationDrawable();

        Rect rect = new Rect();
        Map<FrameBitmap, Bitmap> map = new HashMap<FrameBitmap, Bitmap>();
        for (FrameBitmap f : mFrames)
        {
            Bitmap bm = f.mergeBitmap(mContext); // 所有帧都必须要放到内存
            if (bm != null)
            {
                map.put(f, bm);
            }
            rect.union(f.getBounds());
        }
        mRect.set(rect);
        for (FrameBitmap f : mFrames)
        {
            Bitmap bm = map.get(f);
            if (bm != null)
            {
                // For example, a union of (10,20)-(110,220) crops a 100x200 region starting at
                // (10,20) from each frame bitmap.
                if (mIsClip && bm.getWidth() != f.getBounds().width())
                { // 如果不需要修正, 则不用剪裁, width相等
                    BitmapDrawable d = new BitmapDrawable(Bitmap.createBitmap(bm, rect.left, rect.top, rect.width(), rect
                            .height()));
                    drawable.addFrame(d, f.getDuration());
                    bm.recycle();
                }
                else
                {
                    drawable.addFrame(new BitmapDrawable(bm), f.getDuration());
                }
            }
        }
        Logging.d(TAG, "getAnimationDrawable");
        return drawable;
    }

    /**
     * @Description: 设置是否使用最小横框图像
     * @param isClip 是否使用最小横框图像
     */
    public void setClip(boolean isClip)
    {
        mIsClip = isClip;
    }

    /**
     * Description: 设置要播放动画的imageView 并调整imageView的大小和位置
     * 
     * @param iv ImageView
     * 

     */
    public void setAnimation(ImageView iv)
    {
        if (iv != null)
        {
            mImageView = iv;
            resizeImageView();
            adjustImageView();
        }
    }

    /**
     * @Description: 设置动画配合播放的声音文件
     * @param soundName 声音文件
     */
    public void setSoundPath(String soundName)
    {
        mSoundName = soundName;
    }

    /**
     * Description:设置imageView的缩放比例
     * 
     * @param scale 缩放比例

     */
    public void setScale(double scale)
    {
        mScale = scale;
    }

    public void startDrawable()
    {
        // Message what 0 asks the controller's handler to start the drawable; stopDrawable sends
        // what 1.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = mDrawable;
        CurrentAnimControllor.getInstance().getMyHandler().sendMessage(msg);
    }

    public void stopDrawable()
    {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = mDrawable;
        CurrentAnimControllor.getInstance().getMyHandler().sendMessage(msg);
    }

    /**
     * @Description: 开始播放当前动画
     * @param oneShot 只播放一遍
     */
    public void startAnimation(boolean oneShot)
    {
        // 可以调用几次，动画不停
        if (mDrawable == null)
        {
            // The drawable is built once and reused on repeated calls until stopAnimation clears
            // it.
            mDrawable = getAnimationDrawable();
        }
        if (mDrawable != null)
        {
            // Without an ImageView the drawable is still built but nothing is shown and no sound
            // plays.
            if (mImageView != null)
            {
                mImageView.setBackgroundDrawable(mDrawable);
                mDrawable.setOneShot(oneShot);
                playMp3(mSoundName);
                startDrawable();
            }
        }
    }

    /**
     * @Description: 停止当前动画的播放
     */
    public void stopAnimation()
    {
        // 进入Idle状态，还可以再被启动
        if (mDrawable != null)
        {
            // After stopping, clear recycles the bitmaps and drops the drawable, so a later start
            // rebuilds it from mFrames.
            stopDrawable();
            clear();
        }
    }

    /**
     * An empty name skips playback; one player is reused and reset on each call, and any failure
     * is printed so a missing sound does not stop the animation.
     */
    public void playMp3(String fileName)
    {
        if (!StringUtils.isEmpty(fileName))
        {
            if (mMediaPlayer == null)
            {
                mMediaPlayer = new MediaPlayer();
            }
            try
            {
                mMediaPlayer.reset();
                AssetFileDescriptor afd = mContext.getAssets().openFd(fileName);
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            }
            catch (Exception e)
            { // 声音不是不可获取的--不应该崩溃
                e.printStackTrace();
            }
        }
    }

    /**
     * Description: 清空帧图像
     * 
     * 
     */
    private void clear()
    {
        // Recycles every bitmap frame and detaches the background so the view no longer holds the
        // drawable.
        if (mDrawable != null)
        {
            int n = mDrawable.getNumberOfFrames();
            for (int i = 0; i < n; i++)
            {
                Drawable d = mDrawable.getFrame(i);
                if (d instanceof BitmapDrawable)
                {
                    ((BitmapDrawable) d).getBitmap().recycle();
                }
            }
            Logging.d(TAG, "Anim clear");
        }
        mDrawable = null;
        if (mImageView != null)
        {
            mImageView.setBackgroundDrawable(null);
        }
    }

    /**
     * @Description: 释放这个动画实例，不能再播Stop !!!
     * 此方法会释放动画资源，可以在不再使用本类之后手动调用
     */
    public void release()
    { // 不能再播放它,也许值得建一个新的FrameAnimation,再装载文件
        // Clears frames and bounds, so later starts build an empty drawable until readFrameFile is
        // called again.
        clear();
        mFrames.clear();
        mRect.set(0, 0, 0, 0); // 释放的资源，Hold那些也无意义
        if (mMediaPlayer != null)
        {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * @Description: 得到当前动画集合的最小包围区域
     * @return Rect
     */
    public Rect getBounds()
    {
        // Without clipping this is the first frame's own bounds; with clipping it is the union's
        // size placed at the origin.
        return !mIsClip ? getFrameBounds(0) : new Rect(0, 0, mRect.width(), mRect.height());
    }

    /**
     * Description: 得到某一帧的区域信息
     * 
     * @param index 某帧的ID
     * @return Rect
     */
    private Rect getFrameBounds(int index)
    {
        // An index past the end, including any index when no frames are loaded, gives an empty
        // Rect.
        if (mFrames != null && index < mFrames.size())
        {
            FrameBitmap bm = mFrames.get(index);
            return bm.getFrameBounds();
        }
        else
        {
            return new Rect();
        }
    }

    /**
     * @Description: 返回当前设备图像缩放比例
     * @return double
     */
    public double getImageScale()
    {
        // Fits a 480x800 reference to the screen: 720x1280 gives 720*800/1280 = 450, below 480, so
        // the scale is 720/480 = 1.5; 800x1280 gives 500, so it is 1280/800 = 1.6.
        if ((OSUtils.getScenceWidth() * 800 / OSUtils.getScenceHeight()) < 480)
        {
            return OSUtils.getScenceWidth() / 480.0;
        }
        else
        {
            return OSUtils.getScenceHeight() / 800.0;
        }
    }

    /**
     * Description: 按照图像包围区大小和imageview的各自大小的不同来调整实际的缩放比
     */
    public void adjustImageView()
    {
        if (mImageView != null)
        {

            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            int h = lp.height;
            int w = lp.width;
            Rect r = getBounds();

            // Only positive layout sizes qualify, so MATCH_PARENT or WRAP_CONTENT (both negative)
            // leave the view as it is. The smaller ratio keeps the aspect ratio: a 112x160 layout
            // with 100x200 bounds and mScale 1 gives ratios 1.12 and 0.8, and with image scale 1.5
            // the result is 200*1.2 = 240 high and 100*1.2 = 120 wide.
            if (h > 0 && w > 0 && !r.isEmpty())
            {// 启动最大的适配
                double widthRatio = ((double) w / (double) r.width()) * mScale;
                double heightRatio = ((double) h / (double) r.height()) * mScale;
                double imageScale = getImageScale();
                if (widthRatio > heightRatio)
                {
                    imageScale *= heightRatio;
                }
                else
                {
                    imageScale *= widthRatio;
                }
                // 按比例去配最大的显示窗口
                lp.height = (int) (r.height() * imageScale);
                lp.width = (int) (r.width() * imageScale);
                mImageView.setLayoutParams(lp);
            }
        }
    }

    public void resizeImageView()
    {
        if (mImageView != null)
        {
            // Sets the fixed mWidth x mHeight, which setAnimation applies before adjustImageView
            // fits the bounds into it.
            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            lp.height = mHeight;
            lp.width = mWidth;
            mImageView.setLayoutParams(lp);
        }
    }

    public void setSize(int width, int height)
    {
        this.mHeight = height;
        this.mWidth = width;
    }
    /**
     * 取动画的默认长宽
     */
    public void getInitialValue()
    {
        // Needs mImageView set first. The listener resets the view to mWidth x mHeight before
        // every draw, replacing any size adjustImageView chose, and returns true so drawing
        // continues.
        ViewTreeObserver viewObserver = mImageView.getViewTreeObserver();
        viewObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {

                resizeImageView();
                return true;
            }
        });
    }
}
