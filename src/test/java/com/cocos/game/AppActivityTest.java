/*
 * Robolectric tests that launch AppActivity afresh before each test and drive its static bridge
 * methods, checking the results in three ways: script lines logged under the
 * CocosJavascriptJavaBridge tag, fields read by reflection, and Robolectric shadows for started
 * intents, toasts, permission requests and the clipboard. Tests that need particular SDK answers
 * swap AppActivity's mIGPApi for a dynamic proxy that records each call's arguments in sent and
 * answers init and exit at once with chosen codes. Most bridge calls are followed by idle(), so
 * work queued on the main looper has run before anything is asserted.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Surface;

import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKInitResult;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.IGPApi;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPSDKInitObsv;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The exact script line the tests expect after a successful init: type init, code 0, no other
     * keys.
     */
    private static final String INIT_LINE = "window.commonbridge.callTsFun({\"type\":\"init\",\"code\":0})";

    /**
     * Set anew by launch() before every test, so no test sees another's activity.
     */
    private AppActivity activity;
    /** What a test's own IGPApi was handed, by method name. */
    private final Map<String, Object[]> sent = new HashMap<>();

    /**
     * Start.launch resolves the manifest's launcher activity, runs it through setup() and casts it
     * to AppActivity; the cast fails if the launcher is another class.
     */
    @Before
    public void launch() throws Exception {
        activity = Start.launch();
    }

    /**
     * Runs every task queued on the main looper; CocosHelper.runOnGameThread posts there, so a
     * bridge call routed to the game thread takes effect only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The script lines that the engine stand-in was given. */
    private static List<String> scriptLines() {
        // CocosJavascriptJavaBridge.evalString logs each line it is given under its class name, so
        // this list is every script line sent, in order.
        return logs("CocosJavascriptJavaBridge");
    }

    /**
     * Collects the message of each entry logged under the tag, in logged order.
     */
    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Hands AppActivity an IGPApi that records its calls and gives the init and exit answers. */
    private void useApi(int initCode, int exitCode) throws Exception {
        // The proxy overwrites sent per method name, so only the last call's arguments stay; it
        // returns null for every call, so the login getters give null and login never calls back.
        // initSdk gets its answer through its fourth argument and exit through its first, both
        // before the call returns.
        sdkApi().set(activity, Proxy.newProxyInstance(IGPApi.class.getClassLoader(),
                new Class<?>[] {IGPApi.class}, (proxy, method, args) -> {
                    sent.put(method.getName(), args);
                    if (method.getName().equals("initSdk")) {
                        GPSDKInitResult result = new GPSDKInitResult();
                        result.mInitErrCode = initCode;
                        ((IGPSDKInitObsv) args[3]).onInitFinish(result);
                    } else if (method.getName().equals("exit")) {
                        GPExitResult result = new GPExitResult();
                        result.mResultCode = exitCode;
                        ((IGPExitObsv) args[0]).onExitFinish(result);
                    }
                    return null;
                }));
    }

    /** AppActivity's IGPApi field, which the SDK's factory callback sets. */
    private static Field sdkApi() throws Exception {
        // The name must match AppActivity's field exactly; if it is renamed, getDeclaredField
        // throws NoSuchFieldException and every test using useApi fails.
        Field field = AppActivity.class.getDeclaredField("mIGPApi");
        field.setAccessible(true);
        return field;
    }

    /**
     * Waits in real time for effects idle() does not produce: up to 50 checks 50 ms apart, about
     * 2.5 s, then one last check whose assertion message names what never happened.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @Test
    public void startLaunchesAppActivityWithTheSdkApiAndHandler() throws Exception {
        assertEquals("com.cocos.game", activity.getPackageName());
        assertSame(activity, AppActivity.getActivity());
        assertNotNull(sdkApi().get(activity));
        assertNotNull(AppActivity.m_handler);
    }

    @Test
    public void rotationPollerTellsTheEngineOnFirstPollAndOnEachChange() throws Exception {
        // CocosActivity logs each configuration-change notice under its own tag, so the count of
        // those lines is the count of notices; after the first one, 300 ms with the same rotation
        // must add none.
        waitFor("first poll", () -> logs("CocosActivity").size() >= 1);
        int told = logs("CocosActivity").size();
        Thread.sleep(300);
        assertEquals("no change, no call", told, logs("CocosActivity").size());

        // getDeviceRotation reads this display, so turning it to 90 degrees must bring one more
        // notice within waitFor's limit.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        waitFor("rotation change", () -> logs("CocosActivity").size() > told);
    }

    @Test
    public void permissionsGrantedInitAtOnceElseAfterTheAnswerGrantsThem() {
        // Without granted permissions the test expects request code 1 asking for READ_PHONE_STATE
        // then WRITE_EXTERNAL_STORAGE, in that order, and no init until an answer comes.
        AppActivity.SDK_requestPermissions("");
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(List.of(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                List.of(request.requestedPermissions));
        assertFalse(activity.isInit);

        // Only the first result decides: denied then granted leaves isInit false, granted then
        // denied sets it.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertFalse("first denied", activity.isInit);
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(activity.isInit);
        // Exactly one line, so the denied answer sent no script line of its own.
        assertEquals(List.of(INIT_LINE), scriptLines());
    }

    @Test
    public void permissionsAlreadyGrantedInitAtOnce() {
        // Granting both beforehand must skip the request dialog entirely and go straight to init.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppActivity.SDK_requestPermissions("");
        idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of(INIT_LINE), scriptLines());
    }

    @Test
    public void initTellsTheScript() {
        // The api that the factory fills in at launch answers init with code 0.
        AppActivity.pxSDKInit("");
        idle();
        assertTrue(activity.isInit);
        assertEquals(List.of(INIT_LINE), scriptLines());
    }

    @Test
    public void initConfigErrorLogsOnlyItsOwnLine() throws Exception {
        // Init answers code 2; the test expects that code's own log line and not the line for a
        // different code.
        useApi(2, 0);
        AppActivity.pxSDKInit("");
        idle();
        assertFalse(activity.isInit);
        assertTrue(scriptLines().isEmpty());
        assertTrue(logs("zyds").contains("初始化回调:初始化配置错误"));
        assertFalse(logs("zyds").contains("初始化回调:游戏需要更新"));
    }

    @Test
    public void loginAfterInitSendsUidAndToken() throws Exception {
        // A login before init must send no script line at all.
        AppActivity.pxSDKLogin("");
        idle();
        assertTrue("login before init is dropped", scriptLines().isEmpty());

        AppActivity.pxSDKInit("");
        idle();
        AppActivity.pxSDKLogin("");
        idle();
        IGPApi api = (IGPApi) sdkApi().get(activity);
        // Index 1 because index 0 is the init line; stripping the call prefix and the final
        // bracket turns window.commonbridge.callTsFun({"type":"login",...}) into
        // {"type":"login",...} for JSONObject.
        JSONObject login = new JSONObject(scriptLines().get(1)
                .replace("window.commonbridge.callTsFun(", "").replaceAll("\\)$", ""));
        assertEquals("login", login.getString("type"));
        assertEquals(0, login.getInt("code"));
        // uid must be the api's login uin, while token and session must both carry the same login
        // token.
        assertEquals(api.getLoginUin(), login.getString("uid"));
        assertEquals(api.getLoginToken(), login.getString("token"));
        assertEquals(api.getLoginToken(), login.getString("session"));
    }

    @Test
    public void logoutTellsTheScript() {
        AppActivity.pxSDKLogout();
        idle();
        assertEquals(List.of("window.commonbridge.callTsFun({\"type\":\"logout\",\"code\":0,\"logoutTp\":\"logout\"})"),
                scriptLines());
    }

    @Test
    public void exitAnswerOneGoesHomeAndEndsTheProcess() throws Exception {
        // Exit answers 1; the security manager below allows everything else but turns System.exit
        // into a SecurityException carrying the status, so the test JVM keeps running and can
        // check that the status is 0.
        useApi(0, 1);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            AppActivity.pxSDKExitGame();
            idle();
            // Reached only if exit was never called.
            fail("the process should exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so later tests run under the previous manager even if an
            // assertion fails.
            System.setSecurityManager(before);
        }
        // Before exiting, the activity must start the home screen (ACTION_MAIN with CATEGORY_HOME)
        // and show a toast naming the exit result.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals("GPSDKExitResultCodeExitGame", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyAndSwitchAccountRunTheExitFlow() throws Exception {
        // Exit answers 7; the back key must be consumed and start the exit flow, and this answer
        // must neither finish the activity nor start anything.
        useApi(0, 7);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(sent.containsKey("exit"));
        // Cleared so the next check proves pxSDKSwitchAccount called exit by itself.
        sent.clear();
        AppActivity.pxSDKSwitchAccount();
        idle();
        assertTrue(sent.containsKey("exit"));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void uploadRoleMapsEventTypeAndDiamond() throws Exception {
        useApi(0, 0);
        // Indexed by eventType, with index 0 unused: 1 gives 100, 2 gives 102, 3 gives 101, 4
        // gives 103; the string "88" for diamond must arrive as the int balance 88.
        int[] types = {0, 100, 102, 101, 103};
        for (int eventType = 1; eventType <= 4; eventType++) {
            AppActivity.pxSDKUploadRole("{\"eventType\":\"" + eventType + "\",\"roleID\":\"r1\",\"roleName\":\"n\","
                    + "\"roleLevel\":\"5\",\"server_id\":\"s1\",\"server_name\":\"S\",\"vip\":\"2\",\"diamond\":\"88\"}");
            idle();
            // sent keeps only the latest arguments, so this reads the upload from this pass of the
            // loop.
            GPSDKPlayerInfo info = (GPSDKPlayerInfo) sent.get("uploadPlayerInfo")[0];
            assertEquals(types[eventType], info.mType);
            assertEquals(88, info.mBalance);
            assertEquals("r1", info.mPlayerId);
            assertEquals("5", info.mGameLevel);
            assertEquals("s1", info.mServerId);
            assertEquals("2", info.mGameVipLevel);
        }
    }

    @Test
    public void malformedRoleAndPaymentJsonAreCaughtAndNothingIsSent() throws Exception {
        useApi(0, 0);
        // Broken JSON, role JSON without eventType and a payment that is not JSON must each be
        // handled without throwing and reach no SDK method, so sent stays empty.
        AppActivity.pxSDKUploadRole("{eventType");
        AppActivity.pxSDKUploadRole("{\"roleID\":\"r1\",\"diamond\":\"88\"}");
        AppActivity.pxSDKZhiFu("not json");
        idle();
        assertTrue(sent.isEmpty());
    }

    @Test
    public void paymentSendsPriceInYuanAndOrderAsSerialNumber() throws Exception {
        useApi(0, 0);
        // amount 1234 must become a price of 12.34, the amount divided by 100; delta 0 demands
        // exactly that float, for both the price and the original price.
        AppActivity.pxSDKZhiFu("{\"amount\":1234,\"cpOrderNo\":\"o-7\",\"productName\":\"gems\",\"goodsId\":\"g1\","
                + "\"roleID\":\"r1\",\"server_id\":\"s1\",\"desc\":\"d\"}");
        idle();
        GPSDKGamePayment payment = (GPSDKGamePayment) sent.get("buy")[0];
        assertEquals(12.34f, payment.mItemPrice, 0f);
        assertEquals(12.34f, payment.mItemOrigPrice, 0f);
        assertEquals("o-7", payment.mSerialNumber);
        assertEquals(1, payment.mItemCount);
        assertEquals(10, payment.mRate);
        assertEquals("gems", payment.mItemName);
        assertEquals("g1", payment.mItemId);
        assertSame(activity, payment.mCurrentActivity);
    }

    @Test
    public void watchAdLogsItsIdAndParams() {
        // The ad id and the params must each be logged after the same prefix.
        AppActivity.SDK_watchAD("{\"AdID\":\"ad-3\",\"params\":\"p\"}");
        idle();
        assertTrue(logs("zyds").contains("AppActivity 广告IDad-3"));
        assertTrue(logs("zyds").contains("AppActivity 广告IDp"));
    }

    @Test
    public void openUrlShowsAChooserForTheUrl() {
        // Registers a browser that handles VIEW for https so the URL resolves; the test expects a
        // chooser that wraps a VIEW intent whose data is the URL.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);

        AppActivity.pxOpenUrl("https://example.org/a");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a", view.getDataString());
    }

    @Test
    public void openUrlWithNoAppToViewItLogsAndStartsNothing() {
        // With no app able to view the URL, nothing may be started and exactly one line is logged
        // under openBrowser.
        AppActivity.OpenUrl("https://example.org/a");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, logs("openBrowser").size());
    }

    @Test
    public void stringCopyPutsTheTextOnTheClipboard() {
        // The text must be the first item of the primary clip.
        AppActivity.pxStringCopy("code-42");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deviceIdIsTheAndroidId() {
        // The value written into the shadowed secure settings must come back unchanged from
        // pxGetDeviceId.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", AppActivity.pxGetDeviceId());
    }

    @Test
    public void channelTellsTheScriptAndIs301() {
        // The channel request must send a script line whose argument is an empty string, while
        // getChannel gives "301".
        AppActivity.SDK_getChannel();
        idle();
        assertEquals(List.of("window.commonbridge.callTsFun(\"\")"), scriptLines());
        assertEquals("301", AppActivity.getChannel());
    }
}
