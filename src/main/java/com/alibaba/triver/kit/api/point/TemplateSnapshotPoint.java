/*
 * Extension point with two callbacks, one when a worker starts and one when rendering is ready
 * with its info; both are annotated to run on the IO executor.
 */
package com.alibaba.triver.kit.api.point;

import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

import tb.RenderReadyInfo;

public interface TemplateSnapshotPoint extends Extension {

  @ThreadType(ExecutorType.IO)
  void workerStart();

  @ThreadType(ExecutorType.IO)
  void renderReady(RenderReadyInfo renderReadyInfo);

}
