/*
 * Drives the QR scan screen end to end under Robolectric. A generated code is either saved as a
 * PNG and returned through the album-pick result, or painted into an NV21 frame handed to the
 * camera's preview callback. Each test then reads which activity the scan screen started, and with
 * which extra, to see where the decoded text leads. setUp runs first, so the server, a signed-in
 * user and the album are ready before any pick. The camera path also needs the preview surface's
 * callbacks fired before the camera field can be read.
 */
package com.briralix.ball.map;

import static com.briralix.ball.plaza.Ui.toast;
import static com.briralix.ball.plaza.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.activity.QRScanActivity;
import com.briralix.ball.lib.scannning.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Scanning a FindBall QR code, from a picture of the album or from a camera frame, opens the
 * player, team or challenge it names; other links ask before opening the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class QRScanTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestUsers.signIn("Scanner");
        Album.install();
    }

    /**
     * Encodes the text as a square QR matrix of size by size pixels. For example, qr(text, 400)
     * gives a 400 by 400 matrix whose get(x, y) is true for dark pixels, so callers can copy it
     * pixel for pixel.
     */
    private static BitMatrix qr(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    /** Saves a picture of the code (or a blank one for null) as the album's picture. */
    private static void photograph(String text) throws Exception {
        // The picture and the matrix are both 400 by 400, so the loop below maps every pixel one
        // to one. With null the picture stays all white and holds no code.
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix code = qr(text, 400);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        // System.nanoTime gives each call a new file name in the cache directory, so a second
        // photograph in the same test does not overwrite the first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the black and white pixels exact. The quality argument of 100 is ignored
            // for this lossless format.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Album.add(file);
    }

    /** Picks the album's picture through the title bar's right button. */
    private static void pickFromAlbum(QRScanActivity scan) {
        // The tap on the right title button starts a pick for result. That pending request is
        // taken here so its intent can be answered below, and the started intent is checked to be
        // a pick.
        scan.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, shadowOf(scan).getNextStartedActivity().getAction());
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // Answering with RESULT_OK and a media store image URI returns the picture as if the user
        // had chosen it. The scan screen then decodes it and reacts.
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void albumPictureOfATeamCodeOpensTheTeam() throws Exception {
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        // A code whose query ends in 2-1 must open the team page with group id 1, as the
        // assertions below check.
        photograph("http://scan-one.example/s.html?2-1");
        pickFromAlbum(scan);

        Intent team = shadowOf(scan).getNextStartedActivity();
        assertEquals(ViewTeamInfoActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(1, team.getIntExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id", -1));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void otherPicturesAskOrRefuse() throws Exception {
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        // One scan screen serves three picks in a row. A blank picture gives the read-failure
        // toast, and plain text that is not a link gives the format-error toast.
        photograph(null);
        pickFromAlbum(scan);
        assertEquals(scan.getString(R.string.qrcode_scan_read_fail), toast());

        photograph("FindBall");
        pickFromAlbum(scan);
        assertEquals(scan.getString(R.string.qrcode_scan_format_error), toast());

        // a link of another site opens in the browser when the user agrees
        photograph("https://www.example.org/page");
        pickFromAlbum(scan);
        // A link to another site raises an alert whose message is the link itself, and its
        // positive button leads on to the browser.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://www.example.org/page", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button click left queued, so the browser intent
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/page", browser.getDataString());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void cameraFrameOfAPlayerCodeOpensThePlayer() throws Exception {
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        // the preview surface appears: the camera opens and scanning starts
        SurfaceView preview = scan.findViewById(R.id.common_qrcode_preview_view);
        // Calling surfaceCreated on every registered callback is what opens the camera and starts
        // scanning, so it has to happen before the camera field is read.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // mCamera is private, so reflection reads the camera held by the CameraManager singleton.
        // Its preview size sets the frame's dimensions.
        Field field = CameraManager.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // a frame in NV21: the luminance plane holds the code in the middle, the chroma is grey
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The first width times height bytes are luminance, all 0xFF (white). The remaining
        // half-size chroma part is 0x80, the neutral value, so the frame is plain white until the
        // code is drawn in.
        java.util.Arrays.fill(frame, (byte) 0xFF);
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        // The code takes half the shorter side and is centred. For a 640 by 480 preview, side is
        // 240, left is 200 and top is 120.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = qr("http://scan-two.example/s.html?1-4", side);
        int left = (size.width - side) / 2, top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Each code pixel goes into the luminance plane at row top plus y and column left
                // plus x, where 0 is black and 0xFF is white.
                frame[(top + y) * size.width + left + x] = code.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        // Decoding may finish after this call returns, so the test waits for the screen to finish
        // before reading what it started.
        shadowOf(camera).invokePreviewCallback(frame);
        waitUntil(() -> scan.isFinishing());

        Intent player = shadowOf(scan).getNextStartedActivity();
        assertEquals(TeamMemberInfoActivity.class.getName(), player.getComponent().getClassName());
        // A code whose query ends in 1-4 must open the player page with user id 4.
        assertEquals(4, player.getIntExtra(TeamMemberInfoActivity.USER_ID, -1));
    }
}
