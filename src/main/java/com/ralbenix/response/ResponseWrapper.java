/*
 * Carries the outcome of one request: an error code, a result code and message, the raw JSON and a
 * parsed response object. Callers pick the as-method that matches the request they made. Each
 * as-method casts the object that resolveResponse returns, and resolveResponse gives null when
 * nothing was stored. toString summarises the three status values on one line.
 */
package com.ralbenix.response;

import org.json.JSONObject;

public class ResponseWrapper {
    public final int errorCode;

    public final int resultCode;

    public final String resultDes;

    public final JSONObject rawJson;

    /**
     * Package-private and untyped; outside the package it is reached only through the as-methods.
     */
    final Object response;

    /**
     * Nothing is checked; a null response makes every as-method return null.
     */
    public ResponseWrapper(int errcode, int retcode, String msg, JSONObject json, Object response) {
        this.errorCode = errcode;
        resultDes = msg;
        resultCode = retcode;
        this.rawJson = json;
        this.response = response;
    }

    /**
     * Also returns null when the stored object is not a BaseResponse, because the
     * ClassCastException is caught and logged inside the try.
     */
    private BaseResponse resolveResponse() {
        try {
            if (null != response) {
                return (BaseResponse) response;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Each as-method casts to its declared return type; a stored
     * object of another type throws ClassCastException in the caller, while a null response
     * returns null.
     */
    public HomeResponse asHomeResponse() {
        return (HomeResponse) resolveResponse();
    }

    public ThreadListResponse asThreadListResponse() {
        return (ThreadListResponse) resolveResponse();
    }

    public FeedListResponse asFeedListResponse() {
        return (FeedListResponse) resolveResponse();
    }

    public ThreadDetailResponse asThreadDetailResponse() {
        return (ThreadDetailResponse) resolveResponse();
    }

    public NewsDetailResponse asNewsDetailResponse() {
        return (NewsDetailResponse) resolveResponse();
    }

    public CityListResponse asCityListResponse() {
        return (CityListResponse) resolveResponse();
    }

    public VillageListResponse asVillageListResponse() {
        return (VillageListResponse) resolveResponse();
    }

    public ShopListResponse asShopListResponse() {
        return (ShopListResponse) resolveResponse();
    }

    /**
     * LoginNotifier.onSuccess reads the login result through this method.
     */
    public LoginResponse asLoginResponse() {
        return (LoginResponse) resolveResponse();
    }

    public NoticeListResponse asNoticeListResponse() {
        return (NoticeListResponse) resolveResponse();
    }

    public HotListResponse asHotListResponse() {
        return (HotListResponse) resolveResponse();
    }

    public ShopDetailResponse asShopDetailResponse() {
        return (ShopDetailResponse) resolveResponse();
    }

    public ArticleListResponse asArticleListResponse() {
        return (ArticleListResponse) resolveResponse();
    }

    public ItemListResponse asItemListResponse() {
        return (ItemListResponse) resolveResponse();
    }

    public UserListResponse asUserListResponse() {
        return (UserListResponse) resolveResponse();
    }

    public SimpleResponse2 asSimpleResponse2() {
        return (SimpleResponse2) resolveResponse();
    }

    public BidListResponse asBidListResponse() {
        return (BidListResponse) resolveResponse();
    }

    public BidDetailResponse asBidDetailResponse() {
        return (BidDetailResponse) resolveResponse();
    }

    public SimpleResponse asSimpleResponse() {
        return (SimpleResponse) resolveResponse();
    }

    public PhotoResponse asPhotoResponse() {
        return (PhotoResponse) resolveResponse();
    }

    @Override
    public String toString() {
        // For example, error 0, result 3 and message "bad" give "mErrorCode 0, resultCode 3
        // ,resultDes bad"; a null message prints as "null".
        return String.format("mErrorCode %d, resultCode %d ,resultDes %s",
                errorCode, resultCode,
                resultDes);
    }

    public ThreadRepliesResponse asThreadRepliesResponse() {
        return (ThreadRepliesResponse) resolveResponse();
    }

    public VersionResponse asVersionResponse() {
        return (VersionResponse) resolveResponse();
    }

    public UserInfoResponse asUserInfoResponse() {
        return (UserInfoResponse) resolveResponse();
    }

    public AdListResponse asAdListResponse() {
        return (AdListResponse) resolveResponse();
    }

    public ActionResponse asActionResponse() {
        return (ActionResponse) resolveResponse();
    }

}
