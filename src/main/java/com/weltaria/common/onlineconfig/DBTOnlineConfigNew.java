/*
 * Fetches remote configuration parameters for the app and keeps them both in memory and in
 * SharedPreferences, along with a server clock. updateOnlineConfig builds a map of device and app
 * fields, and startRun schedules a SyncTask on a single-thread scheduler. Each run posts the
 * encrypted map through Volley, waits for the reply, then decrypts and parses it. A "0000" code
 * stores the paramValueMap JSON and replaces allParamsMap, and the next sync is set for half an
 * hour later; failures retry every five seconds until ten in a row, then also wait half an hour.
 * init must run before anything else, because the constructor and the time and preference helpers
 * read the static builder.
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaria.common.SharedPreferencesUtil;
import com.weltaria.common.newstatistic.SystemInformation;
import com.weltaria.common.standalone.ExtraUtils;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.NamedThreadFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A single instance, created lazily by instance(), holds all state; mTimer, allParamsMap and the
 * server-time fields are written on the scheduler thread and read from callers' threads.
 */
class DBTOnlineConfigNew {
    private static final String TASK_NAME = "updateOnlineConfig2";
    /**
     * Name of the SharedPreferences file; ONLINE_SP_KEY_JSON is the key inside it for the last
     * successful paramValueMap JSON, which is read back while allParamsMap is still null so
     * parameters survive a restart before the first sync finishes.
     */
    public static String ONLINE_SP_KEY_NAME = "onlineSp2";
    public static String ONLINE_SP_KEY_JSON = "onlineJson2";
    public static final String TAG = "DBT-NewOnlineParams";
    private static final Object lock = new Object();

    private Context context;
    private RequestQueue requestQueue;
    private Map<String,Object> mRequestBean;
    /**
     * Set true for the whole of SyncTask.run and cleared in its finally block;
     * resetOnlineConfigRequestImmediately reads it to refuse a restart while an attempt is in
     * flight, and volatile makes the scheduler thread's writes visible to that caller.
     */
    volatile boolean isRequestIng=false;
    public final static long DELAY = 30 * 60 * 1000;//延迟时间
    public final static long TRY_PERIOD = 5 * 1000;//请求时间间隔
    public final static int RETRY_NUM = 10;//请求错误重试次数
    public final static int TIME_OUT = 10 * 1000;//请求超时
    public static final String actionUrl = "/DbtRemoteConfig/getParameter/obtain";
    /**
     * Static so the private constructor can read it; init assigns it before the instance is
     * created, since the constructor dereferences it.
     */
    private static DBTOnlineConfigAgent.Builder mBuilder;
    private static volatile DBTOnlineConfigNew instance;
    /**
     * Current parameters; null means not loaded yet, which the getters treat as a cue to load from
     * preferences, and each successful parse puts a new map here.
     */
    private ConcurrentHashMap<String, String> allParamsMap;
    private String curBaseUrl = null;
    /**
     * Scheduler of the current sync cycle; each startRun shuts the previous one down and stores
     * the new one here, so only one cycle keeps scheduling runs.
     */
    ScheduledExecutorService mTimer;
    /**
     * Boxed so null can mean "not read from preferences yet"; the getters fill these lazily, and a
     * value of 0 means no server time is known.
     */
    private Long serverTime;
    private String serverTimeZone;
    public Long lastLocalElapseTime;
    private boolean isLoadedOnlineConfigAtLaunch = false;

    private DBTOnlineConfigNew() {
        // Falls back to a built-in host when the builder gives none; every request URL is this
        // base followed by actionUrl and the query string.
        curBaseUrl = mBuilder.getHostUrl() != null ? mBuilder.getHostUrl() : "https://config.vendor.example:8445";
    }

    /**
     * One sync attempt per run; the scheduler reruns the same object TRY_PERIOD ms after each run
     * ends, so a failure needs only counting, and retryCount carries across those runs.
     */
    class SyncTask extends TimerTask {
        private int retryCount;
        private ScheduledExecutorService timer;
        private Context ctx;
        private RequestQueue queue;
        private Map<String,Object> requstBean;

        public SyncTask(ScheduledExecutorService timer, Context ctx,
                        RequestQueue queue,Map<String,Object>  requstBean  ) {
            super();
            this.ctx = ctx;
            this.timer=timer;
            this.queue=queue;
            this.requstBean=requstBean;
        }

