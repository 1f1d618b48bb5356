/*
 * Serves as the app's main screen. A row of toggle tabs switches between three layout-declared
 * fragments and the home play area, and a picture banner stores a drone model choice through
 * Constants. The play button asks for media and audio permissions, then opens ControlActivity. A
 * language picker saves a locale and rebuilds the screen. On each resume, for a signed-in user,
 * the drone list kept in Constants is merged with the Firestore "user" document keyed by the
 * account email, which is created or updated as needed. Success is recorded locally so later
 * resumes can skip the network round trip.
 */
package com.velnorel.drone.play_activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.util.TextInfo;
import com.velnorel.drone.BaseActivity;
import com.velnorel.drone.Constants;
import com.velnorel.drone.DevicesUtil;
import com.velnorel.drone.FirebaseTaskWrap;
import com.velnorel.drone.R;
import com.velnorel.drone.activitys.ControlActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Listens to both plain clicks (play button, language labels, banner arrows) and checked changes
 * (the four tab toggles). All view and fragment fields are looked up once in initView and reused
 * by every handler.
 */
public class PlayActivity  extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "PlayActivity";
    /**
     * The three fragments come from the layout, not from code. onCreate hides all of them, and
     * onCheckedChanged shows at most one at a time.
     */
    private Fragment mGuideFragment;
    private View mPlayBtn;
    private TextView mAppVersionText;

    private ToggleButton mHelpBtn;
    private ToggleButton mHomeBtn;
    private ToggleButton mAlbumBtn;
    private ToggleButton mUserBtn;
    private Fragment mUserFragment;
    private Fragment mMediaFragment;
    private View mLanguageList;
    private TextView mLanguagechinese;
    private TextView mLanguageenglish;
    private TextView mCurrentLanguage;
    private TextView mPlayHomeText;
    private TextView mPlayHelpText;
    private TextView mPlayUserText;
    private TextView mPlayAlbumText;
    private ImageView mPlayBackGround;
    private View mPlayContainer;
    /**
     * The dialog texts are read once in onCreate so that the permission callbacks can use them
     * later without going back to resources.
     */
    private String permission_denied_string;
    private String please_allow_storage_permissions_string;
    private String def_denied_close_btn_text_string;
    private String def_denied_settings_btn_text_string;
    /**
     * This is set once in onCreate. A sign-in that happens while the activity is alive is not seen
     * until the activity is created again.
     */
    private FirebaseUser currentUser;
    private Banner mDroneLogoBanner;
    private View mPlayDroneTextLeftIcon;
    private View mPlayDroneTextRightIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permission_denied_string = getString(R.string.permission_denied);
        please_allow_storage_permissions_string = getString(R.string.please_allow_storage_permissions);
        def_denied_close_btn_text_string = getString(R.string.def_denied_close_btn_text);
        def_denied_settings_btn_text_string = getString(R.string.def_denied_settings_btn_text);

        //设置无标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView must come after the window feature and flag calls above and before
        // initView, which looks up ids in this layout.
        setContentView(R.layout.activity_play);

        initView();

        // Hiding every fragment leaves only the home play container visible at start, matching
        // what the home tab shows.
        getSupportFragmentManager().beginTransaction()
                .hide(mGuideFragment)
                .hide(mUserFragment)
                .hide(mMediaFragment)
                .commit();

        mAppVersionText.setText("V" + getVersionName(this));

        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // A saved locale wins over the device default. The saved value can be null before the user
        // has picked a language, and Objects.equals in setLanguage relies on that too.
        Locale currentLocale = Constants.loadLocale(this);
        Locale defaultLocale = Locale.getDefault();
        String defaultLanguage = currentLocale != null ? currentLocale.getLanguage() : defaultLocale.getLanguage();
        // Only the language code is checked, so "zh" shows the Chinese label and any other code,
        // such as "fr", falls back to the English label.
        if (defaultLanguage.contains("zh")) {
            mCurrentLanguage.setText(mLanguagechinese.getText());
        } else {
            mCurrentLanguage.setText(mLanguageenglish.getText());
        }

        // The banner pages follow this list order: index 0, 1 and 2 hold the three drone images.
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.drone_s400);
        list.add(R.drawable.drone_s450);
        list.add(R.drawable.drone_s350);
        mDroneLogoBanner
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setAdapter(new ImageAdapter(this, list),true)
                .setOrientation(Banner.HORIZONTAL)
                .setIndicator(new CircleIndicator(getApplicationContext()))
                .setIndicatorSelectedColor(0xff32822f)
                .isAutoLoop(false)
                .start();
        // Writes the model for the selected page into Constants so other screens can read the
        // choice.
        mDroneLogoBanner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the first two pages store a model. Selecting the third page leaves whatever
                // value was saved before.
                if (position == 0) {
                    Constants.setSelectedModel(getApplicationContext(), "s5c");
                } else if (position == 1) {
                    Constants.setSelectedModel(getApplicationContext(), "sp600");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 初始化界面
     */
    private void initView() {
        // Every id below must exist in activity_play with the type of its field.
        mPlayBtn = findViewById(R.id.play_btn);
        //点击事件
        mPlayBtn.setOnClickListener(this);
        mHelpBtn = findViewById(R.id.help_btn);
        mHelpBtn.setOnCheckedChangeListener(this);
        mAppVersionText = findViewById(R.id.app_version);
        mHomeBtn = findViewById(R.id.home_btn);
        mHomeBtn.setOnCheckedChangeListener(this);
        mAlbumBtn = findViewById(R.id.album_btn);
        mAlbumBtn.setOnCheckedChangeListener(this);
        mUserBtn = findViewById(R.id.user_btn);
        mUserBtn.setOnCheckedChangeListener(this);
        // These ids refer to fragments declared in activity_play, so they exist as soon as
        // setContentView returns.
        mGuideFragment = getSupportFragmentManager().findFragmentById(R.id.guide_fragment);
        mUserFragment = getSupportFragmentManager().findFragmentById(R.id.user_fragment);
        mMediaFragment = getSupportFragmentManager().findFragmentById(R.id.media_fragment);

        mLanguageList = findViewById(R.id.language_list);
        mLanguagechinese = findViewById(R.id.language_chinese);
        mLanguagechinese.setOnClickListener(this);
        mLanguageenglish = findViewById(R.id.language_english);
        mLanguageenglish.setOnClickListener(this);
        mCurrentLanguage = findViewById(R.id.current_language);
        mCurrentLanguage.setOnClickListener(this);
        mPlayHomeText  = findViewById(R.id.play_home_text);
        mPlayHelpText  = findViewById(R.id.play_help_text);
        mPlayUserText  = findViewById(R.id.play_user_text);
        mPlayAlbumText = findViewById(R.id.play_album_text);
        mPlayBackGround = findViewById(R.id.play_background);
        mPlayContainer  = findViewById(R.id.play_container);
        mDroneLogoBanner = findViewById(R.id.drone_logo_banner);
        mPlayDroneTextLeftIcon  = findViewById(R.id.play_drone_text_left_icon);
        mPlayDroneTextLeftIcon.setOnClickListener(this);
        mPlayDroneTextRightIcon = findViewById(R.id.play_drone_text_right_icon);
        mPlayDroneTextRightIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // view.getId() picks the action; clicks from any view not listed here do nothing.
        switch (view.getId()){
            case R.id.play_btn:
                startControlActivity();
                break;
            case R.id.current_language:
                // Tapping the current-language label toggles the picker between VISIBLE and
                // INVISIBLE. INVISIBLE keeps its space in the layout.
                int visible = mLanguageList.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
                mLanguageList.setVisibility(visible);
                break;
            case R.id.language_chinese:
                setLanguage(Locale.CHINESE);
                break;
            case R.id.language_english:
                setLanguage(Locale.ENGLISH);
                break;
            case R.id.play_drone_text_left_icon:
                // The arrows move the banner one page back or forward with animation, relative to
                // whatever item the banner reports as current.
                mDroneLogoBanner.setCurrentItem(mDroneLogoBanner.getCurrentItem()-1,true);
                break;
            case R.id.play_drone_text_right_icon:
                mDroneLogoBanner.setCurrentItem(mDroneLogoBanner.getCurrentItem()+1,true);
                break;
        }
    }

    /**
     * Sets up DevicesUtil, then asks for the audio and media permissions before opening the
     * control screen.
     */
    private void startControlActivity() {
        DevicesUtil.initDevices(getApplicationContext());
        Intent intent = new Intent(this, ControlActivity.class);
        XXPermissions.with(this)
                .permission(Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    // Both outcomes start the same intent, so ControlActivity opens whatever the
                    // user answers. The prompt only decides which permissions are held at that
                    // point.
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        startActivity(intent);
                    }
                });
    }

    /**
     * 判断是否拥有存储权限
     */
    private void checkIfHasStoragePermissions() {
        XXPermissions.with(this)
                .permission(
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    // The cast assumes the fragment declared as media_fragment is a MediaFragment.
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        ((MediaFragment)mMediaFragment).discoverFile();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Only a permanent denial shows the dialog. An ordinary denial does
                        // nothing, and the next album tap asks again.
                        if (never) {
                            //永久拒绝了权限
                            MessageDialog.show(permission_denied_string,
                                    please_allow_storage_permissions_string,
                                    def_denied_close_btn_text_string,
                                    def_denied_settings_btn_text_string).setCancelButton(def_denied_settings_btn_text_string, new OnDialogButtonClickListener<MessageDialog>() {
                                @Override
                                public boolean onClick(MessageDialog baseDialog, View v) {
                                    //打开权限设置界面
                                    XXPermissions.startPermissionActivity(PlayActivity.this, permissions);
                                    return false;
                                }
                            }).setCancelTextInfo(new TextInfo().setFontSize(12)).setOkTextInfo(new TextInfo().setFontSize(12));
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so a failed or skipped sync is tried again the next time the
        // screen comes to the front.
        checkIfNeedUpdateDroneInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Skips the network when there is no user, or when every locally recorded drone entry is
     * already in the uploaded list and the warranty profile flag is set. Example: local [A, B] and
     * uploaded [A] gives containsAll false, so Firestore is queried.
     */
    public void checkIfNeedUpdateDroneInfo() {
        if (currentUser == null) return;
        List<String> drone_info = Constants.getDroneInfo(this);
        List<String> uploaded_drone_info = Constants.getUploadedDroneInfo(this);
        if (uploaded_drone_info.containsAll(drone_info)
                && Constants.getIsUploadWarrantyProfileSuccess(getApplicationContext())) {
            return;
        }
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // Source.SERVER skips the local cache, so the decision below is based on the server's copy
        // of the document.
        FirebaseTaskWrap<DocumentSnapshot> firebaseTaskWrap = new FirebaseTaskWrap<>(firestore.collection("user")
                .document(currentUser.getEmail())
                .get(Source.SERVER));
        firebaseTaskWrap.addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // A failed read is only logged, and nothing is written. The next resume repeats
                // the whole check.
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        DroneInfoProfile userInfoProfile = document.toObject(DroneInfoProfile.class);
                        boolean needUploadSignUpTime = true;
                        // A non-empty SignUp_Time already on the server sets the flag right away,
                        // and syncDroneInfo is told not to write that field again.
                        if (!TextUtils.isEmpty(userInfoProfile.getSignUp_Time())) {
                            Constants.setIsUploadWarrantyProfileSuccess(getApplicationContext(), true);
                            needUploadSignUpTime = false;
                        }
                        // drone_info is the list read before the request started. Entries added
                        // while the request was running are picked up on a later resume.
                        syncDroneInfo(userInfoProfile, drone_info, needUploadSignUpTime);

                    } else {
                        // A missing document gets a full profile written by initDocument instead
                        // of a partial update.
                        initDocument(drone_info);
                        Log.d(TAG, "Create document");
                    }
                } else {
                    Log.d(TAG, "get failed with ", task.getException());
                }
            }
        });
        // Sets a 30-unit timeout on the wrapped read through FirebaseTaskWrap.
        firebaseTaskWrap.timeOut(30, null);
    }

    /**
     * Builds the union of the server's and the local drone entries and writes it back. Example:
     * server [A, B] and local [B, C] give {A, B, C}. The HashSet removes duplicates but does not
     * keep the order.
     */
    private void syncDroneInfo(DroneInfoProfile userInfoProfile, List<String> drone_info, boolean needUploadSignUpTime) {
        Set<String> uploadedDroneInfo = new HashSet<>();
        uploadedDroneInfo.addAll(userInfoProfile.Drone_Info);
        uploadedDroneInfo.addAll(drone_info);
        Map<String, Object> data = new HashMap<>();
        data.put("Drone_Info", new ArrayList<>(uploadedDroneInfo));
        // SignUp_Time is the Firebase account creation time, formatted with the pattern shown in
        // the device's default time zone.
        if (needUploadSignUpTime) {
            data.put("SignUp_Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentUser.getMetadata().getCreationTimestamp())));
        }
        // update() only changes the fields in the map and needs the document to exist. That holds
        // here because this is reached only after document.exists() was true.
        FirebaseFirestore.getInstance().collection("user")
                .document(currentUser.getEmail()).update(data).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Both local records are written only after the server accepts the write.
                        // After that, the next check can return early.
                        if (task.isSuccessful()) {
                            Constants.setUploadedDroneInfo(getApplicationContext(), new ArrayList<>(uploadedDroneInfo));
                            Constants.setIsUploadWarrantyProfileSuccess(getApplicationContext(), true);
                        }
                    }
                });
    }

    /**
     * Creates the document with email, sign-up time and the current drone list. SetOptions.merge()
     * keeps any other fields already stored under that email.
     */
    private void initDocument(final List<String> drone_info) {
        DroneInfoProfile userInfoProfile = new DroneInfoProfile();
        userInfoProfile.setEmail(currentUser.getEmail());
        userInfoProfile.setSignUp_Time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentUser.getMetadata().getCreationTimestamp())));
        userInfoProfile.setDrone_Info(drone_info);
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        firestore.collection("user").document(currentUser.getEmail())
                .set(userInfoProfile, SetOptions.merge()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Only the uploaded list is saved here, not the warranty flag. The next
                        // resume therefore reads the document again, finds SignUp_Time, and sets
                        // the flag through checkIfNeedUpdateDroneInfo.
                        if (task.isSuccessful()) {
                            Constants.setUploadedDroneInfo(getApplicationContext(), drone_info);
                        }
                    }
                });
    }

    /**
     * Explains why location is needed. OK opens the system location settings, and Cancel just
     * closes the dialog.
     */
    private void showOpenGPSDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(getString(R.string.open_location))
                .setMessage(getString(R.string.we_need_to_known_the_devices_you_connectting_to))
                .setNegativeButton(getString(R.string.cancel),null)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * Returns true when either the GPS or the network location provider is enabled, and false only
     * when both are off.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); //gps定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); //网络定位
        return gps || network;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what DevicesUtil set up, including the initDevices calls made when the play
        // button was pressed.
        DevicesUtil.releaseDevices();

    }

    /**
     * Converts dp to pixels by multiplying by the display density and adding 0.5 before
     * truncation, which rounds positive values to the nearest pixel. Example: 10dp at density 2.75
     * gives 27.5 + 0.5 = 28.0, which is 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reads this app's own versionName from the PackageManager. If the package lookup fails, the
     * stack trace is printed and null is returned.
     */
    public static String getVersionName(Context context){
        PackageManager manager = context.getPackageManager();
        String name = null;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The tabs act like a radio group. Checking one hides the other panes, colors its label,
        // and unchecks the other three toggles. Each of those unchecks calls back here with
        // isChecked false, which every branch ignores. Tapping the tab that is already checked
        // unchecks it without changing the visible pane.
        switch (compoundButton.getId()){
            case R.id.user_btn:
                if(isChecked){
                    getSupportFragmentManager().beginTransaction()
                            .show(mUserFragment)
                            .hide(mGuideFragment)
                            .hide(mMediaFragment)
                            .commit();
                    mPlayUserText.setTextColor(getResources().getColor(R.color.play_text_selected));
                    mPlayHomeText.setTextColor(getResources().getColor(R.color.play_text_normal));
                    mPlayAlbumText.setTextColor(getResources().getColor(R.color.play_text_normal));
                    mPlayHelpText.setTextColor(getResources().getColor(R.color.play_text_normal));
                    mHomeBtn.setChecked(false);
                    mAlbumBtn.setChecked(false);
                    mHelpBtn.setChecked(false);
                    // The user and help panes get a plain white background and hide the home play
                    // container, which sits over the fragments.
                    mPlayBackGround.setImageDrawable(new ColorDrawable(Color.WHITE));
                    mPlayContainer.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.help_btn:
                if (isChecked) {
                    getSupportFragmentManager().beginTransaction()
                            .show(mGuideFragment)
                            .hide(mUserFragment)
                            .hide(mMediaFragment)
                            .commit();
                    mPlayUserText.setTextColor(getResources().getColor(R.color.play_text_normal));
                    mPlayHomeText.setTextColor(getResources().getColor(R.color.play_text_normal));
                    mPlayAlbumText.setTextColor(getResources().getColor(R.color.play_text_normal));
                    mPlayHelpText.setTextColor(getResources().getColor(R.color.play_text_selected));
                    mHomeBtn.setChecked(false);
                    mAlbumBtn.setChecked(false);
                    mUserBtn.setChecked(false);
                    mPlayBackGround.setImageDrawable(new ColorDrawable(Color.WHITE));
                    mPlayContainer.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.album_btn:
                if (isChecked) {
                    // The permission request is started before the pane is shown, and its result
                    // arrives later. The media pane becomes visible at once, and discoverFile runs
                    // only if access is granted.
                    checkIfHasStoragePermissions();
                    getSupportFragmentManager().beginTransaction()
                            .show(mMediaFragment)
                            .hide(mGuideFragment)
                            .hide(mUserFragment)
                            .commit();
                    mPlayUserText.setTextColor(getResources().getColor(R.color.play_text_normal));
                    mPlayHomeText.setTextColor(getResources().getColor(R.color.play_text_normal));
                    mPlayAlbumText.setTextColor(getResources().getColor(R.color.play_text_selected));
                    mPlayHelpText.setTextColor(getResources().getColor(R.color.play_text_normal));
                    mUserBtn.setChecked(false);
                    mHomeBtn.setChecked(false);
                    mHelpBtn.setChecked(false);
                    // The album pane uses its own background image, while the home tab restores
                    // the play background and the play container.
                    mPlayBackGround.setImageResource(R.drawable.media_bg);
                    mPlayContainer.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.home_btn:
                if (isChecked) {
                    // Home hides all three fragments, which brings back the start-up state set in
                    // onCreate.
                    getSupportFragmentManager().beginTransaction()
                            .hide(mGuideFragment)
                            .hide(mUserFragment)
                            .hide(mMediaFragment)
                            .commit();
                    mPlayUserText.setTextColor(getResources().getColor(R.color.play_text_normal));
                    mPlayHomeText.setTextColor(getResources().getColor(R.color.play_text_selected));
                    mPlayAlbumText.setTextColor(getResources().getColor(R.color.play_text_normal));
                    mPlayHelpText.setTextColor(getResources().getColor(R.color.play_text_normal));
                    mUserBtn.setChecked(false);
                    mAlbumBtn.setChecked(false);
                    mHelpBtn.setChecked(false);
                    mPlayBackGround.setImageResource(R.drawable.play_background);
                    mPlayContainer.setVisibility(View.VISIBLE);
                }
        }
    }

    /**
     * Picking the language already saved does nothing. Otherwise the locale is saved, a new
     * instance of this activity is started and this one is finished. The screen is then rebuilt
     * from onCreate, which reads the saved locale again.
     */
    private void setLanguage(Locale language) {
        if (Objects.equals(Constants.loadLocale(this), language)) return;
        Constants.saveLocale(this, language);
        startActivity(new Intent(this, PlayActivity.class));
        finish();
    }
    /**
     * Feeds the drone banner from a list of drawable resource ids. Each page is one image view
     * sized to the banner.
     */
    public static class ImageAdapter extends BannerAdapter<Integer, ImageAdapter.BannerViewHolder> {
        /**
         * The context is kept only for Glide calls in onBindView.
         */
        private final Context context;
        public ImageAdapter(Context context, List<Integer> list) {
            super(list);
            this.context = context;
        }

        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // FIT_CENTER shows the whole drone image without cropping, and the light grey
            // background fills any space left around it.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(0xffe6e6e6);
            return new BannerViewHolder(imageView);
        }
        @Override
        public void onBindView(BannerViewHolder holder, Integer data, int position, int size) {
            // Glide loads the drawable resource id given for this page into the holder's view.
            Glide.with(context)
                    .load(data)
                    .into(holder.imageView);
        }
        /**
         * Holds the ImageView created in onCreateHolder, so that onBindView can load into it
         * without looking it up again.
         */
        class BannerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            public BannerViewHolder(@NonNull ImageView view) {
                super(view);
                this.imageView = view;
            }
        }
    }

}
