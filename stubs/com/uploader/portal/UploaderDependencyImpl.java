// Stand-in for the file uploader SDK's dependencies (com.uploader.portal.UploaderDependencyImpl): the environment that
// the uploader is initialized with.
package com.uploader.portal;

import android.content.Context;

import com.uploader.export.IUploaderDependency;

public class UploaderDependencyImpl implements IUploaderDependency {
    private final UploaderEnvironmentImpl environment;

    public UploaderDependencyImpl(Context context, UploaderEnvironmentImpl environment) {
        this.environment = environment;
    }
}
