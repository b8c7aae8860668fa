/*
 * Callback for ScannerView, called from its onPreviewFrame at most once between start() calls;
 * barcode is a scaled-down greyscale rendering of the frame.
 */
package com.miritor.passionet.zxing;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Gets the first code ScannerView decodes: the raw result, its parsed form and the frame it was
 * read from.
 */
public interface ScanResultListener {

    void onScanResult(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
