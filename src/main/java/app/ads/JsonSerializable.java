/*
 * Lets a type write itself as JSON text for JsonUtil.toJson.
 */
package app.ads;

public interface JsonSerializable {
    String toJson();
}
