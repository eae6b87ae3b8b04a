/*
 * Common base for the network response models, holding a result code, a result message and error
 * message data alongside what BaseModel provides; each is a plain stored value.
 */
package com.renvadex.deals.v3.model;

import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v2.model.ErrorMessageData;

public class BaseNetworkModel extends BaseModel {
    private String resultCode;
    private String resultMessage;
    private ErrorMessageData errorMessageData;

    public ErrorMessageData getErrorMessageData() {
        return errorMessageData;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setErrorMessageData(ErrorMessageData errorMessageData) {
        this.errorMessageData = errorMessageData;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }


    /**
     * Overrides clean with an empty body, so subclasses that do not override it clear nothing.
     */
    @Override
    protected void clean() {

    }
}
