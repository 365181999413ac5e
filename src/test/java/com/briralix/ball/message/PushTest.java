/*
 * Robolectric tests of push delivery and the location services behind it. For messages, the test
 * starts PushService against the TestServer that setUp starts, collects each
 * ACTION_MESSAGE_RECEIVED service start the service asks for, and runs NotificationHandService on
 * each one by hand. It then checks the notifications and the message database. The geofence tests
 * talk to PushLocationService and GoogleLocationService through Messengers on their onBind
 * binders, always sending START before ADD, REMOVE or REMOVE_ALL. Replies reach a main-looper
 * Handler, and queued or delayed work runs only when a test idles the main looper.
 */
package com.briralix.ball.message;

import static com.briralix.ball.friend.Steps.settle;
import static com.briralix.ball.friend.Steps.signInAs;
import static com.briralix.ball.friend.Steps.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.briralix.ball.TestServer;
import com.briralix.ball.TestUsers;
import com.briralix.ball.application.message.MessageApplication;
import com.briralix.ball.application.message.activity.ChatFriendActivity;
import com.briralix.ball.application.message.activity.MessageHelperDetailsActivity;
import com.briralix.ball.common.database.MessageDatabaseHelper;
import com.briralix.ball.common.model.MessageConversation;
import com.briralix.ball.competition.PageHelper;
import com.briralix.ball.http.collector.model.MessageCollector;
import com.briralix.ball.match.MatchTestSteps;
import com.briralix.ball.service.NotificationHandService;
import com.pelvavia.android.PushManager;
import com.pelvavia.android.common.PushStatusCodes;
import com.pelvavia.android.location.PushGeofencePreference;
import com.pelvavia.android.location.PushLocation;
import com.pelvavia.android.location.PushLocationManager;
import com.pelvavia.android.location.geofence.PushGeofence;
import com.pelvavia.android.location.geofence.RoundGeofence;
import com.pelvavia.android.location.service.GoogleLocationService;
import com.pelvavia.android.location.service.PushLocationService;
import com.pelvavia.android.register.RegisterManager;
import com.pelvavia.android.service.PushService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A chat message and a match invitation sent to a user reach the user's device through the
 * push server: PushService polls them, NotificationHandService fetches and stores them and raises
 * the notifications that open the chat and the notice screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The shared Robolectric application. Its shadow records service starts, bindings and
     * notifications for the assertions.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Started before every test, including the geofence tests that never call it.
        TestServer.start();
    }

    /** The next service start the app asked for with this action, skipping others; null if none. */
    private Intent started(String action) {
        // getNextStartedService removes each intent it returns, so starts with other actions are
        // consumed and lost while searching. The loop stops at the first match or an empty queue.
        Intent intent;
        do {
            intent = shadowOf(mApp).getNextStartedService();
        } while (intent != null && !action.equals(intent.getAction()));
        return intent;
    }

    /**
     * Starts PushService as PushManager asks (its first poll runs at once), collects the pushes it
     * hands to the app's processor and runs the processor on each, as the system would.
     */
    private List<Intent> poll(Intent keepAlive, int count) throws Exception {
        // keepAlive is the intent the app itself used for PushService, so the service is built
        // with the same extras. Start id 1 triggers the first poll.
        ServiceController<PushService> push = Robolectric.buildService(PushService.class, keepAlive).create()
                .startCommand(0, 1);
        List<Intent> delivered = new ArrayList<>();
        // settle retries the lambda. Each pass takes at most one matching start, so it reports
        // true only once exactly count pushes were collected.
        settle(() -> {
            Intent i = started(PushManager.ACTION_MESSAGE_RECEIVED);
            if (i != null) {
                delivered.add(i);
            }
            return delivered.size() == count;
        });
        // Destroying the service stops polling before the pushes are processed.
        push.destroy();
        // If settle gave up early, the short count fails here.
        assertEquals(count, delivered.size());
        for (Intent i : delivered) {
            // handleIntent runs the intent service on the test thread, in delivery order.
            Robolectric.buildIntentService(NotificationHandService.class, i).create().handleIntent();
        }
        return delivered;
    }

    static String text(Notification n) {
        // String.valueOf turns a missing text into "null" rather than throwing, so the equality
        // assertion fails with a readable value.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void stoppedLocationServiceLeavesNoLocationUpdates() throws Exception {
        // Only create runs. The START message goes straight to the binder from onBind.
        ServiceController<PushLocationService> geo = Robolectric.buildService(PushLocationService.class).create();
        Message client = Message.obtain(null, PushLocationManager.MESSAGE_WHAT_START);
        client.obj = new Messenger(new Handler(Looper.getMainLooper()));
        new Messenger(geo.get().onBind(null)).send(client);
        LocationManager manager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        // START alone registers two update listeners, and the end of the test expects both gone.
        assertEquals(2, shadowOf(manager).getLocationUpdateListeners().size());
        // a still device asks for a slower rate, which restarts the updates after a delay
        Location still = new Location(LocationManager.GPS_PROVIDER);
        still.setLatitude(39.915);
        still.setLongitude(116.404);
        still.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to every registered listener.
        shadowOf(manager).simulateLocation(still);
        shadowOf(Looper.getMainLooper()).idle();
        geo.destroy();
        // Three minutes of idle runs any delayed restart posted before destroy. The listener list
        // must still be empty afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void chatAndMatchInvitationArriveThroughPushService() throws Exception {
        // the system runs the push login the app asked for at its start: the device registers
        Intent login = started(PushManager.ACTION_LOGIN);
        // Running NotificationHandService on the login intent performs the registration that
        // isRegistered checks.
        Robolectric.buildIntentService(NotificationHandService.class, login).create().handleIntent();
        assertTrue(RegisterManager.isRegistered());
        // The PushService start the app asked for is kept to build the service in poll().
        Intent keepAlive = started("com.pelvavia.android.push.PushService");

        // Rae receives and Quin sends. Quin signs in last, so the chat and the match date go out
        // as Quin. The tokens let signInAs switch users without logging in again.
        int rae = TestUsers.signInWithTeam("Rae", "Rae FC");
        String raeToken = token();
        int raeTeam = PageHelper.myTeam();
        int quin = TestUsers.signInWithTeam("Quin", "Quin FC");
        String quinToken = token();
        MessageCollector chat = ConversationsTest.send(rae, "are you in?");
        // Quin's team proposes a match 48 hours ahead to Rae's team; this becomes the second push.
        MatchTestSteps.dateOnline(PageHelper.myTeam(), raeTeam, MatchTestSteps.hoursAhead(48).getTimeInMillis());
        // The device session becomes Rae's, so the poll reads Rae's queue.
        signInAs(rae, raeToken);

        // Exactly two pushes are expected: the chat and the match invitation.
        List<Intent> delivered = poll(keepAlive, 2);
        // An empty array now shows the poll drained the device queue.
        assertEquals("the device's queue is handed out once", 0, RegisterManager.retrieveMessages().length());

        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
        // Notifications may lag the service runs, so wait for both.
        settle(() -> notifications.size() == 2);
        assertEquals(2, notifications.size());
        Intent openChat = null;
        Intent openNotice = null;
        for (Notification n : notifications.getAllNotifications()) {
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            // The two notifications are told apart by the activity their content intent opens, not
            // by order. The chat one shows sender and text joined by a colon.
            if (ChatFriendActivity.class.getName().equals(open.getComponent().getClassName())) {
                assertEquals("Quin:are you in?", text(n));
                openChat = open;
            } else {
                assertEquals(MessageHelperDetailsActivity.class.getName(), open.getComponent().getClassName());
                openNotice = open;
            }
        }
        // The chat opens on the sender's id. The notice screen opens with message type 1.
        assertEquals(quin, openChat.getIntExtra(ChatFriendActivity.FRIEND_ID, 0));
        assertEquals(1, openNotice.getIntExtra(MessageHelperDetailsActivity.INTENT_KEY_MESSAGE_TYPE, 0));

        // both are stored in their conversations
        MessageDatabaseHelper db = MessageDatabaseHelper.getInstance(mApp);
        // Messages are stored and looked up under the receiving user's id.
        assertEquals("are you in?", db.getMessageByMessageId(chat.getMessage_id(), rae).getContent());
        MessageConversation c = MessageApplication.getInstance()
                .getMessageConversationByConversationId(mApp, chat.getConversation_id(), rae);
        assertEquals(1, c.getUnreadMessageCount());
        for (Intent i : delivered) {
            // Each push carries a JSON payload in the "message" extra with the receiving user and
            // the message id. Every pushed id, the invitation included, must now be stored for
            // Rae.
            JSONObject pushed = new JSONObject(i.getStringExtra("message"));
            assertEquals(rae, pushed.getInt("login_user_id"));
            assertNotNull(db.getMessageByMessageId(pushed.getInt("message_id"), rae));
        }

        // a second message, at the next poll, adds to the conversation's unread count
        signInAs(quin, quinToken);
        // Quin sends again, and Rae is signed back in so the new push lands in Rae's queue.
        MessageCollector second = ConversationsTest.send(rae, "bring the ball");
        signInAs(rae, raeToken);
        poll(keepAlive, 1);
        // The unread count rises to 2, and the conversation's latest message id points at the
        // second message.
        settle(() -> MessageApplication.getInstance().getMessageConversationByConversationId(mApp,
                chat.getConversation_id(), rae).getUnreadMessageCount() == 2);
        c = MessageApplication.getInstance().getMessageConversationByConversationId(mApp, chat.getConversation_id(), rae);
        assertEquals(2, c.getUnreadMessageCount());
        assertEquals(second.getMessage_id(), db.getMessageById(c.getLatestMId(), rae).getMessageId());
    }

    @Test
    public void geofenceAddedAfterTheLocationClientDisconnectsIsKept() throws Exception {
        // Idling after create runs whatever the service posts at start before the test binds to
        // it.
        GoogleLocationService geo = Robolectric.buildService(GoogleLocationService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        Messenger service = new Messenger(geo.onBind(null));
        Message start = Message.obtain(null, PushLocationManager.MESSAGE_WHAT_START);
        start.obj = new Messenger(new Handler(Looper.getMainLooper()));
        service.send(start);
        // onDisconnected is called directly, so the ADD that follows arrives while the location
        // client is down.
        geo.onDisconnected();
        Message add = Message.obtain(null, PushLocationManager.MESSAGE_WHAT_ADD);
        Bundle fence = new Bundle();
        // The keys the service reads for a round fence: id, centre, radius, trigger type, expiry,
        // owning package and count.
        fence.putString("push-geofence-id", "pitch_3");
        fence.putDouble("lat", 39.915);
        fence.putDouble("long", 116.404);
        fence.putDouble("rad", 200);
        fence.putInt("push-geofence-trigger-type", 1);
        fence.putLong("exp", 3600000L);
        fence.putString("packageName", mApp.getPackageName());
        fence.putInt("push-count", 1);
        add.setData(fence);
        service.send(add);
        shadowOf(Looper.getMainLooper()).idle();
        // The fence is stored for the package even though the client was disconnected when it was
        // added.
        assertEquals(1, PushGeofencePreference.instance().getGeofenceCount(mApp.getPackageName()));
    }

    /** A connected GoogleLocationService whose replies to the app are kept as "what:geofence id:status". */
    private GoogleLocationService connectedGeofenceService(List<String> replies) throws Exception {
        GoogleLocationService geo = Robolectric.buildService(GoogleLocationService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        Messenger service = new Messenger(geo.onBind(null));
        Message start = Message.obtain(null, PushLocationManager.MESSAGE_WHAT_START);
        // Each reply is flattened to what:id:status. A reply without an id puts "null" in the
        // middle.
        start.obj = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what + ":" + msg.getData().getString("push-geofence-id") + ":"
                        + msg.getData().getInt("push-status-code"));
            }
        });
        service.send(start);
        Message add = Message.obtain(null, PushLocationManager.MESSAGE_WHAT_ADD);
        Bundle fence = new Bundle();
        fence.putString("push-geofence-id", "pitch_3");
        fence.putDouble("lat", 39.915);
        fence.putDouble("long", 116.404);
        fence.putDouble("rad", 200);
        fence.putInt("push-geofence-trigger-type", 1);
        fence.putLong("exp", 3600000L);
        fence.putString("packageName", mApp.getPackageName());
        fence.putInt("push-count", 1);
        add.setData(fence);
        service.send(add);
        shadowOf(Looper.getMainLooper()).idle();
        // Replies to START and the setup ADD are dropped, so callers see only replies to their own
        // messages.
        replies.clear();
        return geo;
    }

    @Test
    public void allGeofencesAreRemovedAfterTheLocationClientDisconnects() throws Exception {
        List<String> replies = new ArrayList<>();
        GoogleLocationService geo = connectedGeofenceService(replies);
        // After the disconnect, REMOVE_ALL must still get exactly one reply, with no id and
        // SUCCESS.
        geo.onDisconnected();
        new Messenger(geo.onBind(null)).send(Message.obtain(null, PushLocationManager.MESSAGE_WHAT_REMOVE_ALL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
        assertEquals(PushLocationManager.MESSAGE_WHAT_REMOVE_ALL + ":null:" + PushStatusCodes.SUCCESS, replies.get(0));
    }

    @Test
    public void geofenceRemovedWhileTheLocationClientIsDisconnectedIsAskedForByItsOwnId() throws Exception {
        List<String> replies = new ArrayList<>();
        GoogleLocationService geo = connectedGeofenceService(replies);
        geo.onDisconnected();
        Messenger service = new Messenger(geo.onBind(null));
        // The REMOVE names the same id the helper added.
        Message remove = Message.obtain(null, PushLocationManager.MESSAGE_WHAT_REMOVE);
        Bundle id = new Bundle();
        id.putString("push-geofence-id", "pitch_3");
        id.putString("packageName", mApp.getPackageName());
        remove.setData(id);
        service.send(remove);
        // the queued removal goes to the location client when it connects again
        service.send(Message.obtain(null, PushLocationManager.MESSAGE_WHAT_REMOVE_ALL));
        shadowOf(Looper.getMainLooper()).idle();
        // Both replies must name pitch_3 with SUCCESS. The first answers the REMOVE, and the
        // second comes when the queued removal reaches the location client.
        String removed = PushLocationManager.MESSAGE_WHAT_REMOVE + ":pitch_3:" + PushStatusCodes.SUCCESS;
        assertEquals(removed, replies.get(0));
        assertEquals("the location client was asked to remove the id the geofence was added under", removed,
                replies.get(1));
    }

    @Test
    public void destroyedGeofenceServiceSendsNoMoreLocations() throws Exception {
        ServiceController<GoogleLocationService> geo = Robolectric.buildService(GoogleLocationService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        // The service is destroyed right after its startup work has run.
        geo.destroy();
        // Drains every service start made so far, so the check after the idle sees only starts
        // made after destroy.
        while (shadowOf(mApp).getNextStartedService() != null) {
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertNull("no location reaches the push service once the geofence service is gone",
                shadowOf(mApp).getNextStartedService());
    }

    @Test
    public void slowDeviceLocationDoesNotHoldTheMainThread() throws Exception {
        // START registers for updates, and the still fix is then delivered and its main-looper
        // work run.
        PushLocationService geo = Robolectric.buildService(PushLocationService.class).create().get();
        Message client = Message.obtain(null, PushLocationManager.MESSAGE_WHAT_START);
        client.obj = new Messenger(new Handler(Looper.getMainLooper()));
        new Messenger(geo.onBind(null)).send(client);
        shadowOf(Looper.getMainLooper()).idle();
        LocationManager manager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        Location still = new Location(LocationManager.GPS_PROVIDER);
        still.setLatitude(39.915);
        still.setLongitude(116.404);
        still.setTime(System.currentTimeMillis());
        long start = System.nanoTime();
        shadowOf(manager).simulateLocation(still);
        shadowOf(Looper.getMainLooper()).idle();
        // The five-second bound checks that handling the fix and draining the looper returns
        // quickly.
        assertTrue("answered at once", System.nanoTime() - start < 5_000_000_000L);
    }

    @Test
    public void geofenceCallsLeaveOneServiceBindingNotOneEach() throws Exception {
        GoogleLocationService geo = Robolectric.buildService(GoogleLocationService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric hands this service's binder to any bindService call with this intent, so
        // PushLocationManager binds to the live test service.
        Intent bind = new Intent(mApp, GoogleLocationService.class);
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(mApp, GoogleLocationService.class), geo.onBind(bind));
        // as on a device, unbinding does not report the connection as lost
        shadowOf(mApp).setUnbindServiceCallsOnServiceDisconnected(false);
        // the manager is process-wide: this test starts one on its own application
        ReflectionHelpers.setStaticField(PushLocationManager.class, "mInstance", null);
        // Because mInstance was cleared, init builds a fresh manager on this application.
        PushLocationManager manager = PushLocationManager.init(mApp);
        List<Integer> answers = new ArrayList<>();
        manager.registerOnAddGeofenceListener((status, id) -> answers.add(status));
        // A baseline count, so only connections made by the calls below are counted.
        int boundBefore = shadowOf(mApp).getBoundServiceConnections().size();
        List<PushGeofence> fences = new ArrayList<>();
        fences.add(new RoundGeofence(new PushLocation(39.915, 116.404), 200, "pitch_3", 3600000L, 1));

        // Add, remove, then add the same fence, idling after each so the binding and its replies
        // complete.
        manager.addPushGeofence(fences);
        shadowOf(Looper.getMainLooper()).idle();
        manager.removePushGeofence(Collections.singletonList("pitch_3"));
        shadowOf(Looper.getMainLooper()).idle();
        manager.addPushGeofence(fences);
        shadowOf(Looper.getMainLooper()).idle();

        // Both adds must answer, and the re-add after removal must succeed.
        assertEquals("both adds answered", 2, answers.size());
        assertEquals(PushStatusCodes.SUCCESS, (int) answers.get(1));
        // After three calls, the net number of new bound connections must be one.
        assertEquals("the service stays bound by one connection", 1,
                shadowOf(mApp).getBoundServiceConnections().size() - boundBefore);
    }
}