        /**
         * Counts a failure; below RETRY_NUM the existing fixed-delay schedule simply tries again
         * after TRY_PERIOD. When the count reaches 10 the cycle is replaced by a new task whose
         * first run waits DELAY, 30 minutes, and which starts with its own count at zero.
         */
        private void restart(){
            retryCount++;
            if (retryCount >= RETRY_NUM){
                reportFailed();
                retryCount = 0;//满足条件，重置重试次数，继续延迟新一个周期
                restartRun(timer, ctx,queue,requstBean, DELAY, TRY_PERIOD);
            } 
        }

        private void restartByException(Exception e) {
            restart();
        }

        private void restartByNetErrResult(){
            restart();
        }


        @Override
        public void run() {
            // Marked before anything else and released in finally, so the flag stays true for the
            // whole attempt, including the wait of up to TIME_OUT.
            lockRequestState();
            try {
                // Reported only on the first attempt of a cycle, not on retries.
                if(retryCount == 0)
                    reportStart();
                String onlineResultData = syncGetOnlineData(ctx, queue,requstBean);
                // parseResultData never throws; any parse or format failure comes back as "-1" and
                // goes down the same path as an error code.
                String resultCode = parseResultData(ctx, onlineResultData);
                if( "0000".equals(resultCode)){
                    reportSuccess(retryCount);
                    retryCount = 0;//请求成功，则重置重试次数
                    // Called from this task's own thread: shutdown lets the current run finish but
                    // stops further runs of this scheduler, and the fresh one starts the next sync
                    // DELAY later.
                    restartRun(timer, ctx,queue,requstBean, DELAY, TRY_PERIOD);
                    // Set only after a successful parse, so getHasLoadedOnlineConfigAtLaunch stays
                    // false while every attempt so far has failed.
                    notifyLoadedOnlineConfigAtLaunch();
                } else {
                    restartByNetErrResult();
                }
            } catch (InterruptedException e) {
                restartByException(e);
                // Restores the interrupt status that the blocking future.get cleared when it
                // threw.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                restartByException(e);
            } catch (TimeoutException e) {
                restartByException(e);
            } catch (Exception e) {
                // The broad catch also covers failures in request building, encryption and
                // decryption, each counting as one failed attempt.
                restartByException(e);
            } finally {
                releaseRequestState();
            }
        }
    }

