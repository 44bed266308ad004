package com.taobao.tao.purchase.ui.data;

/** An error message that the server sent as JSON: the dialog's title and text. */
public class NewErrorDialogStructure {

    public String title;
    public String message;
}
