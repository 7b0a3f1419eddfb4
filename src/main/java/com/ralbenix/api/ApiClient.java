/*
 * Builds the app's server requests and hands them to HttpTaskPool. Most public methods fill a
 * JsonParams with an integer "reqtype", usually with the current user id and village from
 * RalbeNixApp. They then serialize it and pass it, with a JsonPacketCodec for the expected
 * response class, to sendRequest. sendRequest wraps the text in a StringPostPacket for the common
 * API path and calls execute. uploadPicture instead sends a multipart file through executeSlow.
 * Both execute methods report failure through the listener when there is no network; otherwise
 * they re-arm one delayed handler message, so TimeoutCallback shuts the HTTP engine down once no
 * new request has come for a while.
 */
package com.ralbenix.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ralbenix.RalbeNixApp;
import com.ralbenix.response.ActionResponse;
import com.ralbenix.response.AdListResponse;
import com.ralbenix.response.ArticleListResponse;
import com.ralbenix.response.BidDetailResponse;
import com.ralbenix.response.BidListResponse;
import com.ralbenix.response.CityListResponse;
import com.ralbenix.response.FeedListResponse;
import com.ralbenix.response.HomeResponse;
import com.ralbenix.response.HotListResponse;
import com.ralbenix.response.ItemListResponse;
import com.ralbenix.response.LoginResponse;
import com.ralbenix.response.NewsDetailResponse;
import com.ralbenix.response.NoticeListResponse;
import com.ralbenix.response.PhotoResponse;
import com.ralbenix.response.ShopDetailResponse;
import com.ralbenix.response.ShopListResponse;
import com.ralbenix.response.SimpleResponse;
import com.ralbenix.response.SimpleResponse2;
import com.ralbenix.response.ThreadDetailResponse;
import com.ralbenix.response.ThreadListResponse;
import com.ralbenix.response.ThreadRepliesResponse;
import com.ralbenix.response.UserInfoResponse;
import com.ralbenix.response.UserListResponse;
import com.ralbenix.response.VersionResponse;
import com.ralbenix.response.VillageListResponse;
import com.ralbenix.util.NetEvent;

