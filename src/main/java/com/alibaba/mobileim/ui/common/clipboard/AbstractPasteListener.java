/*
 * Handles a paste by reading the clipboard text, asking the subclass whether it names an image,
 * and if so handing the existing file at that path to the subclass. performPaste returns true only
 * when processImages ran, so callers can tell an image paste from plain text.
 */
package com.alibaba.mobileim.ui.common.clipboard;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

public abstract class AbstractPasteListener implements OnPasteListener {

	@Override
	public boolean performPaste(View v) {
		boolean result = false;
		ClipboardManager cm = (ClipboardManager) v
                .getContext().getSystemService(
                        Context.CLIPBOARD_SERVICE);
        boolean hasClip = cm.hasText();
        if (hasClip ) {
            String content = cm.getText().toString();
            if (!TextUtils.isEmpty(content)) {
            	boolean isImage = checkImages(content);
            	if(isImage){
                	File imageFile = new File(content);
                	if(imageFile.exists()){
                		processImages(v.getContext(),imageFile);
                		result = true;
                	}            		
            	} 
            	
            }
        }  
		return result;
	}
	
	/**
	 * Receives the clipboard text as is; a true result makes performPaste treat it as a file path.
	 */
	protected abstract boolean checkImages(String content);
	
	protected abstract void processImages(Context context,File file);
}
