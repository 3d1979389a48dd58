/*
 * Handles the client side of third-party sign-in: logging in, saving a token, checking whether
 * third-party info already exists, logging in with that info, requesting and checking a
 * verification code, registering the info, checking a nickname and registering with the info. Each
 * method adds its api name to the caller's map, posts through GameApiClient and logs under the
 * class-name tag. It then parses the reply into a bean and passes that bean or the error to the
 * inherited listener with the requestId. Only login tries several bean types on one reply. All
 * methods after login post through postUserRequestV2 with the shared tag "save_token_tag".
 */
package com.evvenix.module.user.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.bean.UserBean;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.RegistThirdLoginBean;
import com.evvenix.module.user.bean.StringBean;
import com.evvenix.module.user.bean.ThirdLoginBean;
import com.evvenix.module.user.bean.ThirdLoginEggBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.RequestCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class ThirdLoginDao extends BaseDao {
    private Context mContext;

    public ThirdLoginDao(Context context) {
        mContext = context;
    }

    /**
     * Every method declares a local named tag that hides this field. The callbacks therefore write
     * ThirdLoginDao.this.tag to log under the class name rather than the request tag.
     */
    private String tag = ThirdLoginDao.class.getSimpleName();

    public void login(final int requestId, Map<String, String> params) {
        // The request tag here is "LoginActivity", unlike the "save_token_tag" used by the later
        // methods.
        final String tag = "LoginActivity";
        params.put("api", "user.thirdpartylogin");
        GameApiClient.postUserRequest(params, tag, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                parseResponse(response);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }

            // Sends one of several bean types through the same onSuccess, so the listener must
            // check the runtime type. For example, a reply whose data has a non-empty user_id and
            // a non-empty token arrives as a UserBean. A reply lacking either one is parsed again
            // as a ThirdLoginBean. If that parse gives null, it is parsed once more as a
            // StringBean.
            public void parseResponse(String response) {
                Log.i(ThirdLoginDao.this.tag, "response received");
                if (!TextUtils.isEmpty(response)) {
                    UserBean userBean = parseJsonObject(response, UserBean.class);
                    // Both user_id and token must be non-empty. A reply carrying a user_id with an
                    // empty token goes to the ThirdLoginBean branch.
                    if (null != userBean && userBean.getData() != null && !TextUtils.isEmpty(userBean.getData().getUser_id())
                            && !TextUtils.isEmpty(userBean.getData().getToken())) { //登录成功
                        mIRequestStatusListener.onSuccess(requestId, userBean);
                    } else {
                        // The same response string is parsed again into a different type. Nothing
                        // from the first parse is reused.
                        ThirdLoginBean thirdBean = parseJsonObject(response, ThirdLoginBean.class);
                        if (null != thirdBean) {
                            mIRequestStatusListener.onSuccess(requestId, thirdBean);
                        } else {
                            StringBean stringBean = parseJsonObject(response, StringBean.class);
                            mIRequestStatusListener.onSuccess(requestId, stringBean);
                        }
                    }
                } else {
                    // An empty body is reported as a success with a null bean, which the listener
                    // must handle apart from the three bean types.
                    mIRequestStatusListener.onSuccess(requestId, null);
                }
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        });
    }

    public void saveBindInfo(final int requestId, Map<String, String> params) {
        final String tag = "save_token_tag";
        params.put("api", "user.savethirdpartytoken");
        GameApiClient.postUserRequest(params, tag, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                parseResponse(response);
            }

            @Override
            public void onStart() {
                // The listener is checked for null before use here and in the error path, so a DAO
                // with no listener attached does not throw in these callbacks.
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestId);
                }
            }

            public void parseResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                }
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestId);
                }
            }
        });
    }

    /**
     * 判断第三方登录信息是否已存在
     */
    public void isThirdLoginOk(final int requestId, Map<String, String> params) {
        final String tag = "save_token_tag";
        params.put("api", "user.existthirdpartinfo4login");
        // From this method on, requests go through postUserRequestV2 rather than postUserRequest.
        GameApiClient.postUserRequestV2(params, tag, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                parseResponse(response);
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestId);
                }
            }

            public void parseResponse(String response) {
                // Logs the full response body, not just a notice that a reply arrived.
                Log.i(ThirdLoginDao.this.tag, "isThirdLoginOk response:" + response);
                // No empty-body check comes first. The parse result, null or not, goes straight to
                // the listener.
                BooleanBean booleanBean = parseJsonObject(response, BooleanBean.class);
                mIRequestStatusListener.onSuccess(requestId, booleanBean);
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestId);
                }
            }
        });
    }

    /**
     * 不注册，直接用第三方登录信息登录
     */
    public void userThirdLogin(final int requestId, Map<String, String> params) {
        final String tag = "save_token_tag";
        params.put("api", "user.loginwiththirdpartinfo");
        // The reply is parsed as a UserBean, the same type that login returns for a successful
        // sign-in.
        GameApiClient.postUserRequestV2(params, tag, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                parseResponse(response);
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestId);
                }
            }

            public void parseResponse(String response) {
                Log.i(ThirdLoginDao.this.tag, "userThirdLogin response received");
                UserBean userBean = parseJsonObject(response, UserBean.class);
                mIRequestStatusListener.onSuccess(requestId, userBean);
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestId);
                }
            }
        });
    }

    /**
     * 申请第三方登录信息的验证码
     */
    public void getThirdLoginVerifyCode(final int requestId, Map<String, String> params) {
        final String tag = "save_token_tag";
        params.put("api", "user.applyverifycode4thirdpartinfo");
        GameApiClient.postUserRequestV2(params, tag, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                parseResponse(response);
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestId);
                }
            }

            public void parseResponse(String response) {
                Log.i(ThirdLoginDao.this.tag, "getThirdLoginVerifyCode response:" + response);
                // This reply is read as a ThirdLoginEggBean rather than a BooleanBean or
                // StringBean.
                ThirdLoginEggBean thirdLoginEggBean = parseJsonObject(response, ThirdLoginEggBean.class);
                mIRequestStatusListener.onSuccess(requestId, thirdLoginEggBean);
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestId);
                }
            }
        });
    }

    /**
     * Sends the user.verifycode4thirdpartinfo call and reports the reply as a BooleanBean.
     */
    public void verifyThirdLoginCode(final int requestId, Map<String, String> params) {
        final String tag = "save_token_tag";
        params.put("api", "user.verifycode4thirdpartinfo");
        GameApiClient.postUserRequestV2(params, tag, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                parseResponse(response);
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestId);
                }
            }

            public void parseResponse(String response) {
                Log.i(ThirdLoginDao.this.tag, "verifyThirdLoginCode response:" + response);
                BooleanBean booleanBean = parseJsonObject(response, BooleanBean.class);
                mIRequestStatusListener.onSuccess(requestId, booleanBean);
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestId);
                }
            }
        });
    }

    /**
     * The reply is parsed into a RegistThirdLoginBean, a type this class uses only here.
     */
    public void registThirdLoginInfo(final int requestId, Map<String, String> params) {
        final String tag = "save_token_tag";
        params.put("api", "user.registthirdpartinfo");
        GameApiClient.postUserRequestV2(params, tag, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                parseResponse(response);
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestId);
                }
            }

            public void parseResponse(String response) {
                Log.i(ThirdLoginDao.this.tag, "registThirdLoginInfo response:" + response);
                RegistThirdLoginBean registThirdBean = parseJsonObject(response, RegistThirdLoginBean.class);
                mIRequestStatusListener.onSuccess(requestId, registThirdBean);
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestId);
                }
            }
        });
    }

    /**
     * Sends the user.checknicknameenable call with the caller's params and reports the reply as a
     * BooleanBean.
     */
    public void nickNmaeThirdLogin(final int requestId, Map<String, String> params) {
        final String tag = "save_token_tag";
        params.put("api", "user.checknicknameenable");
        GameApiClient.postUserRequestV2(params, tag, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                parseResponse(response);
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestId);
                }
            }

            public void parseResponse(String response) {
                Log.i(ThirdLoginDao.this.tag, "nickNmaeThirdLogin response:" + response);
                BooleanBean nickNameBean = parseJsonObject(response, BooleanBean.class);
                mIRequestStatusListener.onSuccess(requestId, nickNameBean);
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestId);
                }
            }
        });
    }

    /**
     * Sends the user.registwiththirdpartinfo call. The reply is parsed as a UserBean, the same
     * type login and userThirdLogin use.
     */
    public void useThirdInfoRegist(final int requestId, Map<String, String> params) {
        final String tag = "save_token_tag";
        params.put("api", "user.registwiththirdpartinfo");
        GameApiClient.postUserRequestV2(params, tag, new RequestCallback.SuccessListener() {
            @Override
            public void onResponse(Object obj) {
                String response = (String) obj;
                parseResponse(response);
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestId);
                }
            }

            public void parseResponse(String response) {
                Log.i(ThirdLoginDao.this.tag, "useThirdInfoRgist response received");
                UserBean userBean = parseJsonObject(response, UserBean.class);
                mIRequestStatusListener.onSuccess(requestId, userBean);
            }

        }, new RequestCallback.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestId);
                }
            }
        });
    }
}
