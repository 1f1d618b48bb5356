/*
 * Shows account actions for the signed-in Firebase user: sign out, open account deletion, or send
 * a password-reset email. onCreate caches the "not logged in" text, and onCreateView inflates the
 * layout and wires the three action rows to onClick, which dispatches by view id. The reset path
 * goes through a confirmation dialog and then a single FirebaseTaskWrap request held in a field. A
 * shared ProgressDialog is shown while that request runs and is hidden by its completion, its
 * timeout callback or onDestroyView.
 */
package com.velnorel.drone.play_activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.velnorel.drone.Constants;
import com.velnorel.drone.FirebaseTaskWrap;
import com.velnorel.drone.R;
import com.velnorel.drone.activitys.LaunchActivity;

public class UserFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity, captured in onCreateView and used for dialogs, toasts, intents and finishing
     * the host on sign-out, so it is null until the view is first created.
     */
    private Activity context;
    private TextView mFlightNumber;
    private TextView mFlightTime;
    private FrameLayout mSignOut;
    private FrameLayout mDeleteAccount;
    private FrameLayout mChangePassword;

    private String notLoginString;

    public UserFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // Inflated without a parent, so the root element's XML layout parameters are not applied.
        final View v = LayoutInflater.from(context).inflate(R.layout.fragment_user, null);
        initView(v);
        return v;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in onCreate, which runs before onCreateView, so the text is ready before any click
        // listener is attached.
        notLoginString = getString(R.string.not_login);
    }

    private void initView(View v) {
        mChangePassword = v.findViewById(R.id.change_password);
        mChangePassword.setOnClickListener(this);
        mDeleteAccount = v.findViewById(R.id.delete_account);
        mDeleteAccount.setOnClickListener(this);
        mSignOut = v.findViewById(R.id.sign_out);
        mSignOut.setOnClickListener(this);

        mFlightTime = v.findViewById(R.id.flight_time);
        mFlightNumber = v.findViewById(R.id.flight_number);
    }

    @Override
    public void onClick(View view) {
        // The current user is read on every click rather than cached, so the delete and password
        // actions see a sign-out done elsewhere; sign-out itself does not use it.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        switch (view.getId()) {
            case R.id.sign_out:
                // The Firebase session ends before the local login flag and stored user data are
                // cleared; then the launch screen starts and the host activity finishes, so Back
                // cannot return here.
                FirebaseAuth.getInstance().signOut();
                Constants.setIsLogin(context, false);
                Constants.clearUserMsg(context);
                Intent intent = new Intent(context, LaunchActivity.class);
                context.startActivity(intent);
                context.finish();
                break;
            case R.id.delete_account:
                if (user == null) {
                    Toast.makeText(context, notLoginString, Toast.LENGTH_SHORT).show();
                } else {
                    Intent deleteAccountIntent = new Intent(context, DeleteAccountActivity.class);
                    context.startActivity(deleteAccountIntent);
                }
                break;
            case R.id.change_password:
                // The reset link goes to the account's own email, and only after the user confirms
                // in the dialog.
                if (user != null) {
                    showResetPasswordDialog(user.getEmail());
                } else {
                    Toast.makeText(context, notLoginString, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending reset request and its progress dialog must not outlive the screen.
        if (sendEmailTaskWrap != null) {
            sendEmailTaskWrap.cancel();
        }
        hideProgressBar();
    }

    /**
     * Only the positive button starts the request; the negative listener does nothing beyond the
     * dismissal AlertDialog performs on any button.
     */
    private void showResetPasswordDialog(String email) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.reset_password)
                .setMessage(R.string.a_reset_password_link_will_be_sent_to_your_email_please_follow_the_steps_in_the_email)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResetPasswordEmail(email);
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    /**
     * Holds only the newest reset request; it is replaced on each send and cancelled through this
     * field both here and in onDestroyView.
     */
    private FirebaseTaskWrap<Void> sendEmailTaskWrap;

    private void sendResetPasswordEmail(String email) {
        // The spinner goes up first; every outcome of the request (success, failure or timeout)
        // ends in hideProgressBar.
        showProgressBar();
        if (sendEmailTaskWrap != null) {
            sendEmailTaskWrap.cancel();
        }
        sendEmailTaskWrap = new FirebaseTaskWrap<>(FirebaseAuth.getInstance().sendPasswordResetEmail(email));
        sendEmailTaskWrap
                .addOnCompleteListener(context, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Toast.makeText(context, R.string.send_success, Toast.LENGTH_SHORT).show();
                        } else {
                            // Appends the exception's string form straight after the localized
                            // prefix, with no separator.
                            Toast.makeText(context, context.getString(R.string.send_fail) + task.getException(), Toast.LENGTH_SHORT).show();
                        }
                        hideProgressBar();
                    }
                });
        // The timeout callback shows a network hint and hides the spinner but leaves
        // sendEmailTaskWrap in place until the next send or onDestroyView.
        sendEmailTaskWrap.timeOut(30, new FirebaseTaskWrap.OnTimeOutCallback() {
            @Override
            public void onTimeOut() {
                Toast.makeText(context, R.string.connection_timed_out_please_check_network_settings, Toast.LENGTH_SHORT).show();
                hideProgressBar();
            }
        });
    }

    /**
     * One dialog per fragment, created lazily on the first send and reused afterwards;
     * hideProgressBar only dismisses it and never clears the field.
     */
    private ProgressDialog progressDialog;

    /**
     * The null check covers onDestroyView or a callback arriving before any dialog was created;
     * completion and timeout may both call this.
     */
    private void hideProgressBar() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgressBar() {
        if (progressDialog == null) {
            // A null title and message give a bare spinner; ProgressDialog.show creates and
            // displays it in one call.
            progressDialog = ProgressDialog.show(context, null, null);
        } else {
            progressDialog.show();
        }
    }
}
