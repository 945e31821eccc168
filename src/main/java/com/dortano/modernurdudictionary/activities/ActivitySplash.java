/*
 * Shows the splash screen and makes sure the dictionary database exists in the app's databases
 * folder before opening the main screen. Each time the screen resumes it checks for the file. If
 * the file is present, it waits 1.5 seconds and opens NavMain if the splash is still in front. If
 * it is absent, CopyDatabaseTask copies the bundled asset in the background, reports percentages
 * to the progress bar and opens NavMain when done. The static isForeground flag, set by onResume
 * and cleared by onPause and onDestroy, links the lifecycle to the delayed launch.
 */
package com.dortano.modernurdudictionary.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dortano.modernurdudictionary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ActivitySplash extends AppCompatActivity {

    TextView nameView, versionView, progressTitleView, progressTextView;
    RelativeLayout progressLayout;
    ProgressBar progressBar;
    Typeface regularTypeface, boldTypeface;
    /**
     * Static, so every instance of this screen shares it; the delayed launch reads it when the
     * timer fires, not when the timer was posted.
     */
    static boolean isForeground = true;
    /**
     * The copy under way, if any; its end opens the main screen, so onResume starts nothing else.
     */
    CopyDatabaseTask copyDatabaseTask;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_splash);
        ImageView logoView = (ImageView) findViewById(R.id.iv_logo);
        nameView = (TextView) findViewById(R.id.name);
        versionView = (TextView) findViewById(R.id.version);
        progressTitleView = (TextView) findViewById(R.id.prog_title);
        progressTextView = (TextView) findViewById(R.id.tv_prog);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        //Setting Version Number
        versionView.setText("Version 2.2.1");

        //Initializing fonts from Assets folder.
        regularTypeface = Typeface.createFromAsset(getAssets(), "font/regp.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "font/boldp.ttf");
        versionView.setTypeface(regularTypeface);
        nameView.setTypeface(boldTypeface);
        progressTextView.setTypeface(boldTypeface);
        progressTitleView.setTypeface(boldTypeface);
        // The progress area stays hidden unless onResume finds the database missing and starts a
        // copy.
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Streams the asset database into the target file off the main thread and reports progress as
     * a whole percent.
     */
    public class CopyDatabaseTask extends AsyncTask<Void, Integer, Void> {

        InputStream inputStream;
        OutputStream outputStream;
        String path;

        /**
         * The task takes over both streams and closes them once the copy loop ends, and deletes
         * the file at path when the copy fails.
         */
        public CopyDatabaseTask(Activity activity, Context context, InputStream inputStream, OutputStream outputStream, String path) {
            this.inputStream = inputStream;
            this.outputStream = outputStream;
            this.path = path;
        }
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                byte[] buffer = new byte[1024];
                int total = 0;

                int count;
                // available() is used as the total size for the percentages; e.g. with dbSize
                // 4096, after three 1024-byte reads total is 3072, and 3072/4096*100 gives 75.
                int dbSize = inputStream.available();
                // read returns -1 at the end of the stream, which ends the loop.
                while ((count = inputStream.read(buffer)) > 0) {
                    total += count;
                    outputStream.write(buffer, 0, count);
                    // The double cast keeps the division from truncating to zero before the
                    // multiply by 100.
                    publishProgress((int) ((double) total / dbSize * 100));
                }
                outputStream.flush();

            } catch (Exception e) {
                e.printStackTrace();
                // A partly written file would pass the exists check on every later start.
                new File(path).delete();
            } finally {
                try {
                    outputStream.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(ActivitySplash.this, NavMain.class));
                    finish();
                }
            });
        }

        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(values[0]);
                    progressTextView.setText(values[0] + " %");
                }
            });
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isForeground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;

        // The file is checked in the app's private data directory, the same place the copy writes
        // to.
        String databasePath = getApplicationInfo().dataDir + "/databases";
        String path = databasePath + "/ur_db.db";
        File file = new File(path);
        // A copy started on an earlier resume is left to finish, so the same file is not opened
        // for writing a second time.
        if (copyDatabaseTask != null) {
            return;
        }
        if (file.exists()) {
            // The 1500 ms wait keeps the splash visible. If the user has left by then,
            // isForeground is false and nothing is launched, and the next onResume posts a fresh
            // timer.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    if(isForeground) {
                        // Start your app main activity
                        startActivity(new Intent(ActivitySplash.this, NavMain.class));
                        finish();
                    }
                }
            }, 1500);
        } else {
            try {
                progressLayout.setVisibility(View.VISIBLE);
                InputStream inputStream = getAssets().open("databases/ur_db.db");
                OutputStream outputStream;
                File dbPath = new File(databasePath + "/");
                // FileOutputStream cannot create missing parent directories, so the databases
                // folder is made first.
                if (!dbPath.exists()) {
                    dbPath.mkdir();
                }
                outputStream = new FileOutputStream(path);
                copyDatabaseTask = new CopyDatabaseTask(ActivitySplash.this, getApplicationContext(), inputStream, outputStream, path);
                copyDatabaseTask.execute();

            } catch (Exception e) {
                // If the asset cannot be opened or the file cannot be created, copyDatabaseTask
                // stays null, so the next resume tries again.
                e.printStackTrace();
            }
        }
    }
}
