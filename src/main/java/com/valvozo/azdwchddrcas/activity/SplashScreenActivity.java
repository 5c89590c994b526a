/*
 * Shows a full-screen splash image, tries one ad source per launch by rotating a stored index, and
 * finishes after a countdown, an ad skip or dismissal, or a close broadcast. onCreate registers
 * the close receiver, starts the public-IP request and polling when the phone-state permission
 * allows, builds the view, and starts a six-tick timeout chain. onResume separately starts a
 * pause-aware one-second countdown chain whose first tick fires the ad request. Both chains, the
 * skip and dismiss callbacks and the receiver all go through jumpNextActivity, whose isToMain flag
 * lets the finish happen once.
 */
package com.valvozo.azdwchddrcas.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dbs.Constants;
import com.dbs.DspShowManager;
import com.dbs.Logger;
import com.dbs.RequestManager;
import com.dbs.ScreenOnView;
import com.dbs.ShareprefereUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.valvozo.azdwchddrcas.R;
import com.zz.sdk.core.DspAdApi;
import com.zz.sdk.core.DspAdManager;
import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.core.common.http.ZZHttpParameUtils;
import com.zz.sdk.core.common.http.ZZHttpRequestUtils;
import com.zz.sdk.framework.thread.ThreadExecutorProxy;
import com.zz.sdk.framework.utils.DeviceUtils;
import com.zz.sdk.framework.utils.LogUtils;
import com.zz.sdk.framework.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity implements View.OnClickListener, DspAdApi.ICallback {
    /**
     * Action the close receiver listens for; sending a broadcast with it finishes the splash
     * through the same once-only path as the countdowns.
     */
    public static String INTER_VIEW_CLOSE_ACTION = "com.action.CLOSE_INTER_VIEW";
    /**
     * Set as the result in onCreate, so the launching activity receives 0x455 (1109) whenever the
     * splash finishes, however it was closed.
     */
    public static final int RESULT_CODE = 0x455;
    /**
     * Fallback user agent; onCreate replaces it with the device WebView's own user agent string.
     */
    public static String UA = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 4 Build/MOB31K; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/51.0.2704.106 Mobile Safari/537.36";
    /**
     * Assigned to the newest instance in onCreate and not cleared anywhere in this class.
     */
    public static SplashScreenActivity splashScreenActivity;
    /**
     * Starts as the local host address when the class loads; getIP later overwrites it with the
     * "ip" field of the config response, which is an empty string if that field is absent.
     */
    public static String IP = DeviceUtils.getHostIP();
    private RelativeLayout container;
    /**
     * Both are requested together on API 23+ when READ_PHONE_STATE is not yet granted.
     */
    private String[] permissionArray = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private ScreenOnView contentView;
    private RelativeLayout rootView;
    /**
     * Ticks left in the resume-driven chain: the first tick (6 to 5) triggers the ad request and
     * the sixth (to 0) finishes.
     */
    private int countdown = 6;
    /**
     * Set by onPause and onStop, cleared by onResume; both countdown chains skip their work while
     * it is true.
     */
    boolean isOnPause = false;
    /**
     * Ticks left in the timeOut chain, which counts independently of countdown.
     */
    int timeoutCounter = 6;
    /**
     * Makes jumpNextActivity act once even when several triggers fire, so finish and the upload
     * flag change are not repeated.
     */
    boolean isToMain = false;
    Handler countdownHandler = new Handler();
    /**
     * Created with the activity on the main thread, so handleMessage runs there; the message
     * content is ignored and any message reveals the splash after a DSP ad success.
     */
    Handler jumHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (rootView!=null){
                rootView.setVisibility(View.VISIBLE);
                // container is the ad holder created by requestAd.
                container.setBackgroundColor(Color.WHITE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before anything else so a close broadcast can end the splash from the start;
        // onDestroy unregisters it.
        closeReceiver();
        chuangeRequestPackage();
        splashScreenActivity = this;
        // On API 23+ without READ_PHONE_STATE this call only shows the permission dialog and skips
        // getIP and polling; when the permission is already held, or on older platforms, both
        // start immediately.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,permissionArray,0);
            }else {
                getIP();
                DspAdApi.onPolling();
            }
        }else {
            getIP();
            DspAdApi.onPolling();
        }




        // The throwaway WebView is created only to read the system's default user agent into the
        // static UA.
        WebView wv=new WebView(this);
        UA = wv.getSettings().getUserAgentString();
        super.onCreate(savedInstanceState);
        setMainView();
        // timeOut is started once here and is not restarted by onResume, unlike autoMainScreen.
        timeOut();
        setResult(RESULT_CODE);
    }

    private void chuangeRequestPackage() {
        try {
            this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The image is center-cropped to fill the screen; ad views are later added on top of this same
     * rootView.
     */
    private void setMainView() {
        rootView = new RelativeLayout(this);
        ImageView img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        img.setImageResource(R.drawable.splash);
        rootView.addView(img);
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(rootView);
    }

    @Override
    public void onClick(View v) {

    }
    @Override
    protected void onResume() {
        // Each resume starts a fresh one-second countdown chain; onPause cancels the pending tick,
        // so only one chain runs.
        super.onResume();
        isOnPause = false;
        try {
            if (!isOnPause)
                autoMainScreen();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnPause = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
        // Drops the pending countdown tick so the next resume does not leave two chains running;
        // the timeOut chain uses its own Handler and is not cancelled here.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each tick schedules the next one before handling the ad request, so the chain keeps counting
     * whatever the request does. From 6, tick 1 leaves 5 and requests an ad, ticks 2 to 5 only
     * count, and tick 6 reaches 0 and finishes, about six seconds of resumed time. A tick that
     * finds isOnPause set neither counts nor reschedules; onResume restarts the chain.
     */
    private void autoMainScreen() {
        countdownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isOnPause) {
                    countdown--;
                    if (countdown <= 0) {
                        jumpNextActivity();
                        return;
                    } else {
                        autoMainScreen();
                        // countdown only ever decreases, so it equals 5 once per activity instance
                        // and one ad source is tried per launch.
                        if (countdown == 5){
                            // 轮换开屏广告来源：2 -> 1 -> 3 -> 0 -> 2
                            int current = ShareprefereUtil.getInstance(SplashScreenActivity.this).getData("PROP_KEY_SDK_INIT_AD_FROM",2);
                            // The stored value picks this launch's source and the next one is
                            // saved. Example: stored 1 calls getGDTAD and saves 3; the next launch
                            // calls requestCSJ and saves 0; then requestAd runs and 2 is saved;
                            // with 2, which is also the value when nothing is stored, this branch
                            // only logs and saves 1.
                            if (current==2){
                                Logger.e("开始请求开屏广告[BAIDU]");
                                ShareprefereUtil.getInstance(SplashScreenActivity.this).saveData("PROP_KEY_SDK_INIT_AD_FROM",1);
                            }else if (current==1){
                                ShareprefereUtil.getInstance(SplashScreenActivity.this).saveData("PROP_KEY_SDK_INIT_AD_FROM",3);
                                Logger.e("开始请求开屏广告[广点通]");
                                getGDTAD();
                            }else if (current==3){
                                ShareprefereUtil.getInstance(SplashScreenActivity.this).saveData("PROP_KEY_SDK_INIT_AD_FROM",0);
                                Logger.e("开始请求开屏广告[穿山甲]");
                                requestCSJ();
                            }else {
                                Logger.e("开始请求开屏广告[IAD]");
                                requestAd();
                                ShareprefereUtil.getInstance(SplashScreenActivity.this).saveData("PROP_KEY_SDK_INIT_AD_FROM",2);
                            }
                        }
                    }
                }
            }
        }, 1000);
    }

    /**
     * Ends the splash by finishing rather than starting another activity, so control returns to
     * the launcher with RESULT_CODE; DspAdManager uploads are switched off first.
     */
    private void jumpNextActivity() {
        try {
            if (!isToMain) {
                DspAdManager.getInstance().canUpload = false;
                finish();
                isToMain = true;
            }
        }catch (ActivityNotFoundException a){
            a.printStackTrace();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is consumed; other keys and back's up event get the
        // default handling.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        // 开屏期间屏蔽返回键
                        return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 读取assets的图片文件并转成Drawable对象功能函数
     * */
    public static Drawable getDrawableByAssets(Context context, String fileName){

        // A name with ".9." after position 0 is a nine-patch candidate: if the decoded bitmap
        // carries a valid chunk, the drawable stretches by it with zero padding, otherwise it is a
        // plain bitmap drawable, as for all other names. For example, "bg.9.png" gives index 2 and
        // is checked, while ".9.png" gives index 0 and is treated as plain.
        Bitmap bitmap = getAssetsBitmap(context, fileName);
        byte[] chunk= null;
        Drawable drawable = null;
        if (fileName.indexOf(".9.")>0) {
            chunk = bitmap.getNinePatchChunk();
            boolean result = NinePatch.isNinePatchChunk(chunk);
            Resources res = context.getResources();
            if(result){
                Rect paddingRect = new Rect();
                drawable = new NinePatchDrawable(res, bitmap, chunk, paddingRect, fileName);
            }else{
                drawable = new BitmapDrawable(res, bitmap);
            }
        }else{
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawable;
    }
    /**
     * 读取assets的图片文件并转成Bitmap对象功能函数
     * */
    public static Bitmap getAssetsBitmap(Context context,String fileName){
        // Returns null for a null context or name, when the asset cannot be opened, or when the
        // stream does not decode to an image; an IOException is printed, not thrown.
        if (context == null || fileName == null){
            return null;
        }
        Bitmap resultBitMap = null;
        InputStream inputStream = null;
        try{
            inputStream = context.getResources().getAssets().open(fileName);
            resultBitMap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null)
                inputStream.close();

            inputStream = null;
        } catch (IOException exp){
            exp.printStackTrace();
        }
        return resultBitMap;
    }
    /**
     * Adds a full-screen container over the splash image and hands it to
     * RequestManager.commonRequest with type 3, with this activity as the DspAdApi.ICallback; a
     * success comes back through onSuccess.
     */
    public void requestAd() {
        //创建开屏容器
        container = new RelativeLayout(SplashScreenActivity.this);
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
        rootView.addView(container);
        setContentView(rootView);
        //对开屏进行初始化和load
        RequestManager.commonRequest(3, container, this);
    }


    /**
     * Counts timeoutCounter down once a second on a Handler bound to the calling thread and
     * finishes at 0, so six unpaused ticks end the splash on their own. A tick that runs while
     * isOnPause is set does nothing and schedules no successor, so the chain ends for good; it
     * also stops rescheduling once isToMain is set.
     */
    public void timeOut(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isOnPause) {
                    timeoutCounter--;
                    if (timeoutCounter <= 0) {
                        jumpNextActivity();
                        return;
                    } else {
                        if (!isToMain)
                            timeOut();
                    }
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering, such as when the receiver is not registered, is
            // only printed.
            unregisterReceiver(closerReciver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String type, Bundle bundle) {
        // Only an entity with DSP type 3, the same type requestAd asks for, makes jumHandler show
        // the root view with a white container background; other results and null bundles are
        // ignored.
        if(bundle!= null){
            ZZAdEntity zzAdEntity = (ZZAdEntity) bundle.getSerializable("zzAdEntity");
            if(zzAdEntity!=null){
                if(zzAdEntity.getDspType()==3 ){
                    Logger.e("<展示开屏> 广告:   getDspType:"+zzAdEntity.getDspType());
                    jumHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    @Override
    public void onFail(String type, Bundle bundle) {

    }

    /**
     * 请求DSP配置接口，获取公网IP并保存
     * */
    public void getIP(){
        // The work runs through ThreadExecutorProxy instead of the calling thread. The POST body
        // is a JSON object of device and app identifiers; on a JSONException it keeps whatever
        // fields were already put.
        ThreadExecutorProxy.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("imei", ZZHttpParameUtils.getIMEI(SplashScreenActivity.this));
                    json.put("imsi",ZZHttpParameUtils.getIMSI(SplashScreenActivity.this));
                    json.put("mid",ZZHttpParameUtils.getMId(SplashScreenActivity.this));
                    json.put("appid",ZZHttpParameUtils.getAppId(SplashScreenActivity.this));
                    json.put("version","2.4.5");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String content = StringUtils.toString(json);
                LogUtils.i("DSP_CONFIG","<DSP配置>DSP配置信息请求链接[http://config.example/domain/domainConfig.do], 参数::->" + content);
                ZZHttpRequestUtils.sendAGHttpRequestForPost(SplashScreenActivity.this, null, "http://config.example/domain/domainConfig.do"
                        ,content, new ZZHttpRequestUtils.HttpRequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                 // Only a JSONObject response is used: its "ip" value replaces the
                                 // static IP and is saved under "IP" with SPUtils. Failures and
                                 // exceptions are only logged, and IP keeps its previous value.
                                 if (o != null && o instanceof JSONObject) {
                                     try {
                                         SplashScreenActivity.IP = ((JSONObject)o).optString("ip");
                                         SPUtils.getInstance().put("IP", IP);
                                         Logger.e("[配置公网IP onSuccess]  "+IP);
                                     }catch (Exception e){
                                         e.printStackTrace();
                                     }
                                 }
                            }

                            @Override
                            public void onFailed(Object o) {
                                Logger.e("[配置公网IP onFailed]  "+o);
                            }

                            @Override
                            public void onException(String o) {
                                Logger.e("[配置公网IP onException]  "+o);
                            }
                        });
            }
        });
    }
    /**
     * Loads a splash ad with a 3000 ms fetch timeout and a preferred 1080×1920 image size; onError
     * only logs and onTimeout does nothing, so the countdown chains still end the splash.
     */
    public void requestCSJ(){
        TTAdSdk.getAdManager().createAdNative(getApplicationContext()).loadSplashAd(new AdSlot.Builder()
                .setCodeId(Constants.SOL_ID_CSJ_SPLASH)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build(), new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int i, String s) {
                Logger.e("穿山甲:"+s);
            }

            @MainThread
            @Override
            public void onTimeout() {

            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // The ad view is appended to rootView over the splash image, and the label is
                // added after it, bottom-left on a translucent black background, so it sits on top
                // of the ad.
                View topView = ttSplashAd.getSplashView();
                rootView.addView(topView);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                TextView img = new TextView(SplashScreenActivity.this);
                img.setLayoutParams(layoutParams);
                img.setText("广告");
                img.setBackgroundColor(Color.parseColor("#6D000000"));
                img.setTextColor(Color.WHITE);
                rootView.addView(img);
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {

                    }

                    @Override
                    public void onAdSkip() {
                        // Skipping the ad ends the splash at once instead of waiting for a
                        // countdown.
                        jumpNextActivity();
                    }

                    @Override
                    public void onAdTimeOver() {

                    }
                });
            }
        },3000);
    }

    /**
     * 注册关闭SplashAc的广播
     *
     */
    public void closeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(INTER_VIEW_CLOSE_ACTION);
        registerReceiver(closerReciver, filter);
    }


    BroadcastReceiver closerReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            jumpNextActivity();
        }
    };

    public void getGDTAD(){
        Logger.e("[广点通]  开始请求开屏广告   ID:"+Constants.SOL_ID_GDT_SPLASH);
        // rootView is passed as the ad container with a 5000 ms fetch timeout; dismissal finishes
        // the splash, and each presentation increments the DspShowManager splash count.
        new SplashAD( SplashScreenActivity.this,rootView, Constants.APP_ID_GDT, Constants.SOL_ID_GDT_SPLASH, new SplashADListener() {
            @Override
            public void onADDismissed() {
                jumpNextActivity();
            }
            @Override
            public void onNoAD(AdError error) {

            }
            @Override
            public void onADPresent() {
                DspShowManager.getInstance(SplashScreenActivity.this).addSplashCount();
            }
            @Override
            public void onADClicked() {

            }
            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {

            }


        }, 5000);
    }
}
