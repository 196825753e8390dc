/*
 * Generic wrapper that Gson fills around an answer's payload of type T. restResultFail builds a
 * failed result locally, without any answer being read. Only errors can be replaced after
 * construction.
 */
package com.bravevo.ecom.db.model.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The envelope of every web-service answer: {"isSuccess", "data", "errors", "warnings", "messages"}.
 * Java, so callers may read both data and getData(), and add to messages.
 */
public class RestResult<T> {
    @SerializedName("isSuccess")
    private boolean isSuccess;
    @SerializedName("data")
    private T data;
    /**
     * Gson runs the default constructor, so these empty lists survive a missing key; an explicit
     * JSON null replaces them with null.
     */
    @SerializedName("errors")
    private List<String> errors = new ArrayList<>();
    @SerializedName("warnings")
    private List<String> warnings = new ArrayList<>();
    @SerializedName("messages")
    private List<String> messages = new ArrayList<>();

    /**
     * Failure with the given data; its error, warning and message lists stay empty.
     */
    public static <T> RestResult<T> restResultFail(T data) {
        RestResult<T> result = new RestResult<>();
        result.isSuccess = false;
        result.data = data;
        return result;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public T getData() {
        return data;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public List<String> getWarnings() {
        return warnings;
    }

    public List<String> getMessages() {
        return messages;
    }
}
