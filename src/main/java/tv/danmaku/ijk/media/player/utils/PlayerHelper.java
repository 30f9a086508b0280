/*
 * Resolves a playable video URL by querying a listing server over HTTP on an AsyncTask and
 * reporting the result to an IGetVideoUrlListener. getPlayUrl and switchVbr reset the retry count
 * and build the request URL through formatMobileUrl. GetVideoUrlTask fetches the JSON response and
 * parses it into the shared UserInfo and PlayerConfig; onPostExecute then delivers the URL,
 * reports failure, or re-requests the same URL. switchCdn walks the CDN candidate list seeded by
 * the first response. Only one request runs at a time, guarded by mGetVideoUrlTask, which
 * onPostExecute clears before any retry.
 */
package tv.danmaku.ijk.media.player.utils;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.PlayerConfig;
import tv.danmaku.ijk.media.player.ccplayer.IGetVideoUrlListener;
import tv.danmaku.ijk.media.player.ccplayer.UserInfo;

public class PlayerHelper {
    private static final String TAG = "PlayerHelper";

    /**
     * Number of retries after the first attempt; with 3, up to four requests go out before failure
     * is reported.
     */
    private static final short MAX_REQ_MOBILE_URL = 3;

    public PlayerHelper(IGetVideoUrlListener listener) {
        mVideoUrlListener = listener;
        mUserInfo = new UserInfo();
        mPlayerConfig = new PlayerConfig();
    }

    /**
     * 获取play url，异步请求清单，结果通过listener回调
     * @param mobileUrl 清单服务器地址
     * @param vbrName 期望的分辨率
     * @param cdnName 期望的cdn
     */
    public void getPlayUrl(String mobileUrl, String src, String coplatform, int clientType, String urs, String sid, String vbrName, String cdnName, long gameuid, String strExtraLog) {
        // The caller identity is kept in mPlayerConfig; clientType and strExtraLog go only into
        // the config, never into the request URL.
        mPlayerConfig.src = src;
        mPlayerConfig.urs = urs;
        mPlayerConfig.sid = sid;
        mPlayerConfig.uid = gameuid;
        mPlayerConfig.platform = coplatform;
        mPlayerConfig.clientType = clientType;
        mPlayerConfig.strLogExtraInfo = strExtraLog;
        //复位
        clearCdnCandidate();
        reqPlayUrlInternal(mobileUrl, src, coplatform, urs, sid, vbrName, cdnName, gameuid);
    }

    private void reqPlayUrlInternal(String mobileUrl, String src, String coplatform, String urs, String sid, String vbrName, String cdnName, long gameuid) {
            // Each new request chain starts with a full retry budget; switchVbr also comes through
            // here, so changing resolution resets it too.
            mRetriesLeft = MAX_REQ_MOBILE_URL;
            if (mUserInfo != null) {
                mUserInfo.reset(mobileUrl, src, coplatform, urs, sid, gameuid);
            }
            startReqVideoUrl(cdnName, vbrName);
    }

    public PlayerConfig getPlayerConfig() {
        return mPlayerConfig;
    }

    /**
     * 切换cdn
     * @return always false
     */
    public boolean switchCdn() {
        if (mUserInfo != null && mPlayerConfig != null) {
            // Fails when no response has seeded the candidates yet, or when nothing is playing,
            // since cdnSel is set only after a successful URL delivery in onPostExecute.
            if (mUserInfo.cdnCandidate == null || mUserInfo.cdnSel.isEmpty()) { // switch fail
                LogUtil.LOGE(TAG, " switch cdn fail user:" + mUserInfo + " playconfig:" + mPlayerConfig + " cdnCandidate:" + mUserInfo.cdnCandidate + " cdnSel:" + mUserInfo.cdnSel);
                return false;
            }
            // remove old sel cdn
            if (mUserInfo.cdnCandidate.contains(mUserInfo.cdnSel)) {
                mUserInfo.cdnCandidate.remove(mUserInfo.cdnSel);
            }
            if (mUserInfo.cdnCandidate.isEmpty()) { // no candidate remain
                LogUtil.LOGE(TAG, " switch cdn for no candidate, cdnSel:" + mUserInfo.cdnSel);
                return false;
            }
            // switch to next candidate
            String newCdnSel = mUserInfo.cdnCandidate.get(0);
            if (mUserInfo.cdnCandidate.contains(newCdnSel)) {
                mUserInfo.cdnCandidate.remove(newCdnSel);
            }
            startReqVideoUrl(newCdnSel, mUserInfo.vbrSel);
            return false;
        }
        LogUtil.LOGE(TAG, " switch cdn fail user:" + mUserInfo + " playconfig:" + mPlayerConfig + " cdnCandidate:" + mUserInfo.cdnCandidate + " cdnSel:" + mUserInfo.cdnSel);
        return false;
    }

