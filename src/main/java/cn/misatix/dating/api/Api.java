/*
 * Declares the app's server calls as a Retrofit service interface, which an instance builds into
 * HTTP requests at runtime. Every call is a form-encoded POST that sends one field named code and
 * returns an RxJava 3 Observable of a BaseResp wrapping that endpoint's payload type. Nothing is
 * sent until the Observable is subscribed, so callers choose the threads and handle errors
 * themselves. Several paths are declared more than once with different payload types, so the same
 * server call can be read either as a typed bean or as raw JSON.
 */
package cn.misatix.dating.api;

import cn.misatix.dating.bean.LocationInfo;
import cn.misatix.dating.bean.VerifyDetailResp;
import cn.misatix.dating.bean.resp.AddExposureResp;
import cn.misatix.dating.bean.resp.AliOssResp;
import cn.misatix.dating.bean.resp.AllMatchResp;
import cn.misatix.dating.bean.resp.ChatByMatchedResp;
import cn.misatix.dating.bean.resp.CheckStatusResp;
import cn.misatix.dating.bean.resp.ChinaMainIpResp;
import cn.misatix.dating.bean.resp.CoinGoodsResp;
import cn.misatix.dating.bean.resp.CommentStatusResp;
import cn.misatix.dating.bean.resp.CommonListResp;
import cn.misatix.dating.bean.resp.DayRecommend;
import cn.misatix.dating.bean.resp.EmailConfigResp;
import cn.misatix.dating.bean.resp.ExposureResp;
import cn.misatix.dating.bean.resp.FAQResp;
import cn.misatix.dating.bean.resp.FakeMatchConfigResp;
import cn.misatix.dating.bean.resp.FriendBaseInfo;
import cn.misatix.dating.bean.resp.FriendDetailResp;
import cn.misatix.dating.bean.resp.Goods;
import cn.misatix.dating.bean.resp.HxTokenResp;
import cn.misatix.dating.bean.resp.HxVipVerifyStatusResp;
import cn.misatix.dating.bean.resp.InteractiveDetail;
import cn.misatix.dating.bean.resp.KeywordCheckResp;
import cn.misatix.dating.bean.resp.LikeMeResp;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.bean.resp.MyLikeResp;
import cn.misatix.dating.bean.resp.NopeSwipeResult;
import cn.misatix.dating.bean.resp.NotificationCountResp;
import cn.misatix.dating.bean.resp.OrderSnResp;
import cn.misatix.dating.bean.resp.PraiseContent;
import cn.misatix.dating.bean.resp.PrivateModeResp;
import cn.misatix.dating.bean.resp.RecommendChatResp;
import cn.misatix.dating.bean.resp.SubscriptionStatus;
import cn.misatix.dating.bean.resp.SwipeResult;
import cn.misatix.dating.bean.resp.SysNotificationResp;
import cn.misatix.dating.bean.resp.TopPicksResp;
import cn.misatix.dating.bean.resp.UpdateInfo;
import cn.misatix.dating.bean.resp.UpdatedHxUserInfo;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.bean.resp.UserIdResp;
import cn.misatix.dating.bean.resp.VisitorsMeResp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * All methods share one shape: a single code form field in, and a BaseResp out whose type argument
 * decides how the response data is read. Methods typed with JsonElement or JsonObject leave that
 * parsing to the caller. Others, such as nearBy and getProfileCard on api/home/hot, or
 * getFriendDetail and getFriendDetailByHxUserId on api/home/getUserInfoById, map the same server
 * call to different types or caller names. Most paths have no leading slash, so Retrofit resolves
 * them against the full base URL, including any path segment the base URL carries.
 */
public interface Api {

    /**
     * 获取配置
     */
    @FormUrlEncoded
    @POST("api/common/openApp")
    Observable<BaseResp<String>> initApp(@Field("code") String code);

    /**
     * 获取登录验证码
     */
    @FormUrlEncoded
    @POST("api/verify/getCode")
    Observable<BaseResp<String>> sendVerifyCode(@Field("code") String code);

