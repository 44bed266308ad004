/*
 * Hand-wired factory that builds the file-transfer use cases. Each use-case provider creates a new
 * instance on every call and passes it the repository from provideFileTransferRepository. That
 * method delegates to provideFileTransferRealRepository, which asks
 * FileTransferRepository.getInstance for a repository built from the remote and local data-source
 * instances. The use-case handler comes from UseCaseHandler.getInstance.
 */
package com.alibaba.mobileim.filetransfer;

import com.alibaba.mobileim.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.CancelDownload;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.DownloadFile;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.GetDownloadUrl;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.GetPreviewUrl;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.PauseDownload;
import com.alibaba.mobileim.filetransfer.base.domain.usecase.filetransferdetail.SaveDownloadPosition;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.FileTransferRepository;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.local.FileTransferLocalDataSource;
import com.alibaba.mobileim.filetransfer.datasource.filetransferdetail.remote.FileTransferRemoteDataSource;

public class Injection {
  /**
   * Single indirection point: changing what this returns changes the repository used by all six
   * use-case providers below.
   */
  public static FileTransferRepository provideFileTransferRepository() {
    return provideFileTransferRealRepository();
  }

  public static  FileTransferRepository provideFileTransferRealRepository(){

    // Both data-source instances are fetched on each call. FileTransferRepository.getInstance
    // decides whether an existing repository is reused.
    return FileTransferRepository.getInstance(FileTransferRemoteDataSource.getInstance(),
        FileTransferLocalDataSource.getInstance());
  }

  public static GetPreviewUrl provideGetPreviewUrl(){

    return new GetPreviewUrl(provideFileTransferRepository());
  }

  public static GetDownloadUrl provideGetDownloadUrl(){

    return new GetDownloadUrl(provideFileTransferRepository());
  }

  public static DownloadFile provideDownloadFile(){

    return new DownloadFile(provideFileTransferRepository());
  }

  public static SaveDownloadPosition provideSaveDownloadPosition(){

    return new SaveDownloadPosition(provideFileTransferRepository());
  }

  public static PauseDownload providePauseDownload(){

    return new PauseDownload(provideFileTransferRepository());
  }

  public static CancelDownload provideCancelDownload(){

    return new CancelDownload(provideFileTransferRepository());
  }

  /**
   * The handler type is imported from the expressionpkg package, not from filetransfer.
   */
  public static   UseCaseHandler provideUseCaseHandler(){
    return UseCaseHandler.getInstance();
  }


}
