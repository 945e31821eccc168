/*
 * Hosts the main screen: a toolbar, a navigation drawer whose items swap fragments into the frame
 * container or launch other activities, and an optional ad banner. onCreate shows SearchFragment
 * first, stores the native library's message in ApplicationClass, styles the drawer header and
 * wires the custom-keyboard switch. The activity talks to other components through the BusProvider
 * bus. It is registered only between onResume and onPause, and it posts short string events when
 * the keyboard setting changes or Back closes the custom keyboard. onRequestPermissionsResult
 * completes the camera permission request started from the drawer.
 */
package com.dortano.modernurdudictionary.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.FavoriteFragment;
import app.fragment.PrivacyPolicyFragment;
import app.fragment.RecentWordsFragment;
import app.fragment.SearchFragment;
import app.fragment.SettingsFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.dortano.modernurdudictionary.R;
import com.dortano.modernurdudictionary.ocr.CaptureActivity;
import com.dortano.modernurdudictionary.utils.ApplicationClass;
import com.dortano.modernurdudictionary.utils.BusProvider;

public class NavMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * onCreate builds storeUrl from packageName, and the rate item opens it.
     */
    String packageName,storeUrl;
    TextView toolbarTitleView;
    Typeface boldTypeface;
    NavigationView navigationView;

    static {
        // Runs when the class is first used, before any instance exists, so the native body of
        // getMsgFromJni is available by the time onCreate calls it.
        System.loadLibrary("native-lib");
    }

    /**
     * Makes the ad container visible only on this path, so the banner area stays hidden when there
     * is no connection or the lookup throws.
     */
    private void loadAds() {
        try {
            View adLayout = findViewById(R.id.rl_ads);
            adLayout.setVisibility(View.VISIBLE);
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkConnectionAndLoadAds() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, which counts as
            // offline; a network that is still connecting counts as online.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
            if (isConnected) {
                loadAds();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns false at the first permission that is not granted. Below API 23 permissions are
     * granted at install, so it returns true without checking; a null context or array also yields
     * true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void openMoreApps() {

        try {
            // If no installed app handles the market scheme, the exception is caught and the tap
            // does nothing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Publisher")));

        } catch (ActivityNotFoundException anfe) {
        }
    }

    /**
     * Adds no back stack entry, so Back from a fragment placed here leaves the activity; the
     * starting SearchFragment is placed this way.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment, "fragment");
        // fade transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    /**
     * The back stack entry lets Back restore the previous fragment, e.g. from Settings back to
     * Search.
     */
    public void addFragmentToBackStack(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment, "fragment");
        transaction.addToBackStack("frag");
        // open transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    public void sendFeedbackEmail() {
        // ACTION_SENDTO with a mailto Uri limits the choice to apps that handle email.
        Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
        feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "Urdu Dictionary 2.2.1");
        feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(Intent.createChooser(feedbackIntent, "Contact Urdu Dictionary"));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        Fragment fragment;
        int id = item.getItemId();
        Log.e("Nav Id", id + " ss");

        if (id == R.id.nav_settigs) {
            fragment = new SettingsFragment();
            addFragmentToBackStack(fragment);
        } else if (id == R.id.nav_fav_words) {
            fragment = new FavoriteFragment();
            addFragmentToBackStack(fragment);
        } else if (id == R.id.nav_recent_words) {
            fragment = new RecentWordsFragment();
            addFragmentToBackStack(fragment);
        } else if (id == R.id.nav_privacy_policy) {
            fragment = new PrivacyPolicyFragment();
            addFragmentToBackStack(fragment);
        } else if (id == R.id.nav_rate) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
            startActivity(intent);
        } else if (id == R.id.nav_ocr) {
            String[] permissions = {Manifest.permission.CAMERA};
            if (!hasPermissions(this, permissions)) {
                // Request code 1 is the one onRequestPermissionsResult checks before opening
                // CaptureActivity.
                ActivityCompat.requestPermissions(this, permissions, 1);
            } else {
                intent = new Intent(NavMain.this, CaptureActivity.class);
                startActivity(intent);
            }

        } else if (id == R.id.nav_feedback) {
            sendFeedbackEmail();
        } else if (id == R.id.nav_share) {

        } else if (id == R.id.nav_more_apps) {
            openMoreApps();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Implemented in native-lib, which the static block loads; here its result is only stored in
     * ApplicationClass.nativeMessage.
     */
    public native String getMsgFromJni();

    @Override
    public void onBackPressed() {
        //Force close navigation drawer if it is open on back button.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Otherwise, if the custom keyboard is marked shown, it
        // posts "k" on the bus and clears the flag. Only when neither applies does the default
        // handling pop the back stack or finish.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (ApplicationClass.keyboardShown) {
            BusProvider.getInstance().post("k");
            ApplicationClass.keyboardShown = false;
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_nav_main);

        toolbarTitleView = (TextView) findViewById(R.id.tv_toolbar);
        toolbarTitleView.setText(R.string.app_name);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The empty title keeps the action bar from drawing its own title next to the styled
        // tv_toolbar view.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        boldTypeface = Typeface.createFromAsset(getAssets(), "font/boldp.ttf");
        toolbarTitleView.setTypeface(boldTypeface);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState matches the toggle icon to the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon in its own colours, which the green and grey
        // keyboard icons depend on.
        navigationView.setItemIconTintList(null);

        replaceFragment(new SearchFragment());
        // The call is made after the static block has loaded native-lib, so the native method is
        // bound.
        ApplicationClass.nativeMessage = getMsgFromJni();

        packageName = getPackageName();
        storeUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        try {
            // The header lookups are guarded, so a header without these views does not stop
            // onCreate.
            View header = navigationView.getHeaderView(0);
            TextView appNameView = (TextView) header.findViewById(R.id.nav_app_name);
            appNameView.setTypeface(boldTypeface);
            TextView navVersionView = (TextView) header.findViewById(R.id.nav_version);
            navVersionView.setTypeface(boldTypeface);
            navVersionView.setText("v" + "2.2.1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (ApplicationClass.isCustomKeyboardEnabled()) {
                navigationView.getMenu().findItem(R.id.nav_use_custom_keyboard).setIcon(R.drawable.ic_keyboard_green);
            } else {
                navigationView.getMenu().findItem(R.id.nav_use_custom_keyboard).setIcon(R.drawable.ic_keyboard_grey);
            }
            // The switch is the menu item's action view. It is set to the saved value before its
            // listener is attached, so this initial setChecked posts no change event.
            SwitchCompat useCustomKeypad = (SwitchCompat) navigationView.getMenu().findItem(R.id.nav_use_custom_keyboard).getActionView();
            useCustomKeypad.setChecked(ApplicationClass.isCustomKeyboardEnabled());

            useCustomKeypad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // apply writes the preference asynchronously; the new value is also posted on
                    // the bus below as ch_kb_1 or ch_kb_0 for any registered subscriber.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("useCustomKeyboard", isChecked).apply();
                    try {
                        drawer.closeDrawers();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (isChecked) {
                        navigationView.getMenu().findItem(R.id.nav_use_custom_keyboard).setIcon(R.drawable.ic_keyboard_green);
                        BusProvider.getInstance().post("ch_kb_1");

                    } else {
                        navigationView.getMenu().findItem(R.id.nav_use_custom_keyboard).setIcon(R.drawable.ic_keyboard_grey);
                        BusProvider.getInstance().post("ch_kb_0");
                    }
                }
            });

        } catch (Exception ex) {
            // Any failure here, such as a missing menu item or action view, skips the switch setup
            // but still lets the ads step run.
            ex.printStackTrace();
        }

        // Ads are requested once per creation, and only if a network is available at that moment.
        checkConnectionAndLoadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the toolbar shows no option items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed with no action; other ids go to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here and registering in onResume keeps the two calls paired, so bus events
        // reach the activity only while it is in front.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty result array, as when the request is cancelled, counts as a denial and
                // shows the dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(NavMain.this, CaptureActivity.class));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permission Denied");
                    builder.setCancelable(true);
                    builder.setMessage("OCR feature can't be used because permission to use camera has been denied. " +
                            "Please grant permission to use camera and try again.");
                    builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }
}
