/*
 * Wraps each remote call of the app in one callback-style method, so callers get results through
 * OnResultClick instead of handling RxJava types themselves. Every method asks
 * RxRetrofit.getInstance() for an ApiService, calls one endpoint method to get an Observable, and
 * hands it to an RxHttp sender with two Consumers. One Consumer passes the response envelope to
 * result.success and the other passes any Throwable to result.fail. Methods that carry a JSON
 * string first wrap it in an OkHttp RequestBody, while the rest pass their arguments straight to
 * ApiService. The class has no fields, and getVersion is the one method that changes RxRetrofit's
 * setup, switching it before its request and restoring it after.
 */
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
import com.zendatec.housekeeping.network.RxHttp.RxHttp;
import com.zendatec.housekeeping.network.RxHttp.RxRetrofit;
import com.zendatec.housekeeping.network.interfacer.OnResultClick;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * With no fields and no explicit constructor, any instance behaves like any other; no method here
 * reads the result of another, so they can be called in any order from this class's side.
 */
public class ApiControl {
    
    /**
     * Unlike every other method, it wraps its request between two RxRetrofit calls and sends it
     * with sendRequest1. Its envelope type is BaseHttpDataBean rather than BaseHttpBean, so
     * callers read the VersionBean through that type. channelName is passed on unchecked.
     */
    public void getVersion(String channelName, OnResultClick<BaseHttpDataBean<VersionBean>> result) {

        RxRetrofit.changeAppVersion();//切换url 并重新生成新的Retrofit

        // The service is created only after changeAppVersion has run, so this Observable is built
        // from the switched setup rather than the one the other methods use.
        Observable<BaseHttpDataBean<VersionBean>> get =
                RxRetrofit.getInstance()
                        .create(ApiService.class).getVersion(channelName);

        // This is the only call to sendRequest1 in this class, matching the BaseHttpDataBean
        // envelope that only this method uses.
        RxHttp.sendRequest1(get, new Consumer<BaseHttpDataBean<VersionBean>>() {
            @Override
            public void accept(BaseHttpDataBean<VersionBean> bean) throws Exception {
                // The whole BaseHttpDataBean is forwarded; the VersionBean inside is neither read
                // nor compared with anything here.
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });


        // Runs right after sendRequest1 returns, putting RxRetrofit back to its usual path for the
        // next getInstance() call in any other method. The Observable handed over above was
        // already created from the switched instance before this line.
        RxRetrofit.apiPath();//重新切换重url 并重新生成新的Retrofit
    }

    /**
     * type and telNumber are forwarded unchanged. The third ApiService argument is always the
     * literal false here, so callers cannot set it. No JSON body is built, yet this request goes
     * through sendRequest.
     */
    public void sendSMS(int type , String telNumber,OnResultClick<BaseHttpBean<String>> result) {
        Observable<BaseHttpBean<String>> get =
                RxRetrofit.getInstance()
                        .create(ApiService.class).sendSMS(type, telNumber,false);

        RxHttp.sendRequest(get, new Consumer<BaseHttpBean<String>>() {
            @Override
            public void accept(BaseHttpBean<String> bean) throws Exception {
                // Passes the whole BaseHttpBean on, so any status or message inside it must be
                // read by the caller; this method does not look at it.
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });
    }

    /**
     * params must already be JSON text. It is wrapped as is, with no parsing or validation in this
     * method.
     */
    public void login(String params, OnResultClick<BaseHttpBean<TokenBean>> result) {

        // 设置参数
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , params);

        //获取数据
        Observable<BaseHttpBean<TokenBean>> post =
                RxRetrofit.getInstance()
                .create(ApiService.class).login(requestBody);

        // Every method that posts a JSON RequestBody sends it through sendRequest. The others use
        // sendRequestTo, except getVersion (sendRequest1) and sendSMS (sendRequest). Keep the same
        // sender when adding a similar call.
        RxHttp.sendRequest(post, new Consumer<BaseHttpBean<TokenBean>>() {
            @Override
            public void accept(BaseHttpBean<TokenBean> bean) throws Exception {

                // The TokenBean is only forwarded inside its envelope and nothing here stores it,
                // so keeping the token for later requests is left to the caller.
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The Throwable reaches the caller unchanged; this class neither retries nor maps
                // it to another error.
                result.fail(throwable);
            }
        });

    }

    /**
     * phone, code and pwd are passed as separate values, not as a JSON body.
     */
    public void resetPwd(String phone, String code, String pwd, OnResultClick<BaseHttpBean<String>> result ) {

        // The three values go to ApiService.resetPwd in the order phone, code, pwd. All three are
        // String, so swapping two of them here would still compile and would send the wrong
        // values.
        Observable<BaseHttpBean<String>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .resetPwd(phone,code,pwd);

        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<String>>() {
            @Override
            public void accept(BaseHttpBean<String> bean) throws Exception {
                // The bean reaches the caller as received, so whether the reset was accepted has
                // to be read from its contents.
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }


    /**
     * Takes no argument at all, so nothing here chooses which user's data comes back;
     * ApiService.getUserInfo is called with nothing.
     */
    public void getUserInfo(OnResultClick<BaseHttpBean<UserBean>> result) {

        Observable<BaseHttpBean<UserBean>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .getUserInfo();

        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<UserBean>>() {
            @Override
            public void accept(BaseHttpBean<UserBean> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }

    /**
     * The list arrives inside the envelope as the reply holds it. This method neither sorts nor
     * filters it and does not treat an empty list differently.
     */
    public void getAddresses(OnResultClick<BaseHttpBean<List<AddressBean>>> result) {

        Observable<BaseHttpBean<List<AddressBean>>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .getAddresses();

        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<List<AddressBean>>>() {
            @Override
            public void accept(BaseHttpBean<List<AddressBean>> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });
    }

    /**
     * Saves through ApiService.saveAddresses with params as the JSON body. The reply payload is
     * typed as a plain String, so nothing structured about the saved address comes back here.
     */
    public void saveAddress(String params, OnResultClick<BaseHttpBean<String>> result) {
        // In OkHttp 3, RequestBody.create with a String encodes it using the charset named in the
        // media type, here UTF-8. A null params throws on the calling thread before any Observable
        // is created.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), params);
        Observable<BaseHttpBean<String>> post = RxRetrofit
                .getInstance().create(ApiService.class)
                .saveAddresses(requestBody);

        RxHttp.sendRequest(post, new Consumer<BaseHttpBean<String>>() {
            @Override
            public void accept(BaseHttpBean<String> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }

    /**
     * param is forwarded unchanged to ApiService.getCodeId; a null or empty value is not rejected
     * here.
     */
    public void getCodeId(String param, OnResultClick<BaseHttpBean<CodeBean>> result) {

        Observable<BaseHttpBean<CodeBean>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .getCodeId(param);

        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<CodeBean>>() {
            @Override
            public void accept(BaseHttpBean<CodeBean> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }

    /**
     * companyId, adType, page and size are forwarded unchecked. Zero or negative values reach the
     * server as given.
     */
    public void getHomePro(String companyId, int adType,int page,int size, OnResultClick<BaseHttpBean<HomeBean>> result) {

        // The four arguments reach ApiService.getHomePro in the same order they arrive.
        Observable<BaseHttpBean<HomeBean>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .getHomePro(companyId,adType,page,size);

        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<HomeBean>>() {
            @Override
            public void accept(BaseHttpBean<HomeBean> bean) throws Exception {
                // Nothing is cached in this class, so each call with the same arguments sends a
                // new request.
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });
    }

    /**
     * Returns the same TokenBean envelope as login, but it passes param directly instead of as a
     * JSON body and goes through sendRequestTo rather than sendRequest.
     */
    public void refreshToken(String param, OnResultClick<BaseHttpBean<TokenBean>> result) {

        Observable<BaseHttpBean<TokenBean>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .refreshToken(param);

        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<TokenBean>>() {
            @Override
            public void accept(BaseHttpBean<TokenBean> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }

    /**
     * param is forwarded unchanged, and the ServiceDetailBean is handed over inside its envelope
     * without any check.
     */
    public void getServiceDetail(String param, OnResultClick<BaseHttpBean<ServiceDetailBean>> result) {

        Observable<BaseHttpBean<ServiceDetailBean>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .getServiceDetail(param);

        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<ServiceDetailBean>>() {
            @Override
            public void accept(BaseHttpBean<ServiceDetailBean> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });
    }

    /**
     * Shares the List<ShelvesClass> envelope type with searchService, so one OnResultClick
     * implementation can handle both results.
     */
    public void getShelves(String param, OnResultClick<BaseHttpBean<List<ShelvesClass>>> result) {

        Observable<BaseHttpBean<List<ShelvesClass>>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .getShelves(param);

        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<List<ShelvesClass>>>() {
            @Override
            public void accept(BaseHttpBean<List<ShelvesClass>> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }

    /**
     * companyId and keyword are forwarded as given, including empty strings.
     */
    public void searchService(String companyId,String keyword, OnResultClick<BaseHttpBean<List<ShelvesClass>>> result) {
        // Both strings go straight into ApiService.searchService; nothing is trimmed or
        // lower-cased here.
        Observable<BaseHttpBean<List<ShelvesClass>>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .searchService(companyId,keyword);


        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<List<ShelvesClass>>>() {
            @Override
            public void accept(BaseHttpBean<List<ShelvesClass>> bean) throws Exception {
                // An empty result list is forwarded like any other; no fallback search is tried.
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }

    /**
     * 提交
     * @param param json
     * @param result
     */
    public void submitYuYue(String param, OnResultClick<BaseHttpBean<String>> result) {
        // The charset in the media type makes OkHttp encode param as UTF-8, so non-ASCII text in
        // the JSON is sent in that encoding.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , param);
        Observable<BaseHttpBean<String>> post = RxRetrofit.getInstance()
                .create(ApiService.class)
                .submitYuYue(requestBody);


        RxHttp.sendRequest(post, new Consumer<BaseHttpBean<String>>() {
            @Override
            public void accept(BaseHttpBean<String> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }

    /**
     * Unlike getMsgList, getAllComment and getCommentBySid, which take page values as arguments,
     * this query carries all its filters in the JSON body. Any paging fields must therefore be
     * inside param.
     */
    public void getOrderList(String param, OnResultClick<BaseHttpBean<List<OrderBean>>> result) {
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , param);
        Observable<BaseHttpBean<List<OrderBean>>> post = RxRetrofit.getInstance()
                .create(ApiService.class)
                .getOrderList(requestBody);


        // Follows the same JSON-body path as login, so it uses sendRequest even though it only
        // reads data.
        RxHttp.sendRequest(post, new Consumer<BaseHttpBean<List<OrderBean>>>() {
            @Override
            public void accept(BaseHttpBean<List<OrderBean>> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }

    /**
     * Takes no argument, and the PathBean comes back inside the envelope without being read here.
     */
    public void getPicPath(OnResultClick<BaseHttpBean<PathBean>> result) {

        Observable<BaseHttpBean<PathBean>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .getPicPath();

        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<PathBean>>() {
            @Override
            public void accept(BaseHttpBean<PathBean> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }

    /**
     * The payload is typed as String rather than a bean, so any structure in it has to be parsed
     * by the caller.
     */
    public void getAllOrderState(OnResultClick<BaseHttpBean<String>> result) {
        Observable<BaseHttpBean<String>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .getAllOrderState();


        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<String>>() {
            @Override
            public void accept(BaseHttpBean<String> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });
    }

    /**
     * orderId and reason are forwarded as given and in that order; an empty reason is not refused
     * here.
     */
    public void cancelOrder(String orderId, String reason, OnResultClick<BaseHttpBean<String>> result) {
        Observable<BaseHttpBean<String>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .cancelOrder(orderId,reason);


        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<String>>() {
            @Override
            public void accept(BaseHttpBean<String> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }

    /**
     * Calls ApiService.payLine, not an endpoint named getPay. payType is an int passed on with no
     * range check, so a value such as 0 or -1 reaches ApiService as is.
     */
    public void getPay(String orderId, int payType, OnResultClick<BaseHttpBean<String>> result) {
        Observable<BaseHttpBean<String>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .payLine(orderId,payType);


        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<String>>() {
            @Override
            public void accept(BaseHttpBean<String> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }

    /**
     * param goes to ApiService.getOrderDetail unchanged, and a single OrderBean comes back rather
     * than the list that getOrderList returns.
     */
    public void getOrderDetail(String param, OnResultClick<BaseHttpBean<OrderBean>> result) {
        Observable<BaseHttpBean<OrderBean>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .getOrderDetail(param);


        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<OrderBean>>() {
            @Override
            public void accept(BaseHttpBean<OrderBean> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });


    }

    /**
     * Follows the same path as submitYuYue and submitPj: param is wrapped as UTF-8 JSON, sent with
     * sendRequest, and a String payload is forwarded.
     */
    public void submitYj(String param, OnResultClick<BaseHttpBean<String>> result) {
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , param);
        Observable<BaseHttpBean<String>> post = RxRetrofit.getInstance()
                .create(ApiService.class)
                .submitYj(requestBody);


        RxHttp.sendRequest(post, new Consumer<BaseHttpBean<String>>() {
            @Override
            public void accept(BaseHttpBean<String> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }
    /**
     * page and pageSize are forwarded unchecked, as in getAllComment, so zero or negative values
     * reach ApiService as given.
     */
    public void getMsgList(int page, int pageSize, OnResultClick<BaseHttpBean<List<MessageBean>>> result) {
        Observable<BaseHttpBean<List<MessageBean>>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .getMsgList(page,pageSize);


        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<List<MessageBean>>>() {
            @Override
            public void accept(BaseHttpBean<List<MessageBean>> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });


    }
    /**
     * param goes to ApiService.readMsg unchanged, and the String reply is forwarded whole.
     */
    public void readMsg(String param, OnResultClick<BaseHttpBean<String>> result) {
        Observable<BaseHttpBean<String>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .readMsg(param);


        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<String>>() {
            @Override
            public void accept(BaseHttpBean<String> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });


    }

    /**
     * param goes to ApiService.delMsg unchanged; unlike clearMsg, this call takes an argument.
     */
    public void delMsg(String param, OnResultClick<BaseHttpBean<String>> result) {
        Observable<BaseHttpBean<String>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .delMsg(param);


        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<String>>() {
            @Override
            public void accept(BaseHttpBean<String> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });


    }

    /**
     * Takes no argument, so whatever ApiService.clearMsg acts on is set by that call alone.
     */
    public void clearMsg(OnResultClick<BaseHttpBean<String>> result) {
        Observable<BaseHttpBean<String>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .clearMsg();


        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<String>>() {
            @Override
            public void accept(BaseHttpBean<String> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });


    }

    /**
     * Calls ApiService.delAddresses with param as a plain value, while saveAddress sends a JSON
     * body, so the two address writes go through different RxHttp senders.
     */
    public void delAddress(String param, OnResultClick<BaseHttpBean<String>> result) {
        Observable<BaseHttpBean<String>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .delAddresses(param);

        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<String>>() {
            @Override
            public void accept(BaseHttpBean<String> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }

    /**
     * param is forwarded unchanged, and the QiniuBean is passed on inside its envelope without
     * being read here.
     */
    public void getToken(String param, OnResultClick<BaseHttpBean<QiniuBean>> result) {
        Observable<BaseHttpBean<QiniuBean>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .getToken(param);

        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<QiniuBean>>() {
            @Override
            public void accept(BaseHttpBean<QiniuBean> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });


    }
    /**
     * Takes the JSON-body path, so param must be complete JSON text. Only a String payload comes
     * back.
     */
    public void submitPj(String param, OnResultClick<BaseHttpBean<String>> result) {
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , param);
        Observable<BaseHttpBean<String>> post = RxRetrofit.getInstance()
                .create(ApiService.class)
                .submitPj(requestBody);


        RxHttp.sendRequest(post, new Consumer<BaseHttpBean<String>>() {
            @Override
            public void accept(BaseHttpBean<String> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }
    /**
     * The reply payload is a String, so no updated user data returns from this call. Callers that
     * need the new values must fetch them separately, for example through getUserInfo.
     */
    public void updateInfo(String param, OnResultClick<BaseHttpBean<String>> result) {
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , param);
        Observable<BaseHttpBean<String>> post = RxRetrofit.getInstance()
                .create(ApiService.class)
                .updateInfo(requestBody);


        RxHttp.sendRequest(post, new Consumer<BaseHttpBean<String>>() {
            @Override
            public void accept(BaseHttpBean<String> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }
    /**
     * Although it only returns a list, it posts param as a JSON body like getOrderList and
     * therefore uses sendRequest.
     */
    public void getAllUnComment(String param,OnResultClick<BaseHttpBean<List<AllUnCommentBean>>> result) {
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , param);
        Observable<BaseHttpBean<List<AllUnCommentBean>>> post = RxRetrofit.getInstance()
                .create(ApiService.class)
                .getAllUnComment(requestBody);


        RxHttp.sendRequest(post, new Consumer<BaseHttpBean<List<AllUnCommentBean>>>() {
            @Override
            public void accept(BaseHttpBean<List<AllUnCommentBean>> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });
    }
    /**
     * Returns the same PjCommentBean envelope as getCommentBySid but takes no id, only the two
     * paging values.
     */
    public void getAllComment(int page, int pageSize, OnResultClick<BaseHttpBean<PjCommentBean>> result) {

        Observable<BaseHttpBean<PjCommentBean>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .getAllComment(page,pageSize);

        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<PjCommentBean>>() {
            @Override
            public void accept(BaseHttpBean<PjCommentBean> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });
    }

    /**
     * param comes first and the paging values follow, matching the argument order of
     * ApiService.getCommentBySid.
     */
    public void getCommentBySid(String param, int page, int pageSize, OnResultClick<BaseHttpBean<PjCommentBean>> result) {
        Observable<BaseHttpBean<PjCommentBean>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .getCommentBySid(param,page,pageSize);

        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<PjCommentBean>>() {
            @Override
            public void accept(BaseHttpBean<PjCommentBean> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }

    /**
     * Calls ApiService.getOrderStateRecord. The StateBean list is forwarded in whatever order the
     * reply holds it, with no sorting here.
     */
    public void getStateRecord(String param, OnResultClick<BaseHttpBean<List<StateBean>>> result) {
        Observable<BaseHttpBean<List<StateBean>>> get = RxRetrofit
                .getInstance().create(ApiService.class)
                .getOrderStateRecord(param);

        RxHttp.sendRequestTo(get, new Consumer<BaseHttpBean<List<StateBean>>>() {
            @Override
            public void accept(BaseHttpBean<List<StateBean>> bean) throws Exception {
                result.success(bean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                result.fail(throwable);
            }
        });

    }
}
