package unnamed;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A POST of URL-encoded form fields; the header map goes out as request headers.
 */
public class FormRequest extends ByteBodyRequest {
    public final Map<String, String> form;
    /**
     * True when the form values are URL-encoded already.
     */
    public final boolean encoded;
    public String token;

    public FormRequest(String url, Map<String, String> form, Map<String, String> header, boolean encoded) {
        setUrl(url);
        this.form = form;
        this.encoded = encoded;
        addHeaders(header);
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * "k1=v1&k2=v2", with the token, when set, as the last field.
     */
    @Override
    public byte[] getBody() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            String value = field.getValue() == null ? "" : field.getValue();
            text.append(text.length() > 0 ? "&" : "").append(Uri.encode(field.getKey())).append('=')
                    .append(encoded ? value : Uri.encode(value));
        }
        if (token != null) {
            text.append(text.length() > 0 ? "&" : "").append("token=").append(Uri.encode(token));
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
