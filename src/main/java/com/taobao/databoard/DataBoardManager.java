/*
 * Creates one instance eagerly and keeps it in a private static field, with no accessor.
 */
package com.taobao.databoard;

public class DataBoardManager {

    private static DataBoardManager instance = new DataBoardManager();

}