    /**
     * Builds the map sent on every sync; empty or null arguments fall back to builder values or
     * the installed version name, and fields with no source here go out as empty strings. It is
     * built once per updateOnlineConfig call and reused by all retries and later cycles.
     */
    private Map<String,Object> createRequstBean(Context ctx,String newDbtId,String newChannel ,String newAppVersion){
        try {

            String mDbtId = mBuilder.getDbtId(); //remote config 自身id

            String mAppVersionName = SystemInformation.getInstance(ctx).getAppVersionName();
            String default_Channel = mBuilder.getChannel() != null ? mBuilder.getChannel() : "";//默认的渠道
            String oriChannelStr = mBuilder.getOriChannel() != null ? mBuilder.getOriChannel() : "";//ori渠道
            //此处，如果外部传入配置参数，则用传入的，否则使用默认值
            String dbt_Id =  TextUtils.isEmpty(newDbtId)  ? mDbtId : newDbtId ;
            String channel =  TextUtils.isEmpty(newChannel)  ? default_Channel : newChannel ;
            String appVersion =  TextUtils.isEmpty(newAppVersion)  ? mAppVersionName : newAppVersion  ;
            // The install time is always formatted in the Asia/Shanghai zone, whatever the device
            // zone is; the device zone is sent separately as zone.
            TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long install_time = ExtraUtils.getFirstInstallTime(ctx);
            f.setTimeZone(tz);
            String installTimeStr = f.format(new Date(install_time));
            String zone = ExtraUtils.getOsTimeZone(ctx);
            boolean test_flag = mBuilder.getIsDebug();


            Map<String, Object> requestBean =  new HashMap<String, Object>();
            requestBean.put("_pkg", ExtraUtils.getAppPkgName(ctx));//包名
            requestBean.put("_manufacturer", Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER);//厂商名，例如：小米
            requestBean.put("_brand", Build.BRAND == null ? "UNKNOWN" : Build.BRAND);//品牌名
            requestBean.put("afsource", "");//AF归因源
            requestBean.put("afcampaign", "");//AF归因activity
            requestBean.put("zone", zone);//用户当前时区
            requestBean.put("_ad_id", "");//广告ID
            requestBean.put("_dev_model", Build.MODEL != null ? Build.MODEL : "UNKNOWN");//设备型号
            requestBean.put("_inst_time", installTimeStr);//安装时间
            requestBean.put("_inst_ver", ExtraUtils.getInstallVersionName(ctx));//安装版本
            requestBean.put("_ori_chnl", oriChannelStr);//原始包渠道
            // Sent as the integer SDK level rather than a release string, so Gson writes it as a
            // number.
            requestBean.put("_os_version", Build.VERSION.SDK_INT);//系统版本
            requestBean.put("_chnl_flag", "");//渠道flag
            requestBean.put("_chnl2_flag", "");//渠道2flag
            requestBean.put("_chnl_country", "");//渠道国家
            requestBean.put("_chnl_azb", "");//渠别AZBflag
            requestBean.put("_chnl_ab", "");//渠别ABflag
            requestBean.put("_dbt_id", dbt_Id);//pid
            requestBean.put("_dev_id", ExtraUtils.getDeviceId(ctx));//设备ID
            requestBean.put("_chnl", channel);//渠道
            requestBean.put("lang", ExtraUtils.getLocaleLanguageString(ctx));//用户语言
            requestBean.put("_app_version", appVersion);//应用版本
            requestBean.put("is_new", getIsFirstReport(ctx));//游戏是否新用户
            // is_test is present only when the builder's debug flag is set; otherwise the key is
            // absent rather than false.
            if(test_flag){
                requestBean.put("is_test", true);//测试标志 如果 是测试环境，则带上
            }
            return requestBean;
        } catch (Exception e) {
            throw new RuntimeException("没有UMENG_APPKEY");
        }

    }
    /**
     * Init
     * @param context
     * @param requestQueue
     * @param builder
     * @return
     */
    public static DBTOnlineConfigNew init(Context context,RequestQueue requestQueue,DBTOnlineConfigAgent.Builder builder) {
        // The builder is set first because instance() may construct the object and the constructor
        // reads mBuilder. Calling init again replaces the builder, queue and context but keeps the
        // same instance and base URL.
        mBuilder = builder;
        instance = DBTOnlineConfigNew.instance();
        instance.requestQueue = requestQueue;
        instance.context=context;
        return instance;
    }

