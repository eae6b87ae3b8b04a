package apiconfig;

import json.JsonName;

/**
 * Sent as three nested objects under the keys application, device and environment.
 */
public class ClientInfo {
    @JsonName(value = "application")
    public ApplicationInfo2 application;

    @JsonName(value = "device")
    public DeviceInfo device;

    @JsonName(value = "environment")
    public EnvironmentInfo environment;

    public ClientInfo(ApplicationInfo2 application, DeviceInfo device, EnvironmentInfo environment) {

        this.application = application;
        this.device = device;
        this.environment = environment;
    }

    /**
     * Serialized with the keys identifier, name and version.
     */
    public static class ApplicationInfo2 {
        @JsonName(value = "identifier")
        public String identifier;
        @JsonName(value = "name")
        public String name;
        @JsonName(value = "version")
        public String version;
    }

    public static class DeviceInfo {
        @JsonName(value = "identifier")
        public String identifier;
        @JsonName(value = "model")
        public String model;
    }

    /**
     * Field names differ from the JSON keys here: vendor is sent as osVendor and systemName as
     * osName.
     */
    public static class EnvironmentInfo {
        @JsonName(value = "osVendor")
        public String vendor;
        @JsonName(value = "osName")
        public String systemName;
        @JsonName(value = "language")
        public String language;
    }
}
