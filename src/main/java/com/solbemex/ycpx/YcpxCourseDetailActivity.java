/*
 * Drives a course screen that lists chapter clips and plays the chosen one in an embedded
 * SuperPlayerView. A clip choice goes through requestResource, which asks the resource server for
 * a playable URL, and then through openEntity. For audio or video, openEntity fetches saved
 * progress before startPlayback hands a model to the player; documents and web pages open in
 * separate activities. While a clip with external data plays, startPlayback starts a learning log.
 * That log is sent with status 0, resent by reportHandler with status 1 every reportIntervalMs,
 * and closed with status 2 by stopPlayback, finish or onDestroy. onPlayProgress feeds the shared
 * coverageTracker, playbackTimer and position fields those reports read.
 */
package com.solbemex.ycpx;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.alvilix.player.PlayerEntity;
import com.alvilix.player.PlayerPDFActivity;
import com.alvilix.player.PlayerWebActivity;
import com.alvilix.service.LearningLogEntity;
import com.alvilix.ui.utility.MeasureProgressView;
import com.tencent.liteav.demo.player.expand.model.VideoDataMgr;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.tencent.rtmp.TXLiveBase;
import com.viewpagerindicator.TabPageIndicator;

import imagelistener.ImageLoadListener;

import app.pelletra.ui.CourseDetailFragment;
import app.pelletra.ui.DescriptionFragment;

import com.tencent.liteav.demo.superplayer.SuperPlayerCoverage;
import tracking.PlaybackTimer;

import app.net.AsyncServiceRequest;
import app.net.CryptoUtil;
import app.net.ResponseResult;

import config.ApiConfig;

import app.auth.LoginSession;

import app.ui.StatusBarTint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import imageloader.DisplayOptions;
import imageloader.ImageLoader;

