package com.zendatec.housekeeping.control;

import com.zendatec.housekeeping.bean.AddressBean;
import com.zendatec.housekeeping.bean.AllUnCommentBean;
import com.zendatec.housekeeping.bean.CodeBean;
import com.zendatec.housekeeping.bean.HomeBean;
import com.zendatec.housekeeping.bean.MessageBean;
import com.zendatec.housekeeping.bean.OrderBean;
import com.zendatec.housekeeping.bean.PathBean;
import com.zendatec.housekeeping.bean.PjCommentBean;
import com.zendatec.housekeeping.bean.QiniuBean;
import com.zendatec.housekeeping.bean.ServiceDetailBean;
import com.zendatec.housekeeping.bean.ShelvesClass;
import com.zendatec.housekeeping.bean.StateBean;
import com.zendatec.housekeeping.bean.TokenBean;
import com.zendatec.housekeeping.bean.UserBean;
import com.zendatec.housekeeping.bean.VersionBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpBean;
import com.zendatec.housekeeping.network.RxHttp.BaseHttpDataBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoint definitions. Each call returns an Observable that sends its request when
 * subscribed, and sends it again on every new subscription. Paths starting with "/" resolve
 * against the host root of the base URL, so any path the base URL carries is dropped. getVersion's
 * path has no leading slash, so it resolves under the base URL's path. getVersion marks project as
 * encoded, so its value is inserted without escaping and a "/" in it adds path segments.
 * getVersion alone is wrapped in BaseHttpDataBean rather than BaseHttpBean. Query names are sent
 * exactly as written, and their case differs between calls: "Page" and "Size" for getHomePro and
 * getCommentBySid, "page" and "size" elsewhere, "orderId" versus "orderid", and "addressid". Keep
 * each spelling when editing. A null query value is left out of the URL. cancelOrder is a DELETE
 * that carries its data as query parameters, not a body. Body-taking calls send the RequestBody
 * with whatever media type the caller built into it.
 */
public interface ApiService {
    //登录
    @POST("/api/user/pub/login")
    Observable<BaseHttpBean<TokenBean>> login(@Body RequestBody body);
    //刷新token
    @POST("/api/user/pub/refresh")
    Observable<BaseHttpBean<TokenBean>> refreshToken(@Query("token") String token);
    //获取用户信息
    @GET("/api/user/info")
    Observable<BaseHttpBean<UserBean>> getUserInfo();
    //获取用户地址列表
    @GET("/api/user/address/list")
    Observable<BaseHttpBean<List<AddressBean>>> getAddresses();
    //查询服务分类
    @GET("/api/service/pub/options/{companyId}")
    Observable<BaseHttpBean<List<ShelvesClass>>> getShelves(@Path("companyId")String companyId);
    //搜索服务
    @GET("/api/service/pub/service/search")
    Observable<BaseHttpBean<List<ShelvesClass>>> searchService(@Query("companyId") String companyId,@Query("name") String name);
    //获取服务详情
    @GET("/api/service/pub/service/{id}")
    Observable<BaseHttpBean<ServiceDetailBean>> getServiceDetail(@Path("id")String id);
    //公用，发送短信验证码
    @POST("/api/user/pub/sms")
    Observable<BaseHttpBean<String>> sendSMS(@Query("type") int type,@Query("mobile") String mobile, @Query("worker") boolean worker);
    //公用，根据企业代码获取企业Id
    @GET("/api/company/pub/info")
    Observable<BaseHttpBean<CodeBean>> getCodeId(@Query("code") String code);
    //公用，设置密码
    @POST("/api/user/pub/set/pwd")
    Observable<BaseHttpBean<String>> resetPwd(@Query("mobile") String mobile,@Query("code") String code,@Query("pwd") String pwd);
    //保存地址
    @POST("/api/user/address/save")
    Observable<BaseHttpBean<String>> saveAddresses(@Body RequestBody body);
    //删除地址
    @POST("/api/user/address/del")
    Observable<BaseHttpBean<String>> delAddresses(@Query("addressid") String addressid);
    //提交反馈
    @POST("/api/user/feedback")
    Observable<BaseHttpBean<String>> submitYj(@Body RequestBody body);
    //查询首页广告列表
    @GET("/api/service/pub/indexAd/list")
    Observable<BaseHttpBean<HomeBean>> getHomePro(@Query("CompanyId") String companyId,@Query("AdType") int AdType,@Query("Page") int Page,@Query("Size") int Size);
    //获取七牛上传配置
    @GET("/api/user/upload/config")
    Observable<BaseHttpBean<QiniuBean>> getToken(@Query("fileName") String fileName);
    //获取版本信息
    @GET("api/appversion/{project}")
    Observable<BaseHttpDataBean<VersionBean>> getVersion(@Path(encoded = true, value = "project") String project);
    //更新用户信息
    @POST("/api/user/update/info")
    Observable<BaseHttpBean<String>> updateInfo(@Body RequestBody body);
    //预约
    @POST("/api/order/user")
    Observable<BaseHttpBean<String>> submitYuYue(@Body RequestBody body);
    //取消订单
    @DELETE("/api/order/user/cancel")
    Observable<BaseHttpBean<String>> cancelOrder(@Query("orderId") String orderid, @Query("remark") String remark);
    //获取全部订单
    @POST("/api/order/user/list")
    Observable<BaseHttpBean<List<OrderBean>>> getOrderList(@Body RequestBody body);
    //查询服务评价
    @GET("/api/service/pub/service/evaluate")
    Observable<BaseHttpBean<PjCommentBean>> getCommentBySid(@Query("ServiceId")String sid,@Query("Page")int page,@Query("Size")int size);
    //查询全部评论
    @GET("/api/service/evaluate")
    Observable<BaseHttpBean<PjCommentBean>> getAllComment(@Query("page") int page,@Query("size") int size);
    //获取所有未评价订单
    @POST("/api/order/user/list/eva")
    Observable<BaseHttpBean<List<AllUnCommentBean>>> getAllUnComment(@Body RequestBody body);
    //发表评论
    @POST("/api/order/user/eva")
    Observable<BaseHttpBean<String>> submitPj(@Body RequestBody body);
    //查询全部订单状态
    @GET("/api/order/list/status")
    Observable<BaseHttpBean<String>> getAllOrderState();
    //查询订单详情
    @GET("/api/order/user")
    Observable<BaseHttpBean<OrderBean>> getOrderDetail(@Query("orderid") String orderid);
    //查询订单状态记录
    @GET("/api/order/list/order/state")
    Observable<BaseHttpBean<List<StateBean>>> getOrderStateRecord(@Query("orderId") String orderId);
    //订单支付
    @POST("/api/order/pub/pay")
    Observable<BaseHttpBean<String>> payLine(@Query("orderId") String orderid,@Query("payType") int payType);
    //获取消息列表
    @GET("/api/user/msg/list")
    Observable<BaseHttpBean<List<MessageBean>>> getMsgList(@Query("page") int page,@Query("size") int size);
    //消息已读
    @POST("/api/user/msg/read")
    Observable<BaseHttpBean<String>> readMsg(@Query("msgId")String id);
    //删除消息
    @POST("/api/user/msg/del")
    Observable<BaseHttpBean<String>> delMsg(@Query("msgId")String id);
    //清空消息
    @POST("/api/user/msg/clear")
    Observable<BaseHttpBean<String>> clearMsg();
    //获取图片地址前缀
    @GET("/api/user/pub/pic/gateway")
    Observable<BaseHttpBean<PathBean>> getPicPath();
}
