/*
 * Wraps the app's user and order HTTP calls. Each public method fills a request bean, wraps it in
 * a signed head/body envelope through getRealPostBean, serializes it with Gson, passes the JSON
 * through AesUtilHttp.set3DesString and posts it to an endpoint under URL. Each method then reads
 * the reply's errcode (1 means success) and reports back through an OnBasicListener, toasts, or
 * the WeChat API. Registration, lookup and edit share one identity, the device id from
 * PhoneUtil.getIMEI. They also share the session id held by YYPaySDK. regist writes a fresh
 * session id to the server's last_dev field, and findUserBean later compares last_dev with the
 * local one to decide VIP status and forced logout.
 */
package com.syvolin.story.wxapi;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.syvolin.story.AD.ADSDK;
import com.syvolin.story.AD.OnBasicListener;
import com.syvolin.story.MyApp.MyApp;
import com.syvolin.story.R;
import com.syvolin.story.wxapi.Bean.AliPayResBean;
import com.syvolin.story.wxapi.Bean.BasicPostBean;
import com.syvolin.story.wxapi.Bean.BasicResBean;
import com.syvolin.story.wxapi.Bean.FindUserBean;
import com.syvolin.story.wxapi.Bean.PayBean;
import com.syvolin.story.wxapi.Bean.PayResBean;
import com.syvolin.story.wxapi.Bean.RegistBean;
import com.syvolin.story.wxapi.Bean.SetWxIDBean;
import com.syvolin.story.wxapi.Bean.UserBean;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

public class HttpUtilXYPro {

    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * returns this one object and the class keeps no per-call state of its own.
     */
    private static final HttpUtilXYPro ourInstance = new HttpUtilXYPro();
    private static final String TAG = "HttpUtilXYPro";

    public static HttpUtilXYPro getInstance() {
        return ourInstance;
    }

    private HttpUtilXYPro() {
    }

    /**
     * Base address that every endpoint path below is appended to; the trailing slash is what lets
     * the paths start without one.
     */
    public static final String URL = "https://api.story.example/";

    public void registOther() {
    }

