/*
 * Gson-mapped video stream description for one user and appliance, with codec, size, URL, stream
 * and a ttl, kept in private fields reached only through plain getters and setters.
 */
package com.talbeza.commonframework.https.jsonstructure.videostream;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoStreamStatus {
        @SerializedName("kind")
        @Expose
        private String kind;
        @SerializedName("userId")
        @Expose
        private String userId;
        @SerializedName("applianceId")
        @Expose
        private String applianceId;
        @SerializedName("videoCodec")
        @Expose
        private String videoCodec;
        /**
         * Height and width are held as strings; callers needing numbers must parse them and handle
         * null when the key is absent.
         */
        @SerializedName("videoHeight")
        @Expose
        private String videoHeight;
        @SerializedName("videoWidth")
        @Expose
        private String videoWidth;
        @SerializedName("videoUrl")
        @Expose
        private String videoUrl;
        @SerializedName("videoStream")
        @Expose
        private String videoStream;
        /**
         * Boxed Integer, so an absent ttl stays null rather than 0; unboxing getTtl() into an int
         * needs a null check first.
         */
        @SerializedName("ttl")
        @Expose
        private Integer ttl;


        /**
         * The getters and setters below read and write the fields directly, with no validation or
         * copying, and the setters accept null.
         */
        public String getApplianceId() {
                return applianceId;
        }

        public String getKind() {
                return kind;
        }

        public Integer getTtl() {
                return ttl;
        }

        public String getUserId() {
                return userId;
        }

        public String getVideoCodec() {
                return videoCodec;
        }

        public String getVideoHeight() {
                return videoHeight;
        }

        public String getVideoStream() {
                return videoStream;
        }

        public String getVideoUrl() {
                return videoUrl;
        }

        public String getVideoWidth() {
                return videoWidth;
        }

        public void setApplianceId(String applianceId) {
                this.applianceId = applianceId;
        }

        public void setKind(String kind) {
                this.kind = kind;
        }

        public void setTtl(Integer ttl) {
                this.ttl = ttl;
        }

        public void setUserId(String userId) {
                this.userId = userId;
        }

        public void setVideoCodec(String videoCodec) {
                this.videoCodec = videoCodec;
        }

        public void setVideoHeight(String videoHeight) {
                this.videoHeight = videoHeight;
        }

        public void setVideoStream(String videoStream) {
                this.videoStream = videoStream;
        }

        public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
        }

        public void setVideoWidth(String videoWidth) {
                this.videoWidth = videoWidth;
        }
}
