/*
 * Plain data holder with public mutable fields; wifiName and wifiPass are filled for Wi-Fi
 * entries, and preview is the text the history list shows.
 */
package sollevia.wifiqrcodepassword;

/**
 * One scanned or generated QR code in the history. MainActivity stores the list with Gson, so the
 * field names are the stored keys.
 */
public class HistoryItem {
    public String content, date;
    public boolean isScanned;
    public String type, wifiName, wifiPass, preview;

    public HistoryItem(String content, String date, boolean isScanned, String type, String wifiName, String wifiPass, String preview) {
        this.content = content;
        this.date = date;
        this.isScanned = isScanned;
        this.type = type;
        this.wifiName = wifiName;
        this.wifiPass = wifiPass;
        this.preview = preview;
    }
}