    /**
     * 验证登录验证码
     */
    @FormUrlEncoded
    @POST("api/verify/verifyCode")
    Observable<BaseResp<String>> verifyUserCode(@Field("code") String code);

    /**
     * 检查邮件是否存在
     */
    @FormUrlEncoded
    @POST("api/register/checkEmail")
    Observable<BaseResp<com.google.gson.JsonElement>> checkEmailExist(@Field("code") String code);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("api/login/login")
    Observable<BaseResp<LoginInfo>> signIn(@Field("code") String code);

    /**
     * 更新环信用户信息
     */
    @FormUrlEncoded
    @POST("api/common/handlerEasemobMetadata")
    Observable<BaseResp<List<UpdatedHxUserInfo>>> updateHxUserInfo(@Field("code") String code);

    /**
     * Posts to api/common/commonList and reads the data as a list of CommonListResp entries. It
     * shares the single code field with every other call, so it needs nothing beyond an encoded
     * code string.
     */
    @FormUrlEncoded
    @POST("api/common/commonList")
    Observable<BaseResp<List<CommonListResp>>> getCommonList(@Field("code") String code);

    /**
     * This path starts with a slash, and so does the one on like. Retrofit resolves such a path
     * from the host root and drops any path segment on the base URL, so these two calls resolve
     * differently from the rest when the base URL has a path. The result is parsed as LoginInfo,
     * the same type signIn returns, so one handler can process both registration and login.
     */
    @FormUrlEncoded
    @POST("/api/register/register")
    Observable<BaseResp<LoginInfo>> signUp(@Field("code") String code);

    /**
     * 日推用户
     **/
    @FormUrlEncoded
    @POST("api/home/recommendedUsers")
    Observable<BaseResp<List<DayRecommend>>> dayRecommend(@Field("code") String code);

    /**
     * 喜欢我的
     **/
    @FormUrlEncoded
    @POST("api/discover/getLikeMe")
    Observable<BaseResp<LikeMeResp>> getLikeMe(@Field("code") String code);

    /**
     * 我喜欢的
     **/
    @FormUrlEncoded
    @POST("api/notify/getMyLike")
    Observable<BaseResp<MyLikeResp>> getMyLike(@Field("code") String code);

    /**
     * 最近访问我的
     **/
    @FormUrlEncoded
    @POST("api/notify/getVisitorMe")
    Observable<BaseResp<VisitorsMeResp>> getVisitorsMe(@Field("code") String code);

    /**
     * 热门推荐
     **/
    @FormUrlEncoded
    @POST("api/home/hot")
    Observable<BaseResp<List<FriendBaseInfo>>> nearBy(@Field("code") String code);

    /**
     * 交互分页
     **/
    @FormUrlEncoded
    @POST("api/notify/getLike")
    Observable<BaseResp<InteractiveDetail>> getInteractiveInfo(@Field("code") String code);

    /**
     * 新匹配
     **/
    @FormUrlEncoded
    @POST("api/discover/newMatch")
    Observable<BaseResp<InteractiveDetail>> getNewMatched(@Field("code") String code);

    /**
     * 搜索用户
     **/
    @FormUrlEncoded
    @POST("api/home/square")
    Observable<BaseResp<List<FriendBaseInfo>>> search(@Field("code") String code);

    /**
     * 搜索卡片
     **/
    @FormUrlEncoded
    @POST("api/home/hot")
    Observable<BaseResp<com.google.gson.JsonElement>> getProfileCard(@Field("code") String code);

    /**
     * 搜索卡片随机
     **/
    @FormUrlEncoded
    @POST("api/home/randSquare")
    Observable<BaseResp<com.google.gson.JsonElement>> randMeetCard(@Field("code") String code);

    /**
     * Kiss
     **/
    @FormUrlEncoded
    @POST("api/slide/kiss")
    Observable<BaseResp<com.google.gson.JsonElement>> kiss(@Field("code") String code);

    /**
     * 删除交互
     **/
    @FormUrlEncoded
    @POST("api/user/deleteInteraction")
    Observable<BaseResp<String>> hasBeenLocked(@Field("code") String code);

