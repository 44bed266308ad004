/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic.view): the result of
 * creating or binding a template's view, with the error that stopped it.
 */
package com.taobao.android.dinamic.view;

import android.view.View;

import com.taobao.android.dinamic.tempate.DinamicTemplate;

public class ViewResult {

    /** What went wrong while a view was created or bound. */
    public static class DinamicError {
        private final StringBuilder errors = new StringBuilder();

        public void addError(String error) {
            if (errors.length() > 0) {
                errors.append('\n');
            }
            errors.append(error);
        }

        public String getAllErrorDescription() {
            return errors.toString();
        }

        public boolean isEmpty() {
            return errors.length() == 0;
        }
    }

    private View view;
    private DinamicTemplate dinamicTemplate;
    private final DinamicError dinamicError = new DinamicError();
    private boolean bindDataSuccess;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public DinamicTemplate getDinamicTemplate() {
        return dinamicTemplate;
    }

    public void setDinamicTemplate(DinamicTemplate dinamicTemplate) {
        this.dinamicTemplate = dinamicTemplate;
    }

    public DinamicError getDinamicError() {
        return dinamicError;
    }

    public boolean isRenderSuccess() {
        return view != null && dinamicError.isEmpty();
    }

    public boolean isBindDataSuccess() {
        return bindDataSuccess;
    }

    public void setBindDataSuccess(boolean bindDataSuccess) {
        this.bindDataSuccess = bindDataSuccess;
    }
}
