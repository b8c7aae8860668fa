/*
 * Shows a small popup with one image near the bottom right of the screen, above a chat input area,
 * and reports a tap with the image path. recommendPhoto builds it, loads the image through
 * setImgPath, places it from the screen size and measured view heights, and shows it. The
 * constructor stores the Context in a static field read by the dip conversions, so a popup must be
 * built before dip2px or px2dip runs. Dismissing calls the last image item listener.
 */
package com.netease.nim.uikit.data.add_function_image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.netease.nim.uikit.R;

/**
 * 最近图片弹框
 *
 *
 */
public class RecommendPhotoPop extends PopupWindow{
    private RelativeLayout mRlRecommendphotoBg;
    private static Context context;
    private ImageView iv;
    private ImageClickListener imageClickListener;
    private SetLastImageItemListener setLastImageItemListener;

    /**
     * Inflates the layout and sizes the popup 75 by 120 dp, which is 150 by 240 px at density 2.0;
     * it takes no focus, so the chat input keeps it.
     */
    public RecommendPhotoPop(Context context){
        super();
        RecommendPhotoPop.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.chat_recommendphoto_pop_layout, null, false);

        mRlRecommendphotoBg = (RelativeLayout) root.findViewById(R.id.rl_recommendphoto_bg);
        iv = (ImageView) root.findViewById(R.id.recommendphoto_img);
        /**  设置布局文件 */
        this.setContentView(root);

        /** 设置PopupWindow的宽度 */
        this.setWidth(RecommendPhotoPop.dip2px(75));

        /** 设置PopupWindow的高度 */
        this.setHeight(RecommendPhotoPop.dip2px(120));

        /** 设置PopupWindow不获取焦点 */
        this.setFocusable(false);

        /** 设置PopupWindow的背景图片 */
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    public void setImgPath(final String path) {
        // The listener field is read when the tap happens, so setImageClickListener still takes
        // effect if called after this method, for example on the popup recommendPhoto returns.
        mRlRecommendphotoBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.click(path);
                }
            }
        });

        GlideUtil.loadImageSized(context,path,iv,-1,-1);
    }


    /**
     * @param anchor 依附在那个View的上面
     * @param path 展示的图片地址
     * @param chat_content Control
     * @return
     */
    public static RecommendPhotoPop recommendPhoto(Context context,View anchor,String path,View chat_content){
        RecommendPhotoPop recommendPhotoPop = new RecommendPhotoPop(context);
        recommendPhotoPop.setImgPath(path);
        int x = RecommendPhotoPop.getScreenWidth(context);
        int y = RecommendPhotoPop.getScreenHeight(context);
        // This holds the popup's height, dip2px(120), used to lift the popup above the anchor and
        // chat content.
        int imgWidth = recommendPhotoPop.getHeight();
        // x leaves 87 dp from the right edge, and y stacks the popup 5 dp above the anchor and
        // chat content, counted from the screen bottom. For a 1080 by 1920 screen at density 2.0,
        // anchor 100 px and content 0 px: x = 1080 - 174 = 906, y = 1920 - 100 - 0 - 240 - 10 =
        // 1570.
        recommendPhotoPop.showAtLocation(anchor, Gravity.NO_GRAVITY,x - dip2px(87),  y -anchor.getMeasuredHeight()-chat_content.getMeasuredHeight()-imgWidth-dip2px(5));
        return recommendPhotoPop;
    }

    private static int[] calculatePopWindowPos(final View anchorView,View chat_content) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];

        // 获取控件在屏幕中的位置
        anchorView.getLocationOnScreen(anchorLoc);

        final int anchorHeight = anchorView.getHeight();
        final int screenHeight = getScreenHeight(anchorView.getContext());
        final int screenWidth = getScreenWidth(anchorView.getContext());
        // 计算contentView的高宽
        chat_content.measure(0, 0);
        // measure(0, 0) passes an unspecified spec, so the content reports its own preferred size.
        final int windowHeight = chat_content.getMeasuredHeight();
        final int widthMeasure = chat_content.getMeasuredWidth();

        // Shows above when the space below the anchor is less than the content height; screen
        // 1920, anchor top 1700 and height 100 leave 120 px, so content 300 px tall goes to y =
        // 1400. Both branches align the window to the right screen edge.
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - widthMeasure;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = (screenWidth - widthMeasure);
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    public RecommendPhotoPop setImageClickListener(ImageClickListener imageClickListener){
        this.imageClickListener = imageClickListener;
        return this;
    }

    public interface ImageClickListener{
        void click(String recommendPath);
    }

    public void setLastImageItemClickListener(SetLastImageItemListener listener) {
        setLastImageItemListener = listener;
    }

    public interface SetLastImageItemListener {
        void setLastImageItem();
    }

    public static int dip2px(int dip) {
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 75 dp at density 1.5 is 112.5 + 0.5,
        // giving 113 px.
        int px = (int) ((float) dip * density + 0.5F);
        return px;
    }

    public static int px2dip(int px) {
        float density = context.getResources().getDisplayMetrics().density;
        int dip = (int) ((float) px / density + 0.5F);
        return dip;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window closes; a listener must be set through
        // setLastImageItemClickListener before any dismiss.
        setLastImageItemListener.setLastImageItem();
    }
}
