package com.velnorel.drone.play_activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.velnorel.drone.R;
import com.velnorel.drone.activitys.ContactUsActivity;
import com.velnorel.drone.activitys.IntroductionActivity;
import com.velnorel.drone.activitys.WebViewHelpActivity;

/**
 * Help and support screen whose onClick dispatches on the clicked view's id. Some entries open
 * other screens of the app, two entries show or hide an expandable section, and the rest hand a
 * web address to whatever app handles ACTION_VIEW. The warranty entry checks for a
 * Firebase-signed-in user: without one it shows a not-logged-in toast and opens a support web page
 * instead. The host activity is captured in onCreateView and used as the context for toasts and
 * for starting the warranty screen.
 */
public class GuideFragment extends Fragment implements View.OnClickListener {

    private View mUserManual;
    /**
     * Section shown or hidden by the user manual entry.
     */
    private View mUserManualContent;
    /**
     * Section shown or hidden by the teaching video entry.
     */
    private View mTeachingContent;
    private FrameLayout mContactUs;
    private FrameLayout mTeachingVideo;
    /**
     * Host activity, set in onCreateView; it is null until then.
     */
    private Activity context;
    private View mUserAPPGuidance;
    private FrameLayout mWarrantyUpgradeApplication;
    private View mUserGuideS350Video;
    private View mUserGuideS400Video;
    private View mUserGuideS450Video;
    private View mUserS350Manual;
    private View mUserS400Manual;
    private View mUserS450Manual;
    private View mCommonIssue;
    /**
     * Loaded in onCreate, which runs before onCreateView, so it is ready by the time any click can
     * arrive.
     */
    private String notLoginString;

