/*
 * Connects the game's script layer to a native account and payment SDK reached through IGPApi,
 * inside the engine's main activity. The static px* and SDK_* methods are called from script, pack
 * a JSON string into a Message and post it to m_handler. m_handler runs on the main thread and
 * dispatches each message code to an instance method such as initSDK, login, pay or setRoleData.
 * SDK results return to script through callTsFunc, which evaluates window.commonbridge.callTsFun
 * with a JSON object on the game thread. onCreate must run first, because it stores the static
 * activity, obtains mIGPApi through the factory callback and builds m_handler; initSDK must then
 * succeed before login does anything.
 */
package com.cocos.game;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.flamingo.sdk.access.Callback;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.GPUploadPlayerInfoResult;
import com.flamingo.sdk.access.GPUserResult;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;
import com.flamingo.sdk.access.IGPSDKInnerEventObserver;
import com.flamingo.sdk.access.IGPUploadPlayerInfoObsv;
import com.flamingo.sdk.access.IGPUserObsv;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live instance is kept in the static activity field. Every static entry point reaches
 * instance state through that field, so each of them assumes onCreate has already run.
 */
public class AppActivity extends CocosActivity{
    private static final String TAG = "zyds";
    /**
     * Built in onCreate with the no-argument Handler constructor, so it binds to the looper of the
     * thread running onCreate, which is the main thread. A static sender that posts before then
     * finds this field null.
     */
    public static Handler m_handler;

    private static AppActivity activity;
    /**
     * Last rotation seen by the poller. Starting at -1 means the first poll reports a change
     * whenever the engine returns any other value.
     */
    private int mRotation = -1;

    public long userId;

    public static AppActivity getActivity() {
        return activity;
    }
    /**
     * Set to true only by the init callback on result code 0, and never reset here. While it is
     * false, login does nothing.
     */
    public boolean isInit = false;

    /**
     * Assigned only inside the factory callback in onCreate. Init, login, logout, exit, buy and
     * uploadPlayerInfo all use it without a null check, so every one of them must run after that
     * callback.
     */
    private IGPApi mIGPApi;

    /**
     * Rotation poll timer, started at the end of onCreate and cancelled in onDestroy. Its task
     * runs on the timer's own background thread, not on the UI thread.
     */
    private Timer mTimer;

