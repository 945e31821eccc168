/*
 * Runs one capture per launch: onCreate asks a camera app to write a photo to a cache file shared
 * through a FileProvider, and onActivityResult runs Tesseract over that file and, if a run of
 * Latin letters is read, starts ActivityOutsideSearch with it as EXTRA_PROCESS_TEXT. The activity
 * finishes after any result, and at once when no camera app exists. readText owns the Tesseract
 * handle and the image and frees them itself, and prepareLanguageData must supply the English data
 * before Init.
 */
package com.dortano.modernurdudictionary.ocr;

import static org.bytedeco.leptonica.global.leptonica.pixDestroy;
import static org.bytedeco.leptonica.global.leptonica.pixRead;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.dortano.modernurdudictionary.activities.ActivityOutsideSearch;

import common.base.app.database.DatabaseOpenHelper;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.leptonica.PIX;
import org.bytedeco.tesseract.TessBaseAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes a photo with the device's camera, reads its text with Tesseract and looks up the first
 * word it read through ActivityOutsideSearch.
 */
public class CaptureActivity extends AppCompatActivity {
    private static final int CAPTURE_REQUEST = 1;
    private File photo;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Set before the restore check so the path is known again when the activity is recreated
        // while the camera is open.
        photo = new File(getCacheDir(), "ocr/capture.jpg");
        // A saved state means the capture request is already out; launching again would start a
        // second camera.
        if (b != null) {
            return;
        }
        photo.getParentFile().mkdirs();
        // getUriForFile needs a FileProvider with this authority whose paths cover the ocr cache
        // folder, otherwise it throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write into the file behind the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, CAPTURE_REQUEST);
        } catch (ActivityNotFoundException e) {
            // No app handles image capture, so there is no result to wait for.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_REQUEST && resultCode == RESULT_OK) {
            // Takes the first run of ASCII letters: OCR text "12 Apple pie" gives "Apple", while
            // an empty read or one with digits only starts nothing.
            Matcher word = Pattern.compile("[A-Za-z]+").matcher(readText());
            if (word.find()) {
                Intent intent = new Intent(this, ActivityOutsideSearch.class);
                intent.putExtra(Intent.EXTRA_PROCESS_TEXT, word.group());
                startActivity(intent);
            }
        }
        // Reached for cancelled, failed and successful captures alike.
        finish();
    }

    private String readText() {
        TessBaseAPI api = new TessBaseAPI();
        try {
            // Init returns 0 on success; any other value means the language data did not load, and
            // the empty result leads the caller to search for nothing.
            if (api.Init(prepareLanguageData().getPath(), "eng") != 0) {
                return "";
            }
            PIX image = pixRead(photo.getPath());
            if (image == null) {
                return "";
            }
            api.SetImage(image);
            BytePointer text = api.GetUTF8Text();
            // The UTF-8 text is native memory from Tesseract, so it is copied into a Java string
            // before being freed.
            String result = text == null ? "" : text.getString(StandardCharsets.UTF_8);
            if (text != null) {
                text.deallocate();
            }
            pixDestroy(image);
            return result;
        } finally {
            // End releases the engine on every path, the early returns included.
            api.End();
        }
    }

    /**
     * Copies the English language data from the assets into the app's files once.
     */
    private File prepareLanguageData() {
        // Returns the folder, not the file, because Init takes the data path; a failed copy leaves
        // no file, so the next capture tries again.
        File dir = new File(getFilesDir(), "tessdata");
        File file = new File(dir, "eng.traineddata");
        if (!file.exists()) {
            DatabaseOpenHelper.copyAsset(this, "tessdata/eng.traineddata", file);
        }
        return dir;
    }
}
