/*
 * Shared base for the app's Robolectric tests. Before each test it resets the FirebaseAuth and
 * FirebaseFirestore singletons through their static instance fields, so every test gets fresh
 * servers. Its helpers sign in, start activities the way the app does, reach fragment views, read
 * and write the user's document and drain the main looper. read and store idle the looper
 * themselves, because server tasks only finish when it runs.
 */
package com.velnorel.drone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;
import com.velnorel.drone.activitys.LaunchActivity;
import com.velnorel.drone.play_activity.PlayActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Runs the app as its users do: from the launcher activity, with empty stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String EMAIL = "pilot@example.com";
    static final String PASSWORD = "secret-1";

    @Before
    public void emptyServers() throws Exception {
        // Runs before every test, so accounts and documents from one test never reach the next.
        setServer(FirebaseAuth.class, null);
        setServer(FirebaseFirestore.class, null);
    }

    /**
     * The stand-ins' getInstance() makes a new, empty server after null.
     */
    static void setServer(Class<?> server, Object instance) throws Exception {
        // The field is looked up by name on the given class. A class with no declared field called
        // instance throws NoSuchFieldException and fails the test.
        Field field = server.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, instance);
    }

    static void signIn() {
        FirebaseAuth.getInstance().addAccountAndSignIn(EMAIL, PASSWORD);
    }

    static LaunchActivity launcher() {
        // setup() takes the launcher through create, start and resume, and during these it starts
        // the main screen and finishes.
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    static PlayActivity launch() {
        return start(launcher(), PlayActivity.class).get();
    }

    /**
     * Builds the activity that the given one started last, after checking its class.
     */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the queue, so calling start twice for one
        // launch finds no intent and fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the same intent hands its extras and data to the new activity, as the
        // system would.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    static View fragmentView(FragmentActivity activity, int id) {
        // The id is the fragment's container in the activity layout; if no fragment is there, this
        // throws NullPointerException.
        return activity.getSupportFragmentManager().findFragmentById(id).getView();
    }

    static DocumentReference userDocument() {
        // The tests check the document keyed by EMAIL in the user collection.
        return FirebaseFirestore.getInstance().collection("user").document(EMAIL);
    }

    /**
     * The server's user/EMAIL document as the given type; null when there is none.
     */
    static <T> T read(Class<T> type) {
        // Source.SERVER skips the local cache, so the read shows what actually reached the server;
        // idling lets the task finish before getResult is called.
        Task<DocumentSnapshot> task = userDocument().get(Source.SERVER);
        idle();
        return task.getResult().toObject(type);
    }

    static void store(Object profile) {
        // A merge keeps any fields of an existing document that the profile does not set.
        userDocument().set(profile, SetOptions.merge());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
