package lib.common.core.http;

/**
 * Settings for the next WebClient request. Without a content type a POST goes out as
 * HttpURLConnection's default form type.
 */
public class RequestOptions {

    final String contentType;

    private RequestOptions(String contentType) {
        this.contentType = contentType;
    }

    public static class Builder {

        private String contentType;

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(contentType);
        }
    }
}