    /**
     * 向所有匹配用户发送私聊
     **/
    @FormUrlEncoded
    @POST("api/notify/chatAllMatch")
    Observable<BaseResp<ChatByMatchedResp>> chatByMatched(@Field("code") String code);

    /**
     * 发送聊天
     **/
    @FormUrlEncoded
    @POST("api/chat/chat")
    Observable<BaseResp<String>> chat(@Field("code") String code);

    /**
     * 用户详情
     **/
    @FormUrlEncoded
    @POST("api/user/userDetail")
    Observable<BaseResp<UserDetail>> getUserDetail(@Field("code") String code);

    /**
     * 注册配置
     **/
    @FormUrlEncoded
    @POST("api/user/getCommonInfo")
    Observable<BaseResp<EmailConfigResp>> getEmailConfig(@Field("code") String code);

    /**
     * 用户详情更新
     **/
    @FormUrlEncoded
    @POST("api/user/editProfile")
    Observable<BaseResp<String>> updateUserDetail(@Field("code") String code);

    /**
     * 用户详情更新
     **/
    @FormUrlEncoded
    @POST("api/user/editProfile")
    Observable<BaseResp<com.google.gson.JsonElement>> updateUserDetail2(@Field("code") String code);

    /**
     * 请求环信token
     **/
    @FormUrlEncoded
    @POST("api/user/getImAccount")
    Observable<BaseResp<HxTokenResp>> getHxToken(@Field("code") String code);

    /**
     * 重置密码
     **/
    @FormUrlEncoded
    @POST("api/verify/resetPasswordByCode")
    Observable<BaseResp<String>> resetPwd(@Field("code") String code);

    /**
     * 通用检测办法
     **/
    @FormUrlEncoded
    @POST("api/common/filterKeyword")
    Observable<BaseResp<KeywordCheckResp>> checkKeyword(@Field("code") String code);

    /**
     * 子首页的顶部顶置
     **/
    @FormUrlEncoded
    @POST("api/discover/getNewComing")
    Observable<BaseResp<TopPicksResp>> getNewTopPicks(@Field("code") String code);

    /**
     * 子首页的顶部认证
     **/
    @FormUrlEncoded
    @POST("api/discover/getVerifiedUsers")
    Observable<BaseResp<TopPicksResp>> getVerifiedTopPicks(@Field("code") String code);

    /**
     * 子首页的顶部最近活跃
     **/
    @FormUrlEncoded
    @POST("api/discover/getRecentlyActive")
    Observable<BaseResp<TopPicksResp>> getRecentlyActiveTopPicks(@Field("code") String code);

    /**
     * 子首页消息提示
     **/
    @FormUrlEncoded
    @POST("api/notify/messageNum")
    Observable<BaseResp<NotificationCountResp>> messageNum(@Field("code") String code);

    /**
     * 系统消息
     **/
    @FormUrlEncoded
    @POST("api/notify/getNotify")
    Observable<BaseResp<List<SysNotificationResp>>> sysMsg(@Field("code") String code);

    /**
     * 系统消息清楚
     **/
    @FormUrlEncoded
    @POST("api/notify/setEmptyNotify")
    Observable<BaseResp<String>> clearSysMsg(@Field("code") String code);

    /**
     * 登出
     **/
    @FormUrlEncoded
    @POST("api/login/logout")
    Observable<BaseResp<String>> signOut(@Field("code") String code);

    /**
     * IP检测是否为个中国
     **/
    @FormUrlEncoded
    @POST("api/common/checkIpLocation")
    Observable<BaseResp<ChinaMainIpResp>> checkIp(@Field("code") String code);

    /**
     * 日常maitch User
     **/
    @FormUrlEncoded
    @POST("api/notify/getAllMatch")
    Observable<BaseResp<AllMatchResp>> getAllMatch(@Field("code") String code);

    /**
     * 标记所有匹配为已读
     **/
    @FormUrlEncoded
    @POST("api/notify/readAllMatch")
    Observable<BaseResp<JsonObject>> viewedNewMatchFriend(@Field("code") String code);

