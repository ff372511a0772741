package com.belrofen.module_core.network;

/**
 * Envelope of every main-API reply: {"code":Int,"message":String,"data":T}.
 * Codes: 200 success, 401 token invalid or expired, 403 permission denied; any other code is a
 * failure whose message is shown.
 */
public class WebApiResponse<T> {
    public static final int SUCCESS = 200;
    public static final int TOKEN_INVALID = 401;
    public static final int PERMISSION_DENIED = 403;

    private int code;
    private String message = "";
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public boolean isTokenInvalid() {
        return code == TOKEN_INVALID;
    }

    public boolean isPermissionDenied() {
        return code == PERMISSION_DENIED;
    }
}
