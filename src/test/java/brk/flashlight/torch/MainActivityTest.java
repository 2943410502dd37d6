/*
 * Drives MainActivity under Robolectric and checks what the user sees and does: the three panels
 * and their tabs, the torch and SOS strobe, the screen-light swatches, saved switches, links, the
 * back-press rate dialog, the ad strip, and the flash and camera-permission checks. Before each
 * test, Start.device() fakes the device. Each test then calls start() to build a fresh activity,
 * clicks views and reads results through small helpers. Private activity state such as the camera
 * and the click player is read by field name through reflection. Queued main-looper work runs only
 * when idle() or idleFor() is called, so assertions on posted work come after those calls.
 */
package brk.flashlight.torch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The store address that the share text, the last settings link and the rate button all lead
     * to.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=brk.flashlight.torch";

    /**
     * Kept so tests can drive pause, stop, restart and resume on the same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void device() {
        // Gives the app a camera flash, the CAMERA grant, a sticky battery broadcast of level 80
        // and temperature 315, and media info for both click sounds.
        Start.device();
    }

    private void start() {
        // setup() runs create, start, post-create, resume and visible, so the activity is resumed
        // and laid out when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void restart() {
        // Destroys the old activity entirely, so whatever the new one shows must come from stored
        // settings rather than from the old instance.
        controller.pause().stop().destroy();
        start();
    }

    private void idle() {
        // Runs every task due now on the main looper; broadcasts and posted runnables take effect
        // only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private Camera camera() {
        // Reads the activity's private camera field; the lifecycle test expects it to be null once
        // the activity is stopped.
        return ReflectionHelpers.getField(activity, "camera");
    }

    private boolean torchLit() {
        // A lit torch needs both the torch flash mode and a running preview, so a camera set to
        // torch but not previewing counts as off.
        return Camera.Parameters.FLASH_MODE_TORCH.equals(camera().getParameters().getFlashMode())
                && shadowOf(camera()).isPreviewing();
    }

    private static int drawn(Drawable drawable) {
        // Gives the resource id a drawable was inflated from, so backgrounds are compared by
        // resource rather than by instance.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int color(View view) {
        // Only for views whose background is a plain colour; any other drawable makes the cast
        // fail.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void startShowsFlashPanelWithBatteryReadings() {
        start();

        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, view(R.id.Rel1).getVisibility());
        assertEquals(View.GONE, view(R.id.Rel2).getVisibility());
        assertEquals(View.GONE, view(R.id.Rel3).getVisibility());
        // The sticky broadcast from Start.device() gives temperature 315, shown in tenths of a
        // degree: 315 / 10 = 31.5 °C.
        assertEquals("80 %", ((Button) view(R.id.battaryId)).getText().toString());
        assertEquals("31.5 °C", ((Button) view(R.id.tempId)).getText().toString());
        assertTrue(((AnimationDrawable) view(R.id.showAdsId).getBackground()).isRunning());

        // This broadcast carries a level but no temperature, and the test expects 0.0 °C, so a
        // missing temperature extra reads as zero.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42));
        idle();
        assertEquals("42 %", ((Button) view(R.id.battaryId)).getText().toString());
        assertEquals("0.0 °C", ((Button) view(R.id.tempId)).getText().toString());
    }

    @Test
    public void torchButtonTogglesFlashWithClickSoundOnlyWhileSoundIsOn() {
        start();
        Button torch = (Button) view(R.id.btnSwitch);
        assertTrue(torchLit());

        torch.performClick();
        assertFalse(torchLit());
        assertEquals(R.drawable.off_icon, drawn(torch.getBackground()));
        // Read after the first click: with sound on, the player holds the off sound and is
        // playing.
        MediaPlayer click = ReflectionHelpers.getField(activity, "mp");
        assertEquals(R.raw.light_switch_off, shadowOf(click).getSourceResId());
        assertTrue(click.isPlaying());

        ((Switch) view(R.id.soundSwitchId)).setChecked(false);
        torch.performClick();
        assertTrue(torchLit());
        assertEquals(R.drawable.on_icon3, drawn(torch.getBackground()));
        // With sound off, the click lights the torch but leaves the same player in place, so no
        // new sound was set up.
        assertSame(click, ReflectionHelpers.getField(activity, "mp"));
    }

    @Test
    public void leavingTurnsTorchOffAndReleasesCameraThenAutoFlashRelightsIt() {
        start();
        Camera first = camera();

        // Pausing already turns the light off; the camera is released, and the field cleared, only
        // at stop.
        controller.pause();
        assertFalse(torchLit());
        controller.stop();
        assertTrue(shadowOf(first).isReleased());
        assertNull(camera());

        // On return a new camera object is opened and lit again, since auto flash is still on.
        controller.restart().resume();
        assertNotSame(first, camera());
        assertTrue(torchLit());
    }

    @Test
    public void sosModeStrobesAndStops() {
        start();
        Button sos = (Button) view(R.id.sosButId);
        Button torch = (Button) view(R.id.btnSwitch);
        Handler timer = activity.timerHandler;

        sos.performClick();
        assertEquals(R.drawable.lin_bg_red, drawn(sos.getBackground()));
        assertEquals(Color.WHITE, sos.getCurrentTextColor());
        // Pressing SOS marks the button red and queues the strobe runnable on the activity's timer
        // handler.
        assertTrue(timer.hasCallbacks(activity.timerRunnable));
        assertTrue(((AnimationDrawable) torch.getBackground()).isRunning());
        // Running the tasks due now leaves the torch off; advancing the clock by 500 ms then finds
        // it lit.
        idle();
        assertFalse(torchLit());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(torchLit());

        // Pressing the torch while strobing cancels the pending runnable and turns the light off,
        // while SOS stays selected, so the next torch press restarts the strobe.
        torch.performClick();
        assertFalse(timer.hasCallbacks(activity.timerRunnable));
        assertFalse(torchLit());
        assertEquals(R.drawable.off_icon, drawn(torch.getBackground()));

        torch.performClick();
        assertTrue(timer.hasCallbacks(activity.timerRunnable));
        // Stopping removes the pending strobe; restart with resume queues it again because SOS is
        // still selected.
        controller.pause().stop();
        assertFalse(timer.hasCallbacks(activity.timerRunnable));
        controller.restart().resume();
        assertTrue(timer.hasCallbacks(activity.timerRunnable));
        assertTrue(torchLit());

        // A second SOS press leaves SOS mode: the strobe is cancelled, the light is off and the
        // button returns to its grey style.
        sos.performClick();
        assertFalse(timer.hasCallbacks(activity.timerRunnable));
        assertFalse(torchLit());
        assertEquals(R.drawable.lin_bg, drawn(sos.getBackground()));
        assertEquals(Color.parseColor("#7b7a7a"), sos.getCurrentTextColor());
    }

    @Test
    public void tabsShowTheirPanelAndMarkThemselves() {
        start();
        int[] tabs = {R.id.flashButId, R.id.screenButId, R.id.settingId};
        int[] panels = {R.id.Rel1, R.id.Rel2, R.id.Rel3};
        int[] lines = {R.id.lineBottom1, R.id.lineBottom2, R.id.lineBottom3};
        int[][] images = {{R.drawable.flash_on, R.drawable.flash_off},
                {R.drawable.screen_on, R.drawable.screen_off}, {R.drawable.setting_on, R.drawable.setting_off}};

        // Flash is the panel shown at start, so the order 1, 2, 0 makes every click change the
        // panel and ends with a return to flash.
        for (int shown : new int[] {1, 2, 0}) {
            view(tabs[shown]).performClick();
            for (int i = 0; i < 3; i++) {
                // The shown tab must have a visible panel, a gold line and its on image; every
                // other tab must have a gone panel, a dark line and its off image.
                assertEquals(i == shown ? View.VISIBLE : View.GONE, view(panels[i]).getVisibility());
                assertEquals(Color.parseColor(i == shown ? "#b5966b" : "#15222a"), color(view(lines[i])));
                assertEquals(images[i][i == shown ? 0 : 1], drawn(((ImageView) view(tabs[i])).getDrawable()));
            }
        }
    }

    @Test
    public void swatchesPaintScreenLightAndMarkThemselves() {
        start();
        int[] swatches = {R.id.color1, R.id.color2, R.id.color3, R.id.color4, R.id.color5, R.id.color6,
                R.id.color7, R.id.allColors};
        String[] colors = {"#ffffff", "#ff0000", "#ffd000", "#22ff00", "#00fff2", "#0026ff", "#9d00ff"};

        // The eighth swatch, allColors, has no single colour to check, so only its mark is tested;
        // after it, the screen-light panel background must be a running animation.
        for (int picked = 0; picked < swatches.length; picked++) {
            view(swatches[picked]).performClick();
            for (int i = 0; i < swatches.length; i++) {
                assertEquals(Color.parseColor(i == picked ? "#b5966b" : "#15222a"), color(view(swatches[i])));
            }
            if (picked < colors.length) {
                assertEquals(Color.parseColor(colors[picked]), color(view(R.id.Rel2)));
            }
        }
        assertTrue(((AnimationDrawable) view(R.id.Rel2).getBackground()).isRunning());
    }

    @Test
    public void switchesAreSavedAndRestored() {
        start();
        ((Switch) view(R.id.autoFlashId)).setChecked(false);
        ((Switch) view(R.id.soundSwitchId)).setChecked(false);

        // Both switches were turned off before a full destroy, so the new activity must restore
        // them from storage and, with auto flash off, start with the torch dark.
        restart();
        assertFalse(((Switch) view(R.id.autoFlashId)).isChecked());
        assertFalse(((Switch) view(R.id.soundSwitchId)).isChecked());
        assertFalse(torchLit());
    }

    @Test
    public void linksStartTheirIntents() {
        start();
        // The settings rows are children of the panel's first child; children 2 to 6 are share,
        // mail, privacy, developer page and store page, in that order.
        ViewGroup settings = (ViewGroup) ((ViewGroup) view(R.id.Rel3)).getChildAt(0);
        ShadowActivity shadow = shadowOf(activity);

        settings.getChildAt(2).performClick();
        // Share and mail are started wrapped in another intent that carries the real one as its
        // EXTRA_INTENT extra; the three page links start their view intents directly.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));

        settings.getChildAt(3).performClick();
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The part after the scheme of the mail intent's data is the feedback address.
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());

        String[] addresses = {"https://privacy.example/policy",
                "https://play.google.com/store/apps/developer?id=ExampleDeveloper", STORE};
        for (int i = 0; i < addresses.length; i++) {
            settings.getChildAt(4 + i).performClick();
            Intent view = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(addresses[i], view.getDataString());
        }
    }

    @Test
    public void backShowsRateDialogThenFinishes() {
        start();

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first back press does not finish but shows the rate dialog; its exit button only
        // closes the dialog.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // A second back press, with no dialog open, finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateIsRememberedSoLaterStartsShowExitToast() {
        start();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();
        // The rate button opens the store page and is remembered, so after a full restart back
        // shows no dialog.
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());

        restart();
        // Without this reset the latest dialog would still be the one from before the restart, so
        // the null check below proves the new back press opened none.
        ShadowDialog.reset();
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("Press again to exit !", ((TextView) toast.findViewById(R.id.toastId)).getText().toString());
    }

    @Test
    public void adStripFollowsConnectivityAndAdIconShowsInterstitial() {
        start();
        // Disconnected comes first so the strip is seen going from gone to visible; each broadcast
        // takes effect only after idle().
        for (boolean connected : new boolean[] {false, true}) {
            // No detailed state, WiFi type, subtype 0, available, and CONNECTED or DISCONNECTED by
            // the loop value.
            NetworkInfo network = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, connected
                    ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
            idle();
            assertEquals(connected ? View.VISIBLE : View.GONE, view(R.id.endLayout1Id).getVisibility());
        }

        ShadowLog.clear();
        // The click asks for a full-screen ad whose load is posted to the main looper, so nothing
        // is logged until idle() runs it; then exactly one entry under that tag shows it was
        // displayed.
        view(R.id.showAdsId).performClick();
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        idle();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void deviceWithoutFlashShowsErrorAndOkFinishes() {
        // Runs before start() and overrides the flash feature Start.device() set, so the activity
        // sees a device without a flash when created.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        start();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(alert).getTitle().toString());
        // The OK button finishes the activity, though only after the queued work runs.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedCameraAsksAgainAndGrantedOpensCamera() {
        // Withdraws the grant Start.device() gave, so start() leads the activity to request
        // CAMERA.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        start();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        // The result is fed in by hand; after a denial the activity shows an alert whose positive
        // button requests the permission again, recorded as a new request.
        activity.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());

        // Stopping releases the camera and clears the field, so a non-null camera after the
        // granted result shows the grant itself opens one.
        controller.pause().stop();
        activity.onRequestPermissionsResult(1, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertNotNull(camera());
    }
}