    /**
     * 打开浏览器
     * @param url 地址
     */
    public static  void OpenUrl(String url){
        System.out.println("打开地址："+url);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        //是设置intent的data（包含一个uri对象），一个字符串转化成uri
        Uri content_url = Uri.parse(url);
        //设置打开网页的地址
        intent.setData(content_url);
        // resolveActivity returns null when no installed app handles ACTION_VIEW for this URI. The
        // chooser therefore opens only when it can list at least one handler; otherwise the call
        // only logs an error.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Log.e("openBrowser", " 链接错误或无浏览器 ");

        }


    }


    /**
     * 回调：quick获取渠道号
     */
    public static void SDK_getChannel() {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("quick子渠道号："+"");
                CocosJavascriptJavaBridge.evalString(String.format("window.commonbridge.callTsFun(\"%s\")", ""));
            }
        });
    }


    // 消息队列指令
    public static final int CMD_INIT = 1;
    /**
     * These values become message.what codes. Each code posted below has its own case in
     * m_handler's switch, and any other code falls to the empty default.
     */
    public static final int CMD_LOGIN = 10;
    public static final int CMD_LOGOUT = 20;
    public static final int CMD_Purchase = 30;
    public static final int CMD_EXIT = 50;
    public static final int CMD_SetRoleData = 80;
    public static final int CMD_RequestPermissions = 90;
    public static final int CMD_WATCHAD = 100;

    /**
     * JS SDK 朝SDK发送消息
     */
    public static void SDK_requestPermissions(String content){
        Log.d(TAG,"AppActivity 申请权限");
        // Runs on the caller's thread and only enqueues the request. The permission check itself
        // happens later, on the main thread, when m_handler handles CMD_RequestPermissions.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        message.setData(bundle);
        message.what = CMD_RequestPermissions;
        m_handler.sendMessage(message);
    }

    /**
     * Uses the same hand-off as SDK_requestPermissions, but the content goes to watchAD. watchAD
     * throws JSONException on malformed input; the handler catches it and prints the stack trace.
     */
    public static void SDK_watchAD(String content){
        Log.d(TAG,"AppActivity SDK_watchAD");
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        message.setData(bundle);
        message.what = CMD_WATCHAD;
        m_handler.sendMessage(message);
    }


    /**
            * 获取设备ID
    */
    public static String pxGetDeviceId() {
        // Passes the static activity, so it needs onCreate to have run. Unlike the px* senders, it
        // returns its answer directly on the caller's thread instead of posting a message.
        return DeviceIdUtil.getDeviceId(AppActivity.getActivity());
    }

    public static void pxOpenUrl(String content){
        Log.d(TAG,"AppActivity SDK_OpenUrl");
        // Calls OpenUrl directly instead of posting to m_handler, so the chooser is started from
        // whatever thread the script bridge calls on.
        AppActivity.OpenUrl(content);
    }

    /**
     * Posts CMD_EXIT with an empty bundle. The handler runs exitGame, which starts the SDK exit
     * flow and leaves the outcome to mExitObsv.
     */
    public static void pxSDKExitGame(){
        Message message = new Message();
        Bundle bundle = new Bundle();
        message.setData(bundle);
        message.what = CMD_EXIT;
        m_handler.sendMessage(message);
    }
    /**
     * SDK初始化
     * */
    public static void pxSDKInit(String content){
        Log.d(TAG,"AppActivity SDK初始化");
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        message.setData(bundle);
        message.what = CMD_INIT;
        m_handler.sendMessage(message);
    }

    /**
     * SDK登录
     * */
    public static void pxSDKLogin(String content){
        Log.d(TAG,"AppActivity SDK_login");
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        message.setData(bundle);
        message.what = CMD_LOGIN;
        m_handler.sendMessage(message);
    }
    /**
     * SDK登出
     * */
    public static void pxSDKLogout(){
        Message message = new Message();
        Bundle bundle = new Bundle();
        message.setData(bundle);
        message.what = CMD_LOGOUT;
        m_handler.sendMessage(message);
    }
    /**
     * SDK切换账号
     * */
    public static void pxSDKSwitchAccount(){
        Message message = new Message();
        Bundle bundle = new Bundle();
        message.setData(bundle);
        message.what = CMD_EXIT;
        m_handler.sendMessage(message);
    }
    /**
     * SDK上传角色信息
     * */
    public static void pxSDKUploadRole(String content){
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        message.setData(bundle);
        message.what = CMD_SetRoleData;
        m_handler.sendMessage(message);
    }
    /**
     * 支付
     * */
    public static void pxSDKZhiFu(String content){
        Log.d(TAG,"AppActivity 支付");
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        message.setData(bundle);
        message.what = CMD_Purchase;
        m_handler.sendMessage(message);
    }

    /**
     * The copy is posted with runOnUiThread, and the posted Runnable reads the final text
     * parameter. The clip label is an empty string.
     */
    public static void pxStringCopy(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clip = (ClipboardManager)AppActivity.getActivity().getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("", text);
                clip.setPrimaryClip(clipData);
            }
        });
    }


    /**
     * Serializes the object and, on the game thread, evaluates it as the argument of
     * window.commonbridge.callTsFun, so script receives an object literal. For example,
     * {"type":"init","code":0} becomes window.commonbridge.callTsFun({"type":"init","code":0}).
     * Because of runOnGameThread, the evaluation happens after this method has returned.
     */
    public void callTsFunc(JSONObject json){
        System.out.println("callTsFunc："+json.toString());
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                if (json != null) {
                    result = json.toString();
                    System.out.println("callTsFunc："+result);
                }
                CocosJavascriptJavaBridge.evalString("window.commonbridge.callTsFun(" + result + ")");
            }
        });
    }

    /**
     * SDK登录
     * */
    public void login(){
        Log.d(TAG,"AppActivity login");
        // The SDK login is started on the UI thread. isInit is read inside the Runnable, so an
        // init that succeeds before the Runnable runs still counts.
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("调用登录"+isInit);
                // Without a prior successful initSDK, nothing is sent back, so script gets no
                // login reply at all.
                if (isInit){
                    mIGPApi.login(AppActivity.getActivity(), new IGPUserObsv() {
                        @Override
                        public void onFinish(GPUserResult gpUserResult) {
                            // Only code 0 notifies script. Code 1 is logged and any other code is
                            // ignored, so a failed login produces no callTsFunc message.
                            switch (gpUserResult.mErrCode) {
                                case 0:
                                    Log.d(TAG,"登录回调:登录成功");
                                    // On success, uid, token and name are read back from the SDK
                                    // instance, not from gpUserResult.
                                    String uid = mIGPApi.getLoginUin();
                                    String token = mIGPApi.getLoginToken();
                                    String name = mIGPApi.getAccountName();
                                    Log.d(TAG,"登录回调:登录成功"+"uid:"+uid);
                                    Log.d(TAG,"登录回调:登录成功"+"token:"+(token == null ? "null" : "***"));
                                    Log.d(TAG,"登录回调:登录成功"+"name:"+name);

                                    try {
                                        JSONObject json = new JSONObject();
                                        json.put("uid", uid);
                                        json.put("token", token);
                                        // "session" carries the same value as "token", so script
                                        // can read either key.
                                        json.put("session", token);
                                        json.put("type","login");
                                        json.put("code",0);
                                        callTsFunc(json);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    Log.d(TAG,"登录回调:登录失败");
                                    break;
                            }
                        }
                    });

                }
            }
        });

    }


    /**
     * SDK登出
     * */
    public  void logout(){
        // mIGPApi.logout runs on the UI thread, and no result callback is attached to it here.
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIGPApi.logout();
            }
        });
    }
    /**
     * Handles the result of mIGPApi.exit. Per the logged messages, 1 means quit, 7 means the exit
     * dialog was closed and 6 means showing it failed. Only 1 changes app state; any other code
     * does nothing.
     */
    private IGPExitObsv mExitObsv = new IGPExitObsv() {
        @Override
        public void onExitFinish(GPExitResult gpExitResult) {
            switch(gpExitResult.mResultCode) {
                case 1:
                    //游戏在这里执行退出逻辑
                    System.out.println("退出回调:调用退出游戏，请执行退出逻辑");
                    Toast.makeText(AppActivity.this,"GPSDKExitResultCodeExitGame",Toast.LENGTH_SHORT).show();
                    
                    // Starts the home screen as a new task, then System.exit(0) ends the process.
                    // After that, onDestroy and the timer cancel inside it do not get a chance to
                    // run.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    System.exit(0);

                    break;
                case 7:
                    System.out.println("退出回调:调用关闭退出弹框");
                    break;
                case 6:
                    System.out.println("退出回调:调用退出弹框失败");
                    break;
                default:
                    ;
            }
        }
    };

    /**
     * 退出游戏
     */
    public void exitGame(){
        // Called from the CMD_EXIT handler and from the back key in onKeyDown. The outcome arrives
        // asynchronously in mExitObsv.
        mIGPApi.exit(mExitObsv);
    }
    /**
     * 初始化SDK
     * */
    public void initSDK(){
        //初始化SDK
        System.out.println("初始化SDK开始");
        // APP_ID and APP_KEY are declared further down, but Java field initializers run during
        // construction. They therefore already hold their values by the time this method is
        // called.
        mIGPApi.initSdk(activity,APP_ID,APP_KEY,new IGPSDKInitObsv() {
            @Override
            public void onInitFinish(GPSDKInitResult gpSdkInitResult) {
                Log.i(TAG, "GPSDKInitResult mInitErrCode: " + gpSdkInitResult.mInitErrCode);
                Log.i(TAG, "loginToken" + (mIGPApi.getLoginToken() == null ? "null" : "***"));
                // Only code 0 marks the SDK ready and tells script {"type":"init","code":0}. Codes
                // 1, 2 and 3, and any other value, are only logged; isInit stays false, so later
                // login calls do nothing.
                switch(gpSdkInitResult.mInitErrCode) {
                    case 0:
                        Log.d(TAG,"初始化回调:初始化成功");
                        AppActivity.this.isInit = true;
                        try {
                            JSONObject json = new JSONObject();
                            json.put("type","init");
                            json.put("code",0);
                            callTsFunc(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        Log.d(TAG,"初始化回调:初始化配置错误");
                        break;
                    case 3:
                        Log.d(TAG,"初始化回调:游戏需要更新");
                        break;
                    case 1:
                        Log.d(TAG,"初始化回调:初始化网络错误");
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Both permissions are requested together under request code 1. If the check throws, the catch
     * block also requests them, so a failure still ends in a permission prompt rather than in
     * initSDK.
     */
    public void requestPermissions(String content){
        try {
            // 检查权限状态
            int phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

            int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);


            // With both permissions already granted the SDK initialises at once. Otherwise initSDK
            // waits for onRequestPermissionsResult.
            if (phoneStatePermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予
                initSDK();
            } else {
                // 权限尚未授予，申请权限操作
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }

        } catch (Exception e) {
            // 例外处理

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * 监听权限申请返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 权限申请处理
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
            // 权限被授予了
            System.out.println("权限申请成功");
            // Only grantResults[0] is tested, which for the request built in requestPermissions is
            // READ_PHONE_STATE; requestCode is not checked. A denial, or an empty result from a
            // cancelled dialog, skips initSDK and leaves isInit false.
            initSDK();

        }
    }
    /**
     * Parses the role JSON and uploads it with uploadPlayerInfo. String fields use optString, so
     * missing keys become empty strings. diamond uses getString, so an absent key throws
     * JSONException.
     */
    public void setRoleData(String content) throws JSONException {
        Log.d(TAG,"AppActivity 角色信息上传");
        JSONObject json = new JSONObject(content);

        Log.d(TAG,json.toString());
        String roleId;
        String roleLevel;
        String roleName;
        String serverId;
        String serverName;
        String vip;
        String power;//战力
        int diamond;//余额
        String userId;
        // "eventType" must hold an integer string. optString returns "" for a missing key, and
        // parseInt rejects that with NumberFormatException before anything is uploaded; the handler
        // catches it and only prints the stack trace.
        int eventType = Integer.parseInt(json.optString("eventType"));
        roleId = json.optString("roleID");
        roleName = json.optString("roleName");
        roleLevel = json.optString("roleLevel");
        serverId =  json.optString("server_id");
        serverName = json.optString("server_name");
        vip = json.optString("vip");
        power = json.optString("power");
        // "diamond":"120" gives 120. A JSON number 120 also works, because getString returns its
        // text. A value such as 120.5 makes parseInt throw NumberFormatException.
        diamond = Integer.parseInt(json.getString("diamond"));
        userId = json.optString("sdkUserId");
        // eventType 映射为 SDK 上报类型
        int type=102;
        // Maps script event codes to SDK report types: 1 gives 100, 2 gives 102, 3 gives 101 and 4
        // gives 103. Any other value keeps the default of 102. For example, eventType "3" parses
        // to 3 and uploads mType 101.
        if (eventType==1){
            type=100;
        }else if (eventType==2){
            type=102;
        }else if (eventType==3){
            type=101;
        }else if (eventType==4){
            type=103;
        }
        System.out.println("角色信息上传");
        GPSDKPlayerInfo gpPlayerInfo = new GPSDKPlayerInfo();
        gpPlayerInfo.mType = type;
        gpPlayerInfo.mGameLevel = roleLevel;
        gpPlayerInfo.mPlayerId = roleId;
        gpPlayerInfo.mPlayerNickName = roleName;
        gpPlayerInfo.mServerId = serverId;
        gpPlayerInfo.mServerName = serverName;
        gpPlayerInfo.mBalance = diamond;
        gpPlayerInfo.mGameVipLevel = vip;
        // Party name and extension are always sent as empty strings, whatever the content holds.
        gpPlayerInfo.mPartyName = "";
        gpPlayerInfo.mExt = "";

        mIGPApi.uploadPlayerInfo(gpPlayerInfo, new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult) {
                // The upload result is only logged, on the UI thread. Neither success nor failure
                // is reported back to script.
                AppActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (gpUploadPlayerInfoResult.mResultCode == 0){
                            Log.d(TAG,"上报数据回调:成功");

                        }else {
                            Log.d(TAG,"上报数据回调:失败");
                        }
                    }
                });

            }
        });
    }
    /**
     * Builds a purchase from the JSON and passes it to mIGPApi.buy. Every field is read with an
     * opt method, so missing keys give empty strings or 0 instead of throwing. Only a malformed
     * JSON string throws.
     */
    public void pay(String content) throws JSONException {
        System.out.println(content);
        JSONObject json = new JSONObject(content);
        Log.d(TAG,json.toString());
        String roleId;
        String roleLevel;
        String roleName;
        String desc;
        String productName;
        String amount;
        String serverId;
        String serverName;
        float price;
        String sdkUserId;
        String orderIDSDK;
        String goodsId;
        roleId = json.optString("roleID");
        roleName = json.optString("roleName");
        roleLevel = json.optString("roleLevel");
        serverId =  json.optString("server_id");
        serverName = json.optString("server_name");
        productName =  json.optString("productName");
        goodsId = json.optString("goodsId");
        orderIDSDK = json.optString("cpOrderNo");
        amount =  json.optString("amount");
        // amount 单位为分，换算为元
        price = json.optInt("amount")/100f;
        sdkUserId = json.optString("sdkUserId");
        desc = json.optString("desc");
        System.out.println("orderIDSDK"+orderIDSDK);
        GPSDKGamePayment gpGamePayment = new GPSDKGamePayment();
        gpGamePayment.mItemName = productName;
        gpGamePayment.mPaymentDes = desc;
        // For example, "amount": 648 gives 648/100f = 6.48, and that value is used for both the
        // current and the original price. A missing amount gives 0.
        gpGamePayment.mItemPrice = price; //price单位为元
        gpGamePayment.mItemOrigPrice = price; //orig_price单位为元
        gpGamePayment.mItemId = goodsId;
        // Each purchase is for exactly one item. The script's cpOrderNo is passed on as
        // mSerialNumber.
        gpGamePayment.mItemCount = 1;
        gpGamePayment.mSerialNumber = orderIDSDK;
        gpGamePayment.mCurrentActivity = activity;
        gpGamePayment.mPlayerId = roleId;
        gpGamePayment.mPlayerNickName = roleName;
        gpGamePayment.mServerId = serverId;
        gpGamePayment.mServerName = serverName;
        gpGamePayment.mRate = 10;
        mIGPApi.buy(gpGamePayment, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult gpPayResult) {
            }
        });
    }
    /**
     * 显示广告
     * */
    public void watchAD(String content) throws JSONException {
        Log.d(TAG,"AppActivity 观看广告");
        // Malformed content throws JSONException here, before anything is logged. The CMD_WATCHAD
        // handler catches it.
        JSONObject json = new JSONObject(content);
        Log.d(TAG,json.toString());
        String adId = json.optString("AdID");
        String params = json.optString("params");
        Log.d(TAG,"AppActivity 广告ID"+adId);
        Log.d(TAG,"AppActivity 广告ID"+params);
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void switchAccount() {
        AppActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private String APP_ID = "YOUR_APP_ID";
    private String APP_KEY = "YOUR_APP_KEY";
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getActivity already returns this instance during
        // anything that super.onCreate triggers.
        activity = this;
        super.onCreate(savedInstanceState);
        // Keeps the screen from turning off while this activity's window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // DO OTHER INITIALIZATION BELOW
        
        //获取账户实例
        GPApiFactory.getGPApiForMarshmellow(activity, new Callback() {
            @Override
            public void onCallBack(IGPApi igpApi) {
                // mIGPApi is assigned only here. The observer registered next reports
                // SDK-initiated logout and account switch to script.
                mIGPApi = igpApi;
                mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
                    @Override
                    public void onSdkLogout() {
                        //注销登录回调
                        Log.d(TAG,"注销登录");
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type","logout");
                            json.put("code",0);
                            json.put("logoutTp","logout");
                            callTsFunc(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSdkSwitchAccount() {
                        // An account switch sends exactly the same message as onSdkLogout:
                        // {"type":"logout","code":0,"logoutTp":"logout"}. Script therefore
                        // receives identical data for both events.
                        Log.d(TAG,"注销登录");
                        JSONObject json = new JSONObject();
                        try {
                            json.put("type","logout");
                            json.put("code",0);
                            json.put("logoutTp","logout");
                            callTsFunc(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


        // Because it is created here, it uses the main thread's looper. Commands posted by the
        // static senders are handled one at a time, in posting order, on that thread.
        m_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CMD_INIT:
                    {
                        // CMD_INIT goes straight to initSDK, without the permission checks in
                        // requestPermissions.
                        initSDK();
                    }
                    break;
                    case CMD_LOGIN:
                    {
                           login();
                    }
                    break;
                    case CMD_LOGOUT:
                    {
                           logout();
                    }
                    break;
                    case CMD_EXIT:
                        exitGame();
                        break;
                    case CMD_RequestPermissions:
                        {
                            Bundle bundle = msg.getData();
                            requestPermissions(bundle.getString("content"));
                        }
                        break;
                    case CMD_WATCHAD:
                        {
                            Bundle bundle = msg.getData();
                            try {
                                watchAD(bundle.getString("content"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case CMD_Purchase:
                    {
                        Bundle bundle = msg.getData();
                        //发送支付请求
                        try {
                            // Only JSONException is caught. pay reads every field with an opt
                            // method, so parsing the content string is its only source of that
                            // exception.
                            pay(bundle.getString("content"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case CMD_SetRoleData:
                        {
                         Bundle bundle = msg.getData();
                            try {
                                // NumberFormatException is caught as well because setRoleData
                                // parses diamond with Integer.parseInt, in addition to eventType.
                                setRoleData(bundle.getString("content"));
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                        default:
                    break;
                }
            }
        };
        startRotationPoller();
    }
    /**
     * Reads the engine's device rotation every 100 ms, starting 100 ms after scheduling, and calls
     * onConfigurationChangedNative only when the value has changed since the last tick. For
     * example, reading 0 and then 1 triggers one native call and stores 1; later ticks that read 1
     * do nothing. The task reaches the instance through the static getActivity.
     */
    private void startRotationPoller() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int newRot = CocosHelper.getDeviceRotation();
                if (getActivity().mRotation != newRot) {
                    getActivity().mRotation = newRot;
                    getActivity().onConfigurationChangedNative(getActivity().getGameActivityNativeHandle());
                }
            }
        }, 100, 100);
    }




    /**
     * quick 获取渠道号
     */
    public static String getChannel(){
        // Returns the same fixed string on every call. No device or SDK state is read.
        return "301";
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the poller thread. Its task reaches this activity through the static
        // field, so without the cancel it could keep calling native code after the activity is
        // destroyed.
        mTimer.cancel();
        if (!isTaskRoot()) {
            return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key is routed to the SDK exit flow. Returning true marks the key-down as
        // handled, so the superclass's back handling for it is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.exitGame();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
