// Stand-in for the file uploader SDK (com.uploader.export.IUploaderDependency): what the uploader is initialized with
// (its environment); called members only.
package com.uploader.export;

public interface IUploaderDependency {
}
