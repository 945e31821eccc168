/*
 * Drives the OCR path from start to finish: the drawer's OCR item starts CaptureActivity, which
 * asks the camera app for a photo, and photograph plays that app by writing a rendered PNG to the
 * URI carried in the capture intent. The intent CaptureActivity starts after finishing is then fed
 * to ActivityOutsideSearch, so recognition and dictionary look-up are checked together. The camera
 * permission is granted before the drawer tap; the last test leaves it ungranted and answers the
 * permission request as denied.
 */
package com.dortano.modernurdudictionary;

import static com.dortano.modernurdudictionary.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.dortano.modernurdudictionary.activities.ActivityOutsideSearch;
import com.dortano.modernurdudictionary.activities.NavMain;
import com.dortano.modernurdudictionary.ocr.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OcrTest {

    /**
     * Plays the camera app: answers the capture with a photo of the printed word, or cancels it.
     */
    private static Intent photograph(String printed) throws Exception {
        // FileProvider keeps its roots in a static cache, which would still hold an earlier test's data folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so access has to be opened before the map can be read and emptied;
        // once it is empty, the next URI the capture screen asks for is resolved against this
        // test's files.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Granting the permission up front makes the OCR item go straight to the capture screen
        // instead of the permission request that aDeniedCameraShowsTheDialog exercises.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NavMain main = startMain();
        Screens.drawerItem(main, R.id.nav_ocr);
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());

        // setup runs create, start and resume, and the camera request is expected to be started
        // during them, so it is the next started activity on this shadow.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A null word stands for the user backing out of the camera: RESULT_CANCELED with no data.
        if (printed == null) {
            shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        } else {
            // A 640 by 200 white canvas with bold 72-point black text drawn from x 40 on baseline
            // 130 gives large, high-contrast glyphs that fit inside the image.
            BufferedImage image = new BufferedImage(640, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, 640, 200);
            graphics.setColor(Color.BLACK);
            graphics.setFont(new Font("DejaVu Sans", Font.BOLD, 72));
            graphics.drawString(printed, 40, 130);
            // The result below carries no data, so the capture screen can only find the picture at
            // the EXTRA_OUTPUT URI it chose itself.
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // try-with-resources closes the stream before the result is delivered, so the file is
            // complete when the capture screen reads it.
            try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                ImageIO.write(image, "png", out);
            }
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        }
        // Whether it gets a photo or a cancel, the capture screen must finish itself.
        assertTrue(activity.isFinishing());
        // Gives the look-up intent after a recognised word, or null when nothing was started,
        // which the cancelled case asserts.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aPhotographedDictionaryWordLeadsToItsDetail() throws Exception {
        Intent lookUp = photograph("APPLE");
        assertEquals(ActivityOutsideSearch.class.getName(), lookUp.getComponent().getClassName());
        ActivityOutsideSearch outside = Robolectric.buildActivity(ActivityOutsideSearch.class, lookUp).setup().get();
        Screens.shown(outside, R.id.frame_outside);
        // The photo shows capitals while the card reads "Apple", so the look-up does not need the
        // recognised case to match the entry.
        assertEquals("Apple", Screens.texts(Screens.card(outside.findViewById(R.id.rv_wres), 0)).get(0));
    }

    @Test
    public void aWordTheDictionaryLacksGivesTheToastAndACancelledPhotoStartsNothing() throws Exception {
        // ZEBRA is not in the test dictionary, so building the look-up screen must raise the
        // not-found toast.
        Robolectric.buildActivity(ActivityOutsideSearch.class, photograph("ZEBRA")).setup();
        assertEquals("Sorry! word not found.", ShadowToast.getTextOfLatestToast());
        assertNull(photograph(null));
    }

    @Test
    public void aDeniedCameraShowsTheDialog() {
        NavMain main = startMain();
        Screens.drawerItem(main, R.id.nav_ocr);
        // Without the granted permission, the OCR item starts the system permission request rather
        // than the capture screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        // Answers that request, with request code 1, as denied for CAMERA; the main screen must
        // react with an alert whose message begins with the stated phrase.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("OCR feature can't be used"));
    }
}