    /**
     * 注册
     */
    public void regist(String devType, OnBasicListener onBasicListener) {
        //项目接口
        RegistBean registBean = new RegistBean();
        // The device id is the key the server uses to find this user; findUserBean and editUser
        // send the same value, so all three must agree for later lookups and edits to hit this
        // record.
        registBean.setDev_id(PhoneUtil.getIMEI(MyApp.getContext()));
        registBean.setDev_type(devType);//设备类型
        registBean.setDev_brand(PhoneUtil.getBrand());//设备品牌
        registBean.setDev_model(PhoneUtil.getModel());//设备型号
        registBean.setDev_os(PhoneUtil.getSystemVersion());//系统版本
        registBean.setDev_size("0*0");//分辨率

        registBean.setRegist_type("app");

        registBean.setBind_app_name(MyApp.getContext().getString(R.string.app_name));//绑定app_name
        registBean.setBind_pack_name(MyApp.getContext().getPackageName());//绑定pack_name
        registBean.setBind_app_version(PhoneUtil.getAPPVersionName());//绑定version
        registBean.setBind_app_store("");//绑定store
        registBean.setBind_admin_id("");//绑定admin_id
        registBean.setBind_admin_name("");//绑定admin_name
        registBean.setBind_phone("");//绑定phone
        // Concatenating with "" turns a null wx id into the text "null" instead of passing null to
        // the bean; the avatar URL below is built the same way.
        registBean.setBind_wx_id("" + YYPaySDK.getWxID(MyApp.getContext()));//绑定wx_id
        //绑定email
        registBean.setBind_email("");

        //用户名默认设备型号
        registBean.setUser_name(PhoneUtil.getModel());
        //密码默认为空
        registBean.setUser_password("");
        //头像
        registBean.setUser_img_url("" + YYPaySDK.getWxImg(MyApp.getContext()));

        // The registration bean becomes the body data of a signed envelope. The whole envelope is
        // then turned into JSON and passed through set3DesString, so the server receives the
        // transformed string rather than the plain JSON.
        BasicPostBean basicPostBean = getRealPostBean(registBean);
        String json = new Gson().toJson(basicPostBean);
        LogUtil.d(TAG, "开始注册：" + json);
        OkHttpUtils.postString()
                .url(URL + "xypro/api/user/regist")
                .content(AesUtilHttp.set3DesString(json))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d(TAG, "注册失败：" + e.getMessage());
                        if (onBasicListener != null) {
                            onBasicListener.result(false, "网络连接失败！");
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d(TAG, "注册结果：" + response);
                        if (!TextUtils.isEmpty(response)) {
                            BasicResBean basicResBean = new Gson().fromJson(response, BasicResBean.class);
                            // errcode 1 is the only value treated as success; any other code hands
                            // the server's errmsg to the caller unchanged.
                            if (basicResBean.getErrcode() == 1) {
                                LogUtil.d(TAG, "注册结果11：" + response);
                                YYPaySDK.setUserHasRegist(MyApp.getContext(), true);

                                // The new session id must be stored locally before editUser runs,
                                // because editUser is given the value read back from YYPaySDK.
                                // That value becomes the server's last_dev, which findUserBean
                                // later compares against this device's stored id.
                                String sessionID = YYPaySDK.createSessionID();
                                YYPaySDK.setSessionID(MyApp.getContext(), sessionID);
                                Log.d(TAG, "sessionID==" + sessionID);
                                // The caller is told registration succeeded whatever editUser
                                // reports, so a failed last_dev update still counts as a
                                // successful registration.
                                editUser("last_dev", YYPaySDK.getSessionID(MyApp.getContext()), new OnBasicListener() {
                                    @Override
                                    public void result(boolean success, String msg) {
                                        if (onBasicListener != null) {
                                            onBasicListener.result(true, "");
                                        }
                                    }
                                });
                            } else {
                                LogUtil.d(TAG, "注册结果22：" + response);
                                if (onBasicListener != null) {
                                    onBasicListener.result(false, basicResBean.getErrmsg());
                                }
                            }
                        } else {
                            LogUtil.d(TAG, "注册结果33：" + response);
                            if (onBasicListener != null) {
                                onBasicListener.result(false, "返回数据为空！");
                            }
                        }
                    }
                });
    }

    /**
     * Masks a display name: every match of ADSDK.appFlag is removed (replaceAll treats it as a
     * regular expression), then only the last four characters are kept behind "***".
     */
    public String getUserName(String name) {
        name = name.replaceAll(ADSDK.appFlag, "");

        // For example, "abc123456" (9 characters) gives "***3456", while "abc" is four or fewer
        // characters and gives "***abc".
        if (name.length() > 4) {
            return "***" + name.substring(name.length() - 4, name.length());
        } else {
            return "***" + name;
        }
    }

    /**
     * 查询用户信息
     */
    public void findUserBean(OnBasicListener onBasicListener, OnOffLine onOffLine) {

        //项目接口
        FindUserBean findUserBean = new FindUserBean();
        // Looks the user up by the field named dev_id with this device's id, the same value regist
        // stored.
        findUserBean.setFlagName("dev_id");
        findUserBean.setFlagValue(PhoneUtil.getIMEI(MyApp.getContext()));

        BasicPostBean basicPostBean = getRealPostBean(findUserBean);
        String json = new Gson().toJson(basicPostBean);
        LogUtil.d(TAG, "开始查询：" + json);
        OkHttpUtils.postString()
                .url(URL + "xypro/api/user/searchone")
                .content(AesUtilHttp.set3DesString(json))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d(TAG, "查询失败：" + e.getMessage());
                        if (onBasicListener != null) {
                            onBasicListener.result(false, "网络连接失败！");
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d(TAG, "查询结果：" + response);
                        if (!TextUtils.isEmpty(response)) {
                            BasicResBean basicResBean = new Gson().fromJson(response, BasicResBean.class);
                            if (basicResBean.getErrcode() == 1) {
                                // The data part of the reply is re-parsed into a UserBean. If that
                                // parsing fails the result is null, and the first use inside the
                                // try below then throws.
                                UserBean realResBean = getRealResBean(response, UserBean.class);

                                Log.d(TAG, "sessionID=0000=" + realResBean.getLast_dev());
                                try {
                                    int isvip = realResBean.getIs_vip();

                                    String devModel = "" + realResBean.getDev_model();
                                    // 服务器记录的会话ID与本地不同时，视为已在其他设备登录，强制下线
                                    if (isvip == 1) {
                                        if (YYPaySDK.getLoginByWx(MyApp.getContext())
                                                && !TextUtils.isEmpty(YYPaySDK.getWxID(MyApp.getContext()))) {

                                            String last_dev = realResBean.getLast_dev();

                                            if (!TextUtils.isEmpty(last_dev)) {
                                                if (last_dev.equals(YYPaySDK.getSessionID(MyApp.getContext()))) {
                                                    YYPaySDK.setVip(MyApp.getContext(), true);
                                                } else {
                                                    YYPaySDK.setVip(MyApp.getContext(), false);
                                                    YYPaySDK.getInstance().loginOut();
                                                    if (onOffLine != null) {
                                                        onOffLine.result(true);
                                                    }
                                                }
                                            } else {
                                                YYPaySDK.setVip(MyApp.getContext(), false);
                                            }
                                            // The VIP end time is stored only in the two matched
                                            // branches; when neither condition holds, VIP is
                                            // cleared and the stored end time is left as it was.
                                            YYPaySDK.setOffTime(MyApp.getContext(), realResBean.getVip_end_time());
                                        } else if (devModel.equals(PhoneUtil.getModel())) {

                                            String last_dev = realResBean.getLast_dev();

                                            if (!TextUtils.isEmpty(last_dev)) {
                                                if (last_dev.equals(YYPaySDK.getSessionID(MyApp.getContext()))) {
                                                    YYPaySDK.setVip(MyApp.getContext(), true);
                                                } else {
                                                    YYPaySDK.setVip(MyApp.getContext(), false);
                                                    YYPaySDK.getInstance().loginOut();
                                                    if (onOffLine != null) {
                                                        onOffLine.result(true);
                                                    }
                                                }
                                            } else {
                                                YYPaySDK.setVip(MyApp.getContext(), false);
                                            }
                                            YYPaySDK.setOffTime(MyApp.getContext(), realResBean.getVip_end_time());

                                        } else {
                                            // VIP record belongs to neither the WeChat login nor
                                            // this device model, so VIP is switched off without
                                            // logging out.
                                            YYPaySDK.setVip(MyApp.getContext(), false);
                                        }
                                    } else {
                                        // A non-VIP user is always marked non-VIP. A session
                                        // mismatch still forces logout here, but only when an
                                        // OnOffLine callback was supplied, unlike the VIP
                                        // branches, which log out even without one.
                                        YYPaySDK.setVip(MyApp.getContext(), false);
                                        String last_dev = realResBean.getLast_dev();
                                        if (!TextUtils.isEmpty(last_dev) && !last_dev.equals(YYPaySDK.getSessionID(MyApp.getContext())) && onOffLine != null) {
                                            YYPaySDK.getInstance().loginOut();
                                            onOffLine.result(true);
                                        }
                                    }

                                    // Reached after every branch above, including forced logout,
                                    // so success here means the lookup completed, not that the
                                    // user is VIP or still logged in.
                                    if (onBasicListener != null) {
                                        onBasicListener.result(true, "");
                                    }
                                } catch (Exception e) {
                                    // Any exception in the block is only printed, so neither
                                    // onBasicListener nor onOffLine hears about it and the caller
                                    // gets no result.
                                    e.printStackTrace();
                                }

                            } else {
                                if (onBasicListener != null) {
                                    onBasicListener.result(false, "请求失败");
                                }
                            }
                        } else {
                            if (onBasicListener != null) {
                                onBasicListener.result(false, "请求失败");
                            }
                        }
                    }
                });
    }

    /**
     * 修改用户信息
     */
    public void editUser(String flagName, String flagValue, OnBasicListener onBasicListener) {
        // Changes one user field on the server, named by flagName and set to flagValue, for the
        // record matched by this device's id; regist uses it to write last_dev.
        SetWxIDBean setWxIDBean = new SetWxIDBean();
        setWxIDBean.setDev_id(PhoneUtil.getIMEI(MyApp.getContext()));
        setWxIDBean.setFlagName(flagName);
        setWxIDBean.setFlagValue(flagValue);

        BasicPostBean basicPostBean = getRealPostBean(setWxIDBean);
        String json = new Gson().toJson(basicPostBean);
        LogUtil.d(TAG, "修改用户信息：" + json);
        OkHttpUtils.postString()
                .url(URL + "xypro/api/user/edit")
                .content(AesUtilHttp.set3DesString(json))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d(TAG, "修改失败：" + e.getMessage());
                        if (onBasicListener != null) {
                            onBasicListener.result(false, "网络请求失败！");
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d(TAG, "修改结果：" + response);

                        if (!TextUtils.isEmpty(response)) {
                            BasicResBean basicResBean = new Gson().fromJson(response, BasicResBean.class);
                            // Same success rule as the other calls. An empty body reports
                            // "返回数据为空！" and a network error reports "网络请求失败！", so the listener is
                            // called exactly once on every path that gets a reply.
                            if (basicResBean.getErrcode() == 1) {
                                if (onBasicListener != null) {
                                    onBasicListener.result(true, "");
                                }
                            } else {
                                LogUtil.d(TAG, "修改失败：" + basicResBean.getErrmsg());
                                if (onBasicListener != null) {
                                    onBasicListener.result(false, basicResBean.getErrmsg());
                                }
                            }
                        } else {
                            if (onBasicListener != null) {
                                onBasicListener.result(false, "返回数据为空！");
                            }
                        }
                    }
                });
    }

    /**
     * 微信下单接口
     */
    public void wxPay(final String money, final String destPrice, final String vipType) {
        // A new order id is made for every call, so calling twice creates two separate orders.
        String orderID = YYPaySDK.createWxPayID();

        // The "wx" argument selects the WeChat channel on the same order endpoint that zfbPay uses
        // with "zfb". The order title is "会员等级" followed by the money string, for example "会员等级30"
        // for money "30".
        PayBean payBean = new PayBean(orderID, vipType, vipType, "wx", PhoneUtil.getIMEI(MyApp.getContext()), MyApp.getContext().getString(R.string.app_name)
                , MyApp.getContext().getPackageName(), destPrice, money, "会员等级" + money, YYPaySDK.getCurrentTime(), "yichuang", "YOUR_WX_APP_ID");

        BasicPostBean basicPostBean = getRealPostBean(payBean);
        String json = new Gson().toJson(basicPostBean);
        LogUtil.d(TAG, "微信付款：" + json);
        OkHttpUtils.postString()
                .url(URL + "xypro/api/order/pay")
                .content(AesUtilHttp.set3DesString(json))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d(TAG, "微信付款失败：" + e.getMessage());
                        ToastUtil.err("微信付款失败：" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty reply is dropped silently: there is no toast and no callback,
                        // since this method takes no listener.
                        if (!TextUtils.isEmpty(response)) {

                            BasicResBean basicResBean = new Gson().fromJson(response, BasicResBean.class);
                            if (basicResBean.getErrcode() == 1) {
                                PayResBean payResBean = getRealResBean(response, PayResBean.class);
                                LogUtil.d(TAG, "本地付款微信签名成功：" + payResBean.getSign());
                                // Every field of the payment request comes from the server's
                                // signed reply, so the client never signs anything itself. The
                                // server's parent_id fills partnerId.
                                PayReq req = new PayReq();
                                req.appId = payResBean.getApp_id();  //appID
                                req.partnerId = payResBean.getParent_id();
                                req.prepayId = payResBean.getPrepay_id();
                                // WeChat's app payment requires this fixed package value, which is
                                // why it is set here and not taken from the server.
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = payResBean.getNonce_str();
                                req.timeStamp = payResBean.getTime_stamp();
                                req.sign = payResBean.getSign();
                                // The request is sent through the WeChat API object held by
                                // YYPaySDK; the payment outcome is not returned to this method.
                                YYPaySDK.getInstance().getApi().sendReq(req);
                            } else {
                                LogUtil.d(TAG, "微信付款失败：" + basicResBean.getErrmsg());
                                ToastUtil.err(basicResBean.getErrmsg());
                            }

                        }
                    }
                });

    }

    /**
     * 支付宝 下单接口
     */
    public void zfbPay(final String money, final String destPrice, final String vipType, final OnBasicListener onBasicListener) {

        // Built like the WeChat order but with the "zfb" channel and its own order id generator,
        // sent to the same order endpoint.
        String orderID = YYPaySDK.createZfbPayID();
        PayBean payBean = new PayBean(orderID, vipType, vipType, "zfb", PhoneUtil.getIMEI(MyApp.getContext()), MyApp.getContext().getString(R.string.app_name)
                , MyApp.getContext().getPackageName(), destPrice, money, "会员等级" + money, YYPaySDK.getCurrentTime(), "yichuang", "YOUR_ALIPAY_APP_ID");

        BasicPostBean basicPostBean = getRealPostBean(payBean);
        String json = new Gson().toJson(basicPostBean);
        LogUtil.d(TAG, "支付宝付款：" + json);
        OkHttpUtils.postString()
                .url(URL + "xypro/api/order/pay")
                .content(AesUtilHttp.set3DesString(json))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d(TAG, "支付宝付款失败：" + e.getMessage());
                        ToastUtil.err("支付宝付款失败：" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {

                            LogUtil.d(TAG, "本地付款成功：" + response);
                            // The reply is parsed as AliPayResBean because its data is taken as a
                            // string here. On success that string goes to the listener as the
                            // message.
                            AliPayResBean basicResBean = new Gson().fromJson(response, AliPayResBean.class);
                            if (basicResBean.getErrcode() == 1) {
                                String data = basicResBean.getData();
                                if (onBasicListener != null) {
                                    onBasicListener.result(true, data);
                                }
                            } else {
                                // Failure both toasts and calls the listener. An empty reply, like
                                // in wxPay, does neither, so the caller may never be called back.
                                ToastUtil.err("支付失败：" + basicResBean.getErrmsg());
                                if (onBasicListener != null) {
                                    onBasicListener.result(false, basicResBean.getErrmsg());
                                }
                            }


                        }
                    }
                });

    }

    /**
     * Shared reply check: on errcode 1 it passes true with errmsg, otherwise false with errmsg. An
     * empty response calls nothing.
     */
    private void resloveBasicRes(String response, OnBasicListener onBasicListener) {
        if (!TextUtils.isEmpty(response)) {
            BasicResBean basicResBean = new Gson().fromJson(response, BasicResBean.class);
            if (basicResBean.getErrcode() == 1) {
                if (onBasicListener != null) {
                    onBasicListener.result(true, basicResBean.getErrmsg());
                }
            } else {
                if (onBasicListener != null) {
                    onBasicListener.result(false, basicResBean.getErrmsg());
                }
            }
        }

    }


    /**
     * Builds the envelope every request is sent in. The head carries command 1001, a 32-character
     * random nonce, the current time in milliseconds as text, and a signature. The body always
     * claims errcode 1 with an empty message and carries the given bean as data.
     */
    private BasicPostBean getRealPostBean(Object data) {
        BasicPostBean basicPostBean = new BasicPostBean();

        BasicPostBean.HeadBean headBean = new BasicPostBean.HeadBean();
        String noncestr = YYPaySDK.getRandomString(32);
        String timestamp = System.currentTimeMillis() + "";
        headBean.setCmd(1001);
        // The signature is computed from the same command, nonce and timestamp written into the
        // head, so changing any of them without re-signing would make head and sign disagree.
        String sign = AesUtilHttp.getSign(1001, noncestr, timestamp);
        headBean.setCmd(1001);
        headBean.setNoncestr(noncestr);
        headBean.setTimestamp(timestamp);
        headBean.setSign(sign);
        basicPostBean.setHead(headBean);

        BasicPostBean.BodyBean bodyBean = new BasicPostBean.BodyBean();
        bodyBean.setErrcode(1);
        bodyBean.setErrmsg("");
        bodyBean.setData(data);

        basicPostBean.setBody(bodyBean);

        return basicPostBean;
    }

    /**
     * Turns the data part of an envelope reply into the requested type. It parses the whole reply,
     * writes its data back out as JSON, and parses that JSON again as tClass. Any exception is
     * printed and null is returned, so callers get null rather than an exception.
     */
    public static <T> T getRealResBean(String response, Class<T> tClass) {
        T t = null;
        try {
            BasicResBean basicResBean = new Gson().fromJson(response, BasicResBean.class);
            String jsonOrder = new Gson().toJson(basicResBean.getData());
            t = new Gson().fromJson(jsonOrder, tClass);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Told true when findUserBean sees that the server's last_dev differs from the local session
     * id and has already called loginOut.
     */
    public interface OnOffLine {
        void result(boolean b);
    }

}
