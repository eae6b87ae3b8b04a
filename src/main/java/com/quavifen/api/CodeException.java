/*
 * Checked exception that carries a ResultCode. When no message is given, the code's string form
 * becomes the message.
 */
package com.quavifen.api;

import funnel.ResultCode;

public class CodeException extends Exception{
    private ResultCode code = ResultCode.None;
    public CodeException(ResultCode code){
        super(code.toString());
        this.code = code;
    }

    public CodeException(ResultCode code, String msg){
        super(msg);
        this.code = code;
    }
}
