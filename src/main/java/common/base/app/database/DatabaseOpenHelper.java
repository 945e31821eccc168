/*
 * Lets SQLiteOpenHelper open a database whose schema and data come from an asset. prepareDatabase
 * has to run before the first open, because opening first creates an empty file that the existence
 * check would then keep; onCreate and onUpgrade do nothing since the copied file already holds the
 * tables. copyAsset is static so CaptureActivity can reuse it for the Tesseract data.
 */
package common.base.app.database;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database that the app ships in assets/databases, copied to the database path once.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
    private final Context context;
    private final String name;

    public DatabaseOpenHelper(Activity activity, Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        this.name = name;
    }

    /**
     * Copies the asset to the database path when no file is there yet.
     */
    public void prepareDatabase() {
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            copyAsset(context, "databases/" + name, file);
        }
    }

    /**
     * Copies an asset to a file, making its folder; a failed copy leaves no file behind.
     */
    public static void copyAsset(Context context, String asset, File file) {
        // Makes the parent folder because the databases or tessdata folder may not exist yet.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The streams are already closed here; deleting the partial file stops the callers'
            // exists checks from treating it as a finished copy.
            file.delete();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
