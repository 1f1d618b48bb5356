/*
 * Lets the signed-in email/password user delete their account after confirming it with their
 * password. A confirm dialog leads to deleteAccount, which chains three Firebase tasks:
 * re-authenticate, delete the user's Firestore document, then delete the auth user, each started
 * only if the previous one succeeded. The three task fields and startDeleteAccountTime are shared
 * state: every callback goes on only while its task is still the stored one, so clearing them in
 * cancelDeleteTask makes late results be ignored. A once-a-second timer, started in onResume and
 * disposed in onPause, drops a chain that runs past the timeout, and pausing, pressing back or
 * touching the screen while the progress bar shows also drops it.
 */
package com.velnorel.drone.play_activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.velnorel.drone.Constants;
import com.velnorel.drone.R;
import com.velnorel.drone.activitys.LaunchActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class DeleteAccountActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Timeout in milliseconds for the whole delete chain, 30000 ms being 30 seconds.
     */
    private static final long TASK_TIMEOUT = 30000;
    /**
     * Wall-clock start of the running chain; 0 means none is running, and every success, failure
     * or cancel sets it back to 0 so the timer stops acting.
     */
    private long startDeleteAccountTime;
    private static final String TAG = "DeleteAccount";
    private Button mBackBtn;
    private EditText mPassword;
    private Button mDeleteButton;
    private String email;
    private View mProgressBar;
    /**
     * Pending re-authenticate step; its listener compares the finished task with this field and
     * returns if they differ, which is how a cancel takes effect.
     */
    private Task currentReauthenticateTask;
    /**
     * Pending Firestore document delete, checked the same way by its listener.
     */
    private Task currentDeleteDocumentTask;
    /**
     * Pending auth-user delete, checked the same way by its listener.
     */
    private Task currentDeleteUserTask;
    /**
     * Subscription of the timeout timer, disposed in onPause.
     */
    private Disposable countTimeTask;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        initView();
        mAuth = FirebaseAuth.getInstance();
        // With no signed-in user, or a user without an email, email ends up as "" so deleteAccount
        // stops early with the not-logged-in message.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        if (null != currentUser) {
            email = currentUser.getEmail();
        }
        if (null == email) {
            email = "";
        }
    }


    private void initView() {
        mBackBtn = findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        mProgressBar = findViewById(R.id.progressBar);
        mPassword = findViewById(R.id.password);
        mDeleteButton = findViewById(R.id.delete_button);
        mDeleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.delete_button:
                // The password is read at click time and passed into the dialog, so edits made
                // while the dialog is open are not used.
                showDeleteDialog(email, mPassword.getText().toString());
                break;
        }
    }


    private void showDeleteDialog(String email, String pwd) {
        AlertDialog.Builder showDeleteAlerdialoge = new AlertDialog.Builder(this);          //弹窗确认是否删除账号
        showDeleteAlerdialoge.setMessage(getString(R.string.make_sure_delete));
        // Only the positive button starts deletion; the negative button does nothing beyond
        // closing the dialog.
        showDeleteAlerdialoge.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAccount(email,pwd);
            }
        });
        showDeleteAlerdialoge.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        showDeleteAlerdialoge.show();
    }

    @Override
    protected void onResume() {
        // The timer is recreated on every resume because onPause disposes it.
        super.onResume();
        //每秒检查一次删除操作是否超时（30s不成功即不成功）
        countTimeTask = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        long time = System.currentTimeMillis();
                        // Acts only while a chain runs: with a start of 1000 ms, a tick at 31001
                        // ms gives 30001 > 30000 and times out, while a tick at 31000 ms does not.
                        if (startDeleteAccountTime != 0 && time - startDeleteAccountTime > TASK_TIMEOUT) {
                            Toast.makeText(DeleteAccountActivity.this, R.string.connection_timed_out_please_check_network_settings, Toast.LENGTH_SHORT).show();
                            hideProgressBar();
                            // Clearing the task fields makes the still-running callbacks return
                            // early, so a late result shows no message and does not navigate.
                            cancelDeleteTask();
                        }
                    }
                });
    }


    private void deleteAccount(String email,String pwd) {
        // The credential takes no empty email or password.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd)) {
            // An empty email is reported as not logged in; otherwise the password was empty and
            // the user is asked for the correct one.
            Toast.makeText(this, TextUtils.isEmpty(email) ? R.string.not_login : R.string.please_enter_the_correct_password, Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressBar();
        // Set before the first task starts, so the timeout covers all three steps.
        startDeleteAccountTime = System.currentTimeMillis();
        AuthCredential credential = EmailAuthProvider.getCredential(email, pwd);

        // Re-authenticate with the entered password, then delete the user document and the account
        currentReauthenticateTask = mAuth.getCurrentUser().reauthenticate(credential)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A task that no longer matches the stored one was cancelled or timed out,
                        // so its result is dropped.
                        if (currentReauthenticateTask!=task){
                            return;
                        }
                        if (task.isSuccessful()) {
                            // The profile document lives in the "user" collection with the email
                            // as its id, and it is removed before the auth account.
                            currentDeleteDocumentTask = FirebaseFirestore.getInstance()
                                    .collection("user")
                                    .document(email)
                                    .delete()
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (currentDeleteDocumentTask!=task){
                                                return;
                                            }
                                            if (task.isSuccessful()) {
                                                // Runs only after the document delete succeeded, so
                                                // a failed document delete leaves the auth account
                                                // in place.
                                                currentDeleteUserTask = mAuth.getCurrentUser()
                                                        .delete()
                                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                if (currentDeleteUserTask!=task){
                                                                    return;
                                                                }
                                                                if (task.isSuccessful()) {
                                                                    Toast.makeText(
                                                                            getApplicationContext(),
                                                                            R.string.successful_operation,
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();
                                                                    // On success the stored login flag and user data are
                                                                    // cleared, the session is signed out, and the launch
                                                                    // screen is opened before this screen closes.
                                                                    Constants.setIsLogin(getApplicationContext(), false);
                                                                    Constants.clearUserMsg(getApplicationContext());
                                                                    FirebaseAuth.getInstance().signOut();
                                                                    Intent intent = new Intent(DeleteAccountActivity.this, LaunchActivity.class);
                                                                    startActivity(intent);
                                                                    finish();
                                                                } else {
                                                                    // The failure toast appends the exception's text to
                                                                    // the generic failure message.
                                                                    Toast.makeText(
                                                                            getApplicationContext(),
                                                                            getString(R.string.operation_failed)
                                                                                    + task.getException(),
                                                                            Toast.LENGTH_SHORT).show();
                                                                }
                                                                // Reached after success and after failure, ending
                                                                // the busy state in both cases.
                                                                hideProgressBar();
                                                                startDeleteAccountTime = 0;
                                                            }
                                                        });
                                            } else {
                                                Toast.makeText(getApplicationContext(),
                                                        getString(R.string.operation_failed)
                                                                + task.getException(), Toast.LENGTH_SHORT).show();
                                                hideProgressBar();
                                                startDeleteAccountTime = 0;
                                            }
                                        }
                                    });
                        } else {
                            // Maps re-authentication errors to messages: an invalid user means the
                            // account is already gone, invalid credentials mean a wrong password,
                            // and anything else shows the raw exception.
                            if (task.getException() instanceof FirebaseAuthInvalidUserException) {
                                Toast.makeText(DeleteAccountActivity.this, R.string.the_account_has_been_deleted_please_do_not_repeat_the_operation, Toast.LENGTH_SHORT).show();
                            } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(DeleteAccountActivity.this, R.string.please_enter_the_correct_password, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.operation_failed) + task.getException(), Toast.LENGTH_SHORT).show();
                            }
                            hideProgressBar();
                            startDeleteAccountTime = 0;
                        }
                    }
                });
    }


    /**
     * Leaving the screen stops the timer and drops any running chain, so its results are not acted
     * on later.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (countTimeTask != null) {
            countTimeTask.dispose();
        }
        ifNeedCancelTask();
    }

    /**
     * While a chain runs, the first back press only cancels it; a further press leaves the screen.
     */
    public void onBackPressed() {
        if (ifNeedCancelTask()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * While the progress bar shows, any touch cancels the chain and is consumed, so it never
     * reaches the buttons beneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ifNeedCancelTask()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Uses the progress bar's visibility as the busy flag and returns true only when there was a
     * chain to cancel.
     */
    private boolean ifNeedCancelTask() {

        if (isProgressBarShowing()) {
            // drop the pending tasks so their results are ignored
            hideProgressBar();
            cancelDeleteTask();
            return true;
        }
        return false;
    }

    public boolean isProgressBarShowing() {

        return mProgressBar.getVisibility() == View.VISIBLE;
    }

    public void showProgressBar() {

        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's layout space, and isProgressBarShowing counts
     * only VISIBLE as busy.
     */
    public void hideProgressBar() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Nulling all three fields makes every pending listener's identity check fail; resetting the
     * start time stops the timeout check.
     */
    private void cancelDeleteTask(){
        currentReauthenticateTask = null;
        currentDeleteDocumentTask = null;
        currentDeleteUserTask = null;
        startDeleteAccountTime = 0;
    }
    private int dp2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
