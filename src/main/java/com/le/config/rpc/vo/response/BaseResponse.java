package com.le.config.rpc.vo.response;

import java.io.Serializable;

/**
 * A config node answer: the data, or error set with a message.
 */
public class BaseResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private T data;

    private boolean error;

    private String msg;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
