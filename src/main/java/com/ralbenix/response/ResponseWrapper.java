package com.ralbenix.response;

import org.json.JSONObject;

/**
 * Holds the transport error code, server result code and message, the raw JSON and the parsed
 * response for one request.
 */
public class ResponseWrapper {
    public final int errorCode;

    public final int resultCode;

    public final String resultDes;

    public final JSONObject rawJson;

    /**
     * Package-private; read outside the package only through the as-methods.
     */
    final Object response;

    public ResponseWrapper(int errcode, int retcode, String msg, JSONObject json, Object response) {
        this.errorCode = errcode;
        resultDes = msg;
        resultCode = retcode;
        this.rawJson = json;
        this.response = response;
    }

    /**
     * Returns the stored response as a BaseResponse, or null when none was stored or it is not a
     * BaseResponse.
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
     * Each as-method casts to its declared return type whatever the method name says; a stored
     * object of another type throws ClassCastException in the caller, while a null response
     * returns null.
     */
    public HomeResponse asLoginResponse() {
        return (HomeResponse) resolveResponse();
    }

    public ThreadListResponse asThreadListResponse() {
        return (ThreadListResponse) resolveResponse();
    }

    public FeedListResponse asPhotoListResponse() {
        return (FeedListResponse) resolveResponse();
    }

    public ThreadDetailResponse asThreadDetailResponse() {
        return (ThreadDetailResponse) resolveResponse();
    }

    public NewsDetailResponse asActionResponse() {
        return (NewsDetailResponse) resolveResponse();
    }

    public CityListResponse asBannerResponse() {
        return (CityListResponse) resolveResponse();
    }

    public VillageListResponse asSearchResponse() {
        return (VillageListResponse) resolveResponse();
    }

    public ShopListResponse asProfileResponse() {
        return (ShopListResponse) resolveResponse();
    }

    public LoginResponse asUserResponse() {
        return (LoginResponse) resolveResponse();
    }

    public NoticeListResponse asOrderResponse() {
        return (NoticeListResponse) resolveResponse();
    }

    public HotListResponse asHotListResponse() {
        return (HotListResponse) resolveResponse();
    }

    public ShopDetailResponse asTagResponse() {
        return (ShopDetailResponse) resolveResponse();
    }

    public ArticleListResponse asVoteResponse() {
        return (ArticleListResponse) resolveResponse();
    }

    public ItemListResponse asCategoryResponse() {
        return (ItemListResponse) resolveResponse();
    }

    public UserListResponse asReplyListResponse() {
        return (UserListResponse) resolveResponse();
    }

    public SimpleResponse2 asSimpleResponse() {
        return (SimpleResponse2) resolveResponse();
    }

    public BidListResponse asAddressResponse() {
        return (BidListResponse) resolveResponse();
    }

    public BidDetailResponse asContactResponse() {
        return (BidDetailResponse) resolveResponse();
    }

    public SimpleResponse asShareResponse() {
        return (SimpleResponse) resolveResponse();
    }

    public PhotoResponse asPhotoResponse() {
        return (PhotoResponse) resolveResponse();
    }

    @Override
    public String toString() {
        return String.format("mErrorCode %d, resultCode %d ,resultDes %s",
                errorCode, resultCode,
                resultDes);
    }

    public ThreadRepliesResponse asArticleResponse() {
        return (ThreadRepliesResponse) resolveResponse();
    }

    public VersionResponse asNoticeResponse() {
        return (VersionResponse) resolveResponse();
    }

    public UserInfoResponse asLinkResponse() {
        return (UserInfoResponse) resolveResponse();
    }

    public AdListResponse asNoticeListResponse() {
        return (AdListResponse) resolveResponse();
    }

    public ActionResponse asActionListResponse() {
        return (ActionResponse) resolveResponse();
    }

}