    /**
     * 读取单条会话的所有未读
     **/
    @FormUrlEncoded
    @POST("api/chat/read")
    Observable<BaseResp<String>> read(@Field("code") String code);

    /**
     * 修改密码
     **/
    @FormUrlEncoded
    @POST("api/user/updateUserPassword")
    Observable<BaseResp<String>> changePwd(@Field("code") String code);

    /**
     * 用户账户删除
     **/
    @FormUrlEncoded
    @POST("api/user/cancel")
    Observable<BaseResp<String>> deleteAccount(@Field("code") String code);

    /**
     * 用户邮箱验证码确认
     **/
    @FormUrlEncoded
    @POST("api/user/emailConfirmByCode")
    Observable<BaseResp<String>> confirmEmail(@Field("code") String code);


    /**
     * 左滑
     **/
    @FormUrlEncoded
    @POST("api/slide/nope")
    Observable<BaseResp<NopeSwipeResult>> nope(@Field("code") String code);

    /**
     * 撤回左滑
     **/
    @FormUrlEncoded
    @POST("api/slide/cancelNope")
    Observable<BaseResp<NopeSwipeResult>> rewind(@Field("code") String code);

    /**
     * 超级喜欢
     **/
    @FormUrlEncoded
    @POST("api/slide/superLike")
    Observable<BaseResp<SwipeResult>> superLike(@Field("code") String code);

    /**
     * 喜欢
     **/
    @FormUrlEncoded
    @POST("/api/slide/like")
    Observable<BaseResp<SwipeResult>> like(@Field("code") String code);

    /**
     * 版本更新
     **/
    @FormUrlEncoded
    @POST("api/common/softUpdate")
    Observable<BaseResp<UpdateInfo>> getUpdateInfo(@Field("code") String code);

    /**
     * 用户举报
     **/
    @FormUrlEncoded
    @POST("api/user/addReport")
    Observable<BaseResp<String>> report(@Field("code") String code);

    /**
     * 用户黑名单
     **/
    @FormUrlEncoded
    @POST("api/user/addBlocklist")
    Observable<BaseResp<String>> block(@Field("code") String code);

    /**
     * 更新第一屏资料
     **/
    @FormUrlEncoded
    @POST("api/user/editSlideProfile1")
    Observable<BaseResp<com.google.gson.JsonElement>> updateFirstProfile(@Field("code") String code);

    /**
     * 更新第二屏资料
     **/
    @FormUrlEncoded
    @POST("api/user/editSlideProfile2")
    Observable<BaseResp<com.google.gson.JsonElement>> updateSecondProfile(@Field("code") String code);

    /**
     * 更新位置
     **/
    @FormUrlEncoded
    @POST("api/common/handlerLocation")
    Observable<BaseResp<LocationInfo>> updateLocation(@Field("code") String code);

    /**
     * 身份认证
     **/
    @FormUrlEncoded
    @POST("api/user/identityAuthenticate")
    Observable<BaseResp<String>> verify(@Field("code") String code);

    /**
     * 身份认证
     **/
    @FormUrlEncoded
    @POST("api/user/identityAuthenticate")
    Observable<BaseResp<com.google.gson.JsonElement>> verify2(@Field("code") String code);


    /**
     * 获取身份认证结果
     **/
    @FormUrlEncoded
    @POST("api/user/getIdentityAuthenticateInfo")
    Observable<BaseResp<VerifyDetailResp>> getVerifyDetail(@Field("code") String code);

    /**
     * 获取资料审核状态
     **/
    @FormUrlEncoded
    @POST("api/user/getUserProfileAuditInfo")
    Observable<BaseResp<CheckStatusResp>> getCheckStatus(@Field("code") String code);

    /**
     * 获取可用comment
     **/
    @FormUrlEncoded
    @POST("api/goods/getExistsUnusedComment")
    Observable<BaseResp<CommentStatusResp>> hasComment(@Field("code") String code);

    /**
     * 获取用户所有商品
     **/
    @FormUrlEncoded
    @POST("api/goods/goodsList")
    Observable<BaseResp<Goods>> goodsList(@Field("code") String code);

