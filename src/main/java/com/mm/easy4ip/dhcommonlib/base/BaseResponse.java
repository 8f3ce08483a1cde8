package com.mm.easy4ip.dhcommonlib.base;

/**
 * The result code of a request together with the data it returned.
 */
public class BaseResponse<T> {
    private int result;
    private T data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
