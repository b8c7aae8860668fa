/*
 * Shows the current user's avatar, name and a QR code built from their IM account. start packs the
 * account, name and avatar URL into extras, and initData reads them back, loads the avatar with a
 * placeholder drawn from the name, and asks generateQrCode for a square code. generateQrCode
 * serializes a QRCodeModel of type "myCode" to JSON with Gson, encodes it with ZXing on a
 * TaskExecutor thread, and posts the Bitmap to handler, which sets it on qrCodeView on the main
 * thread. onDestroy clears and nulls handler so that a result arriving late is dropped.
 */
package com.miritor.passionet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.model.QRCodeModel;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class MyQRCodeActivity extends BaseActivity {
    public static final String EXTRA_USER_AVATAR_URL = "user_avatar_url";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_USER_IM_ACCOUNT = "user_im_account";

    /**
     * Takes the IM account, display name and avatar URL; name and account must be non-empty, or
     * the screen stays blank.
     */
    public static void start(Context context, String userImAccount, String userName, String avatarUrl) {
        Intent intent = new Intent(context, MyQRCodeActivity.class);
        intent.putExtra(EXTRA_USER_IM_ACCOUNT, userImAccount);
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_USER_AVATAR_URL, avatarUrl);
        if (!(context instanceof android.app.Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as an Application or Service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ImageView avatarView;
    private TextView nameView;
    private ImageView qrCodeView;

    @Override
    protected int layoutResId() {
        return R.layout.activity_my_qr_code;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = findViewById(R.id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener(){
            @Override
            public void ivLeftClicked(ImageView iv_back) {
                super.ivLeftClicked(iv_back);
                finish();
            }
        });

        avatarView = findViewById(R.id.qr_code_iv_avatar);
        nameView = findViewById(R.id.qr_code_tv_name);
        qrCodeView = findViewById(R.id.qr_code_iv_qr_code);
    }

    @Override
    protected void initData() {
        String avatarUrl = getIntent().getStringExtra(EXTRA_USER_AVATAR_URL);
        String userName = getIntent().getStringExtra(EXTRA_USER_NAME);
        String userAccount = getIntent().getStringExtra(EXTRA_USER_IM_ACCOUNT);

        // If the name or account is missing, initData returns here, before the avatar, name or QR
        // code is set.
        if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(userAccount)) {
            return;
        }

        // The same name-based drawable serves as both the loading placeholder and the error image
        // passed to GlideUtil.
        Drawable drawable = AvatarDrawableFactory.getInstance()
                .getDrawable(userName);
        GlideUtil.loadImageWithPlaceholders(mContext, avatarUrl, avatarView,
                drawable, drawable, false, true, -1, true);
        nameView.setText(userName);

        // The QR bitmap is square: both sides come from the qr_code_image_size dimension in
        // pixels.
        int width = getResources().getDimensionPixelSize(R.dimen.qr_code_image_size);
        int height = width;
        generateQrCode(userAccount, width, height);
    }

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int statusBarColor() {
        // A blue themed status bar is paired with light icons, since statusBarDarkFont returns
        // false.
        return getResources().getColor(R.color.passionet_theme_blue_color);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing pending messages stops a queued bitmap from reaching qrCodeView after destroy,
        // and nulling the field makes the worker thread skip sending.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it; this field
     * initializer runs while the activity is built on the main thread, so handleMessage can touch
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message is treated as carrying a Bitmap in obj; the what field is not checked.
            Bitmap bmp = (Bitmap) msg.obj;
            qrCodeView.setImageBitmap(bmp);
        }
    };

    private void generateQrCode(String userAccount, int qrCodeWidth, int qrCodeHigh) {

        // The model is captured by the Runnable below, so the JSON content is fixed before the
        // background work starts.
        final QRCodeModel model = new QRCodeModel();
        model.type = "myCode";
        model.data = userAccount;

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int width = qrCodeWidth;
                int height = qrCodeHigh;
                Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8"); //设置字符集编码
                // Level H lets roughly 30 percent of the code be damaged and still be read, which
                // leaves room for overlays such as a logo.
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//设置二维码的纠错级别
                hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
                hints.put(EncodeHintType.MARGIN, 0);//// 设置图片的边距

                try {
                    QRCodeWriter writer = new QRCodeWriter();
                    String str = new Gson().toJson(model);
                    // The writer scales the QR module grid up to the requested width and height,
                    // so each matrix cell below is one output pixel.
                    BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, width,
                            height, hints);
                    // One opaque ARGB int per pixel: set cells become black (0xff000000) and clear
                    // cells white (0xffffffff). With a 400-pixel dimension this array holds 160000
                    // ints.
                    int[] pixels = new int[width * height];
                    for (int i = 0; i < width; i++) {
                        for (int j = 0; j < height; j++) {
                            if (matrix.get(i, j)) {
                                pixels[i * height + j] = 0xff000000;
                            } else {
                                pixels[i * height + j] = 0xffffffff;
                            }
                        }
                    }
                    Bitmap bitmap = Bitmap.createBitmap(width, height,
                            Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

                    Message message = new Message();
                    message.what = 0;
                    message.obj = bitmap;
                    // handler is null once onDestroy has run, and then the finished bitmap is
                    // simply not delivered.
                    if(handler != null)
                        handler.sendMessage(message);

                } catch (WriterException e) {
                    // On an encoding failure no message is sent, so qrCodeView keeps its previous
                    // image.
                    e.printStackTrace();
                }
            }
        });
    }
}
