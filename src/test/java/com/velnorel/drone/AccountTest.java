/*
 * Drives the account features through the real screens. When the main screen resumes, it writes
 * the signed-in user's document in the user collection and merges the phone's drone list with the
 * server's. Sign-out, the password reset and account deletion each need a signed-in user. Each
 * test starts from the empty servers that AppTest sets up, signs in when needed and launches from
 * the launcher. It then idles the main looper, so that posted clicks and finished tasks run before
 * it checks the document, the settings and the latest toast or dialog.
 */
package com.velnorel.drone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.velnorel.drone.activitys.LaunchActivity;
import com.velnorel.drone.play_activity.DeleteAccountActivity;
import com.velnorel.drone.play_activity.DroneInfoProfile;
import com.velnorel.drone.play_activity.PlayActivity;
import com.velnorel.drone.play_activity.WarrantyUpgradeApplicationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccountTest extends AppTest {
    private static void setDroneInfo(String... drones) {
        // Writes the drone list into the settings file under the key that Constants.getDroneInfo
        // reads; commit saves it synchronously, before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("drone_settings", Context.MODE_PRIVATE).edit()
                .putStringSet("drone_info", new HashSet<>(Arrays.asList(drones))).commit();
    }

    /**
     * Clicks OK in the latest dialog; the dialog posts the click.
     */
    private static void clickOk() {
        // Idling first lets the dialog be shown before its button is looked up.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void resumeCreatesTheUserDocument() {
        // The returned user supplies the account's creation time, which the document's sign-up
        // time must match.
        FirebaseUser user = FirebaseAuth.getInstance().addAccountAndSignIn(EMAIL, PASSWORD);
        setDroneInfo("A");
        PlayActivity play = launch();
        idle();
        DroneInfoProfile profile = read(DroneInfoProfile.class);
        assertEquals(EMAIL, profile.getEmail());
        // The creation time is formatted here with the same pattern and the default time zone, so
        // both sides must agree on these to compare equal.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(user.getMetadata().getCreationTimestamp())),
                profile.getSignUp_Time());
        assertEquals(List.of("A"), profile.getDrone_Info());
        // After a successful upload, the uploaded list kept in the settings equals the list that
        // was sent.
        assertEquals(List.of("A"), Constants.getUploadedDroneInfo(play));
    }

    @Test
    public void resumeMergesTheDroneInfo() {
        signIn();
        DroneInfoProfile server = new DroneInfoProfile();
        // The server holds A and B and the phone holds B and C, so the merge must give three
        // distinct drones, with B only once.
        server.setDrone_Info(Arrays.asList("A", "B"));
        store(server);
        setDroneInfo("B", "C");
        PlayActivity play = launch();
        idle();
        DroneInfoProfile profile = read(DroneInfoProfile.class);
        Set<String> all = Set.of("A", "B", "C");
        // The size of 3 shows that B was not written twice, which the set comparison alone would
        // miss.
        assertEquals(3, profile.getDrone_Info().size());
        assertEquals(all, new HashSet<>(profile.getDrone_Info()));
        // The sign-up time is filled in even though the stored document had none.
        assertFalse(profile.getSignUp_Time().isEmpty());
        assertEquals(all, new HashSet<>(Constants.getUploadedDroneInfo(play)));
        // A successful upload also sets the warranty flag.
        assertTrue(Constants.getIsUploadWarrantyProfileSuccess(play));
    }

    @Test
    public void resumeSignedOutWritesNothing() {
        signIn();
        // The account exists but nobody is signed in, so resume must not create a document.
        FirebaseAuth.getInstance().signOut();
        launch();
        idle();
        assertNull(read(DroneInfoProfile.class));
    }

    @Test
    public void warrantyNeedsASignedInUser() {
        PlayActivity play = launch();
        View warranty = fragmentView(play, R.id.guide_fragment).findViewById(R.id.warranty_upgrade_application);
        warranty.performClick();
        // While signed out, the warranty entry shows a toast and opens the support page in a
        // viewer instead of the form.
        assertEquals("Not logged in", toast());
        assertEquals("https://www.vendor.example/index.php?mod=support", shadowOf(play).getNextStartedActivity().getDataString());
        // Signing in without relaunching shows that the sign-in check happens at click time, not
        // at startup.
        signIn();
        warranty.performClick();
        start(play, WarrantyUpgradeApplicationActivity.class);
    }

    @Test
    public void signOutClearsTheUserAndReturnsToTheLauncher() {
        signIn();
        PlayActivity play = launch();
        idle();
        // Fills every per-user setting and the login flag, so the test can see sign-out clear
        // them.
        Constants.setUploadedDroneInfo(play, List.of("A"));
        Constants.setIsUploadWarrantyProfileSuccess(play, true);
        Constants.setIsLogin(play, true);
        fragmentView(play, R.id.user_fragment).findViewById(R.id.sign_out).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(Constants.getUploadedDroneInfo(play).isEmpty());
        assertFalse(Constants.getIsUploadWarrantyProfileSuccess(play));
        // The default of true makes this fail if the key was only removed, so the flag must be
        // stored as false.
        assertFalse(play.getSharedPreferences("drone_settings", Context.MODE_PRIVATE).getBoolean("is_login", true));
        assertTrue(play.isFinishing());
        // Sign-out finishes the main screen and goes back to the launcher.
        start(play, LaunchActivity.class);
    }

    @Test
    public void accountActionsNeedASignedInUser() {
        PlayActivity play = launch();
        View user = fragmentView(play, R.id.user_fragment);
        // While signed out, both actions show the same toast and open no dialog.
        for (int action : new int[]{R.id.delete_account, R.id.change_password}) {
            ShadowToast.reset();
            user.findViewById(action).performClick();
            assertEquals("Not logged in", toast());
        }
        assertNull(ShadowDialog.getLatestDialog());
        signIn();
        user.findViewById(R.id.delete_account).performClick();
        start(play, DeleteAccountActivity.class);
    }

    @Test
    public void changePasswordSendsTheResetEmail() {
        signIn();
        PlayActivity play = launch();
        fragmentView(play, R.id.user_fragment).findViewById(R.id.change_password).performClick();
        // OK confirms the reset dialog, and the next idle lets the reset task finish and its toast
        // appear.
        clickOk();
        idle();
        assertEquals("Sent successfully", toast());
    }

    /**
     * Asks for the reset email from a server that never answers.
     */
    private static ActivityController<PlayActivity> requestUnansweredReset() throws Exception {
        // Puts in an auth server whose reset task never completes, so only the 30-second timeout
        // or the screen's teardown can end the request.
        setServer(FirebaseAuth.class, new FirebaseAuth() {
            @Override
            public Task<Void> sendPasswordResetEmail(String email) {
                return new TaskCompletionSource<Void>().getTask();
            }
        });
        signIn();
        // The controller is kept so that callers can drive the screen's lifecycle.
        ActivityController<PlayActivity> play = start(launcher(), PlayActivity.class);
        fragmentView(play.get(), R.id.user_fragment).findViewById(R.id.change_password).performClick();
        clickOk();
        idle();
        return play;
    }

    @Test
    public void changePasswordTimesOutAfter30Seconds() throws Exception {
        requestUnansweredReset();
        // Nothing is shown at 29 seconds; the thirtieth second fires the timeout toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Connection timed out, please check the network settings", toast());
    }

    @Test
    public void closingTheScreenReleasesAPendingPasswordReset() throws Exception {
        ActivityController<PlayActivity> play = requestUnansweredReset();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Destroying the screen must dismiss the progress dialog and drop the pending request, so
        // no toast appears even after 30 more seconds.
        play.pause().stop().destroy();
        assertFalse(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(toast());
    }

    private static DeleteAccountActivity openDeleteAccount() {
        signIn();
        PlayActivity play = launch();
        idle();
        fragmentView(play, R.id.user_fragment).findViewById(R.id.delete_account).performClick();
        // Clicking delete account while signed in opens the deletion screen, which is built here
        // from the intent it was sent.
        return start(play, DeleteAccountActivity.class).get();
    }

    private static void delete(DeleteAccountActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.delete_button).performClick();
        clickOk();
    }

    @Test
    public void deleteAccountRemovesTheDocumentAndTheAccount() {
        DeleteAccountActivity screen = openDeleteAccount();
        // The main screen wrote the document when it resumed, so the deletion has something to
        // remove.
        assertNotNull(read(DroneInfoProfile.class));
        delete(screen, PASSWORD);
        idle();
        assertNull(read(DroneInfoProfile.class));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // A reset email for the deleted address must fail, which shows that the account itself is
        // gone and not just signed out.
        Task<Void> reset = FirebaseAuth.getInstance().sendPasswordResetEmail(EMAIL);
        idle();
        assertFalse(reset.isSuccessful());
        assertEquals("Successful operation", toast());
        start(screen, LaunchActivity.class);
    }

    @Test
    public void deleteAccountFailuresGetTheirToast() {
        DeleteAccountActivity screen = openDeleteAccount();
        // An empty password gives the same toast as a wrong one and leaves no progress bar
        // showing.
        delete(screen, "");
        idle();
        assertEquals("Please enter the correct password", toast());
        assertFalse(screen.isProgressBarShowing());
        ShadowToast.reset();

        delete(screen, "wrong");
        idle();
        assertEquals("Please enter the correct password", toast());
        assertNotNull(read(DroneInfoProfile.class));

        // Deletes the account outside the screen, so the screen's own attempt meets an account
        // that no longer exists.
        FirebaseAuth.getInstance().getCurrentUser().delete();
        idle();
        delete(screen, PASSWORD);
        idle();
        assertEquals("The account has been deleted, please do not repeat the operation", toast());
        // When deletion fails, both the document and the screen stay.
        assertNotNull(read(DroneInfoProfile.class));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void backPressCancelsTheDeletion() {
        DeleteAccountActivity screen = openDeleteAccount();
        delete(screen, PASSWORD);
        // Runs the posted click, but not the re-authentication it starts.
        while (!screen.isProgressBarShowing()) {
            // Running one task at a time and stopping once the progress bar shows leaves the
            // re-authentication pending when back is pressed.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        screen.onBackPressed();
        idle();
        // Back during deletion hides the progress bar without leaving the screen, and neither the
        // document nor the account is removed.
        assertFalse(screen.isProgressBarShowing());
        assertFalse(screen.isFinishing());
        assertNotNull(read(DroneInfoProfile.class));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