    /**
     * reset candidate cdn to null
     */
    public void clearCdnCandidate() {
        if (mUserInfo != null) {
            // Nulling, rather than emptying, matters: doInBackground refills cdnCandidate only
            // while it is null, so an empty list would stay empty.
            mUserInfo.cdnCandidate = null;
        }
    }

    private void startReqVideoUrl(String cdnName,String vbrName) {
        // A request already in flight wins; the new cdn and vbr are dropped, not queued.
        if (mGetVideoUrlTask == null) {
            mMobileUrl = formatMobileUrl(cdnName, vbrName);
            startReqVideoUrl(mMobileUrl);
        } else {
            LogUtil.LOGE(TAG, "GetVideoUrlTask already running");
        }
    }

    /**
     * Retries call this overload directly, so the exact URL of the failed attempt is reused
     * without being rebuilt.
     */
    private void startReqVideoUrl(String mobileUrl){
        if (mGetVideoUrlTask == null) {
            mMobileUrl = mobileUrl;
            LogUtil.LOGI(TAG, "startReqVideoUrl " + mMobileUrl);
            mGetVideoUrlTask = new GetVideoUrlTask();
            mGetVideoUrlTask.execute(mMobileUrl);
        }
    }

    /**
     * Fetches and parses on a background thread and handles the result in onPostExecute on the UI
     * thread; the Integer result is the HTTP status, -1 when state is missing or no status was
     * read, or -2 when parsing throws.
     */
    private class GetVideoUrlTask extends AsyncTask<String, Integer, Integer> {
        String mobileUrl = "";

