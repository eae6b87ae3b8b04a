/*
 * Error result model that keeps the caught exception together with the BaseModel subclass that was
 * expected, so a caller can tell which response type the error belongs to.
 */
package com.renvadex.deals.v2.model;

public class ErrorMessageData extends BaseModel
{
    private Class<? extends BaseModel> dataTypeClass;
    private Exception exception;


    public Class<? extends BaseModel> getDataTypeClass() { return dataTypeClass; }

    public Exception getException()
    {
        return exception;
    }

    public void setDataTypeClass(Class<? extends BaseModel> dataTypeClass)
    {
        this.dataTypeClass = dataTypeClass;
    }

    public void setException(Exception exception)
    {
        this.exception = exception;
    }

    @Override
    protected void clean() {

    }
}
