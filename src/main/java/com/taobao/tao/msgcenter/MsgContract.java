/*
 * Names the content provider authority, URIs, MIME types and column names for the friend and
 * contact data. Friend.CONTENT_URI is built from BASE_CONTENT_URI, so the authority string appears
 * once and the paths follow it.
 */
package com.taobao.tao.msgcenter;

import android.net.Uri;

public class MsgContract {

    public static final String CONTENT_AUTHORITY = "com.taobao.tao.msgcenter";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static class Friend {
        /**
         * The SQL table is named contact even though the URI path below is friends.
         */
        public static final String TABLE_NAME = "contact";

        /**
         * It appends one path segment, giving the authority URI followed by /friends.
         */
        public static final Uri CONTENT_URI =
                BASE_CONTENT_URI.buildUpon().appendPath("friends").build();

        /**
         * This is the directory MIME type for a set of friend rows, and CONTENT_ITEM_TYPE is the
         * single-row form, in the platform's cursor dir and item style.
         */
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.tao.msgcenter.friends";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.tao.msgcenter.friend";


        /**
         * Constant names differ from the stored column names, for example NAME is DISPLAY_NAME and
         * NICK is ACCOUNT, so always use the constants.
         */
        public static final String USER_ID = "USER_ID";
        public static final String NAME = "DISPLAY_NAME";
        public static final String NICK = "ACCOUNT";
        public static final String PHONE_NUM = "PHONE_NUM";
        public static final String PHOTO = "HEAD_IMG";
        public static final String SPELLS = "SPELLS";
        public static final String CREATE_TIME = "CREATE_TIME";
        public static final String MODIFY_TIME = "MODIFY_TIME";
        public static final String FRIEND = "FRIEND";
        public static final String OWNER = "OWNER";
        /**
         * _id is the row-id column name that the platform's cursor adapters expect.
         */
        public static final String ID = "_id";
        public static final String OWNER_ID = "OWNER_ID";
        public static final String UNIQUE_ID = "UNIQUE_ID";


        /**
         * These are generic columns whose meaning is not fixed in this class.
         */
        public static final String COL_1 = "COL1";
        public static final String COL_2 = "COL2";

    }

    public static class Contact {
        /**
         * These are column names for contact rows, and ForwardingData notes its CcCode as this
         * table's CCODE.
         */
        public static final String C_CODE = "CCODE";
        public static final String ACTION_URL = "action_url";
        public static final String RMIND_TYPE = "remind_type";
        public static final String CACHE_TIME = "CACHE_TIME";
        public static final String CHANNAL_ID = "CHANNEL_ID";
        public static final String ACCOUNT_TYPE = "ACCOUNT_TYPE";

        /**
         * Friend types are 0, 1 and 2. They are static ints without final, so unlike the other
         * constants they are not compiled into callers and can change at runtime.
         */
        public static class FriendType {
            public static int DEFAULT = 0;
            public static int TAO_FRIEND =1;
            public static int STRANGER = 2;
        }


    }










}
