/*
 * Maps one stored push message to and from a push_message row. The nested enum turns the stored
 * integer type into a constant and back. The Cursor constructor reads every column of the current
 * row, and the no-argument constructor plus setters build a message before it is stored. toString
 * flattens the text and image fields into one string.
 */
package com.altavik.zabankouchoulou.onesignal;

import android.database.Cursor;

import com.altavik.zabankouchoulou.db.GameContract.PushMessageTable;

/**
 * One pushed message, as stored in the push_message table.
 */
public class PushMessage {

    /**
     * The kind of message; the value is what typ_type_msg holds and what the sender puts in the
     * message data (1 a discount in the shop, 2 a new app with a link).
     */
    public enum PushMessageType {
        /**
         * The constant keeps this exact name; fromValue and getValue go by the number, not the
         * name.
         */
        Discount(1),
        NEW_APP(2);

        private final int value;

        PushMessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The type stored under value, or null for none. */
        public static PushMessageType fromValue(int value) {
            // Linear search over the constants. For example 2 gives NEW_APP, while 0 or 3 match
            // nothing and fall through to null.
            for (PushMessageType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    private long id;
    private PushMessageType typTypeMsg;
    private String desRawPayloadMsg;
    private String desSmallIconMsg;
    private String desLargeIconMsg;
    private String desTitleMsg;
    private String desBodyMsg;
    private String desSoundMsg;
    private String codNotificationIdMsg;
    private String desAdditionalDateMsg;
    private String desLaunchUrlMsg;
    private String desBigPictureMsg;
    private String desGroupMessageMsg;
    private String desGroupKeyMsg;
    private boolean flgSeenMsg;
    private boolean flgFavorite;
    private long datReceiveDateMsg;

    /**
     * Empty message to be filled through setters; strings start null, flags false and numbers 0.
     */
    public PushMessage() {
    }

    /**
     * Reads the cursor's current row; the cursor must hold every push_message column.
     */
    public PushMessage(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from the
        // cursor, so a query that projects fewer columns fails here instead of reading the wrong
        // column.
        id = cursor.getLong(cursor.getColumnIndexOrThrow(PushMessageTable._ID));
        int typeIndex = cursor.getColumnIndexOrThrow(PushMessageTable.TYP_TYPE_MSG);
        // The NULL check keeps a missing type as null instead of reading it as a number. A stored
        // number with no matching constant also becomes null, so callers must handle a null type.
        typTypeMsg = cursor.isNull(typeIndex) ? null : PushMessageType.fromValue(cursor.getInt(typeIndex));
        desRawPayloadMsg = cursor.getString(cursor.getColumnIndexOrThrow(PushMessageTable.DES_RAWPAYLOAD_MSG));
        desSmallIconMsg = cursor.getString(cursor.getColumnIndexOrThrow(PushMessageTable.DES_SMALLICON_MSG));
        desLargeIconMsg = cursor.getString(cursor.getColumnIndexOrThrow(PushMessageTable.DES_LARGEICON_MSG));
        desTitleMsg = cursor.getString(cursor.getColumnIndexOrThrow(PushMessageTable.DES_TITLE_MSG));
        desBodyMsg = cursor.getString(cursor.getColumnIndexOrThrow(PushMessageTable.DES_BODY_MSG));
        desSoundMsg = cursor.getString(cursor.getColumnIndexOrThrow(PushMessageTable.DES_SOUND_MSG));
        codNotificationIdMsg = cursor.getString(cursor.getColumnIndexOrThrow(PushMessageTable.COD_NOTIFICATIONID_MSG));
        desAdditionalDateMsg = cursor.getString(cursor.getColumnIndexOrThrow(PushMessageTable.DES_ADDITIONALDATA_MSG));
        desLaunchUrlMsg = cursor.getString(cursor.getColumnIndexOrThrow(PushMessageTable.DES_LAUNCHURL_MSG));
        desBigPictureMsg = cursor.getString(cursor.getColumnIndexOrThrow(PushMessageTable.DES_BIGPICTURE_MSG));
        desGroupMessageMsg = cursor.getString(cursor.getColumnIndexOrThrow(PushMessageTable.DES_GROUPMESSAGE_MSG));
        desGroupKeyMsg = cursor.getString(cursor.getColumnIndexOrThrow(PushMessageTable.DES_GROUPKEY_MSG));
        // Both flags are stored as integers: 0 reads as false and any other value as true.
        flgSeenMsg = cursor.getInt(cursor.getColumnIndexOrThrow(PushMessageTable.FLG_SEEN_MSG)) != 0;
        flgFavorite = cursor.getInt(cursor.getColumnIndexOrThrow(PushMessageTable.FLG_FAVORITE_MSG)) != 0;
        // Read as a long so a 14-digit value such as 20240101120000 fits without loss.
        datReceiveDateMsg = cursor.getLong(cursor.getColumnIndexOrThrow(PushMessageTable.DAT_RECEIVEDATE_MSG));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * May be null when the column was NULL or held a number fromValue does not know.
     */
    public PushMessageType getTypTypeMsg() {
        return typTypeMsg;
    }

    public void setTypTypeMsg(PushMessageType typTypeMsg) {
        this.typTypeMsg = typTypeMsg;
    }

    public String getDesRawPayloadMsg() {
        return desRawPayloadMsg;
    }

    public void setDesRawPayloadMsg(String desRawPayloadMsg) {
        this.desRawPayloadMsg = desRawPayloadMsg;
    }

    public String getDesSmallIconMsg() {
        return desSmallIconMsg;
    }

    public void setDesSmallIconMsg(String desSmallIconMsg) {
        this.desSmallIconMsg = desSmallIconMsg;
    }

    public String getDesLargeIconMsg() {
        return desLargeIconMsg;
    }

    public void setDesLargeIconMsg(String desLargeIconMsg) {
        this.desLargeIconMsg = desLargeIconMsg;
    }

    public String getDesTitleMsg() {
        return desTitleMsg;
    }

    public void setDesTitleMsg(String desTitleMsg) {
        this.desTitleMsg = desTitleMsg;
    }

    public String getDesBodyMsg() {
        return desBodyMsg;
    }

    public void setDesBodyMsg(String desBodyMsg) {
        this.desBodyMsg = desBodyMsg;
    }

    public String getDesSoundMsg() {
        return desSoundMsg;
    }

    public void setDesSoundMsg(String desSoundMsg) {
        this.desSoundMsg = desSoundMsg;
    }

    public String getCodNotificationIdMsg() {
        return codNotificationIdMsg;
    }

    public void setCodNotificationIdMsg(String codNotificationIdMsg) {
        this.codNotificationIdMsg = codNotificationIdMsg;
    }

    /** The message's additional data (des_additionaldata_msg). */
    public String getDesAdditionalDateMsg() {
        return desAdditionalDateMsg;
    }

    public void setDesAdditionalDateMsg(String desAdditionalDateMsg) {
        this.desAdditionalDateMsg = desAdditionalDateMsg;
    }

    public String getDesLaunchUrlMsg() {
        return desLaunchUrlMsg;
    }

    public void setDesLaunchUrlMsg(String desLaunchUrlMsg) {
        this.desLaunchUrlMsg = desLaunchUrlMsg;
    }

    public String getDesBigPictureMsg() {
        return desBigPictureMsg;
    }

    public void setDesBigPictureMsg(String desBigPictureMsg) {
        this.desBigPictureMsg = desBigPictureMsg;
    }

    /**
     * Only a getter exists for this field, so outside the Cursor constructor it stays null.
     */
    public String getDesGroupMessageMsg() {
        return desGroupMessageMsg;
    }

    public String getDesGroupKeyMsg() {
        return desGroupKeyMsg;
    }

    public void setDesGroupKeyMsg(String desGroupKeyMsg) {
        this.desGroupKeyMsg = desGroupKeyMsg;
    }

    public boolean isFlgSeenMsg() {
        return flgSeenMsg;
    }

    /**
     * Only changes this object; writing it back to the table is up to the caller.
     */
    public void setFlgSeenMsg(boolean flgSeenMsg) {
        this.flgSeenMsg = flgSeenMsg;
    }

    public boolean isFlgFavorite() {
        return flgFavorite;
    }

    public void setFlgFavorite(boolean flgFavorite) {
        this.flgFavorite = flgFavorite;
    }

    /** When the message arrived, as CalendarTool.getSimpleIranianDateTime() gives it (yyyyMMddHHmmss). */
    public long getDatReceiveDateMsg() {
        return datReceiveDateMsg;
    }

    /**
     * Expects the same 14-digit number form that getDatReceiveDateMsg returns.
     */
    public void setDatReceiveDateMsg(long datReceiveDateMsg) {
        this.datReceiveDateMsg = datReceiveDateMsg;
    }

    /** The text and image fields; stored as the raw payload of a message built from a push. */
    @Override
    public String toString() {
        // Null fields appear as the word null, because string concatenation prints them that way.
        return "PushMessage{title=" + desTitleMsg + ", body=" + desBodyMsg
                + ", additionalData=" + desAdditionalDateMsg + ", largeIcon=" + desLargeIconMsg
                + ", bigPicture=" + desBigPictureMsg + "}";
    }
}
