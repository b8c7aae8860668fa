/*
 * Scans codes with a ScannerView and acts on the first result, then closes. Text codes that parse
 * as JSON into a QRCodeModel of type "myCode" open a chat page for the id they carry. Other code
 * types, and text that fails to parse, are opened as a URI with ACTION_VIEW, but only if some
 * activity can handle it. initData requests the camera permission if it is missing, and the screen
 * closes with a toast when that permission is not granted. The scanner is started in onResume and
 * stopped in onPause.
 */
package com.miritor.passionet.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.model.QRCodeModel;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.zxing.ScanResultListener;
import com.miritor.passionet.zxing.ScannerView;
import com.google.gson.Gson;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public class SweepActivity extends BaseActivity {
    private ScannerView scannerView;

    @Override
    protected int layoutResId() {
        return R.layout.activity_sweep;
    }

    @Override
    protected void initView() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {

            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                finish();
            }
        });
        scannerView = (ScannerView) findViewById(R.id.sweep_scanner_view);
        scannerView.setScanResultListener(new ScanResultListener() {
            @Override
            public void onScanResult(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
                LogUtil.logVerbose("parsedResult{type=" + parsedResult.getType() + ", displayResult=" + parsedResult.getDisplayResult() + "}");
                // Only plain-text codes go through JSON parsing; other ZXing result types go
                // straight to the view intent.
                if (parsedResult.getType() == ParsedResultType.TEXT) {
                    try {
                        Gson gson = new Gson();
                        // Any exception while parsing the JSON or reading the model lands in the
                        // catch block, which treats the text as a URI. JSON that parses but is not
                        // of type "myCode", or that carries an empty id, opens nothing.
                        QRCodeModel qrCodeModel = gson.fromJson(parsedResult.getDisplayResult(), QRCodeModel.class);
                        if ("myCode".equals(qrCodeModel.type)) {
                            String passionetId = qrCodeModel.data;
                            if (!TextUtils.isEmpty(passionetId)) {
                                SocialManager.getInstance().getParams().openChatPageForResult((Context) mContext, passionetId, 0);
                            }
                        }
                    } catch (Exception e) {
                        //不是我们的二维码
                        Intent data = new Intent(Intent.ACTION_VIEW);
                        data.setData(Uri.parse(parsedResult.getDisplayResult()));
                        // NEW_TASK lets the resolved activity start in its own task.
                        data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Starting only a resolvable intent avoids ActivityNotFoundException; a
                        // code that no app can handle is dropped without feedback.
                        if (getPackageManager().resolveActivity(data, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            startActivity(data);
                        }
                    }
                } else {
                    Intent data = new Intent(Intent.ACTION_VIEW);
                    data.setData(Uri.parse(parsedResult.getDisplayResult()));
                    data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getPackageManager().resolveActivity(data, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                        startActivity(data);
                    }
                }
                // Every scan result closes the scanner, whether or not anything was opened.
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Asks only when the permission is missing; the answer is handled under request code 3077
        // in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA
            };
            ActivityCompat.requestPermissions(this, permissions, 3077);
        }
    }

    @Override
    protected int statusBarType() {
        return STATUS_BAR_TYPE_IMMERSION;
    }

    @Override
    protected boolean statusBarDarkFont() {
        return false;
    }

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * The scanner runs only while the activity is in the foreground and is stopped again in
     * onPause.
     */
    @Override
    protected void onResume() {
        scannerView.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        scannerView.stop();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3077:
                boolean granted = false;
                // Looks for a granted CAMERA entry. An empty result array, as from a cancelled
                // request, leaves granted false, so the screen shows a toast and closes.
                for (int i = 0, n = grantResults.length; i < n; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                        break;
                    }
                }
                if (!granted) {
                    Toast.makeText(mContext, "没有拍照权限，扫一扫功能不可用", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