        @Override
        protected Integer doInBackground(String... params) {
            if (mUserInfo == null || mPlayerConfig == null) {
                return -1;
            }
            // Kept in a field so onPostExecute can retry the same URL.
            mobileUrl = params[0];
            int ret = 0;
            try {
                Object objects[] = httpGet(mobileUrl);
                if(objects == null){
                    return -1;
                }
                ret = (Integer)objects[0];
                // Non-200 statuses skip parsing and are returned as they are, leaving earlier
                // UserInfo and PlayerConfig values untouched.
                if(ret == HttpURLConnection.HTTP_OK){
                    String resp = (String)objects[1];
                    JSONObject root = new JSONObject(resp);
                    if (root != null && root.length() > 0) {
                        // vbrname_list
                        JSONArray vbrArray = root.optJSONArray("vbrname_list");
                        if (vbrArray != null) {
                            // The list is replaced wholesale when present: a new one is filled and
                            // put in place, so readers on the UI thread never see it change. If the
                            // key is absent, the previous list is kept.
                            ArrayList<String> vbrList = new ArrayList<String>();
                            for (int i = 0; i < vbrArray.length(); i++) {
                                String vbrelem = vbrArray.optString(i, "");
                                vbrList.add(vbrelem);
                            }
                            mUserInfo.vbrList = vbrList;
                        }
                        // cdn_list
                        JSONArray cdnArray = root.optJSONArray("cdn_list");
                        if (cdnArray != null && mUserInfo.cdnCandidate == null) { // 第一次获取清单的时候置一下，！可用cdn list
                            mUserInfo.cdnCandidate = new ArrayList<String>();
                            for (int i = 0; i < cdnArray.length(); i++) {
                                String cdnelem = cdnArray.optString(i, "");
                                mUserInfo.cdnCandidate.add(cdnelem);
                            }
                        }
                        // MediaPlayer control parameter
                        JSONObject mplayersetting = root.optJSONObject("mplayersetting");
                        if(mplayersetting != null){
                            // A missing or malformed "default" leaves wifiSetting wholly or partly
                            // unchanged; if "cell" fails, cellSetting becomes the very same object
                            // as wifiSetting, so a later change to either is seen through both.
                            parseMediaPlayerControlParameter(mplayersetting.optJSONObject("default"),mPlayerConfig.wifiSetting);
                            if(!parseMediaPlayerControlParameter(mplayersetting.optJSONObject("cell"),mPlayerConfig.cellSetting)){
                                mPlayerConfig.cellSetting = mPlayerConfig.wifiSetting;
                            }
                        }
                        // vbr_sel
                        mUserInfo.vbrSel = root.optString("vbrname_sel", "");
                        // video_urls
                        mPlayerConfig.videoUrl = root.optString("videourl", "");
                        // cdn_sel
                        mPlayerConfig.cdn = root.optString("cdn_sel", "");
                        // anchorCCid
                        if(root.optInt("anchorccid",0) !=0)
                            mPlayerConfig.anchorCCid = root.optInt("anchorccid", 0);
                        // templatetype
                        if(root.optInt("transformer_id", -1) != -1)
                            mPlayerConfig.templateType = root.optInt("transformer_id", -1);
                        // gametype
                        mPlayerConfig.gametype  = root.optInt("gametype", -1);
                        // roomId
                        if(root.optInt("roomId", -1) != -1)
                        mPlayerConfig.roomId = root.optInt("roomId", -1);
                        // subId
                        if(root.optInt("subId", -1) != -1)
                        mPlayerConfig.subId = root.optInt("subId", -1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including malformed JSON, replaces the status with -2, which
                // onPostExecute treats as retryable; fields parsed before the exception keep their
                // new values.
                ret = -2;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Must be cleared before the retry below, because startReqVideoUrl ignores calls while
            // a task is set; clearing it also lets switchCdn and switchVbr start new requests.
            mGetVideoUrlTask = null;
            LogUtil.LOGD(TAG, "getVideoUrlResponse code:" + result + " videoUrl:"
                    + (mPlayerConfig != null ? mPlayerConfig.videoUrl : "null") +" cdn_sel:"+mPlayerConfig.cdn+" vbr_sel:"+mUserInfo.vbrSel);
            //已经获取到最终的url video地址
            if (result == HttpURLConnection.HTTP_OK && mPlayerConfig != null && !mPlayerConfig.videoUrl.isEmpty()) {
                // Reaching here needs status 200 and a non-empty videourl; a 200 without one falls
                // to the retry branch like any other failure.
                if (mVideoUrlListener != null) {
                    //记录下当前播放的cdn
                    if(mUserInfo != null){
                        mUserInfo.cdnSel = mPlayerConfig.cdn;
                    }
                    mVideoUrlListener.onGetVideoUrl(mPlayerConfig.videoUrl, result);
                    //获取vbrinfo
                    mVideoUrlListener.onGetVbrList(getVbrInfo());
                }
            } else if (result == HttpURLConnection.HTTP_GONE || mRetriesLeft <= 0) {
                //没有地址，仍然告知游戏事件，流地址错误等。
                mVideoUrlListener.onGetVideoUrl("", result);
            }else {
                //获取不到针对mobileurl进行重试，直到超限
                mRetriesLeft--;
                // The retry starts at once, with no delay. With a budget of 3, failures move it
                // 3→2→1→0 with a retry each time, and the fourth failure sees 0 and is reported
                // with an empty URL; HTTP 410 is reported at once.
                startReqVideoUrl(mobileUrl);
            }

        }

        private Object[] httpGet(String url) {
            InputStream is = null;
            HttpURLConnection conn = null;
            // Chunk size in characters for reading the body; the body is read in full whatever
            // this value is.
            int len = 2000;
            int response = -1;
            Object[] objects = null;
            try {
                URL urlCon = new URL(url);
                conn = (HttpURLConnection) urlCon.openConnection();
                // 10 s read and 15 s connect timeouts; a timeout surfaces as an IOException below.
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
                // Stays -1 when the connection fails before a status is read.
                response = conn.getResponseCode();
                LogUtil.LOGD(TAG, "The response is: " + response);
                is = conn.getInputStream();
            } catch (IOException e) {
                // getInputStream throws for error statuses, so is stays null while the status read
                // above is kept.
                e.printStackTrace();
            }finally {
                // Built in finally so a result exists after an IOException too; the body is then
                // the literal text "null", which the caller parses only for status 200.
                objects = new Object[]{response, is == null ? "null" : convertInputStreamToString(is, len)};
                if(is != null){
                    try {
                        is.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
                // Also closes the error stream that an error status leaves open.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return objects;
        }

        /**
         * Decodes as UTF-8; a read error midway is swallowed and whatever was read so far is
         * returned.
         */
        public String convertInputStreamToString(InputStream stream, int length) {
            char[] buffer = new char[length];
            StringBuilder body = new StringBuilder();
            try {
                Reader reader = new InputStreamReader(stream,"UTF-8");
                // Reads to the end, length characters at a time.
                for (int n; (n = reader.read(buffer)) != -1; ) {
                    body.append(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return body.toString();
        }
    }

    /**
     * Counted down in onPostExecute and reset to MAX_REQ_MOBILE_URL by reqPlayUrlInternal at the
     * start of each chain.
     */
    private int mRetriesLeft = MAX_REQ_MOBILE_URL;

    private UserInfo mUserInfo = null;

    private PlayerConfig mPlayerConfig = null;

    private IGetVideoUrlListener mVideoUrlListener;

    /**
     * URL of the latest request started, whether freshly built or a retry.
     */
    private String mMobileUrl = "";

    /**
     * Non-null exactly while a request is in flight; both startReqVideoUrl overloads check it and
     * onPostExecute clears it.
     */
    private GetVideoUrlTask mGetVideoUrlTask = null;

    /**
     * Example: "<mobileUrl>?src=a&urs=b&sid=c&vbrmode=1&cdn=ws&vbrname=high". coplatform, cdn and
     * vbrname are appended only when non-empty. Each value is URL-encoded.
     */
    private String formatMobileUrl(String cdn,String vbrName){
        String mobileUrl = "";
        if(mPlayerConfig != null && mUserInfo != null) {
            // Locale.US keeps the formatting independent of the device locale; the base mobileUrl
            // is inserted unencoded.
            mobileUrl = String.format(Locale.US, "%s?src=%s&urs=%s&sid=%s&vbrmode=1",
                    mUserInfo.mobileUrl, Uri.encode(mUserInfo.src), Uri.encode(mUserInfo.urs), Uri.encode(mUserInfo.sid));
        }
        if(mUserInfo != null && !mUserInfo.coplatform.isEmpty()){
            mobileUrl += String.format(Locale.US, "&coplatform=%s", Uri.encode(mUserInfo.coplatform));
        }

        if(cdn != null && !cdn.isEmpty()){
            mobileUrl += String.format(Locale.US, "&cdn=%s",Uri.encode(cdn));
        }

        if(vbrName != null && !vbrName.isEmpty()){
            mobileUrl += String.format(Locale.US, "&vbrname=%s",Uri.encode(vbrName));
        }
        return mobileUrl;
    }

    /**
     * update playerconfig
     */
    public void updatePlayerConfig(PlayerConfig playerConfig){
        if(mPlayerConfig != null){
            mPlayerConfig.copy(playerConfig);
        }
    }

    /**
     * get vbr info
     */
    public final JSONObject getVbrInfo(){
        // The object has the form {"vbrList": [...], "vbrSel": "..."}, and onPostExecute passes it
        // to onGetVbrList after each successful fetch.
        JSONObject ret = null;
        try {
            if(mUserInfo != null){
                ret = new JSONObject();
                JSONArray array = new JSONArray();
                for(String item : mUserInfo.vbrList){
                    array.put(item);
                }
                ret.put("vbrList", array);
                ret.put("vbrSel", mUserInfo.vbrSel);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * can switch vbr
     * @return true if the vbr can be switched to
     */
    public boolean canSwitchVbr(String vbrName){
        //在vbrlist存在，且与当前播放分辨率不同
        if(mUserInfo != null && mUserInfo.vbrList.contains(vbrName) && !mUserInfo.vbrSel.equals(vbrName)){
            // Example: vbrList [high, low] with vbrSel high gives true for low, and false for high
            // or for any name not in the list.
            return true;
        }
        return false;
    }

    /**
     * user switch video resolution,this method will reset the video url.
     */
    public void switchVbr(String vbrName){
        if(mUserInfo != null){
            // Reuses the stored request parameters and the current cdnSel; the candidates are not
            // cleared, so the CDN list from the first response stays in effect.
            reqPlayUrlInternal(mUserInfo.mobileUrl, mUserInfo.src, mUserInfo.coplatform, mUserInfo.urs, mUserInfo.sid,  vbrName, mUserInfo.cdnSel, mUserInfo.gameUid);
        }
    }

    /*
    * Parse the Media player control's parameters
    */
    boolean parseMediaPlayerControlParameter(JSONObject mpSetting, JitterBufferSetting setting) {
        // Returns true only if every field parsed; fields are written in order, so a failure at
        // fwdexttime leaves the earlier ones already updated.
        boolean ret = false;
        if (mpSetting != null && setting != null) {
            try {
                // optBoolean and optInt fall back to false and 0, so a missing key resets its
                // field instead of keeping the old value.
                setting.fwdnew = mpSetting.optBoolean("fwdnew");
                setting.canfwd = mpSetting.optBoolean("canfwd");
                setting.minjitter = mpSetting.optInt("minjitter");
                setting.maxjitter = mpSetting.optInt("maxjitter");
                setting.buffertime = mpSetting.optInt("buffertime");
                // A missing fwdexttime yields optString's empty string, which Float.parseFloat
                // rejects, making the whole parse return false.
                setting.fwdexttime = Float.parseFloat(mpSetting.optString("fwdexttime"));
                ret = true;
            } catch (Exception ex) {
                LogUtil.LOGE(TAG, "parse the mediaplayer control-parameters error.");
            }
        }
        return ret;
    }

    public static String getNetwork(int networkType) {
        // Any type outside the four known constants maps to "unknown".
        switch (networkType) {
            case PlayerConfig.NET_TYPE_WIFI:
                return "wifi";
            case PlayerConfig.NET_TYPE_2G:
                return "2G";
            case PlayerConfig.NET_TYPE_3G:
                return "3G";
            case PlayerConfig.NET_TYPE_4G:
                return "4G";
            default:
                return "unknown";
        }
    }

}
