/*
 * Stand-in for the NLS speech SDK's recognition listener (com.alibaba.idst.nls.NlsListener):
 * the client hands it the recognition's status and result (0 is success).
 */
package com.alibaba.idst.nls;

public abstract class NlsListener {

    /** A recognition's result: the texts heard and the server's JSON answer. */
    public static class RecognizedResult {
        public String[] results;
        public String asr_out;
    }

    public void onRecognizingResult(int status, RecognizedResult result) {
    }

    public void onTtsResult(int status, byte[] data) {
    }
}
