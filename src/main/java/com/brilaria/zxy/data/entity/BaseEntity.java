/*
 * Common base for server responses. Gson fills the error code, message and description from the
 * err_ keys, and the class exposes them read-only.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

public class BaseEntity {
    @SerializedName("err_code")
    private String errorCode;

    @SerializedName("err_message")
    private String errorMessage;

    @SerializedName("err_description")
    private String errorDescription;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Joins the three values into labelled lines that each start with a newline; any missing value
     * prints as null.
     */
    public String getError() {
        return "\nerr_code:" + getErrorCode() +
            "\nerr_message:" + getErrorMessage() +
            "\nerr_description:" + getErrorDescription();
    }
}
