/*
 * Turns the order kit's template descriptors into DinamicTemplate objects and downloads them
 * through the template manager for the "tradeManager" module. When the download finishes, the
 * callback moves to ThreadExecutor and raises one failure alarm for each template that did not
 * download. Nothing is reported for templates that succeeded.
 */
package com.taobao.android.order.kit.dynamic;

import com.taobao.android.dinamic.tempate.DTemplateManager;
import com.taobao.android.dinamic.tempate.DinamicTemplate;
import com.taobao.android.dinamic.tempate.DinamicTemplateDownloaderCallback;
import com.taobao.android.dinamic.tempate.DownloadResult;
import com.taobao.android.order.kit.monitor.AppMonitorHelper;
import com.taobao.android.order.kit.utils.ThreadExecutor;
import com.taobao.order.component.biz.DynamicComponent;

import java.util.ArrayList;
import java.util.List;

public class DynamicTemplateHelper {
    public static void downloadTemplates(List<DynamicComponent.TemplateData> datas){
        // A null list does nothing; an empty list still starts a download with no templates.
        if(null!=datas){
            List<DinamicTemplate> dinamicTemplates=new ArrayList<DinamicTemplate>(datas.size());
            for (DynamicComponent.TemplateData data:datas){
                // Entries without a name are dropped; version and url are copied as they are, even
                // when null.
                if(data.name!=null){
                    DinamicTemplate template=new DinamicTemplate();
                    template.name= data.name;
                    template.version=data.version;
                    template.templateUrl=data.url;
                    dinamicTemplates.add(template);
                }
            }

            // The module name selects which template manager stores and serves these templates.
            DTemplateManager.templateManagerWithModule("tradeManager").downloadTemplates(dinamicTemplates, new DinamicTemplateDownloaderCallback() {
                @Override
                public void onDownloadFinish(final DownloadResult downloadResult) {
                    // Alarm work runs on ThreadExecutor rather than on the thread that delivers
                    // the callback.
                    ThreadExecutor.runTask(new Runnable() {
                        @Override
                        public void run() {
                            // Raises no alarm when the result is null or lists no failed
                            // templates.
                            if(null!=downloadResult &&null!=downloadResult.failedTemplates && downloadResult.failedTemplates.size()>0){
                                for(DinamicTemplate dinamicTemplate:downloadResult.failedTemplates){
                                    // Joins the name, version and url with " | ", plus a failure
                                    // marker; for example, name "a", version "1" and url "u" give
                                    // "a | 1 | u | 下载失败".
                                    String detailInfo= dinamicTemplate.name+ " | " + dinamicTemplate.version+ " | "
                                            + dinamicTemplate.templateUrl+ " | "+"下载失败";
                                    // Uses error code "2000" and sends the same detail string as
                                    // both the message and the argument.
                                    AppMonitorHelper.alarmCommitFail(
                                            "TDMComponentError",
                                            "dinamic", detailInfo, "2000", detailInfo);
                            }
                        }
                    }
                    });
                }
            });
        }
    }
}
