/*
 * Shows one course item inside a web view fragment and reports study progress to a learning-record
 * service while it is open. onCreate picks the content by media type: an image is wrapped in
 * inline HTML, a web course has its index.xml fetched and its entry page found by parseEntryPath,
 * and any other type gets an error page. Once content is shown, pageLoaded gates the rest: a NEW
 * report goes out, heartbeatTask sends a LEARNING report every two minutes, onPause and onResume
 * stop and restart the timer, and onDestroy sends COMPLETED and cancels the heartbeat. Reports go
 * out only when the item carries an external value, since learningLog stays null otherwise.
 */
package com.alvilix.player;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.auth.LoginSession;
import app.net.AsyncServiceRequest;
import app.net.BinaryHttpRequest;
import app.net.CryptoUtil;
import app.net.ResponseResult;

import com.meldabex.global.BaseActivity;
import com.meldabex.global.BaseApplication;
import com.alvilix.common.BaseWebViewFragment;
import com.alvilix.service.LearningLogEntity;

import tracking.PlaybackTimer;

import java.io.ByteArrayInputStream;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import config.ApiConfig;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PlayerWebActivity extends BaseActivity {

    /**
     * Read from the "param" extra; its type picks the branch in onCreate, and its path and extname
     * address the content.
     */
    private PlayerEntity playerEntity;
    private BaseWebViewFragment webFragment = null;

    /**
     * Fetches a web course's index.xml; the answer arrives in the listener set up in onCreate.
     */
    private BinaryHttpRequest loader = new BinaryHttpRequest();
    /**
     * One reporter serves every report call, and while it is running any further report is
     * dropped, not queued.
     */
    private AsyncServiceRequest reporter = new AsyncServiceRequest(0);

    /**
     * Null when the item has no external value, which turns off all reporting; otherwise created
     * once, so every report of this session shares its GUID.
     */
    private LearningLogEntity learningLog;
    /**
     * Its elapsed value becomes the reported duration, so it only runs while content is loaded and
     * the activity is in the foreground.
     */
    private PlaybackTimer timer = new PlaybackTimer();
    /**
     * Set only once content is on screen; onResume and onDestroy check it so a failed load neither
     * restarts the timer nor reports completion.
     */
    private boolean pageLoaded = false;

    Handler handler = new Handler();
    /**
     * Reposts itself after each run, so it fires every 120000 ms (two minutes) until onDestroy
     * removes it.
     */
    Runnable heartbeatTask = new Runnable() {
        public void run() {
            reportLearningLog(LearningLogEntity.LEARNING_STATUS_LEARNING);
            handler.postDelayed(this, 120000);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Other orientation values leave the window flags as they were.
        switch(newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);

        setContentView(R.layout.ui_player_web);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                             WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String title = bundle.getString("title", null);
        // The extras must hold a PlayerEntity under "param"; every later step reads it without a
        // null check.
        playerEntity = (PlayerEntity) bundle.getSerializable("param");

        setupActionBar(this, playerEntity.name, false);

        BaseApplication mApp = (BaseApplication) getApplication();
        LoginSession mSession = mApp.getLoginUser();

        if (playerEntity.external != null) {
            // A fresh random GUID and status NEW start the log; the timer starts here so the
            // duration counts from creation.
            learningLog = new LearningLogEntity(-1, mSession.stuid, playerEntity.rid, UUID.randomUUID().toString(),
                    playerEntity.courseid, playerEntity.name,
                    0, 0, 100, "",
                    LearningLogEntity.LEARNING_STATUS_NEW, 0, 0, 0, 0,
                    mSession.stuid, playerEntity.classid, playerEntity.external);
            timer.start();
        } else learningLog = null;

        FragmentManager manager = getSupportFragmentManager();
        // After a recreation the FragmentManager has already restored the fragment, so a new one
        // is created and attached only when the container is empty.
        webFragment = (BaseWebViewFragment) manager.findFragmentById(R.id.web_view_container);
        if (webFragment == null) {
            webFragment = BaseWebViewFragment.newInstance(null, null, null, false, false);
            FragmentTransaction trans = manager.beginTransaction();
            trans.replace(R.id.web_view_container, webFragment);
            trans.commit();
        }


        if (playerEntity.type == PlayerEntity.MEDIATYPE_IMAGE) {
            try {
                String htmlHeader = "<!DOCTYPE HTML><html><head><title></title><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,target-densitydpi=medium-dpi,mininum-scale=0.5,maximum-scale=2.0,user-scalable=yes\"><style>img{width:100%;}</style></head>";
                // For example a path "c7/" with extname "jpg" gives the image source
                // "c7/RA/RAWFILE.jpg", stretched to the full width by the style above.
                String htmlImage = String.format("<body style=\"margin:0pt;\"><img src=\"%s\" /></body></html>",
                        playerEntity .path + "RA/RAWFILE." + playerEntity.extname);
                String html = htmlHeader + htmlImage;

                webFragment.loadData("", html);
                // The HTML is inline, so the page counts as loaded right away rather than after a
                // network answer.
                pageLoaded = true;

                reportLearningLog(LearningLogEntity.LEARNING_STATUS_NEW);
                handler.postDelayed(heartbeatTask, 120000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(playerEntity.type == PlayerEntity.MEDIATYPE_WEB) {
            loader.setup(this, new BinaryHttpRequest.ByteResponseListener() {
                @Override
                public void onResponseBytes(int requestId, int code, byte[] data) {
                    // An answer that comes after the user has closed the activity is dropped: its
                    // onDestroy has passed, so nothing would end the heartbeat or own the alert.
                    if(isDestroyed()) return;
                    if(code == 0) {
                        String entryPath = parseEntryPath(data);
                        if(entryPath == null) {
                            showAlert("", "解析网页课件失败！");
                            return;
                        }
                        // Backslashes in the entry become slashes, so an entry "pages\start.html"
                        // loads from path + "RA/pages/start.html".
                        String path = entryPath.replace('\\', '/');
                        webFragment.loadUrl(playerEntity.path + "RA/" + path);
                        pageLoaded = true;

                        reportLearningLog(LearningLogEntity.LEARNING_STATUS_NEW);
                        handler.postDelayed(heartbeatTask, 120000);
                    } else {
                        showAlert("", "访问网页课件失败！");
                    }
                }
            }, false, false);
            // For a path "c7/" this reads "c7/RA/index.xml"; the request id 0 is not checked by
            // the listener.
            String indexPath = playerEntity.path + "RA/index.xml";
            loader.startGet(indexPath, 0);
        } else {
            // An unknown type sends no report and leaves pageLoaded false, so onDestroy skips the
            // completion report.
            webFragment.loadData(null, "<!DOCTYPE HTML><html><head><title></title></head><body>加载网页课件失败，请重试</body></html>");
        }
    }

    @Override
    protected void onDestroy() {
        // Without loaded content no heartbeat was posted and no report sent, so there is nothing
        // to finish.
        if(!pageLoaded) {
            super.onDestroy();
            return;
        }

        // The COMPLETED report is sent before the heartbeat is removed; if a heartbeat report is
        // still in flight, reportLearningLog drops it.
        reportLearningLog(LearningLogEntity.LEARNING_STATUS_COMPLETED);
        handler.removeCallbacks(heartbeatTask);

        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent ev) {
        // The web fragment gets the key first; only keys it does not consume reach the default
        // handling.
        if(webFragment != null && webFragment.onKeyDown(keyCode, ev)) return true;
        return super.onKeyDown(keyCode, ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped on every pause, loaded or not; onResume restarts it only after a load.
        timer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(pageLoaded) timer.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * Returns false when the activity has no support action bar, leaving it untouched; both the
     * back and finish buttons close the activity, and finish is hidden unless finishVisible is
     * true.
     */
    public boolean setupActionBar(final BaseActivity activity, String title, boolean finishVisible) {

        ActionBar bar = activity.getSupportActionBar();
        if(bar == null) return false;

        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(R.layout.action_bar);

        bar.getCustomView().findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        });

        bar.getCustomView().findViewById(R.id.action_bar_finish).setVisibility(finishVisible ? View.VISIBLE : View.GONE);
        bar.getCustomView().findViewById(R.id.action_bar_finish).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        });

        TextView titleText = (TextView) bar.getCustomView().findViewById(R.id.action_bar_title);
        titleText.setText(title);

        return true;
    }

    public String parseEntryPath(byte[] xmlData) {
        Document document = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(xmlData);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // External entity loading is switched off; a parser that rejects these features
                // still parses, with its defaults.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch(ParserConfigurationException ignored) {
                // parser does not support these features
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(bais);
            if(document == null) return null;

            Element root = document.getDocumentElement();
            NodeList entryList = root.getElementsByTagName("ENTRY");
            // A document without any ENTRY element yields null, which the caller shows as a parse
            // failure.
            if(entryList.getLength() < 1) return null;

            Element entry = (Element)entryList.item(0);
            String type = entry.getAttribute("type");
            String base = entry.getAttribute("base");
            String href = entry.getAttribute("href");

            // Only the first ENTRY is read, and only type "link" gives a path: base "course" with
            // href "a.html" gives "course/a.html", while an empty or "." base gives "a.html"
            // alone.
            if(type.equals("link")) {
                return (base != null && !base.equals(".") && !base.isEmpty()) ? (base + "/" + href) : href;
            } else return null;

        } catch(Exception ex) {
            // Any parse or cast error also yields null instead of propagating.
            ex.printStackTrace();
            return null;
        }
    }

    public void reportLearningLog(final int learningStatus) {
        if(learningLog == null || learningLog.external == null) return;
        if(reporter.isRunning()) return;

        // These fields are reset on each call, so between reports only duration and status change.
        learningLog.position = 0;
        learningLog.duration = (int)timer.getElapsed();
        learningLog.coveragecount = 100;
        learningLog.coverage = "";
        learningLog.status = learningStatus;
        learningLog.percent = 0;
        learningLog.totaltime = 0;
        learningLog.validduration = 0;
        learningLog.pass = 0;

        BaseApplication app = BaseApplication.getInstance();
        LoginSession mSession = app.getLoginUser();

        // Fields join with "|" in this fixed order; coverage is always empty here, so the text
        // ends with a trailing "|" before it is encrypted into verify2.
        String verifyText2 = learningLog.guid + "|" + mSession.stuid + "|" + mSession.fenyuan + "|" +
                learningLog.cid + "|" + learningLog.classid + "|" +
                learningLog.duration + "|" +
                learningLog.coverage;
        learningLog.verify2 = CryptoUtil.encrypt(verifyText2, ApiConfig.VERIFY_KEY, ApiConfig.VERIFY_IV, 0);

        // The JSON body is built after verify2 is assigned, so it reflects this call's values.
        JSONObject param = new JSONObject(learningLog.getReportMap());

        // The listener is registered again on each call, replacing the one from the previous
        // report.
        reporter.setup(this, new AsyncServiceRequest.ResultListener() {
            @Override
            public void onResult(int requestId, int requestCode, ResponseResult response, String text) {
                // A requestCode other than 0 means the request itself failed and only shows a
                // toast. A reply with a nonzero code means the server turned the report down; the
                // reply to the completed report sent from onDestroy finds no window to show it in.
                if (requestCode == 0) {
                    if(response.code != 0 && !isDestroyed()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PlayerWebActivity.this);
                        builder.setTitle("");
                        builder.setMessage("学习记录汇报失败，有可能您在其他设备上开始学习，继续学习将无法记录学习痕迹！");
                        builder.setNegativeButton("确定", null);
                        builder.show();
                    }
                } else {
                    Toast.makeText(PlayerWebActivity.this, "访问学习痕迹服务器失败，正在重试...", Toast.LENGTH_SHORT).show();
                }
            }
        }, false);

        // The status is sent as cmd, next to the student and course ids.
        String urlString = String.format(ApiConfig.host("https://learning.example") + "/online/report?cmd=%d&stuid=%s&courseid=%s",
                learningStatus, mSession.stuid, learningLog.cid);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());

        // The status also serves as the request id of this post.
        reporter.postBody(urlString, body, learningStatus);
    }

    /**
     * Shows a message with one dismiss button; used by the web branch when index.xml cannot be
     * fetched or parsed.
     */
    public void showAlert(String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setNegativeButton("确定", null);
        builder.show();
    }
}