    /**
     * 根据ID获取用户详情
     **/
    @FormUrlEncoded
    @POST("api/home/getUserInfoById")
    Observable<BaseResp<FriendDetailResp>> getFriendDetail(@Field("code") String code);

    /**
     * 根据ID获取用户详情
     **/
    @FormUrlEncoded
    @POST("api/home/getUserInfoById")
    Observable<BaseResp<FriendDetailResp>> getFriendDetailByHxUserId(@Field("code") String code);

    /**
     * 设置隐身模式
     **/
    @FormUrlEncoded
    @POST("api/user/setStealthMode")
    Observable<BaseResp<PrivateModeResp>> setPrivateMode(@Field("code") String code);

    /**
     * 验证环信套餐状态
     **/
    @FormUrlEncoded
    @POST("api/notify/getUserInfoByHxIm")
    Observable<BaseResp<HxVipVerifyStatusResp>> syncHxVipVerifyStatus(@Field("code") String code);

    /**
     * 获取配置表
     **/
    @FormUrlEncoded
    @POST("api/common/getLevelMatchConfig")
    Observable<BaseResp<FakeMatchConfigResp>> getRandomMatchConfig(@Field("code") String code);


    /**
     * 获取金币商品列表
     **/
    @FormUrlEncoded
    @POST("api/goods/goodsList")
    Observable<BaseResp<CoinGoodsResp>> coinGoodsList(@Field("code") String code);



    /**
     * 获取阿里云oss配置
     **/
    @FormUrlEncoded
    @POST("api/common/getAliOssSts")
    Observable<BaseResp<AliOssResp>> getAliOss(@Field("code") String code);


    /**
     * 获取随机内容
     **/
    @FormUrlEncoded
    @POST("api/common/getCommentRandom")
    Observable<BaseResp<PraiseContent>> getPraiseContent(@Field("code") String code);



    /**
     * 调用升级修改次数
     **/
    @FormUrlEncoded
    @POST("api/user/addUserAppNum")
    Observable<BaseResp<String>> getPraiseFreeVip(@Field("code") String code);


    /**
     * 获取回复信息
     **/
    @FormUrlEncoded
    @POST("api/chat/getCandidateChat")
    Observable<BaseResp<List<RecommendChatResp>>> getRecommendChat(@Field("code") String code);


    /**
     * 创建订单
     **/
    @FormUrlEncoded
    @POST("api/pay.vip.pay/makeOrder")
    Observable<BaseResp<OrderSnResp>> makeOrder(@Field("code") String code);


    /**
     * 校验谷歌支付
     **/
    @FormUrlEncoded
    @POST("api/pay.vip.pay/examineGoogle")
    Observable<BaseResp<String>> checkPurchaseStatus(@Field("code") String code);


    /**
     * 常见问题
     **/
    @FormUrlEncoded
    @POST("api/common/getFaq")
    Observable<BaseResp<List<FAQResp>>> faq(@Field("code") String code);


    /**
     * 反馈
     **/
    @FormUrlEncoded
    @POST("api/common/feedBackAdd")
    Observable<BaseResp<String>> feedback(@Field("code") String code);

    /**
     * 通过环信ID 获取UserId
     **/
    @FormUrlEncoded
    @POST("api/notify/getUserIdByHxIm")
    Observable<BaseResp<UserIdResp>> getUserIdByHxUserId(@Field("code") String code);

    /**
     * 校验谷歌订阅状态
     **/
    @FormUrlEncoded
    @POST("api/user/verifyGoogleSubscription")
    Observable<BaseResp<SubscriptionStatus>> verifySubscriptionStatus(@Field("code") String code);

    /**
     * 获取曝光首页列表
     **/
    @FormUrlEncoded
    @POST("api/exposure_wall/getExposureWall")
    Observable<BaseResp<ExposureResp>> exposureList(@Field("code") String code);

    /**
     * 新增 曝光首页
     **/
    @FormUrlEncoded
    @POST("api/exposure_wall/addExposureWall")
    Observable<BaseResp<AddExposureResp>> addExposure(@Field("code") String code);




}
