/*
 * Runs a flashlight screen on the legacy Camera API. onStart gets the camera through getCamera and
 * onStop releases it. Between those calls, turnOnFlash and turnOffFlash switch the torch and keep
 * isFlashOn and the main button image in step. In SOS mode, timerRunnable is posted on
 * timerHandler and flips the torch every 500 ms. Three panels (torch, coloured screen, settings)
 * are swapped by the tab handlers, and the settings and rated flag are saved to the "MYPREFS"
 * preferences. Two receivers show battery readings and show or hide the ad area, and prepareAd
 * loads an interstitial and shows it as soon as it loads.
 */
package brk.flashlight.torch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * Null until getCamera succeeds, and null again after onStop releases it. Every torch path
     * checks it before touching the hardware.
     */
    private Camera camera;
    /**
     * Set once in onCreate from FEATURE_CAMERA_FLASH. onResume only lights the torch automatically
     * when this is true.
     */
    private boolean hasFlash;
    private Button btnSwitch;
    /**
     * 0 or 1, toggled by the SOS button. While it is 1, the main button starts and stops the
     * strobe instead of the steady torch.
     */
    int sosMode=0;
    int backPressed=0;
    Switch autoFlashSwitch, SoundSwitch;
    /**
     * rated is persisted as "num" and becomes 1 once the rate button was used, which suppresses
     * the rate dialog. strobeOn is 1 while the strobe is on (timerRunnable is posted, or is posted
     * again in onStart) and 0 otherwise.
     */
    int rated=0, strobeOn=0;
    /**
     * Boxed values read from preferences in onCreate, with a default of true. The switch listeners
     * update them, and onPause writes them back. The torch code reads the switches' checked state
     * directly rather than these fields.
     */
    Boolean autoFlash, sound;


    /**
     * The palette on the coloured-screen panel. The selected entry gets the highlight colour
     * #b5966b and every other entry gets the dark background #15222a.
     */
    ImageView color1, color2, color3, color4, color5, color6, color7, allColors, showAds;
    /**
     * Replaced by a new instance on every prepareAd call, so only the latest request is held here.
     */
    private InterstitialAd interstitial;
    ImageView screen, setting, flash;
    /**
     * Rel1, Rel2 and Rel3 are the torch, coloured-screen and settings panels. line1 to line3 are
     * the underline bars under their tabs.
     */
    RelativeLayout Rel1, Rel2, Rel3;
    LinearLayout line1, line2, line3, adLayout;
    AnimationDrawable colorsAnim, adsAnim, strobeAnim;
    /**
     * Refreshed from camera.getParameters() before each change. turnOnFlash and turnOffFlash also
     * require it to be non-null, as well as camera.
     */
    private Camera.Parameters params;
    /**
     * The torch state as last set by this class. turnOnFlash, turnOffFlash and timerRunnable all
     * flip it, and toggleButtonImage and playSound read it to choose an image or a sound.
     */
    private boolean isFlashOn;
    /**
     * Each playSound call creates a new player here, and the player releases itself when it
     * finishes.
     */
    private MediaPlayer mp;
    private Button sos, temp, battery;

    /**
     * In degrees Celsius. The broadcast reports tenths of a degree, so a raw value of 315 is shown
     * as 31.5.
     */
    float BatteryTemp;

    /**
     * Created when the activity is constructed on the main thread, so timerRunnable always runs on
     * the UI thread, in the same place as the click handlers that post or remove it.
     */
    Handler timerHandler = new Handler();
    /**
     * Strobe loop. It ends when no camera is held, so it is removed from timerHandler before onStop
     * releases the camera and posted again in onStart.
     */
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            if (camera == null) {
                return;
            }
            // This path drives the camera directly instead of calling turnOnFlash or turnOffFlash,
            // so strobe blinks play no sound and leave the button image alone. The strobe
            // animation on the button shows the state instead.
            if (!isFlashOn) {
                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                camera.startPreview();
                isFlashOn = true;
            } else {
                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
                isFlashOn = false;
            }

            // Reschedules itself every 500 ms until removeCallbacks(timerRunnable) is called. Each
            // call flips the torch, so it blinks on and off.
            timerHandler.postDelayed(this, 500);
        }
    };
    /**
     * Holds the sticky battery intent that batteryReceiver fetched most recently.
     */
    Intent batteryStatus;

    /**
     * Registered in onCreate and unregistered in onDestroy. Each battery change broadcast
     * refreshes the temperature and level buttons.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            // A missing extra gives 0, which is shown as 0.0 °C. A value of 287 is shown as 28.7
            // °C.
            BatteryTemp= intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)/10.0f;
            temp.setText(BatteryTemp+ " °C");

            // Registering a null receiver registers nothing and only returns the current sticky
            // battery intent, which is where the level is read from.
            batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            // EXTRA_LEVEL is shown exactly as it arrives and is labelled as a percentage. If the
            // extra is missing, the button shows -1 %.
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            battery.setText(level + " %");

        }
    };
    IntentFilter intentfilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver calls back on the main thread, so no callback can run before this method
        // returns. By then adLayout, which its onReceive uses, has been assigned.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnReceiver, filter);

        // requestFeature has to run before setContentView, because the window features are fixed
        // once content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);


        adLayout=(LinearLayout)findViewById(R.id.endLayout1Id);

        // Three keys are read: "num" for rated (default 0), "autoFlash" and "sound" (both default
        // true). onPause and onStop write these same keys back.
        SharedPreferences settings = getSharedPreferences("MYPREFS", MODE_PRIVATE);
        rated = settings.getInt("num", 0);
        autoFlash = settings.getBoolean("autoFlash", true);
        sound = settings.getBoolean("sound",true);


        battery = (Button)findViewById(R.id.battaryId);
        temp = (Button)findViewById(R.id.tempId);

        sos=(Button)findViewById(R.id.sosButId);
        sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Entering SOS mode starts the strobe at once only if the torch is already lit.
                // Otherwise the strobe waits for the main button.
                switch (sosMode)
                {
                    case 0:
                    {
                        sosMode=1;
                        sos.setBackgroundResource(R.drawable.lin_bg_red);
                        sos.setTextColor(Color.parseColor("#ffffff"));
                        if(isFlashOn)
                        {
                            btnSwitch.setBackgroundResource(R.drawable.on_icon);
                            strobeAnim = (AnimationDrawable) btnSwitch.getBackground();
                            strobeAnim.start();
                            // A delay of 0 runs the first flip on the next pass of the message
                            // loop. isFlashOn is true here, so the first blink turns the torch
                            // off.
                            timerHandler.postDelayed(timerRunnable, 0);
                            strobeOn=1;
                        }
                        break;
                    }
                    case 1:
                    {
                        sosMode=0;
                        sos.setBackgroundResource(R.drawable.lin_bg);
                        sos.setTextColor(Color.parseColor("#7b7a7a"));
                        // A running strobe is stopped with the torch off. A steady lit torch stays
                        // on. Any exception from that path is ignored.
                        if(!isFlashOn || strobeOn==1) {
                            try {
                                timerHandler.removeCallbacks(timerRunnable);
                                turnOffFlash();
                                toggleButtonImage();
                                strobeOn=0;
                            } catch (Exception e) {
                            }
                        }
                        break;
                    }

                }
            }
        });
        intentfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        try {
            // The returned sticky intent is not used. Readings arrive through batteryReceiver's
            // onReceive.
            registerReceiver(batteryReceiver, intentfilter);
        } catch (Exception e) {
        }


        // prepareAd replaces this instance two lines later with one built on the application
        // context and given an ad unit id.
        interstitial = new InterstitialAd(this);

        final AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner loads once. The prepareAd call that follows loads an interstitial and shows
        // it as soon as it arrives, so an interstitial can appear at launch.
        mAdView.loadAd(adRequest);
        prepareAd();

        showAds=(ImageView)findViewById(R.id.showAdsId);
        showAds.setBackgroundResource(R.drawable.animation_bg1);
        adsAnim = (AnimationDrawable) showAds.getBackground();
        adsAnim.start();

        // Each tap requests a new interstitial, which is shown when it loads.
        showAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareAd();
            }
        });

        screen=(ImageView)findViewById(R.id.screenButId);
        flash=(ImageView)findViewById(R.id.flashButId);
        setting=(ImageView)findViewById(R.id.settingId);
        Rel1=(RelativeLayout)findViewById(R.id.Rel1);
        Rel2=(RelativeLayout)findViewById(R.id.Rel2);
        Rel3=(RelativeLayout)findViewById(R.id.Rel3);
        line1=(LinearLayout)findViewById(R.id.lineBottom1);
        line2=(LinearLayout)findViewById(R.id.lineBottom2);
        line3=(LinearLayout)findViewById(R.id.lineBottom3);

        autoFlashSwitch=(Switch)findViewById(R.id.autoFlashId);
        SoundSwitch=(Switch)findViewById(R.id.soundSwitchId);
        // Only a stored false changes a switch. When the stored value is true, the switch keeps
        // the checked state it has in the layout.
        if(!autoFlash)
        {
            autoFlashSwitch.setChecked(false);
        }
        if(!sound)
        {
            SoundSwitch.setChecked(false);
        }
        // The listeners only copy the checked state into the fields, and onPause persists them.
        // onResume and the torch methods read isChecked() on the switches, so a change takes
        // effect at once.
        autoFlashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    autoFlash=true;
                }
                else
                {
                    autoFlash=false;
                }
            }
        });
        SoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    sound=true;
                }
                else
                {
                    sound=false;
                }
            }
        });

        color1=(ImageView)findViewById(R.id.color1);
        color2=(ImageView)findViewById(R.id.color2);
        color3=(ImageView)findViewById(R.id.color3);
        color4=(ImageView)findViewById(R.id.color4);
        color5=(ImageView)findViewById(R.id.color5);
        color6=(ImageView)findViewById(R.id.color6);
        color7=(ImageView)findViewById(R.id.color7);
        allColors=(ImageView)findViewById(R.id.allColors);

        // Each palette handler highlights its own swatch, dims the others and gives Rel2 a solid
        // colour. setBackgroundColor replaces any animated background that allColors had set.
        color1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color1.setBackgroundColor(Color.parseColor("#b5966b"));
                color2.setBackgroundColor(Color.parseColor("#15222a"));
                color3.setBackgroundColor(Color.parseColor("#15222a"));
                color4.setBackgroundColor(Color.parseColor("#15222a"));
                color5.setBackgroundColor(Color.parseColor("#15222a"));
                color6.setBackgroundColor(Color.parseColor("#15222a"));
                color7.setBackgroundColor(Color.parseColor("#15222a"));
                allColors.setBackgroundColor(Color.parseColor("#15222a"));
                Rel2.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });
        color2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color1.setBackgroundColor(Color.parseColor("#15222a"));
                color2.setBackgroundColor(Color.parseColor("#b5966b"));
                color3.setBackgroundColor(Color.parseColor("#15222a"));
                color4.setBackgroundColor(Color.parseColor("#15222a"));
                color5.setBackgroundColor(Color.parseColor("#15222a"));
                color6.setBackgroundColor(Color.parseColor("#15222a"));
                color7.setBackgroundColor(Color.parseColor("#15222a"));
                allColors.setBackgroundColor(Color.parseColor("#15222a"));
                Rel2.setBackgroundColor(Color.parseColor("#ff0000"));
            }
        });
        color3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color1.setBackgroundColor(Color.parseColor("#15222a"));
                color2.setBackgroundColor(Color.parseColor("#15222a"));
                color3.setBackgroundColor(Color.parseColor("#b5966b"));
                color4.setBackgroundColor(Color.parseColor("#15222a"));
                color5.setBackgroundColor(Color.parseColor("#15222a"));
                color6.setBackgroundColor(Color.parseColor("#15222a"));
                color7.setBackgroundColor(Color.parseColor("#15222a"));
                allColors.setBackgroundColor(Color.parseColor("#15222a"));
                Rel2.setBackgroundColor(Color.parseColor("#ffd000"));
            }
        });
        color4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color1.setBackgroundColor(Color.parseColor("#15222a"));
                color2.setBackgroundColor(Color.parseColor("#15222a"));
                color3.setBackgroundColor(Color.parseColor("#15222a"));
                color4.setBackgroundColor(Color.parseColor("#b5966b"));
                color5.setBackgroundColor(Color.parseColor("#15222a"));
                color6.setBackgroundColor(Color.parseColor("#15222a"));
                color7.setBackgroundColor(Color.parseColor("#15222a"));
                allColors.setBackgroundColor(Color.parseColor("#15222a"));
                Rel2.setBackgroundColor(Color.parseColor("#22ff00"));
            }
        });
        color5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color1.setBackgroundColor(Color.parseColor("#15222a"));
                color2.setBackgroundColor(Color.parseColor("#15222a"));
                color3.setBackgroundColor(Color.parseColor("#15222a"));
                color4.setBackgroundColor(Color.parseColor("#15222a"));
                color5.setBackgroundColor(Color.parseColor("#b5966b"));
                color6.setBackgroundColor(Color.parseColor("#15222a"));
                color7.setBackgroundColor(Color.parseColor("#15222a"));
                allColors.setBackgroundColor(Color.parseColor("#15222a"));
                Rel2.setBackgroundColor(Color.parseColor("#00fff2"));
            }
        });
        color6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color1.setBackgroundColor(Color.parseColor("#15222a"));
                color2.setBackgroundColor(Color.parseColor("#15222a"));
                color3.setBackgroundColor(Color.parseColor("#15222a"));
                color4.setBackgroundColor(Color.parseColor("#15222a"));
                color5.setBackgroundColor(Color.parseColor("#15222a"));
                color6.setBackgroundColor(Color.parseColor("#b5966b"));
                color7.setBackgroundColor(Color.parseColor("#15222a"));
                allColors.setBackgroundColor(Color.parseColor("#15222a"));
                Rel2.setBackgroundColor(Color.parseColor("#0026ff"));
            }
        });
        color7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color1.setBackgroundColor(Color.parseColor("#15222a"));
                color2.setBackgroundColor(Color.parseColor("#15222a"));
                color3.setBackgroundColor(Color.parseColor("#15222a"));
                color4.setBackgroundColor(Color.parseColor("#15222a"));
                color5.setBackgroundColor(Color.parseColor("#15222a"));
                color6.setBackgroundColor(Color.parseColor("#15222a"));
                color7.setBackgroundColor(Color.parseColor("#b5966b"));
                allColors.setBackgroundColor(Color.parseColor("#15222a"));
                Rel2.setBackgroundColor(Color.parseColor("#9d00ff"));
            }
        });
        allColors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color1.setBackgroundColor(Color.parseColor("#15222a"));
                color2.setBackgroundColor(Color.parseColor("#15222a"));
                color3.setBackgroundColor(Color.parseColor("#15222a"));
                color4.setBackgroundColor(Color.parseColor("#15222a"));
                color5.setBackgroundColor(Color.parseColor("#15222a"));
                color6.setBackgroundColor(Color.parseColor("#15222a"));
                color7.setBackgroundColor(Color.parseColor("#15222a"));
                allColors.setBackgroundColor(Color.parseColor("#b5966b"));
                // The cast on the next line works only because animation_bg is an animation-list
                // drawable. Starting it cycles Rel2 through its colours.
                Rel2.setBackgroundResource(R.drawable.animation_bg);
                colorsAnim = (AnimationDrawable) Rel2.getBackground();
                colorsAnim.start();
            }
        });

        btnSwitch = (Button) findViewById(R.id.btnSwitch);

        // First check if device is supporting flashlight or not
        hasFlash = getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // Without flash hardware, onCreate stops here. The permission check and the main button's
        // listener are skipped, and onResume never lights the torch because hasFlash is false.
        // Tapping OK finishes the activity.
        if (!hasFlash) {
            // device doesn't support flash
            // Show alert message and close the application
            AlertDialog alert = new AlertDialog.Builder(MainActivity.this)
                    .create();
            alert.setTitle("Error");
            alert.setMessage("Sorry, your device doesn't support flash light!");
            alert.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // closing the application
                    finish();
                }
            });
            alert.show();
            return;
        }
        // flash switch button
        isCameraPermissionGranted();
        // isFlashOn is still false here, so this shows the off image.
        toggleButtonImage();
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In SOS mode the main button toggles the strobe, using strobeOn as its state.
                // Outside SOS mode it toggles the steady torch.
                if (sosMode==1) {
                    switch (strobeOn)
                    {
                        case 0: {
                            // Starts the strobe from the main button. The timer flips the torch
                            // from whatever state it is in.
                            timerHandler.postDelayed(timerRunnable, 0);
                            btnSwitch.setBackgroundResource(R.drawable.on_icon);
                            strobeAnim = (AnimationDrawable) btnSwitch.getBackground();
                            strobeAnim.start();
                            strobeOn=1;
                            break;
                        }
                        case 1:
                        {
                            try {
                                timerHandler.removeCallbacks(timerRunnable);
                                // turnOffFlash acts only if the last flip left the torch on.
                                // off_icon is set first, and toggleButtonImage then sets the final
                                // image from isFlashOn.
                                turnOffFlash();
                                btnSwitch.setBackgroundResource(R.drawable.off_icon);
                                toggleButtonImage();
                            }catch (Exception e){}
                            strobeOn=0;
                            // Every stop of the strobe from the main button requests another
                            // interstitial.
                            prepareAd();
                            break;
                        }
                    }
                }

                else {
                    // Outside SOS mode, each tap flips the steady torch. Both methods do nothing
                    // while no camera is held.
                    if (isFlashOn) {
                        turnOffFlash();

                    } else {
                        turnOnFlash();

                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // The first back press shows the rate dialog (only while rated is 0) or an exit toast.
        // Any later back press finishes the activity, because backPressed is never reset to 0.
        switch (backPressed)
        {
            case 0:
            {
                if(rated==0)
                {
                    // The dialog cannot be cancelled by back or an outside touch, so only its exit
                    // or rate button closes it.
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.rate_app);
                    dialog.setCancelable(false);
                    RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
                    LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
                    // Layer 2 of a RatingBar's progress LayerDrawable is the filled-star layer, so
                    // only the selected stars turn yellow.
                    stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);

                    Button exitButton = (Button) dialog.findViewById(R.id.exit);
                    exitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    Button rateButton = (Button) dialog.findViewById(R.id.rate);
                    rateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=brk.flashlight.torch"));
                            startActivity(i);
                            dialog.cancel();
                            // Kept in memory here and written to preferences as "num" in onStop,
                            // after which the rate dialog no longer appears.
                            rated = 1;
                        }
                    });
                    dialog.show();
                }
                else
                {
                    show_exit_Toast();
                }
                // Set on both branches, so the next back press exits whether the dialog or the
                // toast was shown.
                backPressed=1;
                break;
            }
            case 1:
            {
                super.onBackPressed();
                break;
            }
        }

    }

    /**
     * Inflates the custom toast layout, sets its text and shows it centred for the long duration.
     */
    public void show_exit_Toast() {

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.toast,null);
        TextView text= (TextView) view.findViewById(R.id.toastId);
        text.setText("Press again to exit !");
        Toast toast = new Toast(this);

        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    /*
     * Get the camera
     */
    private void getCamera() {
        // Does nothing when a camera is already held. If Camera.open throws a RuntimeException,
        // for example when the camera is busy or the permission is missing, the exception is
        // swallowed, camera stays null and the torch methods become no-ops.
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {

            }
        }
    }

    /*
     * Turning On flash
     */
    private void turnOnFlash() {
        // Runs only when the torch is off and both camera and params are set. A call while the
        // torch is already on does nothing and plays no sound.
        if (!isFlashOn) {
            if (camera == null || params == null) {
                return;
            }
            else {
                // play sound
                if(SoundSwitch.isChecked()) {
                    // This runs before isFlashOn changes, so playSound still sees false and plays
                    // the switch-on sound.
                    playSound();
                }
                // The parameters are fetched again right before the change, so any earlier copy in
                // params is not written back.
                params = camera.getParameters();
                params.setFlashMode(Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                camera.startPreview();
                isFlashOn = true;

                // changing button/switch image
                toggleButtonImage();
            }
        }

    }

    /*
     * Turning Off flash
     */
    private void turnOffFlash() {
        // Mirrors turnOnFlash. It runs only when the torch is on and a camera with parameters is
        // held. onPause calls it, so the torch is turned off when the activity leaves the
        // foreground.
        if (isFlashOn) {
            if (camera == null || params == null) {
                return;
            }
            else {
                // play sound
                if(SoundSwitch.isChecked()) {
                    playSound();
                }
                params = camera.getParameters();
                params.setFlashMode(Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
                isFlashOn = false;
                // changing button/switch image
                toggleButtonImage();
            }
        }
    }

    /*
     * Playing sound
     * will play button toggle sound on flash on / off
     * */
    private void playSound(){

        // The sound is chosen from the state before the switch: true means the torch is about to
        // go off, so the switch-off sound plays.
        if(isFlashOn){
            mp = MediaPlayer.create(MainActivity.this, R.raw.light_switch_off);
        }else{
            mp = MediaPlayer.create(MainActivity.this, R.raw.light_switch_on);
        }
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Each player frees itself once playback ends. The mp field only points at the
                // latest one.
                mp.release();
            }
        });
        mp.start();
    }

    /*
     * Toggle switch button images
     * changing image states to on / off
     */
    private void toggleButtonImage(){
        // Sets the steady image for the current state. It also replaces the strobe animation
        // background that the SOS paths set.
        if(isFlashOn){
            btnSwitch.setBackgroundResource(R.drawable.on_icon3);
        }else{
            btnSwitch.setBackgroundResource(R.drawable.off_icon);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate, so these calls pair with those
        // registrations.
        unregisterReceiver(mConnReceiver);
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // on pause turn off the flash
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // commit writes synchronously, so the switch states are saved before the activity can be
        // stopped.
        SharedPreferences settings = getSharedPreferences("MYPREFS", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("autoFlash", autoFlash);
        editor.putBoolean("sound", sound);
        editor.commit();

        // This turns off a steady torch. A running strobe keeps flipping until onStop removes it.
        turnOffFlash();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // on resume turn on the flash if auto flash is enabled
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The lifecycle runs onCreate, then onStart, then onResume. On launch, getCamera in
        // onStart has already run when this relights the torch, provided the permission was
        // granted.
        if(hasFlash && autoFlashSwitch.isChecked())
            turnOnFlash();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // on starting the app get the camera params
        getCamera();
        // a strobe stopped in onStop runs again
        if (strobeOn == 1) {
            // A delay of 0 runs the first flip on the next pass of the message loop. By then the
            // camera has been fetched again, so the strobe can drive it.
            timerHandler.postDelayed(timerRunnable, 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        SharedPreferences settings = getSharedPreferences("MYPREFS", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Only the rated flag is saved here. The switch states are saved in onPause.
        editor.putInt("num", rated);
        editor.commit();
        // the strobe needs the camera, so it stops before the camera is released, and onStart
        // runs it again
        timerHandler.removeCallbacks(timerRunnable);
        // on stop release the camera
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }


    /**
     * Returns true after trying getCamera, which can still leave camera null. Returns false once
     * the permission request has been dispatched with request code 1. The result arrives in
     * onRequestPermissionsResult.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {

                getCamera();

                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            getCamera();


            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result arrays are empty when the request is interrupted, and that case falls into
        // the denial branch. The request code is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getCamera();
        } else {
            AlertDialog alert = new AlertDialog.Builder(MainActivity.this)
                    .create();
            alert.setMessage("Sorry, You should allow Camera Flash to take pictures and record video to work successfull");
            // Tapping OK calls isCameraPermissionGranted again. Each denial shows this dialog once
            // more, until the permission is granted.
            alert.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // ask for the permission again
                    isCameraPermissionGranted();
                }
            });
            alert.show();
        }
    }



    /**
     * Shows only the coloured-screen panel and highlights its tab icon and underline. flashFun and
     * settingFun follow the same pattern. All three are public and take a single View, the form
     * that android:onClick handlers take.
     */
    public void screenFun(View v)
    {
        flash.setImageResource(R.drawable.flash_off);
        screen.setImageResource(R.drawable.screen_on);
        setting.setImageResource(R.drawable.setting_off);
        Rel1.setVisibility(View.GONE);
        Rel2.setVisibility(View.VISIBLE);
        Rel3.setVisibility(View.GONE);
        line1.setBackgroundColor(Color.parseColor("#15222a"));
        line2.setBackgroundColor(Color.parseColor("#b5966b"));
        line3.setBackgroundColor(Color.parseColor("#15222a"));
    }
    /**
     * Shows only the torch panel and highlights its tab.
     */
    public void flashFun(View v)
    {
        flash.setImageResource(R.drawable.flash_on);
        screen.setImageResource(R.drawable.screen_off);
        setting.setImageResource(R.drawable.setting_off);
        Rel1.setVisibility(View.VISIBLE);
        Rel2.setVisibility(View.GONE);
        Rel3.setVisibility(View.GONE);
        line1.setBackgroundColor(Color.parseColor("#b5966b"));
        line2.setBackgroundColor(Color.parseColor("#15222a"));
        line3.setBackgroundColor(Color.parseColor("#15222a"));
    }
    /**
     * Shows only the settings panel and highlights its tab.
     */
    public void settingFun(View v)
    {
        flash.setImageResource(R.drawable.flash_off);
        screen.setImageResource(R.drawable.screen_off);
        setting.setImageResource(R.drawable.setting_on);
        Rel1.setVisibility(View.GONE);
        Rel2.setVisibility(View.GONE);
        Rel3.setVisibility(View.VISIBLE);
        line1.setBackgroundColor(Color.parseColor("#15222a"));
        line2.setBackgroundColor(Color.parseColor("#15222a"));
        line3.setBackgroundColor(Color.parseColor("#b5966b"));

    }

    /**
     * Opens a chooser to send a plain-text message that contains the app's store link.
     */
    public void shareFun(View v)
    {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Tell your friends about this app :-\n"+"https://play.google.com/store/apps/details?id=brk.flashlight.torch");
        startActivity(Intent.createChooser(sharingIntent, "Share via...."));
    }
    /**
     * Opens a chooser of email apps with the recipient, subject and an almost empty body filled
     * in.
     */
    public void feedbackFun(View v)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","feedback@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "FlashLight");
        emailIntent.putExtra(Intent.EXTRA_TEXT, " ");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));

    }
    /**
     * Opens the privacy policy page in whichever app handles ACTION_VIEW for web links.
     */
    public void privacyFun(View v)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://privacy.example/policy"));
        startActivity(i);
    }
    /**
     * Opens the developer's store listing page through ACTION_VIEW.
     */
    public void myAppsFun(View v)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
        startActivity(i);
    }
    /**
     * Opens the same store page as the rate dialog's button but leaves rated unchanged, so the
     * dialog can still appear on back.
     */
    public void rateFun(View v)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=brk.flashlight.torch"));
        startActivity(i);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. It shows the ad area while the
     * reported network is connected and hides it otherwise.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            NetworkInfo currentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (currentNetworkInfo.isConnected()) {
                adLayout.setVisibility(View.VISIBLE);
            } else {
                adLayout.setVisibility(View.GONE);
            }
        }

    };
    /**
     * Called from onCreate, from the ad button and after each strobe stop from the main button.
     * Each call builds a new interstitial on the application context with the ad unit id from
     * resources. The listener shows the ad as soon as it loads.
     */
    public void prepareAd() {
        interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(getString(R.string.admob_interstetial_ad));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The listener reads the field rather than a captured local, so it checks and
                // shows whichever interstitial the field holds when the ad loads.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }

        });
    }

}