public class YcpxCourseDetailActivity extends BaseActivity
        implements View.OnClickListener, SuperPlayerView.OnSuperPlayerViewCallback {

    private int appSeed = 1252463788;
    private long lastTapTime = 0;

    /**
     * Course shown on this screen; it comes from the intent and is replaced by parseCourseResponse
     * when the detail request returns a usable first item.
     */
    private YcpxCourseEntity courseEntity;
    /**
     * Open learning log for the current clip, or null when nothing is being reported; stopPlayback
     * and onDestroy null it after sending the final status 2 report.
     */
    private LearningLogEntity learningLog;

    private List<Fragment> fragments;
    private List<String> tabTitles;
    private CourseDetailFragment chapterFragment;
    private DescriptionFragment introFragment;

    private Context activityContext;
    private RelativeLayout videoContainer;
    private RelativeLayout guideLayerOne;
    private RelativeLayout guideLayerTwo;
    private View guideMaskOne;
    private View guideMaskTwo;
    private SuperPlayerView playerView;
    private FragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private MeasureProgressView learnProgressView;

    private ImageView backButton;
    private ImageView menuButton;
    private ImageButton actionButton;
    private TextView guideNextButton;
    private TextView guideSkipButton;

    private BitmapDrawable coverDrawable;
    private DisplayOptions imageOptions;
    private ServiceConnection serviceConnection;

    /**
     * Entity most recently accepted by openEntity for audio or video; the status callback writes
     * the server's saved position and coverage into it before playback starts.
     */
    protected PlayerEntity currentEntity;
    protected int retryLimit   = 3;
    /**
     * Length of the current clip as reported by the player, copied into each report's totaltime.
     */
    protected long totalDuration = 0;
    /**
     * Latest playback position from onPlayProgress; startPlayback seeds it from the entity's saved
     * position.
     */
    protected long playPosition  = 0;

    /**
     * Index of the clip last accepted by requestResource; -1 means none yet, so onPlayOpen falls
     * back to clip 0.
     */
    protected int currentIndex	= -1;
    private boolean wifiWarningEnabled = false;
    private boolean guideEnabled = false;

    private PlayerEntity playEntity;

    /**
     * One request object per server call, so that the course, status, report and resource queries
     * can each be checked with isRunning or cancelled on their own.
     */
    private AsyncServiceRequest courseRequest  = new AsyncServiceRequest(2);
    private AsyncServiceRequest statusRequest  = new AsyncServiceRequest(0);
    private AsyncServiceRequest reportRequest  = new AsyncServiceRequest(0);
    private AsyncServiceRequest queryRequest   = new AsyncServiceRequest(0);

    /**
     * Delay between periodic learning reports: 60000 ms, so one report a minute while a log is
     * open.
     */
    private int reportIntervalMs = 60000;
    private NetWorkChangeBroadcastReceiver mReceiver = new NetWorkChangeBroadcastReceiver();
    private long lastPlayTime = 0;
    /**
     * True from the moment a resource query is sent until its chain finishes; requestResource
     * refuses new clips while it is set.
     */
    private boolean resourceLoading = false;
    /**
     * Coverage of the current clip, built with 100 and matching the coveragecount of 100 written
     * into every report and the 100 passed to the progress views.
     */
    private SuperPlayerCoverage coverageTracker = new SuperPlayerCoverage(100);
    /**
     * Accumulates elapsed time for the current log; onPlayProgress starts it while playing and
     * stops it otherwise, and reports read getElapsed as the duration.
     */
    private PlaybackTimer playbackTimer = new PlaybackTimer();

    private int playState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseware_player);
        StatusBarTint.setStatusBarColor2(this, Color.parseColor("#1d2e3d"));

        // Both extras are read before initView, which needs courseEntity for the title and
        // playEntity to choose which tabs to build.
        courseEntity = (YcpxCourseEntity)getIntent().getSerializableExtra("course_entity");
        playEntity = (PlayerEntity)getIntent().getSerializableExtra("play_entity");
        playState = 0;

        int iconId = R.drawable.poster_loader;
        imageOptions = new DisplayOptions
                .Builder()
                .showImageOnLoading(iconId)
                .showImageForEmptyUri(iconId)
                .showImageOnFail(iconId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        activityContext = this;
        // Keeps the screen on for the whole life of this activity, not only while a clip plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initView();
        initData();

        // The call-state listener registered here is removed with LISTEN_NONE in onDestroy.
        TelephonyManager tm = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Only the two-tab layout creates introFragment, and the detail callback writes into it,
        // so the course is refreshed only when no player entity was passed in.
        if(playEntity == null) {
            loadCourseDetail(0);
        }

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver registered here is unregistered in onDestroy.
        registerReceiver(mReceiver, mFilter);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A missing active network and one that reports itself unavailable both show the same long
        // toast ("network connection abnormal"); onCreate still finishes normally.
        if (info == null ? true : !info.isAvailable()) {
            Toast.makeText(this, "当前网络连接异常!", Toast.LENGTH_LONG).show();
        }
    }

    private void initData() {
        configurePlayer();
        TXLiveBase.setAppID("YOUR_TX_APP_ID");
    }

    /**
     * Writes into the player's global config singleton, so these settings apply to every
     * SuperPlayerView created afterwards. Float-window playback is turned off, and a 810 by 540
     * float rectangle is still supplied.
     */
    private void configurePlayer() {
        SuperPlayerGlobalConfig mPlayerConfig = SuperPlayerGlobalConfig.getInstance();
        mPlayerConfig.enableFloatWindow = false;
        SuperPlayerGlobalConfig.TXRect rect = new SuperPlayerGlobalConfig.TXRect();
        rect.x = 0;
        rect.y = 0;
        rect.width = 810;
        rect.height = 540;
        mPlayerConfig.floatViewRect = rect;
        mPlayerConfig.maxCacheItem = 5;
        mPlayerConfig.enableHWAcceleration = true;
        mPlayerConfig.renderMode = 1;
        mPlayerConfig.playShiftDomain = "liteavapp.timeshift.qcloud.com";
    }

    /**
     * Binds the header, buttons and player view, then builds the pager's fragment list. With no
     * player entity it makes a chapter tab and an intro tab; otherwise it makes a single chapter
     * tab that is given the entity.
     */
    private void initView() {
        TextView courseNameView = findViewById(R.id.course_title);
        courseNameView.setText(courseEntity.lessonname);

        learnProgressView = findViewById(R.id.learn_progress);
        videoContainer = findViewById(R.id.course_video_view);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        menuButton = findViewById(R.id.menu_button);
        menuButton.setOnClickListener(this);

        actionButton = findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);

        playerView = findViewById(R.id.course_player_view);
        playerView.setPlayerViewCallback(this);

        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();

        if(playEntity == null) {
            chapterFragment = CourseDetailFragment.newInstance(courseEntity);
            fragments.add(chapterFragment);
            tabTitles.add("章节");

            introFragment = DescriptionFragment.newInstance(courseEntity.couprofile);
            fragments.add(introFragment);
            tabTitles.add("简介");
        }
        else {
            chapterFragment = CourseDetailFragment.newInstanceWithPlayer(courseEntity, playEntity);
            fragments.add(chapterFragment);
            tabTitles.add("章节");
        }

        // The adapter reads the fragments and tabTitles lists built just above. The modulo in
        // getPageTitle keeps any position inside the title list's range.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position % tabTitles.size());
            }
        };

        viewPager = findViewById(R.id.course_pager_view);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 is more than the two pages here, so every tab's fragment stays alive when
        // the user swipes between them.
        viewPager.setOffscreenPageLimit(4);

        tabIndicator = findViewById(R.id.guide_tab_strip);
        tabIndicator.setViewPager(viewPager);

        // The guide overlays are wired only when guideEnabled is set. setupGuideMasks runs after
        // setupGuideLayers, so both masks exist before the skip button can be pressed.
        if(guideEnabled) {
            setupGuideLayers();
            setupGuideMasks();
        }
    }

    private void setupGuideLayers() {
        guideLayerOne = findViewById(R.id.guide_layer_one);
        // Returning true consumes every touch, so the player under a visible guide layer receives
        // none.
        guideLayerOne.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        guideLayerTwo = findViewById(R.id.guide_layer_two);
        guideLayerTwo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        adjustPlayerSize();

        guideNextButton = findViewById(R.id.guide_btn_next);
        guideSkipButton = findViewById(R.id.guide_btn_skip);
        // Guide state lives in two saved flags: with only step one done, step two shows; with
        // neither done, step one shows; with both done, both layers keep their layout visibility.
        if (readGuideFlag("is_guide_one_finish")) {
            guideLayerOne.setVisibility(View.GONE);
            if (!readGuideFlag("is_guide_two_finish")) {
                guideLayerTwo.setVisibility(View.VISIBLE);
            }
        } else {
            guideLayerOne.setVisibility(View.VISIBLE);
            guideLayerTwo.setVisibility(View.GONE);
        }

        // Next moves the guide from step one to step two and records that step, leaving step two
        // unfinished.
        guideNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayerOne.setVisibility(View.GONE);
                guideLayerTwo.setVisibility(View.VISIBLE);
                saveGuideFlag("is_guide_one_finish", true);
                saveGuideFlag("is_guide_two_finish", false);
            }
        });
        // Skip hides both layers and both masks and marks both steps finished, so later launches
        // show no guide.
        guideSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayerOne.setVisibility(View.GONE);
                guideLayerTwo.setVisibility(View.GONE);
                guideMaskOne.setVisibility(View.GONE);
                guideMaskTwo.setVisibility(View.GONE);
                saveGuideFlag("is_guide_one_finish", true);
                saveGuideFlag("is_guide_two_finish", true);
            }
        });
    }

    private void setupGuideMasks() {
        guideMaskOne = findViewById(R.id.guide_mask_one);
        // Empty click listeners make the masks absorb clicks instead of passing them to the views
        // below.
        guideMaskOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        guideMaskTwo = findViewById(R.id.guide_mask_two);
        guideMaskTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        boolean finishedOne = readGuideFlag("is_guide_one_finish");
        boolean finishedTwo = readGuideFlag("is_guide_two_finish");
        // The masks stay visible until both guide steps are finished.
        if (finishedOne && finishedTwo) {
            guideMaskOne.setVisibility(View.GONE);
            guideMaskTwo.setVisibility(View.GONE);
        } else {
            guideMaskOne.setVisibility(View.VISIBLE);
            guideMaskTwo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a SuperPlayerModel from the entity and starts it, then opens a learning log when
     * currentEntity carries external data. Always returns true.
     */
    private boolean startPlayback(PlayerEntity entity) {
        // A limit of 0 drops trailing empty pieces: "SD,HD," gives two items. Only pieces accepted
        // by isVideoProfile become selectable qualities.
        String[]            strProfiles = entity.profiles.split(",", 0);
        ArrayList<String>   videoList   = new ArrayList<String>();

        for(int i = 0; i < strProfiles.length; ++i) {
            if(PlayerEntity.isVideoProfile(strProfiles[i])) {
                videoList.add(strProfiles[i]);
            }
        }

        SuperPlayerModel model = new SuperPlayerModel();
        model.appId = 0;
        model.title = entity.name;
        model.url= null;

        // Type 2 is handled as audio with a single URL; every other type gets one URL per video
        // profile.
        if(entity.type != 2) {
            int defaultIndex = 0;

            // The default quality is the list item equal to the entity's profile, ignoring case.
            // For example, profile "hd" against a list of SD and HD picks index 1; with no match
            // it stays 0.
            for (int i = 0; i < videoList.size(); ++i) {
                if (entity.profile.equalsIgnoreCase(videoList.get(i))) {
                    defaultIndex = i;
                    break;
                }
            }

            model.multiURLs = new ArrayList<>();
            model.playDefaultIndex = defaultIndex;

            for (int i = 0; i < videoList.size(); ++i) {
                model.multiURLs.add(new SuperPlayerModel.SuperPlayerURL(
                        buildVideoUrl(entity.path, videoList.get(i)),
                        PlayerEntity.translateResolutionName(videoList.get(i))));
            }
            playerView.setBackgroundColor(Color.rgb(4, 4, 4));
        }
        else {
            model.url = buildAudioUrl(entity.path);
            model.playDefaultIndex = 0;

            // For audio, the player background shows the entity's cover image once it loads, or
            // the built-in audio poster when there is no cover URL.
            if(entity.coverurl != null && !entity.coverurl.isEmpty()) {
                ImageLoader.getInstance().loadImage(entity.coverurl, imageOptions, new ImageLoadListener() {
                    @Override
                    public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
                        coverDrawable = new BitmapDrawable(getResources(), loadedImage);
                        playerView.setBackground(coverDrawable);
                    }
                });
            }
            else {
                playerView.setBackgroundResource(R.drawable.poster_audio);
            }
        }

        // The saved position is in milliseconds and the start time in seconds, for example 65000
        // becomes 65.
        playerView.setStartTime(entity.position / 1000);
        playerView.playWithModel(model);

        if(currentEntity.external != null) {
            LoginSession user = BaseApplication.getInstance().getLoginUser();

            totalDuration = entity.totaltime;
            playPosition = entity.position;

            // Each log gets a fresh timer and coverage tracker, so its duration and coverage cover
            // this clip only.
            playbackTimer = new PlaybackTimer();
            playbackTimer.start();
            coverageTracker = new SuperPlayerCoverage(100);
            learningLog = new LearningLogEntity(-1, user.stuid, currentEntity.rid,
                    UUID.randomUUID().toString(), currentEntity.courseid, currentEntity.name,
                    (int) playPosition, 0, 100, coverageTracker.getString(),
                    0, 0, 0, 0,
                    0, user.stuid, entity.classid, currentEntity.external);
            // A second random guid replaces the one passed to the constructor. The following
            // assignments restate the starting status, coverage, position and duration before the
            // first report.
            learningLog.guid = UUID.randomUUID().toString();
            learningLog.status = 0;
            learningLog.coverage = coverageTracker.getString();
            learningLog.position = (int) playPosition;
            learningLog.duration = (int) playbackTimer.getElapsed();

            // Sends the opening status 0 report now and schedules the first periodic report one
            // interval later.
            reportLearningLog(0);
            reportHandler.postDelayed(reportRunnable, reportIntervalMs);
        }
        else {
            learningLog = null;
        }
        return true;
    }

    /**
     * Ends the current clip. If a log is still open, it cancels the pending periodic report before
     * sending status 2, so no status 1 report can follow the closing one. It then stops the player
     * and timer and zeroes the position fields.
     */
    private void stopPlayback() {
        if(learningLog != null && learningLog.status != 2) {
            reportHandler.removeCallbacks(reportRunnable);
            reportLearningLog(2);
            coverageTracker.reset(100);
            learningLog = null;
        }
        if(playerView != null) {
            playerView.stopPlay();
        }
        playbackTimer.stop();
        totalDuration = 0;
        playPosition  = 0;
        playState = 0;
    }

    /**
     * When the active network's type name is not WIFI, pauses playback and asks the user.
     * "Continue" resumes the player and "Exit" finishes the activity.
     */
    public void showNonWifiDialog(ConnectivityManager mConnectivityManager) {

        if (!mConnectivityManager.getActiveNetworkInfo().getTypeName().equals("WIFI")) {
            SuperPlayerDef.PlayerState state = playerView.getPlayerState();
            playerView.onPause();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setMessage("当前网络连接非WIFI方式，继续播放视频可能会产生网络流量费用，是否继续播放？");
            builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    playerView.onResume();
                }
            });
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }
    }

    /**
     * Appends the fixed audio file path, adding a slash only if missing: "a/b" and "a/b/" both
     * give "a/b/MP3/AUDIO.MP3".
     */
    public String buildAudioUrl(String path) {
        String finalPath = path;
        if (!finalPath.endsWith("/")) {
            finalPath += "/";
        }
        finalPath += "MP3/AUDIO.MP3";

        return finalPath;
    }

    /**
     * Builds the stream URL for one quality: path "a/b" with profile "HD" gives
     * "a/b/HD/video.m3u8".
     */
    public String buildVideoUrl(String path, String profile) {
        String finalPath = path;
        if (!finalPath.endsWith("/")) {
            finalPath += "/";
        }
        finalPath += profile;
        finalPath += "/video.m3u8";

        return finalPath;
    }

    /**
     * Returns the JSON body for the course detail request, or an empty string if building it
     * throws.
     */
    public String buildCourseRequestBody(String stuId, String classId, String coureId) {
        JSONObject jsonCourse = new JSONObject();
        try {
            jsonCourse.put("stuid", stuId);
            jsonCourse.put("classid", classId);
            jsonCourse.put("couid", coureId);
            return jsonCourse.toString();
        }
        catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Stores the flag as 1 or 0 in the entity's sfdz field.
     */
    public void setDownloadAllowed(boolean allowed) {
        if(allowed) {
            courseEntity.sfdz = 1;
        }
        else {
            courseEntity.sfdz = 0;
        }
    }

    /**
     * Stores the flag as 1 or 0 in the entity's sfsc field.
     */
    public void setCollected(boolean collected) {
        if(collected) {
            courseEntity.sfsc = 1;
        }
        else {
            courseEntity.sfsc = 0;
        }
    }

    /**
     * Takes only the first element of "items". An empty array or a null result from CreateFromJson
     * keeps the current course, and only a thrown exception makes the result false.
     */
    public boolean parseCourseResponse(int code, String resultString) {
        boolean success = true;
        try {
            JSONObject jsonResult = new JSONObject(resultString);
            JSONArray items = jsonResult.getJSONArray("items");
            if(items.length() > 0) {
                JSONObject entity = items.getJSONObject(0);
                YcpxCourseEntity course = YcpxCourseEntity.CreateFromJson(entity);
                if(course != null) {
                    courseEntity = course;
                }
            }
        }
        catch (Exception e) {
            success = false;
            e.printStackTrace();
        }

        return success;
    }

    public void loadCourseDetail(int code) {
        // A detail request already in flight makes this call a no-op; its own callback will
        // refresh the screen.
        if (courseRequest.isRunning()) {
            return;
        }
        courseRequest.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int code, int netCode, ResponseResult result, String resultString) {
                if (result.code == 0) {
                    parseCourseResponse(code, resultString);
                    // A cover already loaded is reused instead of being fetched again.
                    if (courseEntity.coupicurl != null && !courseEntity.coupicurl.isEmpty()) {
                        if (coverDrawable != null) {
                            playerView.setBackground(coverDrawable);
                        } else {
                            ImageLoader.getInstance().loadImage(courseEntity.coupicurl, imageOptions, new ImageLoadListener() {
                                @Override
                                public void onLoadComplete(String imageUri, View view, Bitmap loadedImage) {
                                    coverDrawable = new BitmapDrawable(getResources(), loadedImage);
                                    playerView.setBackground(coverDrawable);
                                }
                            });
                        }
                    }
                    TextView       courseName = findViewById(R.id.course_title);
                    courseName.setText(courseEntity.lessonname);
                    // After parsing, the new course is pushed to the title, the chapter list and,
                    // when it has a profile text, the intro tab.
                    chapterFragment.bindCourse(courseEntity);
                    if (courseEntity.couprofile != null) {
                        introFragment.setDescription(courseEntity.couprofile);
                    }
                }
            }
        }, true);
        LoginSession user = BaseApplication.getInstance().getLoginUser();
        String postBody = buildCourseRequestBody(user.stuid, courseEntity.classid, courseEntity.lessonid);
        String requestUrl = user.apiUrl + String.format("?cmd=cou_detail");

        courseRequest.post(requestUrl, postBody, code);
    }

    /**
     * Does nothing unless a log with external data is open. It refreshes position, duration,
     * coverage, percent and total time from the shared playback fields, signs them and posts them
     * with the given status (0 open, 1 periodic, 2 close).
     */
    public void reportLearningLog(int status) {
        if(learningLog != null && learningLog.external != null) {
            // A report still in flight is not waited for; a new request object takes over, so this
            // report is sent as well.
            if(reportRequest.isRunning()) {
                reportRequest = new AsyncServiceRequest(0);
            }
            learningLog.position = (int) playPosition;
            learningLog.duration = (int) playbackTimer.getElapsed();

            learningLog.coveragecount = 100;
            learningLog.coverage = coverageTracker.getString();

            learningLog.status = status;
            learningLog.percent = coverageTracker.getPercent();
            learningLog.totaltime = (int) totalDuration;
            // Valid time is capped by the covered share of the clip. For example, duration 300,
            // totaltime 600 and percent 40 give min(300, 600*40/100) = 240.
            learningLog.validduration = Math.min(learningLog.duration, learningLog.totaltime * learningLog.percent / 100);
            learningLog.pass = 0;

            LoginSession user = BaseApplication.getInstance().getLoginUser();
            // The verification field encrypts a pipe-joined string of guid, student, fenyuan,
            // course, class, duration and coverage. A change to any of these values changes
            // verify2.
            String sourceText = learningLog.guid + "|" + user.stuid + "|" + user.fenyuan
                    + "|" + learningLog.cid + "|" + learningLog.classid + "|" + learningLog.duration + "|" + learningLog.coverage;
            learningLog.verify2 = CryptoUtil.encrypt(sourceText, ApiConfig.VERIFY_KEY, ApiConfig.VERIFY_IV, 0);

            JSONObject requestData = new JSONObject(learningLog.getReportMap());
            final String logPrefix = learningLog.guid + "，" + learningLog.cid + "， Status:" + status;

            Log.d("Learninglog", logPrefix + " enter");
            reportRequest.setupWithParsing(this, new AsyncServiceRequest.ResultListener() {
                @Override
                public void onResult(int code, int netCode, ResponseResult result, String resultString) {
                    // A nonzero netCode means the request did not reach the server; only a
                    // reachable server that answers with a nonzero code shows the dialog (not on
                    // an activity already destroyed, which the reply to its final report may find).
                    if(netCode == 0) {
                        if(result.code != 0) {
                            Log.d("Learninglog", logPrefix + " error");
                            AlertDialog.Builder builder = new AlertDialog.Builder(YcpxCourseDetailActivity.this);
                            builder.setTitle("");
                            builder.setMessage("学习记录汇报失败，有可能您在其他设备上开始学习，继续学习将无法记录学习痕迹！");
                            builder.setNegativeButton("确定", null);
                            if(!isDestroyed()) builder.show();
                        }
                        else {
                            Log.d("Learninglog", logPrefix + " leave");
                        }
                    }
                    else {
                        Toast.makeText(YcpxCourseDetailActivity.this, "访问学习痕迹服务器失败，正在重试..." , Toast.LENGTH_SHORT).show();
                    }
                }
            }, false, true);
            String urlFormat = ApiConfig.host("https://api.learning.example") + "/online/report?cmd=%d&stuid=%s&courseid=%s";
            // The status is sent twice: as the cmd query parameter and inside the JSON body.
            String finalURL = String.format(urlFormat, status, user.stuid, learningLog.cid);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toString());
            reportRequest.postBody(finalURL, body, status);
        }
    }

    /**
     * Maps a clip of the current course onto requestResource. The clip's academyid, jobid, proid
     * and bk are passed in the fenyuan, nbid, proid and jobid positions.
     */
    public boolean playClip(final YcpxCourseClipEntity clip, int clipIndex) {
        return requestResource(clipIndex,
                               courseEntity.classid, courseEntity.lessonid,
                               clip.couwareid,
                               clip.couwarename,
                               clip.academyid,
                               clip.jobid,
                               clip.proid,
                               clip.bk,
                               clip.rybs,
                               clip.params,
                               courseEntity.vodserver,
                               clip.picurl);
    }

    /**
     * Starts the asynchronous lookup of a clip's playable URL and returns true only if the query
     * was sent. It refuses while a query is running or while resourceLoading is still set from an
     * earlier clip.
     */
    public boolean requestResource(int clipIndex,
                                   String classId,
                                   String lessonId,
                                   String resid,
                                   String resname,
                                   String fenyuan,
                                   String nbid,
                                   String proid,
                                   String jobid,
                                   String rybs,
                                   String params,
                                   String vodserver,
                                   String picurl) {

        boolean success = false;
        if (!queryRequest.isRunning() && !resourceLoading) {
            LoginSession user         = BaseApplication.getInstance().getLoginUser();
            // The external map is built only when both classId and lessonId are non-empty;
            // otherwise null is passed to the new PlayerEntity.
            HashMap extXml =
                classId != null && !classId.isEmpty() &&
                lessonId != null && !lessonId.isEmpty() ?
                LearningLogEntity.getExternalXml(
                        user.stuid,
                        user.stuName,
                        user.idnum,
                        classId, lessonId, resid, fenyuan,
                        nbid, proid, jobid, rybs, params) : null;

            queryRequest.setupWithParsing(this, new AsyncServiceRequest.ResultListener() {
                @Override
                public void onResult(int code, int netCode, ResponseResult result, String resultString) {
                    if (result.code == 0) {
                        try {
                            JSONObject      object = new JSONObject(resultString);
                            JSONObject      urlItem = object.getJSONObject("item");
                            if(urlItem != null) {
                                int     resStatus  = urlItem.getInt("status");

                                // Only status 4 leads to playback. Any other status shows a toast
                                // that the resource has not finished converting yet.
                                if (resStatus == 4) {
                                    String  baseUrl    = urlItem.getString("url");
                                    String  finalUrl   = baseUrl;

                                    if (vodserver != null && !vodserver.isEmpty()) {
                                        Uri uri = Uri.parse(baseUrl);
                                        String host = uri.getHost();
                                        if (host != null && !host.isEmpty()) {
                                            finalUrl = baseUrl.replace(host, vodserver);
                                        }
                                    }
                                    PlayerEntity entity = null;
                                    int type = urlItem.getInt("type");

                                    String extension = urlItem.optString("extname", "mp4");
                                    String profile = urlItem.optString("profile", "SD");
                                    String profiles = urlItem.optString("formats", "");
                                    // A different clip is always opened. The same clip is opened
                                    // again only for types other than 1 and 2, so tapping the
                                    // audio or video clip already chosen does nothing.
                                    if (currentIndex != clipIndex || (type != 1 && type != 2)) {
                                        currentIndex = clipIndex;

                                        if (playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING || learningLog != null) {
                                            stopPlayback();
                                        }
                                        entity = new PlayerEntity(
                                                1,
                                                resid,
                                                type,
                                                resname,
                                                0,
                                                extXml,
                                                "",
                                                finalUrl,
                                                extension,
                                                profile,
                                                profiles,
                                                classId,
                                                picurl);
                                    } else {
                                        resourceLoading = false;
                                    }

                                    if (entity != null) {
                                        openEntity(entity);
                                    }
                                    // Returning here skips the reset below. When an entity was
                                    // made, resourceLoading stays true until openEntity or its
                                    // status callback clears it.
                                    return;
                                }
                                else {
                                    Toast.makeText(activityContext,
                                            "课件尚未转码完成，请稍后再点播！", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(activityContext,
                                    "解析课件点播信息失败！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                    // Reached after a failed request, a non-ready resource or a parse error, and
                    // it unlocks requestResource for the next clip.
                    resourceLoading = false;
                }
            }, true, true);
            String queryUrl = ApiConfig.RESOURCE_SERVER + String.format("resource/query?cid=%s&fid=%s&token=%s",
                    resid, fenyuan, "");
            queryRequest.get(queryUrl, 0);
            // Set after the request is sent; the callback clears it on every path that does not
            // hand an entity to openEntity.
            resourceLoading = true;
            success = true;
        }
        return success;
    }

    /**
     * Opens a resolved entity by type. Types 1 and 2 fetch saved progress and then play in place,
     * type 3 starts the PDF viewer, and types 4 and 5 start the web viewer. It returns false only
     * for any other type, and true when a viewer launch is throttled.
     */
    public boolean openEntity(PlayerEntity entity) {
        if (playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {
            stopPlayback();
        }

        if(entity.type == 1 || entity.type == 2) {
            currentEntity = entity;
            // Cancelling first keeps a late reply for an earlier entity from starting playback
            // over this one.
            statusRequest.cancel();

            statusRequest.setupWithParsing(this, new AsyncServiceRequest.ResultListener() {
                @Override
                public void onResult(int code, int netCode, ResponseResult result, String resultString) {
                    resourceLoading = false;
                    if(netCode == 0 && result.code == 0) {
                        try {
                            JSONObject status = new JSONObject(resultString);
                            JSONObject item   = status.getJSONObject("item");
                            if(item != null) {
                                currentEntity.position = item.getInt("position");
                                currentEntity.totaltime = item.getInt("totaltime");
                                currentEntity.coveragecount = item.getInt("coveragecount");
                                currentEntity.coverage = item.getString("coverage");

                                // Restart from the beginning when fewer than 5 seconds remain
                                int position = currentEntity.position;
                                if(position > 0) {
                                    // The saved position is ignored when it lies within 5000 ms of
                                    // the end. For example, 58000 of 60000 becomes 63000, which is
                                    // over the total, so playback restarts at 0; 40000 becomes
                                    // 45000 and is kept.
                                    position += 5000;
                                    if (position > currentEntity.totaltime) {
                                        currentEntity.position = 0;
                                    }
                                }
                                learnProgressView.addEntry(currentEntity.coverage, 100);
                                learnProgressView.setRange(0, currentEntity.totaltime);
                                playerView.getProgressView().setValue(currentEntity.coverage, 100);
                                playerView.getProgressView().setRanger(0, currentEntity.totaltime);
                                if(currentEntity.coverage.isEmpty()) {
                                    Log.i("YcpxCoursePlayer", "OpenCourse Coverage : " + currentEntity.courseid + " " + currentEntity.coverage);
                                }

                                startPlayback(currentEntity);
                                return;
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Any failure, from the network, a server code or parsing, still starts
                    // playback, using the entity's own position and coverage.
                    startPlayback(currentEntity);
                }
            }, false, true);
            String urlFormat = ApiConfig.host("https://api.learning.example") + "/status/getstatustest?stuid=%s&courseid=%s";
            LoginSession user = BaseApplication.getInstance().getLoginUser();
            String   finalURL = String.format(urlFormat, user.stuid, entity.courseid);
            statusRequest.get(finalURL, 0);
        }
        else {
            resourceLoading = false;
            if(entity.type == 3) {
                // A launch refused by the throttle still counts as handled, so the caller sees
                // true.
                if(!canStartNow()) return true;

                Intent intent = new Intent(YcpxCourseDetailActivity.this, PlayerPDFActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("param", entity);
                mBundle.putBoolean("local", false);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
            else if(entity.type == 5 || entity.type == 4) {
                if(!canStartNow()) return true;

                Intent intent = new Intent(YcpxCourseDetailActivity.this, PlayerWebActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("param", entity);
                mBundle.putBoolean("local", false);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
            else {
                return false;
            }
        }
        return true;
    }

    /**
     * Allows at most one viewer launch per 5000 ms. For example, after a launch at 0 ms, a tap at
     * 3000 ms is refused without moving the mark, and one at 6000 ms is allowed and becomes the
     * new mark. onStart resets the mark to 0.
     */
    private boolean canStartNow() {
        if(lastPlayTime == 0) {
            lastPlayTime = System.currentTimeMillis();
            return true;
        }
        else {
            long timeSpan = System.currentTimeMillis() - lastPlayTime;
            if(timeSpan < 5000) {
                return false;
            }
            lastPlayTime = System.currentTimeMillis();
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.back_button) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Stopping first sends the closing status 2 report while the activity still exists, and
        // clears the log so onDestroy does not report again.
        stopPlayback();
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("YcpxCoursePlayer", "onPause state :" + playerView.getPlayerState());
        // In float mode the player keeps running while this activity is paused.
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            playerView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a player that was playing or paused is resumed, and a float-mode player is pulled
        // back into its window.
        if (playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING
                || playerView.getPlayerState() == SuperPlayerDef.PlayerState.PAUSE) {
            Log.i("YcpxCoursePlayer", "onResume state :" + playerView.getPlayerState());
            if (!playerView.isShowingVipView()) {
                playerView.onResume();
            }
            if (playerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT) {
                playerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
            }
        }
        // In fullscreen, system UI is hidden again on return. On KitKat and later, immersive
        // sticky mode hides the navigation and status bars.
        if (playerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            View decorView = getWindow().getDecorView();
            if (decorView == null) {
                return;
            }
            int uiOptions;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                uiOptions = View.GONE;
                decorView.setSystemUiVisibility(uiOptions);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the mark lets the first viewer launch after returning to this screen go through
        // at once.
        lastPlayTime = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if ( null != serviceConnection ) {
            unbindService(serviceConnection);
        }
        if(null != mReceiver) {
            unregisterReceiver(mReceiver);
        }
        TelephonyManager tm = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Sends the closing report if finish did not already do so, first removing any pending
        // periodic report.
        if(learningLog != null && learningLog.status != 2) {
            reportHandler.removeCallbacks(reportRunnable);
            reportLearningLog(2);
            learningLog = null;
        }

        playerView.release();

        // A player still in float mode is released but not reset here.
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            playerView.resetPlayer();
        }
        VideoDataMgr.getInstance().setGetVideoInfoListListener(null);
    }

    @Override
    public void onStartFullScreenPlay() {
        videoContainer.setVisibility(View.GONE);
    }

    @Override
    public void onStopFullScreenPlay() {
        videoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickFloatCloseBtn() {
        playerView.resetPlayer();
        finish();
    }

    @Override
    public void onClickSmallReturnBtn() {
        finish();
    }

    public void sendHandlerMessage(int msgType) {
        Message msg = new Message();
        msg.what = msgType;
        reportHandler.sendMessage(msg);
    }

    @Override
    public void onStartFloatWindowPlay() {
        // Sends the user to the home screen so that floating playback continues over the launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Reads a guide flag from private preferences; a key never written reads as false.
     */
    private boolean readGuideFlag(String key) {
        SharedPreferences preferences = getSharedPreferences("tx_super_player_guide_setting", MODE_PRIVATE);
        boolean flag = preferences.getBoolean(key, false);
        return flag;
    }

    /**
     * apply writes in the background, so the new value can be read back at once but may reach disk
     * later.
     */
    private void saveGuideFlag(String key, boolean flag) {
        SharedPreferences preferences = getSharedPreferences("tx_super_player_guide_setting", MODE_PRIVATE);
        preferences.edit()
                .putBoolean(key, flag)
                .apply();
    }

    /**
     * Sizes the player and both guide layers to the full display width at a 9:16 height. For
     * example, width 1080 gives height (int) 607.5 = 607.
     */
    private void adjustPlayerSize() {
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = playerView.getLayoutParams();
        lp.width = width;
        float heightScale = 0.5625f;    // 9 : 16
        lp.height = (int)(width * heightScale);
        playerView.setLayoutParams(lp);
        guideLayerOne.setLayoutParams(lp);
        guideLayerTwo.setLayoutParams(lp);
    }

    /**
     * Registered in onCreate and removed in onDestroy; a call-state change only reaches the base
     * class.
     */
    final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);

        }
    };

    /**
     * Runs on each connectivity broadcast. It shows the same toast as onCreate when no network is
     * usable, and otherwise offers the non-WIFI dialog only when wifiWarningEnabled is set.
     */
    public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return;
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null ? true : !info.isAvailable()) {
                Toast.makeText(YcpxCourseDetailActivity.this, "当前网络连接异常!", Toast.LENGTH_LONG).show();
                return;
            }

            if (wifiWarningEnabled) {
                showNonWifiDialog(connectivityManager);
            }
        }
    }

    /**
     * Each run posts message 1050, which reportHandler turns into a periodic report.
     */
    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            sendHandlerMessage(1050);
        }
    };

    /**
     * 此处为上报学习痕迹处理函数
     */
    @SuppressLint("HandlerLeak")
    public Handler reportHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1050:
                    // The loop reschedules itself only while a log is open and not closed.
                    // stopPlayback also removes the pending runnable, so the loop ends after the
                    // status 2 report.
                    if(learningLog != null && learningLog.status != 2) {
                        reportLearningLog(1);
                        reportHandler.postDelayed(reportRunnable, reportIntervalMs);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Called by the player with the current position and the clip length; a non-positive length is
     * ignored. The first call with a valid length fixes the range of the coverage tracker and both
     * progress views, and every call marks the current point covered.
     */
    @Override
    public void onPlayProgress(long current, long duration) {
        if(duration <= 0) {
            return;
        }
        boolean isPlaying = (playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING);
        if (coverageTracker.isRangerNull()) {
            totalDuration = duration;
            coverageTracker.setRanger(0, duration);
            learnProgressView.setRange(0, duration);
            playerView.getProgressView().setRanger(0, duration);
        }
        playPosition = current;
        coverageTracker.setCompletePoint(current);
        learnProgressView.advance(current);
        playerView.getProgressView().setCompletePoint(current);

        // Only time the player reports as PLAYING counts toward the log's duration.
        if(isPlaying) {
            playbackTimer.start();
        }
        else {
            playbackTimer.stop();
        }
    }

    @Override
    public void onError(int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("无法播放课件资源！");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onPlayOpen() {
        // Reopens the chapter list's entry for the current clip, or the first entry when no valid
        // index has been chosen yet.
        if(chapterFragment.getClipCount() < 0) {
            return;
        }
        if(currentIndex >= 0 && currentIndex < chapterFragment.getClipCount()) {
            chapterFragment.openClip(currentIndex);
        }
        else {
            chapterFragment.openClip(0);
        }
    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onPlayEnd() {
        // At the last clip nothing is offered. For example, with 5 clips and currentIndex 4, 4 + 1
        // >= 5 returns early.
        if(currentIndex + 1 >= chapterFragment.getClipCount()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("课件已经播放完，是否播放下一个？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chapterFragment.openClip(currentIndex + 1);
            }
        });
        builder.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
