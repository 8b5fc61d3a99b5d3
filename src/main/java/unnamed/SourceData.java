/*
 * Immutable value made of eight final fields and identified by h5Id alone. equals and hashCode
 * ignore every other field, while toJSONObject exports all eight under keys that match the field
 * names.
 */
package unnamed;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceData {
  public final String h5Name;
  /**
   * The only field used for equality and hashing.
   */
  public final int h5Id;
  public final String version;
  public final String url;
  public final String sourceUrl;
  public final String checkCode;
  public final int actionCode;
  public final long createTime;

  public SourceData(String h5Name, int h5Id, String version, String url, String sourceUrl, String checkCode, int actionCode, long createTime) {
    this.h5Name = h5Name;
    this.h5Id = h5Id;
    this.version = version;
    this.url = url;
    this.sourceUrl = sourceUrl;
    this.checkCode = checkCode;
    this.actionCode = actionCode;
    this.createTime = createTime;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Requires an exact class match rather than instanceof, so an instance of a subclass never
    // equals a SourceData.
    if (obj == null || SourceData.class != obj.getClass()) {
      return false;
    }
    SourceData other = (SourceData) obj;
    // Two records with the same h5Id but a different version or url count as equal, so a HashSet
    // treats the later one as a duplicate.
    return this.h5Id == other.h5Id;
  }

  @Override
  public int hashCode() {
    // Hashes h5Id alone, which matches equals so that equal records share a hash.
    return Objects.hash(this.h5Id);
  }

  public String getH5Name() {
    return this.h5Name;
  }

  public String getCheckCode() {
    return this.checkCode;
  }

  /**
   * On JSONException the error is logged and null is returned instead of a partial object, so
   * callers must handle a null result.
   */
  public JSONObject toJSONObject() {
    try {
      JSONObject jSONObject = new JSONObject();
      jSONObject.put("h5Name", getH5Name());
      jSONObject.put("h5Id", getH5Id());
      jSONObject.put("sourceUrl", getSourceUrl());
      jSONObject.put("checkCode", getCheckCode());
      jSONObject.put("createTime", getCreateTime());
      jSONObject.put("url", getUrl());
      jSONObject.put("actionCode", getActionCode());
      jSONObject.put("version", getVersion());
      return jSONObject;
    } catch (JSONException e) {
      ErrorLogger.logError(e);
      return null;
    }
  }

  public String getVersion() {
    return this.version;
  }

  public int getActionCode() {
    return this.actionCode;
  }

  public String getSourceUrl() {
    return this.sourceUrl;
  }

  public int getH5Id() {
    return this.h5Id;
  }

  public String getUrl() {
    return this.url;
  }

  public long getCreateTime() {
    return this.createTime;
  }

  @Override
  public String toString() {
    // Lists all eight fields and wraps the string ones in single quotes.
    return "SourceData{h5Name='" + this.h5Name + "', h5Id=" + this.h5Id + ", version='" + this.version + "', url='" + this.url + "', sourceUrl='" + this.sourceUrl + "', checkCode='" + this.checkCode + "', actionCode=" + this.actionCode + ", createTime=" + this.createTime + '}';
  }
}
