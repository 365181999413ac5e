/*
 * setUp points external storage at one temporary directory reused by every test, then starts the
 * server. drawPicture writes a 900x600 PNG with a red half and a blue half, so a crop can be
 * checked by pixel colour. ImageFetchActivity is driven as a caller would drive it. answer takes
 * the screen's next request for a result and feeds a result back. cropAndSave builds the CropImage
 * that was opened, saves it and returns that result to the fetch screen. The album test shows
 * three pictures through Album in FeedChooseImageActivity. The head-image test goes from the
 * profile's dialogs to the fetch, the crop and the stored image. The last test checks the camera
 * request and a cancelled album pick.
 */
package com.briralix.ball.map;

import static com.briralix.ball.friend.Steps.settle;
import static com.briralix.ball.plaza.Ui.text;
import static com.briralix.ball.plaza.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.briralix.ball.FindBallApp;
import com.briralix.ball.R;
import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.feed.activity.FeedChooseImageActivity;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.common.activity.ImageFetchActivity;
import com.briralix.ball.common.view.CommonHeadImageView;
import com.briralix.ball.lib.crop.CropImage;
import com.briralix.ball.lib.util.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Getting pictures: a square one for a profile or a team logo the way BaseActivity asks for
 * one (ImageFetchActivity takes a photo or picks one from the album, CropImage crops it to 640x640
 * into DataUtils.IMAGE_CAPTURE_URI) and made my head image; several from the album for a post.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /** One SD card for the tests here, as on a phone: the app keeps its folders' paths in statics. */
    private static Path sSdCard;

    @Before
    public void setUp() throws Exception {
        // The directory is created only on the first setUp; later tests reuse the same path.
        if (sSdCard == null) {
            sSdCard = Files.createTempDirectory("sdcard");
        }
        ShadowEnvironment.setExternalStorageDirectory(sSdCard);
        TestServer.start();
    }

    /** A 900x600 picture, red on the left half and blue on the right. */
    private static void drawPicture(File file) throws Exception {
        // eraseColor fills the whole bitmap blue, then the loop paints columns 0 to 449 red. Any
        // pixel with x below 450 is red, and the rest are blue.
        Bitmap picture = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 450; x++) {
                picture.setPixel(x, y, Color.RED);
            }
        }
        // The album folder may not exist yet, and opening the stream would fail without it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact colours survive for the pixel checks.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static ActivityController<ImageFetchActivity> fetch(int actionType) {
        // ACTION_TYPE chooses whether the fetch asks for the camera or for the album.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFetchActivity.class)
                .putExtra(ImageFetchActivity.ACTION_TYPE, actionType);
        return Robolectric.buildActivity(ImageFetchActivity.class, intent).setup();
    }

    /** Waits up to 16 s (the machine may be busy). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to four rounds of settle and stops as soon as done holds. A condition that never
        // holds just ends the loop without failing.
        for (int i = 0; i < 4 && !done.getAsBoolean(); i++) {
            settle(done);
        }
    }

    /** Answers the screen's request with the result the next screen gives. */
    private static ShadowActivity.IntentForResult answer(Activity from, int resultCode, Intent data) {
        // Takes the request from the for-result queue and drains the same intent from the plain
        // queue, so later getNextStartedActivity calls see only newer starts. It then delivers the
        // result as if the requested screen had returned it.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity();
        shadowOf(from).receiveResult(request.intent, resultCode, data);
        return request;
    }

    /** Crops as the user would: the crop screen opened by fetch, saved as it frames the picture. */
    private static void cropAndSave(ImageFetchActivity fetch) {
        ShadowActivity.IntentForResult crop = shadowOf(fetch).getNextStartedActivityForResult();
        shadowOf(fetch).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is built from the intent the fetch sent, so it works on the picture the
        // fetch chose.
        CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        cropImage.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropImage).getResultCode());
        // The crop's result code and data go back to the fetch, which then finishes with its own
        // result.
        shadowOf(fetch).receiveResult(crop.intent, shadowOf(cropImage).getResultCode(), shadowOf(cropImage).getResultIntent());
    }

    @Test
    public void postPicturesArePickedFromTheAlbum() throws Exception {
        Album.install();
        File[] pictures = new File[3];
        for (int i = 0; i < pictures.length; i++) {
            // The pictures go under the app cache directory, in album/0.png to album/2.png.
            pictures[i] = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/" + i + ".png");
            drawPicture(pictures[i]);
            Album.add(pictures[i]);
        }
        // as the feed editor opens it for its first pictures
        FeedChooseImageActivity choose = Robolectric.buildActivity(FeedChooseImageActivity.class).setup().get();
        GridView grid = choose.findViewById(R.id.activity_feed_choose_image_gridview);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals("Camera", text(choose, R.id.layout_common_title_bar_text_view_title_name));
        // There is one grid item for each picture added to the Album.
        assertEquals(3, grid.getAdapter().getCount());

        // newest first: the second picture shown is pictures[1]; a tap selects it, a second tap drops it
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 0, 0);
        choose.findViewById(R.id.layout_common_title_bar_linear_layout_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The extra key has to match the one the feed editor reads. Its value is a list of file
        // paths.
        assertEquals(Collections.singletonList(pictures[1].getPath()), shadowOf(choose).getResultIntent()
                .getStringArrayListExtra("com.briralix.ball.application.feed.activity.FeedEditActivity.intent.key.image.local.paths"));
    }

    @Test
    public void myNewHeadImageIsPickedAndCropped() throws Exception {
        // This runs after setUp has moved external storage, so the picture folders are made on the
        // temporary card.
        FindBallApp.createPathForPictures();
        int me = TestUsers.signIn("Hana");
        File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/pitch.png");
        drawPicture(album);
        // my profile: head row, "change head image", "pictures"
        Intent profile = new Intent().putExtra(TeamMemberInfoActivity.USER_ID, me);
        TeamMemberInfoActivity info = Robolectric.buildActivity(TeamMemberInfoActivity.class, profile).setup().get();
        info.findViewById(R.id.activity_team_member_linear_layout_user_info).performClick();
        // Each click replaces the latest dialog, so getLatestDialog is read again to reach the
        // list that opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_select_common_item_button_common).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_dialog_list_view);
        shadowOf(options).performItemClick(1);

        ShadowActivity.IntentForResult get = shadowOf(info).getNextStartedActivityForResult();
        ImageFetchActivity fetch = Robolectric.buildActivity(ImageFetchActivity.class, get.intent).setup().get();
        // The album answer carries the picture as a file Uri, and the request itself must be
        // ACTION_PICK.
        ShadowActivity.IntentForResult pick = answer(fetch, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        cropAndSave(fetch);
        assertTrue(fetch.isFinishing());
        // a 640x640 square from the middle of the picture: red left, blue right
        Bitmap cropped = BitmapFactory.decodeFile(DataUtils.IMAGE_CAPTURE_URI.getPath());
        assertEquals(640, cropped.getWidth());
        assertEquals(640, cropped.getHeight());
        assertTrue(Color.red(cropped.getPixel(20, 320)) > 200 && Color.blue(cropped.getPixel(620, 320)) > 200);
        // The fetch's result is handed to the profile screen, which stores the image while a
        // progress dialog shows.
        shadowOf(info).receiveResult(get.intent, shadowOf(fetch).getResultCode(), shadowOf(fetch).getResultIntent());

        // the picture is stored as my head image (a progress dialog shows meanwhile) and shown;
        // back would upload it (ImageManager, to port 80 of this machine; see ChallengePublishTest)
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        CommonHeadImageView head = info.findViewById(R.id.activity_team_member_image_view_user_header);
        Bitmap shown = ((BitmapDrawable) head.getHeadImage().getDrawable()).getBitmap();
        // The shown bitmap is 320 by 320, half the 640 crop in each direction.
        assertEquals(320, shown.getWidth());
        assertEquals(320, shown.getHeight());
    }

    @Test
    public void photoGoesToTheCropAndAGiveUpCancels() throws Exception {
        ImageFetchActivity fetch = fetch(ImageFetchActivity.ACTION_TYPE_CAMERA).get();
        // The camera request is answered with RESULT_OK and no data, since the photo's location
        // comes from EXTRA_OUTPUT.
        ShadowActivity.IntentForResult shot = answer(fetch, Activity.RESULT_OK, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // the camera app writes the photo where it is asked to; that file is cropped
        assertEquals(DataUtils.IMAGE_CAPTURE_URI, shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // This is read from the plain queue: answer drained only the camera intent, so the next
        // one is the crop the fetch started.
        Intent crop = shadowOf(fetch).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        assertEquals(DataUtils.IMAGE_CAPTURE_URI, crop.getData());

        // leaving the album without a picture gives the caller nothing
        ImageFetchActivity cancelled = fetch(ImageFetchActivity.ACTION_TYPE_PICTURE).get();
        // Cancelling the album request ends the fetch with RESULT_CANCELED, and the fetch finishes
        // without starting a crop.
        answer(cancelled, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());
    }
}