    public GuideFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // Inflated with no parent, so the layout's root is not attached here and the fragment
        // manager adds it later.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_guide, null);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notLoginString = getString(R.string.not_login);
    }

    /**
     * Each entry that reacts to a tap registers this fragment as its click listener; the two
     * content sections get no listener and are only toggled.
     */
    private void initView(View view) {
        mWarrantyUpgradeApplication = view.findViewById(R.id.warranty_upgrade_application);
        mWarrantyUpgradeApplication.setOnClickListener(this);

        mContactUs = view.findViewById(R.id.contact_us);
        mContactUs.setOnClickListener(this);

        mTeachingVideo = view.findViewById(R.id.teaching_video);
        mTeachingVideo.setOnClickListener(this);
        mTeachingContent = view.findViewById(R.id.teaching_video_content);

        mUserGuideS400Video = view.findViewById(R.id.user_guide_s400_video);
        mUserGuideS400Video.setOnClickListener(this);
        mUserGuideS450Video = view.findViewById(R.id.user_guide_s450_video);
        mUserGuideS450Video.setOnClickListener(this);
        mUserGuideS350Video = view.findViewById(R.id.user_guide_s350_video);
        mUserGuideS350Video.setOnClickListener(this);

        mUserManual = view.findViewById(R.id.user_manual);
        mUserManual.setOnClickListener(this);
        mUserManualContent = view.findViewById(R.id.user_manual_content);

        mUserS400Manual = view.findViewById(R.id.user_guide_s400_manual);
        mUserS400Manual.setOnClickListener(this);
        mUserS450Manual = view.findViewById(R.id.user_guide_s450_manual);
        mUserS450Manual.setOnClickListener(this);
        mUserS350Manual = view.findViewById(R.id.user_guide_s350_manual);
        mUserS350Manual.setOnClickListener(this);

        mUserAPPGuidance = view.findViewById(R.id.user_guide_app_guidance);
        mUserAPPGuidance.setOnClickListener(this);


        mCommonIssue = view.findViewById(R.id.common_issue);
        mCommonIssue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The signed-in user is read fresh on every click, but only the warranty entry uses it.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        switch (v.getId()) {
            case R.id.warranty_upgrade_application:                             //保修和升级申请
                // Without a signed-in user the in-app warranty form is skipped and the support
                // page opens in the browser instead.
                if (null == currentUser) {                                                //进行判断是否登陆
                    Toast.makeText(context, notLoginString, Toast.LENGTH_SHORT).show();
                    Intent urlIntent = new Intent();
                    urlIntent.setAction(Intent.ACTION_VIEW);
                    urlIntent.setData(Uri.parse("https://www.vendor.example/index.php?mod=support"));
                    startActivity(urlIntent);
                    return;
                }
                Intent intent = new Intent(context, WarrantyUpgradeApplicationActivity.class);
                context.startActivity(intent);
                break;
            case R.id.contact_us:
                startActivity(new Intent(getActivity(), ContactUsActivity.class));      //跳转Contact Us
                break;
            case R.id.teaching_video:
                // Toggles between VISIBLE and GONE; a section that is INVISIBLE also counts as
                // hidden and becomes VISIBLE.
                mTeachingContent.setVisibility(mTeachingContent.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);

                break;
            case R.id.user_manual:
                // Same toggle as the teaching video section, applied to the user manual section.
                mUserManualContent.setVisibility(mUserManualContent.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);

                break;
            case R.id.user_guide_app_guidance:
                startActivity(new Intent(getActivity(), IntroductionActivity.class));
                break;
            // Each video entry opens its own video playlist through ACTION_VIEW, leaving it to the
            // system which app shows it.
            case R.id.user_guide_s400_video:
                Intent mUserGuideIntent400 = new Intent();
                mUserGuideIntent400.setAction(Intent.ACTION_VIEW);
                mUserGuideIntent400.setData(Uri.parse("https://www.youtube.com/playlist?list=PLyhgJBugdow1B9hQx5MEFTdwRaA-C89kd"));
                startActivity(mUserGuideIntent400);
                break;
            case R.id.user_guide_s450_video:
                Intent mUserGuideIntent450 = new Intent();
                mUserGuideIntent450.setAction(Intent.ACTION_VIEW);
                mUserGuideIntent450.setData(Uri.parse("https://www.youtube.com/playlist?list=PLyhgJBugdow3VW9bwPeo-iayOlmdN-csA"));
                startActivity(mUserGuideIntent450);
                break;
            case R.id.user_guide_s350_video:
                Intent mUserGuideIntent350 = new Intent();
                mUserGuideIntent350.setAction(Intent.ACTION_VIEW);
                mUserGuideIntent350.setData(Uri.parse("https://www.youtube.com/playlist?list=PLyhgJBugdow2X0kVg8okcpBCgRxLcY6sc"));
                startActivity(mUserGuideIntent350);
                break;
            // Each manual entry opens its own PDF address through ACTION_VIEW.
            case R.id.user_guide_s400_manual:
                Intent mUserGuideManualIntent400 = new Intent();
                mUserGuideManualIntent400.setAction(Intent.ACTION_VIEW);
                mUserGuideManualIntent400.setData(Uri.parse("https://m.media-amazon.com/images/I/B1vnrSLt5XL.pdf"));
                startActivity(mUserGuideManualIntent400);
                break;
            case R.id.user_guide_s450_manual:
                Intent mUserGuideManualIntent450 = new Intent();
                mUserGuideManualIntent450.setAction(Intent.ACTION_VIEW);
                mUserGuideManualIntent450.setData(Uri.parse("https://m.media-amazon.com/images/I/B1eMjEe33TL.pdf"));
                startActivity(mUserGuideManualIntent450);

                break;
            case R.id.user_guide_s350_manual:
                Intent mUserGuideManualIntent350 = new Intent();
                mUserGuideManualIntent350.setAction(Intent.ACTION_VIEW);
                mUserGuideManualIntent350.setData(Uri.parse("https://m.media-amazon.com/images/I/C1+UOcvZEpL.pdf"));
                startActivity(mUserGuideManualIntent350);

                break;
            // Frequently asked questions are shown in the app's own web view screen.
            case R.id.common_issue:
                Intent intentCommonIssue = new Intent(getActivity(), WebViewHelpActivity.class);
                startActivity(intentCommonIssue);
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
    }
}
