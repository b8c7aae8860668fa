/*
 * Two Robolectric tests of the QR code screens, each run after ShellTestKit.setUpApp. One opens
 * the user's own code card, reads the drawn bitmap back and decodes it with ZXing to check the
 * JSON it carries. The other builds the same kind of JSON code, paints it into a synthetic camera
 * preview frame and feeds that frame to the scanner's camera, expecting the profile screen for the
 * encoded account.
 */
package com.miritor.passionet.view.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.zxing.ScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import static com.miritor.passionet.ShellTestKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    /** My QR code card draws a QR code holding {"type":"myCode","data":<my IM account>}. */
    @Test
    public void myQrCodeHoldsMyAccount() throws Exception {
        ShellTestKit.setUpApp();
        MyQRCodeActivity.start(RuntimeEnvironment.getApplication(), "u777", "Uma", "");
        // start only queues the intent on the application. Taking it back with
        // getNextStartedActivity builds the activity from exactly the extras start put in.
        MyQRCodeActivity card = Robolectric.buildActivity(MyQRCodeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ImageView qr = card.findViewById(R.id.qr_code_iv_qr_code);
        // The code is drawn after setup, not during it. Until then getDrawable may not be a
        // BitmapDrawable, and the cast below would fail.
        await("QR code drawn", () -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing converts the ARGB pixels to luminance, binarizes them and decodes them; a failed
        // decode throws and fails the test. The decoded text is the assertion message, so a
        // mismatch shows what was read.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertTrue(text, text.contains("\"myCode\"") && text.contains("\"u777\""));
    }

    /** The scanner decodes a camera frame showing an app QR code and opens that person's profile. */
    @Test
    public void scanOpensProfile() throws Exception {
        ShellTestKit.setUpApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SweepActivity sweep = Robolectric.buildActivity(SweepActivity.class).setup().get();
        ScannerView scanner = sweep.findViewById(R.id.sweep_scanner_view);
        // The scanner keeps its Camera in a private field. Reading it lets the test push a preview
        // frame through Robolectric's camera shadow.
        Field f = ScannerView.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();

        // the picture in front of the camera: a QR code, as an NV21 frame (luminance plane first)
        BitMatrix code = new QRCodeWriter().encode("{\"type\":\"myCode\",\"data\":\"u888\"}", BarcodeFormat.QR_CODE,
                Math.min(size.width, size.height), Math.min(size.width, size.height));
        // NV21 holds width*height luminance bytes followed by width*height/2 chroma bytes. A
        // 640x480 preview, for example, gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 255, white luminance. The chroma plane is then set to 128, the
        // neutral value, so the frame is a plain colourless picture.
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Dark modules become luminance 0 in the top-left square of side min(width,
                // height). The row stride is the preview width, not the code width, so each code
                // row starts at y*width.
                if (code.get(x, y)) frame[y * size.width + x] = 0;
            }
        }
        // The assertions that follow do not wait, so the test expects the decode and the resulting
        // activity start to have happened by the time this callback returns.
        shadowOf(camera).invokePreviewCallback(frame);

        Intent next = shadowOf(sweep).getNextStartedActivity();
        assertEquals(PassionetPersonInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u888", next.getStringExtra("user_im_act"));
        assertTrue(sweep.isFinishing());
    }
}
