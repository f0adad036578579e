// Stand-in for the host's MTop request: api, version, params and where to send them.
package com.youku.android.mws.provider.mtop;

import org.json.JSONObject;

public class MTopRequest {
    public String api;
    public String version;
    public String propertyKey;
    public JSONObject params;
    public boolean fillTag;
    public boolean post;
    public boolean useWua;
    public String domain;

    public static class Builder {
        private final MTopRequest mRequest = new MTopRequest();

        public Builder(String api) {
            mRequest.api = api;
        }

        public Builder version(String version) {
            mRequest.version = version;
            return this;
        }

        public Builder propertyKey(String propertyKey) {
            mRequest.propertyKey = propertyKey;
            return this;
        }

        public Builder params(JSONObject params) {
            mRequest.params = params;
            return this;
        }

        public Builder fillTag(boolean fillTag) {
            mRequest.fillTag = fillTag;
            return this;
        }

        public Builder post(boolean post) {
            mRequest.post = post;
            return this;
        }

        public Builder useWua(boolean useWua) {
            mRequest.useWua = useWua;
            return this;
        }

        public Builder domain(String domain) {
            mRequest.domain = domain;
            return this;
        }

        public MTopRequest build() {
            return mRequest;
        }
    }
}