import java.io.File;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiClient {


    /**
     * Compile-time switch read by Packet.SIGN_KEY. While it is false, SIGN_KEY is null, so a
     * StringPostPacket built without a key sends its body as a plain UTF-8 StringEntity.
     */
    public static final boolean debug = false;

    /**
     * Holds the single idle-shutdown message, what 1, which execute and executeSlow remove and
     * post again on every request.
     */
    private Handler handler;
    /**
     * Handles message 1 when it comes due by calling shutdownClient on this instance.
     */
    private final Handler.Callback timeoutCallback = new TimeoutCallback(this);
    private Context context;
    /**
     * Handed to every StringPostPacket; when it is null or empty, the packet falls back to
     * Packet.SIGN_KEY.
     */
    private String encryptKey;

    private static final String encSuffix = debug ? "?isenc=1" : "";


    public ApiClient(Context context) {
        this.context = context;
        // Handler(Callback) binds to the calling thread's Looper. The constructor must therefore
        // run on a thread that has one, such as the main thread, or Handler throws a
        // RuntimeException.
        handler = new Handler(timeoutCallback);
    }

    /**
     * Every JSON request passes through here, so each one gets the same network check and idle
     * timer in execute. The int returned is execute's result, -1 when offline.
     */
    private int sendRequest(ResponseListener listener, String url, String json, int requestId) {
        return execute(listener, new StringPostPacket(url, json, context, encryptKey), requestId);
    }

    /*************************
     * 获取报修/投诉列表
     ******************************/
    public int queryPosts(
            int channelId,
            int subChannelId,
            int pageIndex,
            int pageSize,
            int type,
            ResultListener listener,
            int requestid) {

        // JsonPacketCodec is the ResponseListener that execute needs; it is built around the
        // caller's ResultListener and the class the reply is decoded into, HotListResponse here.
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, HotListResponse.class);
        JsonParams params = new JsonParams(context);

        // An exception here, including one from the RalbeNixApp lookups, is only printed; the
        // request is still sent with the keys put before the failure.
        try {
            params.put("reqtype", 9);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
            params.put("pn", pageIndex);
            params.put("ps", pageSize);
            params.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All JSON requests in this class post to this one path, so the body, chiefly reqtype (9
        // here), is what tells them apart.
        String urlPath = "/ralbenix/index.php/web/api/index";

        return sendRequest(codec, urlPath, params.toString(), requestid);
    }

    /*************************
     *拉取新闻列表
     ******************************/
    public int queryNewsList(
            int channelId,
            int pageIndex,
            int pageSize,
            ResultListener listener,
            int requestid) {
        // The reply is decoded as FeedListResponse.
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, FeedListResponse.class);
        JsonParams params = new JsonParams(context);


        try {
            // Same page keys as queryPosts, without "type".
            params.put("reqtype", 5);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
            params.put("pn", pageIndex);
            params.put("ps", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";

        return sendRequest(codec, urlPath, params.toString(), requestid);
    }

    /*************************
     *根据新闻ID拉取新闻详情
     ******************************/
    public int queryNewsDetail(
            int channelId,
            int newsId,
            ResultListener listener,
            int requestid) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, NewsDetailResponse.class);
        JsonParams params = new JsonParams(context);

        try {
            params.put("reqtype", 6);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
            // "nid" carries the newsId argument.
            params.put("nid", newsId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";

        return sendRequest(codec, urlPath, params.toString(), requestid);
    }

    /*************************
     *获取首页数据
     ******************************/
    public int queryHome(int channelId, ResultListener listener, int requestid) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, HomeResponse.class);


        JsonParams params = new JsonParams(context);

        try {
            // Sends only the user and village; the reply holds the home screen of that village.
            params.put("reqtype", 4);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";

        return sendRequest(codec, urlPath, params.toString(), requestid);
    }

    /********************
     * 业主认证
     ********************/
    public int submitOwnerAuth(
            int channelId,
            String nickname,
            String realname,
            String phone,
            String fixedPhone,
            int gender,
            int birthday,
            String homeCode,
            ResultListener listener,
            int requestid
    ) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, SimpleResponse.class);
        JsonParams jsonParams = new JsonParams(context);

        try {
            // reqtype 29 is also sent by submitMemberAuth, which sends "authcode" and "relation"
            // where this sends "tel" and "homecode".
            jsonParams.put("reqtype", 29);
            jsonParams.put("uid", RalbeNixApp.getInstance().getUserId());
            jsonParams.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);

            // A null string argument drops its key, because org.json put with a null value removes
            // the mapping; the int fields are always sent.
            jsonParams.put("nickname", nickname);
            jsonParams.put("realname", realname);
            jsonParams.put("mobile", phone);
            jsonParams.put("tel", fixedPhone);
            // gender and birthday go out as given; there is no -1 skip here, unlike
            // updateUserInfo.
            jsonParams.put("sex", gender);
            jsonParams.put("birthday", birthday);
            jsonParams.put("homecode", homeCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";

        return sendRequest(codec, urlPath, jsonParams.toString(), requestid);
    }

    /*****************************
     *发布提交post数据
     **********************************/
    public int publishPost(int type, String title, String content, JSONArray picData, ResultListener listener, int requestid) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, SimpleResponse.class);
        JsonParams jsonParams = new JsonParams(context);

        try {
            jsonParams.put("uid", RalbeNixApp.getInstance().getUserId());
            jsonParams.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
            jsonParams.put("reqtype", 11);
            // "type" is the same key that queryPosts and queryPostDetail send; here it comes
            // straight from the caller.
            jsonParams.put("type", type);
            jsonParams.put("title", title);
            jsonParams.put("content", content);
            // A null picData leaves "picdata" out, because org.json put with null removes the key.
            jsonParams.put("picdata", picData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, jsonParams.toString(), requestid);
    }


    /**
     * Returns -1 and queues nothing when NetEvent reports no network. Otherwise it returns
     * whatever HttpTaskPool.execute returns for the packet, listener and id.
     */
    public int execute(ResponseListener listener, Packet packet, int id) {
        int result;
        if (!NetEvent.isNetworkAvailable()) {
            try {
                // The failure callback runs on the caller's thread before execute returns, so
                // callers must be ready for it to arrive before they see the -1. An exception it
                // throws is only printed.
                listener.onFailure(-1000, "", -1, id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            result = -1;
        } else {
            // Re-arms the idle timer: the pending shutdown message is dropped and a new one is
            // posted 300000 ms (5 minutes) ahead. For example, requests at 0 s and 200 s move the
            // shutdown from 300 s to 500 s.
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }

            handler.sendEmptyMessageDelayed(1, 300000L);
            // The timer is re-armed before the task is queued, so the five minutes count from
            // submission, not from completion.
            result = HttpTaskPool.execute(packet, listener, id);
        }
        return result;
    }

    /**
     * Works like execute, but posts the shutdown only 60000 ms ahead, which also cuts short a
     * longer pending delay. For example, execute at 0 s followed by executeSlow at 10 s moves the
     * shutdown from 300 s to 70 s.
     */
    public int executeSlow(ResponseListener listener, Packet packet, int id, boolean marker) {
        int result;
        if (!NetEvent.isNetworkAvailable()) {
            try {
                listener.onFailure(-1000, "", -1, id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            result = -1;
        } else {
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }

            // This replaces any five-minute message posted by execute, so after a slow request the
            // engine is shut down after one idle minute.
            handler.sendEmptyMessageDelayed(1, 60000L);
            result = HttpTaskPool.execute(packet, listener, id);
        }

        return result;
    }

    public int queryCities(ResultListener listener, int requestid) {
        // Only "reqtype" is sent; no user or village data is read from RalbeNixApp.
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, CityListResponse.class);
        JsonParams params = new JsonParams(context);

        try {
            params.put("reqtype", 32);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestid);
    }

    /*************************
     * 更新账户信息
     ******************************/
    public int updateUserInfo(ResultListener listener, int requestid, String nickname, String realname, String phone, int gender, String avatar) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, ActionResponse.class);
        JsonParams params = new JsonParams(context);
        // An exception while building datas leaves it out of params entirely, since
        // params.put("datas") comes last.
        try {
            params.put("reqtype", 35);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
            // The "username" key always comes from the stored user info; the nickname parameter
            // goes into datas as "nickname".
            params.put("username", RalbeNixApp.getInstance().getUserInfo().username);
            JSONObject datas = new JSONObject();
            // Only non-empty fields go into datas. For example, nickname "a", the other strings
            // empty and gender -1 give datas {"nickname":"a"}.
            if (!TextUtils.isEmpty(nickname)) datas.put("nickname", nickname);
            if (!TextUtils.isEmpty(realname)) datas.put("realname", realname);
            if (!TextUtils.isEmpty(phone)) datas.put("mobile", phone);
            if (!TextUtils.isEmpty(avatar)) datas.put("icon", avatar);
            if (gender != -1) {
                datas.put("sex", gender);
            }
            // datas goes in as a nested object, so a call with every field empty and gender -1
            // still sends "datas":{}.
            params.put("datas", datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestid);
    }

    /***********************
     * 检测新版本
     ********************************/
    public int checkUpdate(String versionName, int versionCode, ResultListener listener, int requestid) {

        JsonPacketCodec codec = new JsonPacketCodec(listener, context, VersionResponse.class);
        JsonParams params = new JsonParams(context);
        try {

            // No uid or village is sent, only the version name under "Ver" and the version code
            // under "vercode", with ptype fixed to 2.
            params.put("reqtype", 34);
            params.put("ptype", 2);
            params.put("Ver", versionName);
            params.put("vercode", versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestid);
    }

    /**************************
     * 上传图片
     ************************/
    public int uploadPicture(String imagepath, ResultListener listener, int requestid) {
        MultipartEntity multipartEntityPost = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        File file = new File(imagepath);
        // The FileBody is built from the path alone, so a path that names no readable file is not
        // noticed here but only when the entity is sent.
        FileBody fileBody = new FileBody(file);
        multipartEntityPost.addPart("datas", fileBody);

        // This skips sendRequest and therefore encryptKey and the JSON body, and it re-arms the
        // shorter one-minute timer. The codec gets a null context and decodes PhotoResponse.
        return executeSlow(new JsonPacketCodec(listener, null, PhotoResponse.class), new PostPacket("/ralbenix/index.php/web/upload/pic", multipartEntityPost), requestid, false);
    }

    /**************************
     * 查询地区
     *********************************/
    public int queryVillages(String keyword, ResultListener listener, int requestId, int cityId) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, VillageListResponse.class);

        JsonParams params = new JsonParams(context);
        try {

            params.put("reqtype", 33);
            // "cid" carries cityId and "key" the search text; a null keyword leaves "key" out.
            params.put("cid", cityId);
            params.put("key", keyword);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestId);

    }

    /****************************
     * 用户注册
     ********************************/
    public int register(String username, String password, int villageid, ResultListener listener, int requestid) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, SimpleResponse2.class);

        JsonParams params = new JsonParams(context);

        try {
            params.put("reqtype", 2);

            // The account fields go in a nested "datas" object rather than at top level, and no
            // RalbeNixApp lookup is made, so this works before any user is stored.
            JSONObject datas = new JSONObject();
            datas.put("username", username);
            datas.put("passwd", password);
            // isagree is always sent as 1.
            datas.put("isagree", 1);
            datas.put("village", villageid);
            // putOpt adds nothing for a null value; datas is never null here, so this acts like
            // put.
            params.putOpt("datas", datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";

        return sendRequest(codec, urlPath, params.toString(), requestid);
    }

    /********************************
     * 用户登录
     *****************************/
    public int login(String username, String password, ResultListener listener, int requestid) {
        // Decoded as LoginResponse, whereas register decodes SimpleResponse2.
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, LoginResponse.class);
        JsonParams params = new JsonParams(context);
        try {
            params.put("reqtype", 3);
            // Same nested datas as register, but with only username and password.
            JSONObject datas = new JSONObject();
            datas.put("username", username);
            datas.put("passwd", password);
            params.putOpt("datas", datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestid);
    }

    /********************
     * 家属认证
     ********************/
    public int submitMemberAuth(
            String nickname,
            String realname,
            String phone,
            int gender,
            int birthday,
            String authCode,
            String relation,
            ResultListener listener,
            int requestid
    ) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, SimpleResponse.class);
        JsonParams jsonParams = new JsonParams(context);

        try {
            // Same reqtype as submitOwnerAuth, with a different set of fields.
            jsonParams.put("reqtype", 29);
            jsonParams.put("uid", RalbeNixApp.getInstance().getUserId());
            jsonParams.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);

            jsonParams.put("nickname", nickname);
            jsonParams.put("realname", realname);
            jsonParams.put("mobile", phone);
            jsonParams.put("authcode", authCode);
            jsonParams.put("sex", gender);
            jsonParams.put("birthday", birthday);
            jsonParams.put("relation", relation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";

        return sendRequest(codec, urlPath, jsonParams.toString(), requestid);
    }


    /**
     * Asks HttpTaskPool to cancel the task with that id; interrupt is
     * passed through unchanged.
     */
    public boolean cancelRequest(int taskid, boolean interrupt) {
        return HttpTaskPool.cancelTask(taskid, interrupt);
    }


    /**
     * Any exception from HttpEngine.shutdownClient is swallowed, so the idle message handled in
     * TimeoutCallback never throws through the Handler.
     */
    public void shutdownClient() {
        try {
            HttpEngine.shutdownClient();
        } catch (Exception ignored) {
        }

    }

    public int queryAccount(ResultListener listener, int requestId) {
        // The reply is decoded as UserInfoResponse.
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, UserInfoResponse.class);
        JsonParams params = new JsonParams(context);
        try {
            params.put("reqtype", 27);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestId);
    }

    public int queryNotices(
            int channelId,
            int pageIndex,
            int pageSize,
            ResultListener listener,
            int requestId

    ) {
        // The reply is decoded as ThreadListResponse.
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, ThreadListResponse.class);
        JsonParams params = new JsonParams(context);

        try {
            // Paged with "pn" and "ps", like queryNewsList.
            params.put("reqtype", 7);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
            params.put("pn", pageIndex);
            params.put("ps", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";

        return sendRequest(codec, urlPath, params.toString(), requestId);
    }

    public int queryNoticeDetail(int channelId, int noticeId, ResultListener listener, int requestid) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, ThreadDetailResponse.class);
        JsonParams params = new JsonParams(context);
        try {
            params.put("reqtype", 8);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
            // "tid" carries the notice id.
            params.put("tid", noticeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestid);
    }

    public int queryNearCategories(int channelId, ResultListener listener, int requestId) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, NoticeListResponse.class);
        JsonParams params = new JsonParams(context);
        try {

            // No paging keys are sent, so the reply is a single ungated list decoded as
            // NoticeListResponse.
            params.put("reqtype", 19);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestId);
    }

    /*************************
     * 修改密码
     *********************************/
    public int changePassword(
            String oldpass,
            String newpass,
            ResultListener listener,
            int requestid) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, SimpleResponse.class);
        JsonParams params = new JsonParams(context);
        try {
            params.put("reqtype", 28);
            // Both passwords go as top-level strings in the same JSON body as every other request.
            params.put("oldpwd", oldpass);
            params.put("newpwd", newpass);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestid);
    }

    /************************************
     * 获取账单列表
     **********************************/
    public int queryBills(
            int userId,
            int pageIndex,
            int pageSize,
            ResultListener listener,
            int requestid) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, BidListResponse.class);
        JsonParams params = new JsonParams(context);
        try {
            params.put("reqtype", 12);
            // uid comes from the userId argument rather than from RalbeNixApp, so the caller
            // chooses the user; the village is still read from the stored user info.
            params.put("uid", userId);
            params.put("pn", pageIndex);
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
            params.put("ps", pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestid);

    }

    public int queryShopDetail(int channelId, int shopId, ResultListener listener, int requestId) {

        JsonPacketCodec codec = new JsonPacketCodec(listener, context, ShopDetailResponse.class);
        JsonParams params = new JsonParams(context);
        try {
            params.put("reqtype", 21);
            // "nsid" carries the shop id.
            params.put("nsid", shopId);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(),
                requestId);

    }

    /**
     * 获取优惠券列表
     *
     * @param channelId
     * @param listener
     * @param requestId
     * @return
     */
    public int queryCoupons(
            int channelId,
            ResultListener listener,
            int requestId
    ) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, ArticleListResponse.class);
        JsonParams params = new JsonParams(context);
        try {
            // The reply is decoded as ArticleListResponse.
            params.put("reqtype", 22);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestId);
    }

    /**
     * 获取社区活动列表
     *
     * @param listener
     * @param requestId
     * @return
     */
    public int queryPromotions(
            ResultListener listener,
            int requestId
    ) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, AdListResponse.class);
        JsonParams params = new JsonParams(context);
        try {
            params.put("reqtype", 18);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
            // The page is fixed at pn 1, ps 200, so only the first 200 entries are ever asked for.
            params.put("pn", 1);
            params.put("ps", 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestId);
    }

    public int queryServiceContacts(
            int channelId,
            int serviceId,
            ResultListener listener,
            int requestId

    ) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, UserListResponse.class);
        JsonParams params = new JsonParams(context);

        try {
            params.put("reqtype", 17);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
            // "sid" carries the service id.
            params.put("sid", serviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestId);
    }

    public int queryServices(
            int channelId,
            ResultListener listener,
            int requestid) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, ItemListResponse.class);
        JsonParams params = new JsonParams(context);
        try {
            // Only reqtype, uid and village are sent; the reply is decoded as ItemListResponse.
            params.put("reqtype", 16);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestid);
    }

    public int queryBillDetail(int channelId, int billId, ResultListener listener, int requestid) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, BidDetailResponse.class);
        JsonParams params = new JsonParams(context);
        try {
            params.put("reqtype", 13);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
            // "bid" carries the bill id.
            params.put("bid", billId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestid);
    }

    public int queryShops(
            int categoryId,
            ResultListener listener,
            int requestId
    ) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, ShopListResponse.class);
        JsonParams params = new JsonParams(context);
        try {
            params.put("reqtype", 20);
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
            params.put("uid", RalbeNixApp.getInstance().getUserId());
            // "nid" carries the category whose shops are wanted.
            params.put("nid", categoryId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestId);
    }

    public int queryPostDetail(int messageType, int postId, ResultListener listener, int requestId) {
        JsonPacketCodec codec = new JsonPacketCodec(listener, context, ThreadRepliesResponse.class);
        JsonParams params = new JsonParams(context);

        try {

            params.put("uid", RalbeNixApp.getInstance().getUserId());
            params.put("village", RalbeNixApp.getInstance().getUserInfo().villageId);
            params.put("reqtype", 10);
            // "type" is the messageType argument, the same key that queryPosts and publishPost
            // send.
            params.put("type", messageType);
            // Here "sid" carries the post id, not a service id as in queryServiceContacts. With pn
            // 1 and ps 200, only the first 200 replies are asked for.
            params.put("sid", postId);
            params.put("pn", 1);
            params.put("ps", 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlPath = "/ralbenix/index.php/web/api/index";
        return sendRequest(codec, urlPath, params.toString(), requestId);
    }
}