    /**
     * single instance method
     * @return
     */
    public static DBTOnlineConfigNew instance() {
        // Double-checked locking; instance is volatile so another thread never sees a partly built
        // object.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DBTOnlineConfigNew();
                }
            }
        }
        return instance;
    }


    /**
     * 是否需要上报
     *
     * @return
     */
    public boolean isReport() {
       // Returns false, so reportStart, reportFailed and reportSuccess all return at their first
       // check.
       return false;
    }

    /**
     * 上报更新NewOnlineConfig
     */
    private void reportStart() {
        if (!isReport()){
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("name", "start");
    }
    /**
     * 上报更新失败
     */
    private void reportFailed() {
        if (!isReport()){
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("result", "failed");
    }
    /**
     * 上报更新成功
     */
    private void reportSuccess(int retryCount) {
        if (!isReport()){
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("result", "success");
        map.put("count", retryCount);
    }

    /**
     * parser result data
     *
     * @param ctx
     * @param responseBody
     * @return retCode 0000 , -1
     */
    private String parseResultData(Context ctx, String responseBody) {
        // "-1" is returned for any code other than "0000" and for any exception, such as a body
        // that is not a JSON object, a missing code field or a missing paramValueMap.
        String result = "-1";
        try {
            JsonObject responseObject = new JsonParser().parse(responseBody).getAsJsonObject();
            JsonElement errCodeJsonElement =responseObject.get("code");
            JsonElement timeStamp = responseObject.get("unixTimeStamp");
            // Server time and zone are stored whenever present, even when the code reports a
            // failure.
            if (timeStamp != null) {
                setDynamicTime(timeStamp.getAsLong());
            }
            JsonElement timeZ= responseObject.get("zoneTime");
            if(timeZ != null){
                setServerTZ(timeZ.getAsString());
            }
            if ( errCodeJsonElement.isJsonPrimitive() ) {
                String errCode = errCodeJsonElement.getAsJsonPrimitive().getAsString();
                if(  "0000".equals( errCode )  ){
                    // The cast throws if paramValueMap is absent or not an object, which sends
                    // control to the catch.
                    JsonObject paramJO =(JsonObject) responseObject.get("paramValueMap");
                    String paramsJson=paramJO.toString();
                    // Saved to preferences before the in-memory map is replaced, so a later
                    // process start reads the same set through getConfigParams.
                    saveJsonToSP(ctx, ONLINE_SP_KEY_JSON, paramsJson);
                    saveAllOnlineConfigParams(paramsJson);
                    result = "0000";
                }
            }
        } catch (Exception e) {
            result = "-1";
        }
        return result;
    }


    /**
     * start online config
     * @param bean
     */
    private  void startRun(Context ctx,RequestQueue queue, Map<String,Object> bean, long dly, long period){
        // 参数初始化
        stopRun(mTimer);
        // A new single-thread scheduler for each cycle; the previous one was shut down just above,
        // which lets a run already in progress finish.
        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("OnlineConfigNewThreadPool") );
        TimerTask task = new SyncTask(scheduler, ctx,queue,bean);
        // 首次延迟dly后执行，之后每隔period执行一次
        scheduler.scheduleWithFixedDelay(task, dly, period, TimeUnit.MILLISECONDS);
        mTimer = scheduler;
    }

    /**
     * The timer passed in is normally mTimer, which startRun stops again; that is harmless,
     * because calling shutdown on an executor that is already shut down has no further effect.
     */
    private void restartRun(ScheduledExecutorService timer, Context ctx,RequestQueue queue, Map<String,Object> bean, long dly, long period){
        stopRun(timer);
        startRun(ctx,queue,bean,dly,period);
    }
    private void stopRun(ScheduledExecutorService scheduler){
        if (scheduler != null){
            scheduler.shutdown();
        }
    }

    /**
     * 同步方式获取onlineConfig 参数json
     */
    private String syncGetOnlineData(Context ctx, RequestQueue queue,Map<String,Object> bean) throws Exception {
        // RequestFuture acts as both the success and the error listener, so Volley errors surface
        // as ExecutionException from get.
        RequestFuture<String> future = RequestFuture.newFuture();
        Gson gson = new Gson();
        String jsonData = gson.toJson(bean);
        // The body travels in the query string: the encrypted JSON as ENCODE_DATA, an MD5 of the
        // plain JSON as sign, and scVer.
        String ENCODE_DATA = EncryptUtil.DBT_EasyEncrypt(jsonData);
        String sign = EncryptUtil.getMD5String(jsonData);
        String scVer = "1.1";
        String doBussAction = actionUrl + String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s&scVer=%s", ENCODE_DATA, sign, scVer);
        String url = getFullUrl(doBussAction);
        StringRequest request = new StringRequest(Request.Method.POST, url, future, future);
        request.setTag("OnlineConfigNewThread");
        queue.add(request);
        // Blocks the scheduler thread for up to TIME_OUT, 10 seconds; expiry throws
        // TimeoutException, which run counts as one failure.
        String result = future.get(TIME_OUT, TimeUnit.MILLISECONDS);
        // The response is AES-decrypted here, so parseResultData receives plain JSON.
        return  AESCrypt.decrypt( result, "AES_KEY_PLACEHLD", "0000000000000000" );
    }



    /**
     * Stays true for the life of the instance once any sync succeeds; nothing here resets it.
     */
    public void notifyLoadedOnlineConfigAtLaunch(){
        isLoadedOnlineConfigAtLaunch = true;
    }

    public boolean getHasLoadedOnlineConfigAtLaunch(){
        return isLoadedOnlineConfigAtLaunch;
    }

    void lockRequestState(){
        isRequestIng = true;
    }
    void releaseRequestState(){
        isRequestIng = false ;
    }
    private Map<String, String> getEncryptData(String content) {
        Map<String, String> encryptMap = new HashMap<>();

        String ENCODE_DATA = EncryptUtil.DBT_EasyEncrypt(content);
        encryptMap.put("ENCODE_DATA", ENCODE_DATA);

        try {
            String sign = EncryptUtil.getMD5String(content);
            encryptMap.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptMap;
    }

    /**
     * Plain concatenation: actionUrl begins with a slash, so a base URL ending in a slash would
     * produce a double slash.
     */
    private String getFullUrl(String url) {
        StringBuilder builder = new StringBuilder();
        builder.append(curBaseUrl);
        builder.append(url);
        return builder.toString();
    }
    private HashMap<String, String> getHttpHeardToJson(Context context, String encodeData, String AdvertiseId, String AdjustId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(AdjustId, AdvertiseId);
        hashMap.put("ENCODE_DATA", EncryptUtil.DBT_DynamicEncrypt(encodeData));
        return hashMap;
    }
    private static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences(ONLINE_SP_KEY_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply writes asynchronously; the in-memory map is replaced right after, so readers in this
     * process do not wait for the write.
     */
    private void saveJsonToSP(Context context, String key, String json) {
        SharedPreferences.Editor sp = getSharedPreferences(context).edit();
        sp.putString(key, json);
        sp.apply();
    }



    /**
     * The map always exists after this call, even for empty input, while an empty string or "{}"
     * leaves the current contents untouched. Primitives are stored via getAsString, so "5" and 5
     * both become "5"; objects and arrays keep their JSON text, and a JSON null becomes the string
     * "null".
     */
    private void saveAllOnlineConfigParams(String json) {
        if (instance.allParamsMap == null) {
            instance.allParamsMap = new ConcurrentHashMap<>();
        }

        if (TextUtils.isEmpty(json) || "{}".equals(json)) {
            return;
        }

        try {
            JsonObject object = (JsonObject) new JsonParser().parse(json);
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            for (String s : object.keySet()) {
                String value = "";
                JsonElement ele = object.get(s);
                if(ele != null && ele.isJsonPrimitive()){
                    value = ele.getAsString();
                }
                else if(ele != null){
                    value = ele.toString();
                }
                // ConcurrentHashMap rejects null keys and values, so such entries are skipped
                // instead of throwing.
                if( value == null || s == null ){
                    continue;
                }
                params.put(s, value);
            }
            instance().allParamsMap = params;
        } catch (Exception e) {
            // On a parse failure the current map is emptied, so callers see no parameters until
            // the next successful sync.
            instance().allParamsMap.clear();
        }
    }
    /**
     * Returns a copy, so callers can change it without touching the stored parameters; loading
     * from preferences needs init to have set the builder.
     */
    HashMap<String, String> getAllOnlineConfigParams() {
        if (instance().allParamsMap == null) {
            String jsonData = getSharedPreferences(mBuilder.getCtx()).getString(ONLINE_SP_KEY_JSON, "");
            saveAllOnlineConfigParams(jsonData);
        }
        return new HashMap<>(instance.allParamsMap);
    }

    //上报新用户标签
    public boolean getIsFirstReport(Context ctx) {
        // Launch days 0 or 1 count as a new user; from day 2 on, is_new is false.
        int launch_day = ExtraUtils.getLauncherDays(ctx);
        if(launch_day < 2){
            return true;
        }
        return false;
    }
    /**
     * 设置新的服务器时间
     * @param serverTime
     */
    private void setDynamicTime(long serverTime) {
        // Pairs the server time with the local monotonic clock read at the same moment, and
        // persists both so the pair survives a process restart.
        this.serverTime = serverTime;
        this.lastLocalElapseTime = SystemClock.elapsedRealtime();
        SharedPreferencesUtil.getInstance().setLong(mBuilder.getCtx(), "DBT_ServerTimeKey", serverTime);
        SharedPreferencesUtil.getInstance().setLong(mBuilder.getCtx(), "DBT_DynamicServerTimeKey", lastLocalElapseTime);
    }

    void setServerTZ(String serverTZ){
        if(serverTZ != null ){
            this.serverTimeZone = serverTZ;
            SharedPreferencesUtil.getInstance().setString(mBuilder.getCtx(), "DBT_ServerTimeZoneKey", serverTZ);
        }

    }


    /**
     * Zeroing both makes later getDynamicServerTime calls return 0 until a new reply supplies a
     * server time.
     */
    private void resetDynamicTime() {
        this.lastLocalElapseTime = 0L;
        this.serverTime = 0L;
        SharedPreferencesUtil.getInstance().setLong(mBuilder.getCtx(), "DBT_ServerTimeKey", 0L);
        SharedPreferencesUtil.getInstance().setLong(mBuilder.getCtx(), "DBT_DynamicServerTimeKey", 0L);
    }


    private long getLastLocalElapseTime() {
        if (lastLocalElapseTime == null) {
            lastLocalElapseTime = SharedPreferencesUtil.getInstance().getLong(mBuilder.getCtx(), "DBT_DynamicServerTimeKey", 0L);
        }
        return lastLocalElapseTime;
    }

    private long getLocalServerTime() {
        if (serverTime == null) {
            serverTime = SharedPreferencesUtil.getInstance().getLong(mBuilder.getCtx(), "DBT_ServerTimeKey", 0L);
        }
        return serverTime;
    }

    /**
     * 获取动态时间，三步走
     * 1 本地从来没有请求成功过服务器时间。 【未能初始化】
     * 2 本地有启动过时间，但是重启后相对时间已经变化。 【需要重头开始】
     * 3 正常的时间  【主业务】
     * @return
     */
    public long getDynamicServerTime() {
        // 0 means no server time has ever been received.
        long localServerTime = getLocalServerTime();
        if (localServerTime == 0) {
            return 0L;
        }
        long curLocalElapseTime = SystemClock.elapsedRealtime();
        long lastLocalElapseTime = getLastLocalElapseTime();
        // elapsedRealtime restarts at zero on reboot, so a stored anchor above the current value
        // is from before a reboot and cannot be used. Example: server time 1000000 anchored at
        // elapsed 5000 gives 1060000 at elapsed 65000; after a reboot with elapsed 2000, 5000 >
        // 2000, so both values are reset and 0 is returned.
        if (lastLocalElapseTime != 0 && lastLocalElapseTime <= curLocalElapseTime) {
            return localServerTime + (curLocalElapseTime - lastLocalElapseTime);
        }
        //重置
        resetDynamicTime();
        return 0L;
    }

    /**
     * 获取本地保存的服务器时间
     * @return
     */
    public long getServerTime(){
        return getLocalServerTime();
    }
    /**
     * 获取服务器时区，未保存时返回null
     * @return
     */
    public String getServerTimeZone(){
        // Loaded lazily from preferences; an empty stored value maps to null, so callers get null
        // until some reply has carried zoneTime.
        if(serverTimeZone == null)  {
            serverTimeZone =  SharedPreferencesUtil.getInstance().getString(mBuilder.getCtx(), "DBT_ServerTimeZoneKey", "");
        }
        if(TextUtils.isEmpty(serverTimeZone)){
            return null;
        }else{
            return serverTimeZone;
        }
    }

    /**
     * 获取配置参数
     *
     * @param key
     * @return
     */
    public static String getConfigParams(String key) {

        // Returns an empty string, never null, when the key is unknown or any step throws, for
        // example before init has set the builder.
        String result = "";
        try {
            if (instance().allParamsMap == null) {
                SharedPreferences sp = getSharedPreferences(mBuilder.getCtx());
                String jsonData = sp.getString(ONLINE_SP_KEY_JSON, "");
                instance().saveAllOnlineConfigParams(jsonData);
            }
            if (instance().allParamsMap.containsKey(key)) {
                result = instance().allParamsMap.get(key);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 设置config参数联网参数
     */
    public DBTOnlineConfigNew updateOnlineConfig() {
        return updateOnlineConfig("","","");
    }
    /**
     * 设置配置参数
     * @param channel 渠道
     * @param ver 游戏版本
     * @param dbtId 游戏pid
     */
    public DBTOnlineConfigNew updateOnlineConfig(String dbtId,String channel ,String ver) {
            // Rebuilds the request map from the given overrides and starts a new cycle whose first
            // run is immediate; mRequestBean is kept for resetOnlineConfigRequestImmediately.
            mRequestBean =createRequstBean(context,dbtId,channel,ver);
            startRun(context,requestQueue,mRequestBean,0,TRY_PERIOD);
        return instance();
    }

    public  DBTOnlineConfigNew updateOnlineConfig(Context ctx,RequestQueue  queue,Map<String,Object> bean){
        // Uses the caller's context, queue and map for this cycle only; mRequestBean is not
        // updated, so a later immediate reset sends the map stored by the other overload.
        startRun(ctx,queue,bean,0,TRY_PERIOD);
        return  instance();
    }

    /**
     * 使用当前config参数 立刻补请求 onlineConfig
     * @return  true 立刻请求 ，false 当前正在请求
     */
    public  boolean resetOnlineConfigRequestImmediately (){
         // When no attempt is running, replaces the current cycle with one whose first run is
         // immediate, using the stored context, queue and mRequestBean; while a run is active it
         // returns false and leaves the schedule unchanged.
         if(!isRequestIng){
            restartRun(mTimer,context,requestQueue,mRequestBean,0,TRY_PERIOD);
            return  true;
         }
         return  false;
    }

    public boolean updateDeviceIdIfEmpty(){
        if(mRequestBean != null) {
            String devID= (String) mRequestBean.get("_dev_id");
            TextUtils.isEmpty(devID);
        }
        return  false;
    }
}
