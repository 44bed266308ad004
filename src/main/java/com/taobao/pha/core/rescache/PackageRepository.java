/*
 * Declares a static instance slot and an unchecked exception, with a message, for failed remote
 * package requests.
 */
package com.taobao.pha.core.rescache;

public class PackageRepository {
    private static PackageRepository instance;
    public static class RequestRemotePackageFailedException extends RuntimeException {

        public RequestRemotePackageFailedException(String detailMessage) {
            super(detailMessage);
        }
    }
}
