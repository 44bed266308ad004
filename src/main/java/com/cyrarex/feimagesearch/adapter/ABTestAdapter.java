package com.cyrarex.feimagesearch.adapter;

/**
 * 获取ab分流
 */
public class ABTestAdapter {

    public interface IABTestAdapter {
        /**
         * @return return the selected controller's bucket value
         */
        String getValue(String controller);

        /**
         * @return return all the controllers' bucket ids
         */
        String getBucketIds();
    }

    private static IABTestAdapter sAdapter = null;

    /**
     * Installs the process-wide provider; a later call replaces it and null restores the
     * empty-string fallback.
     */
    public static void setAdapter(IABTestAdapter adapter){
        sAdapter = adapter;
    }

    public static String getValue(String controller){
        // With no adapter installed, this returns an empty string instead of throwing, so callers
        // must treat "" as no bucket.
        return sAdapter == null ? "" : sAdapter.getValue(controller);
    }

    public static String getBucketIds(){
        return sAdapter == null ? "" : sAdapter.getBucketIds();
    }
}
