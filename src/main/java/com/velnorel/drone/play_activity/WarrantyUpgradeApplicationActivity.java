/*
 * Lets the signed-in user view and edit a warranty record stored in Firestore at user/<email>. The
 * name and email sit in a list header, order numbers come from OrderNumberAdapter, and Save merges
 * the edited values back. Each request records a start time and is kept in a field, and its
 * completion listener acts only if the field still holds that same task, so clearing the field
 * cancels it from this screen's view. A once-per-second RxJava timer, alive between onResume and
 * onPause, clears either request once it has run longer than TASK_TIMEOUT. Progress bar visibility
 * doubles as the save-in-flight flag, so a touch or Back while it shows cancels the save.
 */
package com.velnorel.drone.play_activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;
import com.kongzue.dialogx.dialogs.InputDialog;
import com.kongzue.dialogx.interfaces.OnInputDialogButtonClickListener;
import com.velnorel.drone.BaseActivity;
import com.velnorel.drone.Constants;
import com.velnorel.drone.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class WarrantyUpgradeApplicationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "WarrantyUpgrade";
    /**
     * In milliseconds, compared against differences of System.currentTimeMillis in the timer: 30 *
     * 1000 = 30000 ms.
     */
    private static final long TASK_TIMEOUT = 30 * 1000;
    /**
     * Null until the first successful read, which is why Save refuses to run and retries the read
     * while it is null; a read that finds no document still sets it, so the first save can create
     * the document.
     */
    private DocumentSnapshot document;
    private ListView mOrderNumberListView;
    private Button mCancelBtn;
    private Button mBackBtn;
    private Button mSaveBtn;
    private TextView mAddOrderNumber;
    private FirebaseFirestore mFirestore;
    /**
     * Document id under the "user" collection; onCreate turns null into an empty string.
     */
    private String email;

    private OrderNumberAdapter orderNumberAdapter;
    private TextView mNameText;
    private TextView mEmailText;
    private Disposable countTimeTask;
    /**
     * 0 means no save is pending; otherwise it is the wall-clock start of the pending save.
     */
    private long startUpdateTime;
    private View mProgressBar;
    /**
     * Same convention for the profile read: 0 when idle.
     */
    private long startGetUserProfileTime;
    /**
     * Identity token for the newest read: onComplete compares against it, so nulling it discards a
     * late result, and a newer read supersedes an older one.
     */
    private Task currentGetUserProfileTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_warranty_upgrade_application);

        initView();
        // The header is added before setAdapter, the order older ListView versions require; the
        // name and email views live in this header, not in the activity layout.
        View ListViewHeader = LayoutInflater.from(this).inflate(R.layout.header_order_number_list, null);
        mOrderNumberListView.addHeaderView(ListViewHeader);
        mNameText = ListViewHeader.findViewById(R.id.name_text);
        mEmailText = ListViewHeader.findViewById(R.id.email_text);
        orderNumberAdapter = new OrderNumberAdapter(this);
        mOrderNumberListView.setAdapter(orderNumberAdapter);
        mFirestore = FirebaseFirestore.getInstance();

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            email = currentUser.getEmail();
        }

        if (email == null) {
            email = "";
        }
        // No document id without an email, so the form closes.
        if (email.isEmpty()) {
            Toast.makeText(this, R.string.not_login, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // A placeholder profile is shown at once, carrying the account email if a fresh profile
        // has none, so the header is filled while the read is in flight.
        WarrantyUpgradeApplicationProfile loadingProfile = new WarrantyUpgradeApplicationProfile();
        if (TextUtils.isEmpty(loadingProfile.getEmail())) {
            loadingProfile.setEmail(email);
        }
        setProfile(loadingProfile);
        getUserProfile();
    }

    private void getUserProfile() {
        // The start time is set before the read so the timer can measure it, and the returned task
        // becomes the current one.
        startGetUserProfileTime = System.currentTimeMillis();
        // Source.DEFAULT reads the server and falls back to the local Firestore cache offline.
        currentGetUserProfileTask = mFirestore.collection("user").document(email).get(Source.DEFAULT)
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // Drops the result of a read that timed out, was dropped on pause (field
                        // nulled), or was replaced by a later getUserProfile call.
                        if (currentGetUserProfileTask == null
                                || currentGetUserProfileTask != task) return;
                        hideProgressBar();
                        if (task.isSuccessful()) {
                            document = task.getResult();
                            if (document.exists()) {
                                WarrantyUpgradeApplicationProfile profile = document.toObject(WarrantyUpgradeApplicationProfile.class);
                                if (profile != null) {
                                    setProfile(profile);
                                }
                            } else {
                                Log.d(TAG, "No such document");
                            }
                        } else {
                            Log.d(TAG, "get failed with ", task.getException());
                        }
                        // Clearing the start time stops the timer from reporting a timeout for a
                        // read that already finished, whatever its outcome.
                        startGetUserProfileTime = 0;
                    }
                });
    }

    /**
     * Called with both the placeholder and the loaded profile; order numbers are passed as the
     * profile's public Order_number_dic field, not through a getter.
     */
    private void setProfile(WarrantyUpgradeApplicationProfile profile) {
        mNameText.setText(profile.getName());
        mEmailText.setText(profile.getEmail());
        orderNumberAdapter.setOrderNumberCannotEdit(profile.Order_number_dic);
    }

    private void initView() {
        mBackBtn = findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);
        mOrderNumberListView = findViewById(R.id.order_number_recycler_view);
        mSaveBtn = findViewById(R.id.save_btn);
        mSaveBtn.setOnClickListener(this);
        mCancelBtn = findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(this);

        mAddOrderNumber = findViewById(R.id.add_order_number);
        mAddOrderNumber.setOnClickListener(this);

        mProgressBar = findViewById(R.id.progressBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.save_btn:
                // Save waits for a loaded document; while it is null, a new read is started
                // (replacing any read still pending) and the user is asked to retry.
                if (document == null) {
                    getUserProfile();
                    Toast.makeText(this, R.string.syncing_data_please_try_again_later, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Incomplete entries are checked before duplicates, and either check stops the
                // save before the progress bar appears.
                if (orderNumberAdapter.hasIncompleteOrderNumber()) {
                    Toast.makeText(this, R.string.please_delete_the_redundant_order_number, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (orderNumberAdapter.hasDuplicateOrderNumber()) {
                    Toast.makeText(this, R.string.please_do_not_enter_a_duplicate_order_number, Toast.LENGTH_SHORT).show();
                    return;
                }

                showProgressBar();

                // The record is rebuilt from the header texts and the adapter, not from the loaded
                // document; with SetOptions.merge only these fields are written and other fields
                // of the stored document are kept.
                WarrantyUpgradeApplicationProfile profile = new WarrantyUpgradeApplicationProfile();
                profile.setName(mNameText.getText().toString());
                profile.setOrder_number_dic(orderNumberAdapter.getOrderNumber());
                profile.setEmail(mEmailText.getText().toString());

                startUpdateTime = System.currentTimeMillis();
                OnCompleteListener onCompleteListener = new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Same identity check as the read, so a save cancelled by timeout, touch,
                        // Back or pause is ignored when it finally completes.
                        if (currentUpdateTask == null || task != currentUpdateTask) return;
                        if (task.isSuccessful()) {
                            Constants.setIsUploadWarrantyProfileSuccess(getApplicationContext(), true);
                            Toast.makeText(WarrantyUpgradeApplicationActivity.this, R.string.successfully_saved, Toast.LENGTH_SHORT).show();
                        } else {
                            // Uses the application context and appends the exception's string form
                            // straight after the localized prefix.
                            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_save) + task.getException(), Toast.LENGTH_SHORT).show();
                        }
                        hideProgressBar();
                        startUpdateTime = 0;
                    }
                };
                // The flag is cleared before the write and set only in the success branch, so it
                // reads true only after a confirmed save.
                Constants.setIsUploadWarrantyProfileSuccess(getApplicationContext(), false);
                currentUpdateTask = mFirestore.collection("user")
                        .document(email)
                        .set(profile,
                                SetOptions.merge())
                        .addOnCompleteListener(onCompleteListener);
                break;
            case R.id.add_order_number:
                orderNumberAdapter.addOrder();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // interval ticks off the main thread, and observeOn moves each tick to the main thread,
        // where toasts and view changes are allowed; a new subscription is made on every resume
        // and paired with the dispose in onPause.
        countTimeTask = Observable
                .interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        long currentTime = System.currentTimeMillis();
                        // Strict greater-than: a save started 30400 ms before a tick gives 30400 >
                        // 30000, so that tick shows the toast, hides the bar and drops the task,
                        // while one started 29000 ms before waits for a later tick.
                        if (startUpdateTime != 0 && currentTime - startUpdateTime > TASK_TIMEOUT) {
                            Toast.makeText(WarrantyUpgradeApplicationActivity.this, R.string.connection_timed_out_please_check_network_settings, Toast.LENGTH_SHORT).show();
                            hideProgressBar();
                            cancelUpdateTask();
                        }

                        // Checked independently of the save, so one tick can report both timeouts
                        // and show two toasts.
                        if (startGetUserProfileTime != 0 && currentTime - startGetUserProfileTime > TASK_TIMEOUT) {
                            Toast.makeText(WarrantyUpgradeApplicationActivity.this, R.string.connection_timed_out_please_check_network_settings, Toast.LENGTH_SHORT).show();
                            hideProgressBar();
                            cancelGetUserProfileTask();
                        }
                    }
                });
    }

    /**
     * Only this screen forgets the read; the Firestore request itself is not stopped, and the
     * identity check just ignores its result.
     */
    private void cancelGetUserProfileTask() {
        startGetUserProfileTime = 0;
        currentGetUserProfileTask = null;
    }

    /**
     * Returns true when the bar was visible, taken as a save in progress; it hides the bar and
     * drops the save but leaves any profile read alone.
     */
    private boolean ifNeedCancelTask() {
        if (isProgressBarShowing()) {
            hideProgressBar();
            cancelUpdateTask();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // With the timer disposed, no timeouts are checked while paused, so both requests are
        // dropped here instead; a dropped read is only issued again by pressing Save while
        // document is null.
        if (countTimeTask != null) {
            countTimeTask.dispose();
        }
        cancelGetUserProfileTask();
        ifNeedCancelTask();
    }

    @Override
    public void onBackPressed() {
        if (ifNeedCancelTask()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Opens a DialogX input dialog whose Ok button writes the typed text into targetTextView;
     * inputType and the optional OrderTextWatcher are applied to its EditText after show(),
     * guarded in case the field is null.
     */
    public void showEditTextDialog(final TextView targetTextView, int inputType, boolean needSetWatcher) {
        InputDialog inputDialog = new InputDialog(getString(R.string.please_enter),
                null,
                getString(R.string.ok),
                getString(R.string.cancel), null)
                .setCancelable(false)
                .setOkButton(new OnInputDialogButtonClickListener<InputDialog>() {
                    @Override
                    public boolean onClick(InputDialog baseDialog, View v, String inputStr) {
                        targetTextView.setText(inputStr);
                        return false;
                    }
                });
        inputDialog.show();
        EditText txtInput = inputDialog.getDialogImpl().txtInput;

        if (txtInput != null) {
            txtInput.setInputType(inputType);
            if (needSetWatcher) {
                txtInput.addTextChangedListener(new OrderTextWatcher(txtInput));
            }
        }
    }

    private Task<Void> currentUpdateTask;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch while the bar is visible cancels the save and is consumed whole, so it never
        // reaches the views; touches pass through again once the bar is hidden.
        if (ifNeedCancelTask()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * This visibility is the save-in-flight flag that ifNeedCancelTask relies on.
     */
    public boolean isProgressBarShowing() {
        return mProgressBar.getVisibility() == View.VISIBLE;
    }

    public void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            // INVISIBLE keeps the bar's layout space, and isProgressBarShowing then treats it as
            // not showing.
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void cancelUpdateTask() {
        currentUpdateTask = null;
        startUpdateTime = 0;
    }

    /**
     * Rounds to the nearest pixel for positive values: at density 2.75, 10 dp gives 27.5 + 0.5 =
     * 28.0, cast to 28.
     */
    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
