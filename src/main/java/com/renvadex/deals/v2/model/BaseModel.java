/*
 * Common base for response models: holds the status block, the URL the data was requested from,
 * and image URL prefixes and icon maps. Subclass instances are passed as the model argument to
 * ProductConverter.buildProducts, and PlanningDetailData reads the link banner prefix from here.
 */
package com.renvadex.deals.v2.model;

import java.util.Map;

public abstract class BaseModel
{
    protected StatusClass status;

    private String requestApiUrl;

    protected String imgUrlPrefix;
    protected Map iconType;
    protected String minorSelYnImgUrl;
    protected String lnkBnnrImgUrlPrefix;
    protected Map deptIconType;

    public String getImgUrlPrefix() { return imgUrlPrefix; }

    public String getMinorSelYnImgUrl()
    {
        return minorSelYnImgUrl;
    }

    public String getLnkBnnrImgUrlPrefix() { return lnkBnnrImgUrlPrefix; }

    public String getRequestApiUrl() { return requestApiUrl; }

    public StatusClass getStatus()
    {
        return status;
    }

    public void setRequestApiUrl(String requestApiUrl) { this.requestApiUrl = requestApiUrl; }

    public void setStatus(StatusClass status)
    {
        this.status = status;
    }

    /**
     * Concrete models must implement this hook; the subclasses alongside it here leave it empty.
     */
    protected abstract void clean();

    /**
     * Non-static inner class, so each instance belongs to an enclosing model; code and message are
     * the only fields with setters.
     */
    public class StatusClass
    {
        private int code;
        private String message;
        private String DMessage;
        private String declaringClass;

        public int getCode()
        {
            return code;
        }

        public String getDMessage()
        {
            return DMessage;
        }

        public String getMessage()
        {
            return message;
        }

        public void setCode(int code)
        {
            this.code = code;
        }

        public void setMessage(String message)
        {
            this.message = message;
        }
    }
}
