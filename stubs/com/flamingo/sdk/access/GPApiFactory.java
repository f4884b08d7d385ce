// Stand-in for the channel SDK (com.flamingo.sdk.access), a sign-in and billing service that is not
// rebuilt here. Its api signs in one local player, takes no money and never ends the game.
package com.flamingo.sdk.access;

import android.app.Activity;

import java.util.UUID;

public class GPApiFactory {
    public static void getGPApiForMarshmellow(Activity activity, Callback callback) {
        callback.onCallBack(new StandInApi());
    }

    static class StandInApi implements IGPApi {
        private final String playerUin = Long.toString(Math.abs(UUID.randomUUID().getMostSignificantBits()));
        private IGPSDKInnerEventObserver innerEventObserver;
        private String loginUin;
        private String loginToken;

        @Override
        public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
            innerEventObserver = observer;
        }

        @Override
        public void initSdk(Activity activity, String appId, String appKey, IGPSDKInitObsv obsv) {
            GPSDKInitResult result = new GPSDKInitResult();
            result.mInitErrCode = 0;
            obsv.onInitFinish(result);
        }

        @Override
        public void login(Activity activity, IGPUserObsv obsv) {
            loginUin = playerUin;
            loginToken = UUID.randomUUID().toString();
            GPUserResult result = new GPUserResult();
            result.mErrCode = 0;
            obsv.onFinish(result);
        }

        @Override
        public String getLoginUin() {
            return loginUin;
        }

        @Override
        public String getLoginToken() {
            return loginToken;
        }

        @Override
        public String getAccountName() {
            return loginUin == null ? null : "player" + loginUin;
        }

        @Override
        public void logout() {
            loginUin = null;
            loginToken = null;
            if (innerEventObserver != null) {
                innerEventObserver.onSdkLogout();
            }
        }

        /** Answers 7: the player closed the exit dialog. */
        @Override
        public void exit(IGPExitObsv obsv) {
            GPExitResult result = new GPExitResult();
            result.mResultCode = 7;
            obsv.onExitFinish(result);
        }

        @Override
        public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
            GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
            result.mResultCode = 0;
            obsv.onUploadFinish(result);
        }

        /** Always answers unpaid: the stand-in takes no money. */
        @Override
        public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
            GPPayResult result = new GPPayResult();
            result.mErrCode = 1;
            obsv.onPayFinish(result);
        }
    }
}
