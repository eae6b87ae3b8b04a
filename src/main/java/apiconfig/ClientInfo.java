/*
 * Describes the calling client for Gson as one JSON object with nested application, device and
 * environment objects. The constructor stores the three parts as given, and each nested class is a
 * plain holder of string fields.
 */
package apiconfig;

import com.google.gson.annotations.SerializedName;

public class ClientInfo {
    @SerializedName(value = "application")
    public ApplicationInfo2 application;

    @SerializedName(value = "device")
    public DeviceInfo device;

    @SerializedName(value = "environment")
    public EnvironmentInfo environment;

    public ClientInfo(ApplicationInfo2 application, DeviceInfo device, EnvironmentInfo environment) {

        this.application = application;
        this.device = device;
        this.environment = environment;
    }

    public static class ApplicationInfo2 {
        @SerializedName(value = "identifier")
        public String identifier;
        @SerializedName(value = "name")
        public String name;
        @SerializedName(value = "version")
        public String version;
    }

    public static class DeviceInfo {
        @SerializedName(value = "identifier")
        public String identifier;
        @SerializedName(value = "model")
        public String model;
    }

    public static class EnvironmentInfo {
        /**
         * These Java names differ from their JSON keys: vendor is written as osVendor and
         * systemName as osName, so only the annotation values fix the wire format.
         */
        @SerializedName(value = "osVendor")
        public String vendor;
        @SerializedName(value = "osName")
        public String systemName;
        @SerializedName(value = "language")
        public String language;
    }
}
