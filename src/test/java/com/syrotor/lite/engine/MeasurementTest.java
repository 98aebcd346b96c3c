package com.syrotor.lite.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.syrotor.lite.EngineFlags;
import com.syrotor.lite.host.HostActivity;
import com.syrotor.lite.host.R;
import com.syrotor.lite.measurements.app.DefaultAppCallbacks;
import com.syrotor.lite.measurements.app.messages.QueueRouter;
import com.syrotor.lite.measurements.app.ui.ScreenListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The sensors of a running engine, with EngineFlags.extendedSensors set, as a host app meets them.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    private final EngineFixture fixture = new EngineFixture();
    /**
     * Used only as the target handler of the messages built below.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EngineState state;

    @Before
    public void setUp() throws Exception {
        // Must be on before start; fixture.stop turns it off after each test.
        EngineFlags.extendedSensors = true;
        fixture.settings.setProperty("ANR_MESSAGE_DELAY_THRESH", "1000");
        state = fixture.withCollector().start("release");
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Collects, in the order received, the action of each activity event for one activity name.
     */
    private List<String> activitySteps(String name) throws Exception {
        List<String> steps = new ArrayList<>();
        for (JSONObject event : fixture.received("activity")) {
            if (event.getJSONObject("data").getString("name").equals(name)) {
                steps.add(event.getJSONObject("data").getString("action"));
            }
        }
        return steps;
    }

    @Test
    public void activityLifecycleBecomesActivityEvents() throws Exception {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class);
        // The collector must show exactly start, resume and pause for this activity, so create
        // adds no activity event of its own.
        controller.create().start().resume().pause();
        assertTrue(state.trySend());
        assertEquals(List.of("start", "resume", "pause"), activitySteps(HostActivity.class.getName()));
    }

    @Test
    public void screenListenersHearShowAndHide() {
        // A separate callbacks object attached to the running state; its screen listener list
        // already holds one LifecycleListener before the test adds its own.
        DefaultAppCallbacks callbacks = new DefaultAppCallbacks(EngineApi.system, null, "1.0-test", "release", fixture.app);
        state.attachListener(callbacks);
        List<String> heard = new ArrayList<>();
        callbacks.getScreenListeners().add(new ScreenListener() {
            @Override
            public void onShow() {
                heard.add("show");
            }

            @Override
            public void onHide() {
                heard.add("hide");
            }
        });
        // An anonymous class has an empty simple name, so the second expected entry is the empty
        // string.
        callbacks.getScreenListeners().forEach(listener -> heard.add(listener.getClass().getSimpleName()));
        // onResume and onPause reach the test's listener as show, then hide.
        callbacks.onResume("Screen");
        callbacks.onPause("Screen");
        assertEquals(List.of("LifecycleListener", "", "show", "hide"), heard);
    }

    @Test
    public void launchAndClickMessagesRoutedThroughTheQueueBecomeEvents() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // A message with code 100 carrying an ActivityClientRecord whose activityInfo, set by
        // reflection, names an activity that is never created.
        ActivityThread.ActivityClientRecord record = new ActivityThread.ActivityClientRecord();
        ActivityInfo info = new ActivityInfo();
        info.name = "com.syrotor.lite.host.LaunchedActivity";
        Field activityInfo = record.getClass().getDeclaredField("activityInfo");
        activityInfo.setAccessible(true);
        activityInfo.set(record, info);
        Message launch = Message.obtain(handler, 100, record);

        // View$PerformClick is the hidden Runnable the platform posts when a tap ends. It is built
        // by reflection around the send button, so running the message performs a real click.
        Constructor<?> performClick = Class.forName("android.view.View$PerformClick").getDeclaredConstructor(View.class);
        performClick.setAccessible(true);
        Message click = Message.obtain(handler, (Runnable) performClick.newInstance(activity.findViewById(R.id.send_button)));

        // route runs both messages before returning, so the activity has counted the click by the
        // next line.
        QueueRouter.route(launch, click);
        assertEquals(1, activity.clicks);
        assertTrue(state.trySend());
        // The launched name alone gives start and resume events, even though no such activity
        // exists.
        assertEquals(List.of("start", "resume"), activitySteps(info.name));
        JSONObject clicked = null;
        // If several ButtonClick interactions arrive the last one wins; if none arrives, clicked
        // stays null and the asserts below throw.
        for (JSONObject event : fixture.received("interaction")) {
            if (event.getJSONObject("data").getString("action").equals("ButtonClick")) {
                clicked = event.getJSONObject("data");
            }
        }
        // Both the view's resource entry name and its id are reported.
        assertEquals("send_button", clicked.getString("item_description"));
        assertEquals(R.id.send_button, clicked.getInt("itemID"));
    }

    @Test
    public void aDialogButtonMessageRoutedThroughTheQueueBecomesANamedInteraction() throws Exception {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        List<Integer> taps = new ArrayList<>();
        // The tap listener records which button fired, which shows that the routed message really
        // ran it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setPositiveButton("OK", (shown, which) -> taps.add(which)).show();
        // what the positive button posts to AlertController's ButtonHandler when tapped
        Field alert = AlertDialog.class.getDeclaredField("mAlert");
        alert.setAccessible(true);
        Object controller = alert.get(dialog);
        Field positive = controller.getClass().getDeclaredField("mButtonPositiveMessage");
        positive.setAccessible(true);
        // Message.obtain(Message) routes a copy, leaving the controller's stored message
        // untouched.
        QueueRouter.route(Message.obtain((Message) positive.get(controller)));
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), taps);
        assertTrue(state.trySend());
        JSONObject tapped = fixture.received("interaction").get(0).getJSONObject("data");
        // The interaction is named from the button code: BUTTON_POSITIVE gives Positive, and the
        // code itself is sent as what.
        assertEquals("Positive", tapped.getString("default_name"));
        assertEquals(DialogInterface.BUTTON_POSITIVE, tapped.getInt("what"));
    }

    @Test
    public void anEngineStartedFromAnActivityReplaysItsStartAfterTheFirstMessage() throws Exception {
        // The activity is only created, never resumed, when it is handed to start.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).create().get();
        // start clears the engine from setUp and starts again with the activity as its context.
        state = fixture.start("release", activity);
        // Any first message, here an empty Runnable, makes the engine replay start and resume for
        // that activity.
        QueueRouter.route(Message.obtain(handler, () -> { }));
        assertTrue(state.trySend());
        assertEquals(List.of("start", "resume"), activitySteps(HostActivity.class.getName()));
    }

    @Test
    public void aMessageBlockingPastTheThresholdBecomesAnAnrEvent() throws Exception {
        // real time: the watchdog thread reads the wall clock, which Robolectric's SystemClock leaves alone
        QueueRouter.route(Message.obtain(handler, () -> {
            try {
                // 2600 ms is well past the 1000 ms threshold, and route runs the message on this
                // thread, so the block is real.
                Thread.sleep(2600);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));
        assertTrue(state.trySend());
        JSONObject anr = fixture.received("anr").get(0).getJSONObject("data");
        // The report holds a dump keyed by thread name and describes the blocking message, whose
        // callback text names this test's lambda class.
        assertTrue(anr.getJSONObject("threads").has("Main Thread"));
        assertTrue(anr.getJSONObject("message").getString("callback").contains(MeasurementTest.class.getName()));
    }

    static final class CountTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            return 7;
        }
    }

    @Test
    public void asyncTasksBecomeStartAndEndEvents() throws Exception {
        // get waits only for doInBackground, and the events may be stored later, so the loop polls
        // up to 50 times 50 ms for at least five stored rows.
        new CountTask().execute().get();
        for (int i = 0; i < 50 && fixture.storedEvents().size() < 5; i++) {
            Thread.sleep(50);
        }
        assertTrue(state.trySend());
        List<String> steps = new ArrayList<>();
        for (JSONObject event : fixture.received("async_task")) {
            assertEquals(CountTask.class.getName(), event.getJSONObject("data").getString("task"));
            steps.add(event.getJSONObject("data").getString("action"));
        }
        assertEquals(List.of("start", "end"), steps);
    }

    @Test
    public void deviceInstallAndSessionFactsAreStoredAtStart() throws Exception {
        assertTrue(state.trySend());
        // The device, install and session events are stored at start. The session repeats the
        // install's package and OS, and there is exactly one display event.
        assertTrue(fixture.received("device_metadata").get(0).getJSONObject("data").getString("vm").length() > 0);
        assertEquals("com.syrotor.lite.host", fixture.received("install").get(0).getJSONObject("data").getString("package"));
        JSONObject session = fixture.received("session").get(0).getJSONObject("data");
        assertEquals("com.syrotor.lite.host", session.getString("PackageName"));
        assertEquals(fixture.received("install").get(0).getJSONObject("data").getString("os"), session.getString("OS"));
        assertEquals(1, fixture.received("display").size());
    }
}
